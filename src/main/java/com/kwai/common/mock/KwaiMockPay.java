/*
 * Simulates payment with a dialog. pay captures the dispatcher's listener and, on the UI thread,
 * shows KwaiMockPayDialog over the last activity. The dialog's confirm, cancel and fail buttons
 * are told apart by string tags: confirm sends a sandbox notify request, while cancel and fail
 * report error codes 3003 and 3002. The sandbox reply decides between finish with the order's
 * product fields and onError with the server's code and message.
 */
package com.kwai.common.mock;

import android.app.Activity;
import android.view.View;

import com.kwai.common.ActivityLifeCycleManager;
import com.kwai.common.internal.log.Flog;
import com.kwai.common.internal.net.KwaiHttp;
import com.kwai.common.mock.pay.KwaiMockPayDialog;
import com.kwai.common.mock.pay.bean.PaySandboxResponse;
import com.kwai.common.mock.pay.request.PaySandboxNotifyRequest;
import com.kwai.common.pay.AllInPayListener;
import com.kwai.common.pay.model.PayModel;
import com.kwai.common.pay.model.PayResultModel;
import com.kwai.common.plugins.interfaces.IPay;
import com.kwai.common.plugins.router.KwaiPayDispatcher;
import com.kwai.common.utils.DataUtil;
import com.kwai.common.utils.ThreadUtil;

import java.util.Map;

import org.json.JSONObject;

public class KwaiMockPay implements IPay {

    private static final String TAG = "KwaiMockPay";

    public static final String GATEWAY_PAY_H5_ALIPAY = "https://openapi.alipay.com/gateway.do?charset=utf-8";


    private void mockCheckOrder(PayModel payModel, final AllInPayListener payListener) {
        // Defaults to empty, so when the pay data is not JSON or lacks outTradeNo the notify
        // request still goes out with an empty order number.
        String outTradeNo = "";
        try {
            String payData = payModel.getData();
            JSONObject jsonObject = new JSONObject(payData);
            outTradeNo = jsonObject.optString("outTradeNo", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        Flog.d(TAG, "mockCheckOrder start outTradeNo:" + outTradeNo);
        // Sends the order number and app id to the sandbox notify endpoint; its reply alone
        // decides the outcome.
        KwaiHttp.ins().create(PaySandboxNotifyRequest.class)
                .sandboxNotify(outTradeNo, DataUtil.getAppId())
                .subscribe(new KwaiHttp.KwaiHttpSubscriber<PaySandboxResponse>() {
                            @Override
                            public void onResponse(PaySandboxResponse paySandboxResponse) {
                                Flog.d(TAG, "mockCheckOrder response: code:" + paySandboxResponse.getCode() + " msg:" + paySandboxResponse.getMessage());
                                if (paySandboxResponse.isSuccess()) {
                                    if (payListener != null) {
                                        PayResultModel payResultModel = new PayResultModel();
                                        // The result echoes product id, name and extension from
                                        // the original PayModel; nothing is taken from the sandbox
                                        // reply.
                                        payResultModel.setProductID(payModel.getProductId());
                                        payResultModel.setProductName(payModel.getProductName());
                                        payResultModel.setExtension(payModel.getExtension());
                                        payListener.finish(payResultModel);
                                    }
                                } else if (payListener != null) {
                                    payListener.onError(paySandboxResponse.getCode(), paySandboxResponse.getMessage());
                                }

                            }

                            @Override
                            public void onFailure(Exception e) {
                                if (payListener != null) {
                                    // Transport failure uses code 3002, the same code as the
                                    // dialog's fail button.
                                    payListener.onError(3002, e.getMessage());
                                }
                            }
                        }


                );
    }

    private void showCashDeskView(final PayModel payModel, final AllInPayListener payListener) {
        // The dialog needs a window, so the most recent activity is used; without one the listener
        // gets 1005 and no dialog appears.
        Activity activity = ActivityLifeCycleManager.getInstance().getLastActivity();
        if (activity == null) {
            if (payListener != null) {
                payListener.onError(1005, "activity is null");
            }
            return;
        }
        KwaiMockPayDialog kwaiCashDeskDialog = new KwaiMockPayDialog(activity, payModel);
        kwaiCashDeskDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Tags are read as strings; a view whose tag matches none of the three leaves
                    // the payment without any callback.
                    String tag = (String) v.getTag();
                    if ("confirm".equals(tag)) {
                        mockCheckOrder(payModel, payListener);
                    } else if ("cancel".equals(tag)) {
                        if (payListener != null) {
                            payListener.onError(3003, "pay cancel");
                        }
                    } else if ("fail".equals(tag)) {
                        if (payListener != null) {
                            payListener.onError(3002, "mock pay fail");
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        kwaiCashDeskDialog.show();
    }

    @Override
    public boolean isMethodSupport(String channelName) {
        // Every channel name is accepted.
        return true;
    }

    @Override
    public void pay(final PayModel payModel) {
        // The listener is read here, before the UI post, so a listener set on the dispatcher after
        // pay is called does not receive this payment's result.
        final AllInPayListener payListener = KwaiPayDispatcher.getInstance().getListener();
        // Dialog creation and display run on the UI thread, so pay itself need not be called
        // there.
        ThreadUtil.executeUI(new Runnable() {
            @Override
            public void run() {
                showCashDeskView(payModel, payListener);
            }
        });

    }

    @Override
    public Map<String, String> getExtraData() {
        return null;
    }


}
