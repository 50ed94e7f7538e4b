/*
 * Third-party login reply; adds nothing to BaseLoginResponse and only gives it its own type.
 */
package com.kwai.google.bean.third;

import com.kwai.google.bean.login.BaseLoginResponse;

public class ThirdLoginResponse extends BaseLoginResponse {
}
