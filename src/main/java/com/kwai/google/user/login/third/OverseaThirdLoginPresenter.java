/*
 * Runs a third-party sign-in through OverseaPlatformManager and routes the result by the kind of
 * FrameView. For a LoginView, a successful sign-in continues to a server login over KwaiHttp (the
 * Facebook or Google request, depending on the channel). Every success, failure, cancel and
 * network error ends in LoginView.parseLoginResponse as a ThirdLoginResponse. Any other view gets
 * the result through its own onActivityResult, as intent extras. Each stage is reported to
 * OverseaStatics: the platform result with overseaThirdLoginResult, and the server request and its
 * result with overseaServerLogin and overseaServerLoginResult.
 */
package com.kwai.google.user.login.third;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.kwai.common.internal.gson.Gson;
import com.kwai.common.internal.log.Flog;
import com.kwai.common.internal.net.KwaiHttp;
import com.kwai.common.internal.view.FrameView;
import com.kwai.common.utils.DataUtil;
import com.kwai.google.AllinApiProxy;
import com.kwai.google.bean.third.ThirdLoginResponse;
import com.kwai.google.report.OverseaStatics;
import com.kwai.google.request.OverseaFacebookLoginRequest;
import com.kwai.google.request.OverseaGoogleLoginRequest;
import com.kwai.google.user.login.LoginView;
import com.kwai.opensdk.allin.login.KwaiLoginType;
import com.kwai.opensdk.platform.ILoginResponse;
import com.kwai.opensdk.platform.OverseaPlatformManager;
import com.kwai.opensdk.platform.ThirdLoginRequest;

import java.util.HashMap;

/**
 * 海外第三方登陆逻辑
 */
public class OverseaThirdLoginPresenter {
    private static final String TAG = OverseaThirdLoginPresenter.class.getSimpleName();

    /**
     * Uses request code 0, which only matters for views that get the result through
     * onActivityResult.
     */
    public static void executeThirdLogin(final FrameView frameView, final KwaiLoginType type, String channel) {
        executeThirdLogin(frameView,type,0,channel);
    }

    public static void executeThirdLogin(final FrameView frameView, final KwaiLoginType type, final int requestCode, String channel) {
        Flog.d(TAG, "executeThirdLogin KwaiLoginType:" + type);
        ThirdLoginRequest request = new ThirdLoginRequest(type);
        // The platform sign-in runs against the frame view's activity.
        request.setActivity(frameView.getActivity());
        OverseaPlatformManager.getInstance().execute(request, new ILoginResponse() {
            @Override
            public void onSuccess(String channel, Bundle responseBundle) {
                reportLoginSuccess(type);
                Flog.d(TAG, "executeThirdLogin login success channel:" + channel);
                if(frameView instanceof LoginView) {
                    // A null bundle is replaced with an empty one so that thirdLogin can read its
                    // keys without a null check.
                    thirdLogin((LoginView) frameView, channel, responseBundle == null ? new Bundle() : responseBundle);
                } else {
                    //非登录页，通过 onActivityResult 返回结果
                    Intent intent = new Intent();
                    if(responseBundle == null) {
                        responseBundle = new Bundle();
                    }
                    // Non-login views get the platform bundle with "channel" and "code" 1 added,
                    // sent with RESULT_OK.
                    responseBundle.putString("channel", channel);
                    responseBundle.putInt("code", 1);
                    intent.putExtras(responseBundle);
                    frameView.onActivityResult(requestCode, Activity.RESULT_OK, intent);
                }
            }

            @Override
            public void onFailed(int errCode, String errMsg) {
                reportLoginFail(type,errCode,errMsg);
                Flog.e(TAG, "executeThirdLogin login fail" + " errCode:" + errCode + " errMsg:" + errMsg);
                if(frameView instanceof LoginView) {
                    ThirdLoginResponse loginResponse = new ThirdLoginResponse();
                    loginResponse.setResult(errCode);
                    loginResponse.setError_msg(errMsg);
                    ((LoginView)frameView).parseLoginResponse(loginResponse);
                } else {
                    Intent intent = new Intent();
                    Bundle responseBundle = new Bundle();
                    responseBundle.putInt("code", errCode);
                    responseBundle.putString("msg", errMsg);
                    intent.putExtras(responseBundle);
                    // Failures are also sent with RESULT_OK, so the receiver must read "code". For
                    // example, errCode -3 arrives as code -3 with its "msg".
                    frameView.onActivityResult(requestCode, Activity.RESULT_OK, intent);
                }
            }

            @Override
            public void onCancel(String channel_) {
                // A cancel uses the fixed code -5002 for both the statistic and the LoginView
                // response. Non-login views get RESULT_CANCELED with an empty intent instead.
                reportLoginFail(type, -5002, "user cancel " + channel_ + " login");
                Flog.d(TAG, "executeThirdLogin login cancel channel:" +channel_);
                if(frameView instanceof LoginView) {
                    ThirdLoginResponse loginResponse = new ThirdLoginResponse();
                    loginResponse.setResult(-5002);
                    loginResponse.setError_msg("user cancel " + channel_ + " login");
                    ((LoginView)frameView).parseLoginResponse(loginResponse);
                } else {
                    Intent intent = new Intent();
                    frameView.onActivityResult(requestCode, Activity.RESULT_CANCELED, intent);
                }
            }
        });
    }

    /**
     * 第三方登陆成功 接着走线上登陆流程
     */
    public static void thirdLogin(final LoginView loginView, String channel, Bundle bundle) {
        Flog.d(TAG, "begin third server login:" + channel);
        String userId = bundle.getString("user_id");
        String accessToken = bundle.getString("access_token");
        String userName = bundle.getString("userName");

        Flog.d(TAG, "userId:" + userId);
        // Only whether the token is empty is logged, never its value.
        Flog.d(TAG, "accessToken:" + (TextUtils.isEmpty(accessToken) ? "empty" : "***"));
        if (TextUtils.isEmpty(userName)) {
            userName = "";
        }
        Flog.d(TAG, "userName:" + userName);

        if ("facebook".equals(channel)) {
            facebookLogin(userId, accessToken, userName, loginView, channel);
        } else if ("google".equals(channel)) {
            googleLogin(userId, accessToken, userName, loginView, channel);
        }
    }

    private static void facebookLogin(String userId, String accessToken, String userName, final LoginView loginView, final String channelStr) {
        // Reports the server login attempt before the request is sent.
        OverseaStatics.overseaServerLogin(KwaiLoginType.FACEBOOK);
        KwaiHttp.ins().create(OverseaFacebookLoginRequest.class)
                .login(channelStr, DataUtil.getAppId(), userId, accessToken, userName)
                .subscribe(new KwaiHttp.KwaiHttpSubscriber<ThirdLoginResponse>() {
                    @Override
                    public void onResponse(ThirdLoginResponse thirdLoginResponse) {
                        // The server result and message are reported as they are. The channel is
                        // then written into the response as its login type before the LoginView
                        // parses it.
                        reportServerLoginResult(KwaiLoginType.FACEBOOK, thirdLoginResponse.getResult(), thirdLoginResponse.getError_msg());
                        Flog.d(TAG, "third server login result:" + new Gson().toJson(thirdLoginResponse));
                        if (loginView != null) {
                            thirdLoginResponse.setLoginType(channelStr);
                            loginView.parseLoginResponse(thirdLoginResponse);
                        }
                    }

                    @Override
                    public void onFailure(Exception e) {
                        // A network or parsing failure is mapped to the timeout code from
                        // AllinApiProxy, and the LoginView gets a response with no error message.
                        reportServerLoginResult(KwaiLoginType.FACEBOOK, AllinApiProxy.getNetTimeOutCode(), e.getMessage());
                        Flog.e(TAG, "third server login fail:" + e.getMessage());
                        if (loginView != null) {
                            ThirdLoginResponse loginResponse = new ThirdLoginResponse();
                            loginResponse.setResult(AllinApiProxy.getNetTimeOutCode());
                            loginView.parseLoginResponse(loginResponse);
                        }
                    }
                });
    }

    private static void googleLogin(String userId, String accessToken, String userName, final LoginView loginView, final String channelStr) {
        OverseaStatics.overseaServerLogin(KwaiLoginType.GOOGLE);
        // Google server login needs the access token; without it the LoginView gets the
        // parameter-error code with a fixed message, and no request is sent.
        if (TextUtils.isEmpty(accessToken)) {
            ThirdLoginResponse loginResponse = new ThirdLoginResponse();
            loginResponse.setResult(AllinApiProxy.getParamErrorCode());
            loginResponse.setError_msg("no webclient_id");
            loginView.parseLoginResponse(loginResponse);
            return;
        }
        KwaiHttp.ins().create(OverseaGoogleLoginRequest.class)
                .login(channelStr, DataUtil.getAppId(), userId, accessToken, userName)
                .subscribe(new KwaiHttp.KwaiHttpSubscriber<ThirdLoginResponse>() {
                    @Override
                    public void onResponse(ThirdLoginResponse thirdLoginResponse) {
                        reportServerLoginResult(KwaiLoginType.GOOGLE, thirdLoginResponse.getResult(), thirdLoginResponse.getError_msg());
                        Flog.d(TAG, "third server login result:" + new Gson().toJson(thirdLoginResponse));
                        if (loginView != null) {
                            thirdLoginResponse.setLoginType(channelStr);
                            loginView.parseLoginResponse(thirdLoginResponse);
                        }
                    }

                    @Override
                    public void onFailure(Exception e) {
                        reportServerLoginResult(KwaiLoginType.GOOGLE, AllinApiProxy.getNetTimeOutCode(), e.getMessage());
                        Flog.e(TAG, "third server login fail:" + e.getMessage());
                        if (loginView != null) {
                            ThirdLoginResponse loginResponse = new ThirdLoginResponse();
                            loginResponse.setResult(AllinApiProxy.getNetTimeOutCode());
                            loginView.parseLoginResponse(loginResponse);
                        }
                    }
                });
    }

    /**
     * A platform sign-in success is reported with result "1", the same success value that
     * non-login views get as "code".
     */
    private static void reportLoginSuccess(KwaiLoginType type) {
        HashMap<String, String> extraMap = new HashMap<>();
        extraMap.put("result", "1");
        OverseaStatics.overseaThirdLoginResult(type, extraMap);
    }

    /**
     * Platform failures and cancels are reported under the same event as success, with the error
     * code as a string plus the message.
     */
    private static void reportLoginFail(KwaiLoginType type, int errCode, String errMsg) {
        HashMap<String, String> extraMap = new HashMap<>();
        extraMap.put("result", errCode + "");
        extraMap.put("errorMsg", errMsg);
        OverseaStatics.overseaThirdLoginResult(type, extraMap);
    }

    /**
     * Server login outcomes go to a separate event from the platform result, so a sign-in that
     * passes the platform but fails on the server shows up in both.
     */
    private static void reportServerLoginResult(KwaiLoginType type, int errCode, String errMsg) {
        HashMap<String, String> extraMap = new HashMap<>();
        extraMap.put("result", errCode + "");
        extraMap.put("errorMsg", errMsg);
        OverseaStatics.overseaServerLoginResult(type, extraMap);
    }
}
