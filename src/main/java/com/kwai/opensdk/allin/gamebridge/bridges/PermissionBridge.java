/*
 * Links the game to the SDK's privacy and permission features. Two methods register listeners that
 * forward policy-agreement and permission-proxy events to the game as Permission requests through
 * AllinBridge. setPermissionLimitTime saves the limit and also applies it to
 * PermissionLimitManager. showPrivacyProtocol maps integer codes to protocol names, and the
 * oversea methods read and write the consent flag for the app context. requestCustomPermissions
 * runs a custom permission request and returns its results as JSON-encoded string arrays.
 */
package com.kwai.opensdk.allin.gamebridge.bridges;

import android.app.Activity;
import android.text.TextUtils;

import com.kwai.common.GlobalData;
import com.kwai.common.internal.gson.Gson;
import com.kwai.common.internal.log.Flog;
import com.kwai.common.permission.PermissionLimitManager;
import com.kwai.common.permission.PermissionRemindManager;
import com.kwai.common.utils.DataUtil;
import com.kwai.common.utils.PermissionUtil;
import com.kwai.opensdk.allin.client.AllInSDKClient;
import com.kwai.opensdk.allin.gamebridge.AllinBridge;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PermissionBridge extends BaseBridge{

    /**
     * This is the key under which setPermissionLimitTime saves the limit, stored as a decimal
     * string.
     */
    public static final String PERMISSION_LIMIT = "PermissionLimitTime";

    private static PermissionBridge INSTANCE = new PermissionBridge();

    private final String TAG = PermissionBridge.class.getSimpleName();


    private PermissionBridge() {
    }

    public static PermissionBridge getInstance() {
        return INSTANCE;
    }


    public void setPolicyProxyListener(JSONObject data){
        Flog.d(TAG,"setPolicyProxyListener");
        // The agree event carries an empty payload; the method name onPolicyAgreeCallback alone
        // tells the game what happened.
        AllInSDKClient.setPermissionListener(new PermissionRemindManager.PermissionAgreeClickListener() {
            @Override
            public void onAgree() {
                AllinBridge.getInstance().sendAllinRequest("Permission", "onPolicyAgreeCallback", new JSONObject());
            }
        });
    }

    public void setPermissionProxyListener(JSONObject data) {
        Flog.d(TAG,"setPermissionProxyListener");
        PermissionLimitManager.getInstance().setPermissionProxyListener(new PermissionLimitManager.PermissionProxyListener() {
            @Override
            public void proxyPermission(int requestCode, String[] permissions) {
                JSONObject resContent = new JSONObject();
                try {
                    resContent.put("requestCode", requestCode);
                    JSONArray array = new JSONArray();
                    if (permissions != null) {
                        for (int i = 0; i < permissions.length; i++) {
                            array.put(permissions[i]);
                        }
                    }
                    resContent.put("permissions", array);
                    AllinBridge.getInstance().sendAllinRequest("Permission", "onPermissionProxyCallback", resContent);
                    Flog.d(TAG,"onPermissionProxyCallback");
                } catch (JSONException e) {
                    Flog.d(TAG,"onPermissionProxyCallback data error!");
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 设置权限过期时间
     */
    public boolean setPermissionLimitTime(JSONObject data){
        Flog.d(TAG, "setPermissionLimitTime data = " + data);
        if (data == null) {
            Flog.d(TAG,"setPermissionLimitTime data error!");
            return false;
        }
        // When limitTime is absent, the limit defaults to 2*24*60*60*1000, which is 172800000.
        long timeLimit = data.optLong("limitTime", 2 * 24 * 60 * 60 * 1000);
        // The value is written through DataUtil under PERMISSION_LIMIT and is also set on
        // PermissionLimitManager, so both hold the same limit.
        DataUtil.saveSPValue(PERMISSION_LIMIT, String.valueOf(timeLimit));
        PermissionLimitManager.getInstance().setPermissionLimitTime(timeLimit);
        return true;
    }
    
    public void showPrivacyProtocol(JSONObject data){
        // A missing protocol reads as 0, which maps to "allin". Codes outside 0 to 4 leave
        // protocolType empty, and nothing is shown.
        int protocol = data.optInt("protocol");
        String protocolType = "";
        switch (protocol) {
            case 0:
                protocolType = "allin";
                break;
            case 1:
                protocolType = "policy";
                break;
            case 2:
                protocolType = "privacy";
                break;
            case 3:
                protocolType = "privacy_child";
                break;
            case 4:
                protocolType = "third_part";
                break;
        }
        Flog.d(TAG,"showPrivacyProtocol: "+protocolType);
        if (!TextUtils.isEmpty(protocolType)) {
            AllInSDKClient.showPrivacyProtocol(protocolType);
        }
    }

    public void showCustomPrivacyProtocol (JSONObject data) {
        // The protocol value is passed straight to showPrivacyProtocol, even when it is missing
        // and therefore "".
        String url = data.optString("protocol");
        Flog.d(TAG,"showCustomPrivacyProtocol:"+url);

        AllInSDKClient.showPrivacyProtocol(url);
    }

    public void enableOverseaPrivacy(JSONObject data){
        Flog.d(TAG, "enableOverseaPrivacy");
        // A missing enablePrivacy counts as true.
        AllInSDKClient.enableOverseaPrivacy(data.optBoolean("enablePrivacy", true));
    }

    public boolean getOverseaPrivacyState(JSONObject data){
        // The argument is not used; the state is read for the global application context.
        boolean privacyState = AllInSDKClient.getOverseaPrivacyState(GlobalData.getContext());
        Flog.d(TAG, "getOverseaPrivacyState privacyState:" + privacyState);
        return privacyState;
    }

    public boolean setOverseaPrivacyState(JSONObject data){
        // A missing agree counts as false. The method reports true to the game regardless of what
        // the SDK does with the value.
        boolean privacyState = data.optBoolean("agree");
        Flog.d(TAG, "setOverseaPrivacyState privacyState:" + privacyState);
        AllInSDKClient.setOverseaPrivacyState(GlobalData.getContext(), privacyState);
        return true;
    }


    /**
     * 请求自定义动态权限
     */
    public void requestCustomPermissions(JSONObject data) {
        Flog.d(TAG, "requestCustomPermissions data = " + data.toString());
        try {
            // requestCode, permissions and permissionStrs are all required. A missing one jumps to
            // the catch, and no request is made and no callback reaches the game.
            int requestCode = data.getInt("requestCode");
            JSONArray permissionsArray = data.getJSONArray("permissions");
            String[] permissions = new String[permissionsArray.length()];
            for (int i = 0; i < permissionsArray.length(); i++) {
                // Empty entries leave a null slot and the array keeps its length, so ["a", ""]
                // becomes {"a", null}.
                String perm = permissionsArray.optString(i, "");
                if (!TextUtils.isEmpty(perm))
                    permissions[i] = perm;
            }
            JSONArray permissionNameArray = data.getJSONArray("permissionStrs");
            // These display names line up by index with the permissions array.
            String[] permissionNames = new String[permissionNameArray.length()];
            for (int i = 0; i < permissionNameArray.length(); i++) {
                String permName = permissionNameArray.optString(i, "");
                if (!TextUtils.isEmpty(permName))
                    permissionNames[i] = permName;
            }
            PermissionUtil.requestCustomPermissions(permissions, permissionNames, requestCode, new PermissionUtil.CustomPermissionCallBack() {
                @Override
                public void onRequestCustomPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] intGrantResults) {
                        Flog.d("onRequestCustomPermissionsCallback", " back activity = " + activity + " requestCode " + requestCode + " permissions " + permissions.toString() + " grantResults " + intGrantResults.toString());
                    try {
                        JSONObject resContent = new JSONObject();
                        resContent.put("requestCode", requestCode);
                        // Both arrays are sent as JSON-encoded strings inside the payload. For
                        // example, grant results {0, -1} become the string ["0","-1"], because
                        // each int is converted to a string first.
                        resContent.put("permissions", new Gson().toJson(Arrays.asList(permissions)));
                        List<String> grantResults = new ArrayList<>();
                        for(Integer grantResult : intGrantResults){
                            grantResults.add(String.valueOf(grantResult));
                        }
                        resContent.put("grantResults", new Gson().toJson(grantResults));

                        AllinBridge.getInstance().sendAllinRequest("Permission", "onRequestCustomPermissionsCallback", resContent);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            Flog.d(TAG, "requestCustomPermissions date error!");
            e.printStackTrace();
        }
    }
}
