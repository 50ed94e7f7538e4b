/*
 * Stands in for the auto-renewal plugin in mock mode. The synchronous provider query returns a
 * fixed list, and the listener form fetches the agreement config and reports either it or null.
 * renewal sends the RenewalModel fields to MockPayModel's agreement-apply request. On success it
 * opens the returned agreement_info as a URI in a viewer activity. renewalWithUI only shows a
 * toast, and only when mock mode is on.
 */
package com.kwai.common.mock;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.kwai.common.internal.log.Flog;
import com.kwai.common.internal.manager.ToastManager;
import com.kwai.common.internal.net.KwaiHttp;
import com.kwai.common.mock.pay.MockPayModel;
import com.kwai.common.mock.pay.bean.PayAgreementApplyBean;
import com.kwai.common.mock.pay.bean.PayAgreementConfigBean;
import com.kwai.common.pay.AllInPaySupportProviderListener;
import com.kwai.common.plugins.interfaces.IAutoRenewal;
import com.kwai.common.renewal.RenewalModel;

import java.util.ArrayList;
import java.util.List;

public class KwaiMockAutoRenewal implements IAutoRenewal {
    private String TAG=KwaiMockAutoRenewal.class.getSimpleName();

    @Override
    public List<Integer> getSupportProvider() {
        Flog.d(TAG,"mock getSupportProvider");
        // A new list holding the providers 1 and 2 is built on each call, so callers may change it
        // without affecting later calls.
        List<Integer> iProviders=new ArrayList<>();
        iProviders.add(1);
        iProviders.add(2);
        return iProviders;
    }

    /**
     * 连续包月签约
     */
    @Override
    public void renewal(final Activity activity, RenewalModel paramsModel) {
        Flog.d(TAG,"mock renewal");
        // The arguments are positional, so their order must match requestPayAgreementApply's
        // parameter list; a swap sends a value under another field without any error.
        MockPayModel.getInstance().requestPayAgreementApply(paramsModel.getChannel(),
                paramsModel.getProvider(),
                paramsModel.getProductId(),
                paramsModel.getProductName(),
                paramsModel.getDays(),
                paramsModel.getPrice(),
                paramsModel.getFirstPrice(),
                paramsModel.getRoleId(),
                paramsModel.getRoleName(),
                paramsModel.getServerId(),
                paramsModel.getServerName(),
                paramsModel.getUserIp(),
                paramsModel.getNotifyUrl(),
                paramsModel.getExtension(),
                paramsModel.getSign()).subscribe(new KwaiHttp.KwaiHttpSubscriber<PayAgreementApplyBean>() {
            @Override
            public void onFailure(Exception e) {
                // Transport failures are only logged; the caller gets no callback from renewal in
                // any case, and an unsuccessful reply opens nothing.
                Flog.d(TAG,"mock renewal onFailure ："+e.getMessage());

            }


            @Override
            public void onResponse(PayAgreementApplyBean payAgreementApplyBean) {
                Flog.d(TAG,"mock renewal onResponse ："+payAgreementApplyBean.isSuccess());
                if(payAgreementApplyBean.isSuccess()){
                    // A null data block, an unparsable or missing link, or no activity able to
                    // view it raises here and is only logged.
                    try{
                        Flog.d(TAG,"mock renewal onResponse getAgreement_info："+payAgreementApplyBean.getData().getAgreement_info());
                        Uri uri = Uri.parse(payAgreementApplyBean.getData().getAgreement_info());
                        Intent intent = new Intent(Intent.ACTION_VIEW,uri);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        activity.startActivity(intent);
                    }catch (Exception e){
                        Flog.e("KwaiMockAutoRenewal", Log.getStackTraceString(e));
                    }
                }

            }
        });

    }

    @Override
    public void renewalWithUI(Activity activity, RenewalModel renewalModel) {
        Flog.d(TAG,"mock renewalWithUI");
        // Outside mock mode this method does nothing at all.
        if(MockSDKClient.isMock()){
            ToastManager.showToast(activity,"please subpackage test");
        }
    }

    @Override
    public void getSupportProvider(final AllInPaySupportProviderListener listener) {
        Flog.d(TAG,"mock getSupportProvider");
        MockPayModel.getInstance().requestAgreement().subscribe(new KwaiHttp.KwaiHttpSubscriber<PayAgreementConfigBean>() {
            @Override
            public void onFailure(Exception e) {
                Flog.d(TAG,"mock getSupportProvider onFailure ："+e.getMessage());
                if(listener!=null){
                    // A transport failure reaches the listener as null, the same as an
                    // unsuccessful reply, so null means no provider list whatever the cause.
                    listener.onHandlePaySupportProviders(null);
                }
            }

            @Override
            public void onResponse(PayAgreementConfigBean payAgreementConfigBean) {
                Flog.d(TAG,"mock getSupportProvider onResponse ："+payAgreementConfigBean.isSuccess());
                // On a failed response the listener receives null.
                if(payAgreementConfigBean.isSuccess()){
                    if(listener!=null){
                        // On success the listener gets the config from the reply's data block.
                        listener.onHandlePaySupportProviders(payAgreementConfigBean.getData().getConfig());
                    }
                }else if(listener!=null){
                    listener.onHandlePaySupportProviders(null);
                }
            }
        });
    }

}
