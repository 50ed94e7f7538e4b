package com.kwai.google.user.login.logintype;

import com.kwai.common.internal.view.FrameView;

import java.util.List;

/**
 * Lets callers add their own login options, each built for the given frame view.
 */
public interface IAddSubLoginListener {

    /**
     * 可以增加自定义登陆方式
     *
     * @param frameView frameView
     * @return LoginType list
     */
    List<BaseLoginType> getSubLoginTypes(FrameView frameView);
}
