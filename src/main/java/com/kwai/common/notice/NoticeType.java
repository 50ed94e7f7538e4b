package com.kwai.common.notice;

/**
 * Game notice kinds: the notice shown at login and the in-game notice.
 */
public enum NoticeType {
    LoginNoticeType,
    GameNoticeType
}
