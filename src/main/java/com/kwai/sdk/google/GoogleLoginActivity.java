/*
 * Runs Google sign-in in a short-lived activity and passes the ID token, account id and display
 * name to an ILoginResponse that start stores in static fields. onCreate reads the server client
 * id from the app's manifest meta-data and fails at once when it is missing. Otherwise it builds a
 * client that requests an ID token and email, and launches the sign-in screen. The result returns
 * through onActivityResult to handleSignInResult, which reports success or failure and finishes.
 * onDestroy reports a cancel when neither path ran, then clears the static fields.
 */
package com.kwai.sdk.google;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.kwai.common.internal.log.Flog;
import com.kwai.opensdk.platform.ILoginResponse;

public class GoogleLoginActivity extends Activity {

    private static final String TAG = "google";
    private static String scope;
    private static ILoginResponse response;

    private GoogleSignInClient mGoogleSignInClient;
    private String serverClientId;
    private static final int RC_SIGN_IN = 9001;
    /**
     * Set once a success or failure has been reported, so onDestroy does not also report a cancel
     * for the same login.
     */
    private boolean isUserCloseAct = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWebClientId();
        Flog.d(TAG, "ServerClientId:" + serverClientId);

        if (TextUtils.isEmpty(serverClientId)) {//为null或者为""则返回true
            // The flag is set before finish so that the onDestroy which follows does not add a
            // cancel after this failure.
            isUserCloseAct = true;
            if(response != null){
                response.onFailed(-1, "google login missing parameter: [GOOGLE_SERVER_CLIENT_ID] in AndroidManifest.xml");
            }
            finish();
            return;
        }

        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(serverClientId)//服务器key
                .requestEmail()
                .build();

        // Build a GoogleSignInClient with the options specified by gso.
        mGoogleSignInClient = GoogleSignIn.getClient(this, gso);
        // Any account left signed in from an earlier run is signed out before the sign-in screen
        // is requested.
        mGoogleSignInClient.signOut();
        //开始登录
        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
        startActivityForResult(signInIntent, RC_SIGN_IN);

    }

    private void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
        isUserCloseAct = true;
        try {
            // getResult throws ApiException for a failed sign-in. The catch reports it with code
            // -5001 and a message made of the status code in brackets followed by the exception
            // message, so status 7 gives "[7]:" plus that message.
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);
            Flog.d(TAG, "google login success:" + account.getId());
               if(response != null){
                Bundle extra = new Bundle();
                extra.putString("access_token", account.getIdToken());
                extra.putString("user_id", account.getId());
                extra.putString("userName", account.getDisplayName());
                response.onSuccess("google", extra);
                }

        } catch (ApiException e) {
            // The ApiException status code indicates the detailed failure reason.
            Flog.e(TAG, "google login signInResult:failed code=" + e.getStatusCode()
                    +"&status:"+e.getStatus()+"&errorMsg:"+e.getStatusMessage());
            if(response != null){
                response.onFailed(-5001, "["+ e.getStatusCode()+"]:"+e.getMessage());
            }
        }
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result returned from launching the Intent from GoogleSignInClient.getSignInIntent(...);
        if (requestCode == RC_SIGN_IN) {
            // The Task returned from this call is always completed, no need to attach
            // a listener.
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            handleSignInResult(task);
        }
    }

    public static boolean start(Activity activity, String scope, ILoginResponse response) {
        GoogleLoginActivity.scope = scope;
        GoogleLoginActivity.response = response;
        activity.startActivity(new Intent(activity, GoogleLoginActivity.class));
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This is reached without a reported result, for example when the activity is closed
        // before sign-in returns, so the caller gets onCancel instead of no answer.
        if(!isUserCloseAct){
            //有可能用户主动关闭页面了
            if(response != null){
                response.onCancel("google");
            }
        }
        response = null;
        scope = null;
    }

    /* 获取配置中的 GOOGLE_SERVER_CLIENT_ID */
    private void getWebClientId(){
        ApplicationInfo appInfo = null;
        Bundle bundle = null;
        try {
            appInfo = getPackageManager()
                    .getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            bundle = appInfo.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // serverClientId starts out null, so the manifest value is read whenever meta-data exists;
        // a failed lookup leaves it null, and onCreate then reports the missing parameter.
        if(bundle != null && TextUtils.isEmpty(serverClientId)){
            Object clientId = bundle.get("GOOGLE_SERVER_CLIENT_ID");
            if(clientId != null){
                // Concatenating with an empty string turns whatever type the meta-data value has,
                // such as a number, into its string form.
                serverClientId = "" + clientId;
            }
        }
    }
}
