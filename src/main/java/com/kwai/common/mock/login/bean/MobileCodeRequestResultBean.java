package com.kwai.common.mock.login.bean;

import com.kwai.common.internal.net.KwaiResponse;

/**
 * Answer of the SMS code request. Only result 1 means the code was sent.
 */
public class MobileCodeRequestResultBean extends KwaiResponse {
}
