/*
 * Twitter channel variant that keeps Twitter's icon, label and login action but reports TEST as
 * its type and order. A click therefore logs TEST as the channel while the Twitter login runs.
 */
package com.kwai.google.user.login.logintype;

import com.kwai.common.internal.view.FrameView;
import com.kwai.opensdk.allin.login.KwaiLoginType;

public class TestLoginType extends TwitterLoginType {
    public TestLoginType(FrameView frameView) {
        super(frameView);
    }

    @Override
    public LoginOrder getLoginOrder() {
        return LoginOrder.TEST;
    }

    @Override
    public KwaiLoginType getLoginType() {
        return KwaiLoginType.TEST;
    }
}
