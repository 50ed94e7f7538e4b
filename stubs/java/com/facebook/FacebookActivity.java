/*
 * Stand-in for the Facebook Login SDK (facebook-login / facebook-core), which can't be had here:
 * its login screen. There is no Facebook service behind it. It offers two accounts made up from
 * this device's ANDROID_ID (buttons "Facebook Player 1" and "2"); choosing one answers RESULT_OK
 * with that account's numeric user id, name and a fresh random access token (see LoginManager);
 * backing out answers RESULT_CANCELED. Declare it in the manifest with a translucent theme.
 */
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.UUID;

/**
 * The login screen of the Facebook Login stand-in.
 */
public class FacebookActivity extends Activity {
    public static final String RESULT_USER_ID = "com.facebook.result.USER_ID";
    public static final String RESULT_NAME = "com.facebook.result.NAME";
    public static final String RESULT_ACCESS_TOKEN = "com.facebook.result.ACCESS_TOKEN";
    public static final String RESULT_EXPIRES_AT = "com.facebook.result.EXPIRES_AT";

    private static final int ACCOUNT_COUNT = 2;
    private static final long TOKEN_LIFETIME_MILLIS = 60L * 24 * 3600 * 1000;
    private static final String PREFS = "facebook_login_stand_in";
    private static final String KEY_DEVICE = "device_key";

    private boolean mAnswered;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final String deviceKey = deviceKey(this);
        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setText("Log in with Facebook (stand-in): choose an account");
        content.addView(title);
        for (int i = 0; i < ACCOUNT_COUNT; i++) {
            final int index = i;
            Button account = new Button(this);
            account.setText(name(i));
            account.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    logIn(deviceKey, index);
                }
            });
            content.addView(account);
        }
        Button cancel = new Button(this);
        cancel.setText("Cancel");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
        content.addView(cancel);
        setContentView(content);
    }

    @Override
    public void onBackPressed() {
        cancel();
    }

    private void logIn(String deviceKey, int index) {
        if (mAnswered) {
            return;
        }
        mAnswered = true;
        byte[] tokenBytes = new byte[30];
        new SecureRandom().nextBytes(tokenBytes);
        Intent data = new Intent();
        data.putExtra(RESULT_USER_ID, userId(deviceKey, index));
        data.putExtra(RESULT_NAME, name(index));
        data.putExtra(RESULT_ACCESS_TOKEN,
                Base64.encodeToString(tokenBytes, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP));
        data.putExtra(RESULT_EXPIRES_AT, System.currentTimeMillis() + TOKEN_LIFETIME_MILLIS);
        setResult(RESULT_OK, data);
        finish();
    }

    private void cancel() {
        if (mAnswered) {
            return;
        }
        mAnswered = true;
        setResult(RESULT_CANCELED);
        finish();
    }

    private static String name(int index) {
        return "Facebook Player " + (index + 1);
    }

    /**
     * A 15-digit user id, fixed for this device and index.
     */
    private static String userId(String deviceKey, int index) {
        BigInteger n = new BigInteger(1, digest("facebook:" + deviceKey + ":" + index))
                .mod(BigInteger.TEN.pow(14));
        String digits = n.toString();
        StringBuilder sb = new StringBuilder("1");
        for (int i = digits.length(); i < 14; i++) {
            sb.append('0');
        }
        return sb.append(digits).toString();
    }

    /**
     * ANDROID_ID, or (without one) a random key kept in this stand-in's preferences.
     */
    private static String deviceKey(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (!TextUtils.isEmpty(androidId)) {
            return androidId;
        }
        SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String key = sp.getString(KEY_DEVICE, null);
        if (key == null) {
            key = UUID.randomUUID().toString();
            sp.edit().putString(KEY_DEVICE, key).apply();
        }
        return key;
    }

    private static byte[] digest(String text) {
        try {
            return MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
