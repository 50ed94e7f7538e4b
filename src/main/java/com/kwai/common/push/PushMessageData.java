package com.kwai.common.push;

/**
 * One push message as PushProcess reads it from the message JSON: its id (to see each message
 * once), the opaque info the server wants back in the arrive/click acks, the title to show, the
 * uri to open on a click, the badge number to set (-1 when the message sets none), and the message
 * JSON itself (what a click on its local notification reports).
 */
public class PushMessageData {
    public String mPushId = "";
    public String mPushInfo = "";
    public String mTitle = "";
    public String mUri = "";
    public int mBadgeCount = -1;
    public String mContent = "";
}
