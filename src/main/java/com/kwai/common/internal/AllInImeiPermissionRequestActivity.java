/*
 * The static helpers put the permission array and request code into the intent; onCreate reads
 * them back and either answers at once with the current grant state (nothing to ask, or below
 * Android M) or shows the permission tip, whose confirm button calls requestPermissions. The
 * system's result returns through onRequestPermissionsResult to answer, which forwards it once and
 * closes the screen without animation.
 */
package com.kwai.common.internal;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.kwai.common.internal.log.Flog;
import com.kwai.common.permission.PermissionTipDialog;
import com.kwai.common.utils.PermissionUtil;
import com.kwai.opensdk.allin.client.AllInSDKClient;

/**
 * Transparent screen that asks for the runtime permissions it is started with (by default the
 * phone state permission), after the permission tip. The answer goes to
 * AllInSDKClient.onRequestPermissionsResult with the request code it was started with, which is
 * where a login waiting for the permissions resumes; then the screen closes.
 */
public class AllInImeiPermissionRequestActivity extends Activity {
    private static final String TAG = "AllInImeiPermission";

    private static final String EXTRA_PERMISSIONS = "extra_permissions";
    private static final String EXTRA_REQUEST_CODE = "extra_request_code";

    private String[] mPermissions;
    private int mRequestCode;
    private boolean mAnswered = false;

    /**
     * Asks for the phone state permission.
     */
    public static void startActivityForRequestPermission(Activity activity) {
        // Asks for one permission, using the request code PermissionUtil assigns to the phone
        // state type.
        startActivityForRequestPermission(activity, new String[]{"android.permission.READ_PHONE_STATE"},
                PermissionUtil.PermissionType.READ_PHONE_STATE.getRequestCode());
    }

    public static void startActivityForRequestPermission(Activity activity, String[] permissions, int requestCode) {
        if (activity == null) {
            Flog.d(TAG, "no activity to start from");
            return;
        }
        Intent intent = new Intent(activity, AllInImeiPermissionRequestActivity.class);
        // A null array becomes an empty one, so onCreate answers at once with empty arrays and
        // closes.
        intent.putExtra(EXTRA_PERMISSIONS, permissions == null ? new String[0] : permissions);
        intent.putExtra(EXTRA_REQUEST_CODE, requestCode);
        activity.startActivity(intent);
        activity.overridePendingTransition(0, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPermissions = getIntent().getStringArrayExtra(EXTRA_PERMISSIONS);
        // Read before the recreation check, so after a recreation the result is still matched
        // against the same code.
        mRequestCode = getIntent().getIntExtra(EXTRA_REQUEST_CODE, 0);
        if (mPermissions == null) {
            mPermissions = new String[0];
        }
        if (savedInstanceState != null) {
            // Recreated while the system dialog was up: its answer still comes to this screen.
            return;
        }
        // Below M permissions are granted at install, so the current state is forwarded instead of
        // asking.
        if (mPermissions.length == 0 || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            answer(mPermissions, currentGrants(mPermissions));
            return;
        }
        PermissionTipDialog.showPermissionTipDialog(this, mPermissions, null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tip's click can arrive after the screen is already finishing; nothing is
                // requested then.
                if (isFinishing()) {
                    return;
                }
                Flog.d(TAG, "request " + mRequestCode);
                requestPermissions(mPermissions, mRequestCode);
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A result for any other code is ignored and the screen stays open.
        if (requestCode == mRequestCode) {
            answer(permissions, grantResults);
        }
    }

    private int[] currentGrants(String[] permissions) {
        int[] grants = new int[permissions.length];
        for (int i = 0; i < permissions.length; i++) {
            // Maps each permission to GRANTED or DENIED; one granted and one not gives [0, -1].
            grants[i] = PermissionUtil.checkPermission(permissions[i])
                    ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        }
        return grants;
    }

    private void answer(String[] permissions, int[] grantResults) {
        // Forwards at most once per instance, so the login flow never gets the same result twice.
        if (mAnswered) {
            return;
        }
        mAnswered = true;
        // Passes the request code the screen was started with, which equals the callback's code by
        // the check in onRequestPermissionsResult.
        AllInSDKClient.onRequestPermissionsResult(this, mRequestCode, permissions, grantResults);
        finish();
        overridePendingTransition(0, 0);
    }
}
