/*
 * Wraps an account listener and passes each callback to the wrapped listener when there is one.
 * Every callback except onQueryResult is then logged through MockDynamicIntercept with the
 * callback name and its arguments, under a feature pair chosen per callback. Account models are
 * turned into text by getAccountString, so a null model or a failing toString does not stop the
 * log call.
 */
package com.kwai.common.mock.listenerwrapper;

import android.util.Pair;

import com.kwai.common.mock.dynamiccheck.MockDynamicCheckConstant;
import com.kwai.common.mock.dynamiccheck.MockDynamicIntercept;
import com.kwai.common.user.AllInUserListener;
import com.kwai.common.user.account.AccountModel;
import com.kwai.common.user.account.BindResult;

public class AllinUserListenerWrapper implements AllInUserListener {
    /**
     * Package-private and possibly null; each callback checks it before forwarding.
     */
    AllInUserListener originListener;
    public AllinUserListenerWrapper(AllInUserListener originListener){
        this.originListener = originListener;
    }

    /**
     * Returns "null" for a missing model and the model's toString otherwise. If toString throws,
     * it prints the stack trace and returns an empty string.
     */
    private String getAccountString(AccountModel accountModel){
        String str = "";
        if(accountModel == null){
            str = "null";
        }else{
            try{
                str = accountModel.toString();
            }catch (Exception e){
                str ="";
                e.printStackTrace();
            }
        }

        return str;
    }

    @Override
    public void onBindResult(int code, BindResult result) {
        if (originListener != null){
            originListener.onBindResult(code, result);
        }
        // Bind and unbind log under the same bind feature pair, and only the callback name tells
        // them apart. A null result is logged as "null".
        MockDynamicIntercept.getInstance().dynamicCheckCallbackLog( MockDynamicCheckConstant.FEATURE_PAIR_ACCOUNT_BIND_USER_ACCOUNT,
                "onBindResult()",
                Pair.create("code", code),
                Pair.create("bindResult",  result == null ? "null" : result.toString()));
    }

    @Override
    public void onCertificationCompletion(int code, String msg) {
        if(originListener != null){
            originListener.onCertificationCompletion(code,msg);
        }
        MockDynamicIntercept.getInstance().dynamicCheckCallbackLog(MockDynamicCheckConstant.FEATURE_PAIR_CERTIFICATION,
                "onCertificationCompletion()",
                Pair.create("code", code),
                Pair.create("msg", msg));

    }

    @Override
    public void onError(int code, String msg) {
        if(originListener!= null){
            originListener.onError(code,msg);
        }
        // Errors log under the pair for the listener as a whole rather than under one account
        // action.
        MockDynamicIntercept.getInstance().dynamicCheckCallbackLog(MockDynamicCheckConstant.FEATURE_PAIR_ALLINUSELISTENER,
                "onError()",
                Pair.create("code", code),
                Pair.create("msg", msg));
    }

    @Override
    public void onLogoffAccount() {
        if(originListener!= null){
            originListener.onLogoffAccount();
        }
        // Logoff and logout carry no arguments, so only the feature pair and callback name are
        // logged.
        MockDynamicIntercept.getInstance().dynamicCheckCallbackLog(MockDynamicCheckConstant.FEATURE_PAIR_LOGOFF_ACCOUNT,
                "onLogoffAccount()");

    }

    @Override
    public void onLogout() {
        if(originListener!= null){
            originListener.onLogout();
        }
        MockDynamicIntercept.getInstance().dynamicCheckCallbackLog(MockDynamicCheckConstant.FEATURE_PAIR_LOGOUT,
                "onLogout()");
    }

    @Override
    public void onQueryResult(String flag) {
        // Unlike every other callback here, the query result is only forwarded and produces no log
        // entry.
        if(originListener!= null){
            originListener.onQueryResult(flag);
        }

    }

    @Override
    public void onSuccess(AccountModel accountModel) {
        if(originListener!= null){
            originListener.onSuccess(accountModel);
        }
        // Goes through getAccountString, so a model whose toString throws is logged as an empty
        // string instead of aborting the callback after it was forwarded.
        MockDynamicIntercept.getInstance().dynamicCheckCallbackLog(MockDynamicCheckConstant.FEATURE_PAIR_LOGIN,
                "onSuccess()",
                Pair.create("accountModel", getAccountString(accountModel)));


    }

    @Override
    public void onSwitchAccount(AccountModel accountModel) {
        if(originListener!= null){
            originListener.onSwitchAccount(accountModel);
        }
        MockDynamicIntercept.getInstance().dynamicCheckCallbackLog(MockDynamicCheckConstant.FEATURE_PAIR_SWITCH_ACCOUNT,
                "onSwitchAccount()",
                Pair.create("accountModel", getAccountString(accountModel)));
    }

    @Override
    public void onUnBindResult(int code, BindResult result) {
        if(originListener!= null){
            originListener.onUnBindResult(code,result);
        }
        MockDynamicIntercept.getInstance().dynamicCheckCallbackLog( MockDynamicCheckConstant.FEATURE_PAIR_ACCOUNT_BIND_USER_ACCOUNT,
                "onUnBindResult()",
                Pair.create("code", code),
                Pair.create("bindResult",  result == null ? "null" : result.toString()));
    }
}
