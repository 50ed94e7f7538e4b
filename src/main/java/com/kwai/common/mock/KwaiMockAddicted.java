/*
 * Stands in for the anti-addiction plugin in mock mode. Custom-UI and delegate registration only
 * log, and custom UI also toasts when mock mode is on. syncAntiAddictStatus queries the mock user
 * status. On a successful reply with an addiction block, it builds an AddictionInfo and hands it
 * to the delegate held by KwaiAntiAddictionDispatcher.
 */
package com.kwai.common.mock;

import com.kwai.common.GlobalData;
import com.kwai.common.antiaddict.AddictionInfo;
import com.kwai.common.antiaddict.AllInAntiAddictDelegate;
import com.kwai.common.antiaddict.KwaiAntiAddictionDispatcher;
import com.kwai.common.internal.log.Flog;
import com.kwai.common.internal.manager.ToastManager;
import com.kwai.common.internal.net.KwaiHttp;
import com.kwai.common.mock.user.bean.UserStatusBean;
import com.kwai.common.mock.user.model.MockUserModel;
import com.kwai.common.plugins.interfaces.IAddicted;

/**
 * mock防沉迷
 */
public class KwaiMockAddicted implements IAddicted {

    private static final String TAG = "KwaiMockAddicted";


    @Override
    public void enableCustomUI(boolean enable) {
        Flog.d(TAG, "call mock enableCustomUI :" + enable);
        if (MockSDKClient.isMock()) {
            ToastManager.showToast(GlobalData.getContext(), "mock enable custom ui enable :" + enable + " , please subpackage test");
        }

    }

    @Override
    public void registerAntiAddictDelegate(AllInAntiAddictDelegate delegate) {
        // The delegate passed here is not kept; updates go to whichever delegate the dispatcher
        // already holds.
        Flog.d(TAG, "call mock registerAntiAddictDelegate");
    }

    @Override
    public void syncAntiAddictStatus() {
        Flog.d(TAG, "call mock syncAntiAddictStatus");
        KwaiHttp.KwaiHttpDescriber<UserStatusBean> userStatusDescriber = MockUserModel.getInstance().requestUserStatus("QUERY", "0");
        // A null describer means no request goes out and no update is reported.
        if (userStatusDescriber != null) {
            userStatusDescriber.subscribe(new KwaiHttp.KwaiHttpSubscriber<UserStatusBean>() {
                @Override
                public void onFailure(Exception e) {

                }

                @Override
                public void onResponse(UserStatusBean userStatusBean) {
                    Flog.d(TAG, "mock syncAntiAddictStatus onResponse :" + userStatusBean.isSuccess());
                    // An unsuccessful reply, or a successful one without an addiction block, also
                    // produces no update.
                    if (userStatusBean.isSuccess()) {
                        UserStatusBean.ActionsBean.AddictionBean addictionBean = userStatusBean.getActions().getAddiction();
                        Flog.d(TAG, "mock syncAntiAddictStatus AddictionBean :" + addictionBean);
                        if (addictionBean != null) {
                            AddictionInfo addictionInfo = new AddictionInfo();
                            addictionInfo.setStatus(addictionBean.getStatus());
                            addictionInfo.setRemindStatus(addictionBean.getRemind_status());
                            addictionInfo.setMessage(addictionBean.getMessage());
                            // Interval, the close and anonymous flags and the remind way come from
                            // the reply and its actions, not from the addiction bean.
                            addictionInfo.setInterval(userStatusBean.getInterval());
                            addictionInfo.setCanClose(userStatusBean.getActions().isCanClose());
                            addictionInfo.setAnonymous(userStatusBean.getActions().isAnonymous());
                            addictionInfo.setRemindWay(userStatusBean.getActions().getRemind_way().getType());
                            // With no delegate on the dispatcher the built info is discarded.
                            if (KwaiAntiAddictionDispatcher.getIns().getDelegate() != null) {
                                KwaiAntiAddictionDispatcher.getIns().getDelegate().didAddictInfoUpdate(addictionInfo);
                            }
                        }
                    }

                }


            });
        }
    }
}
