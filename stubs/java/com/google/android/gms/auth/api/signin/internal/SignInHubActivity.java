/*
 * Stand-in for Google Sign-In (play-services-auth), which can't be had here: its sign-in screen.
 * There is no Google service behind it. It offers two accounts made up from this device's
 * ANDROID_ID (buttons "Google Player 1" and "2", each above its email); choosing one answers
 * RESULT_OK with that account's id, name and, when asked for, email and id token (see GoogleSignIn
 * for the token's form); backing out answers RESULT_CANCELED. Declare it in the manifest with a
 * translucent theme.
 */
package com.google.android.gms.auth.api.signin.internal;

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

import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

/**
 * The account chooser of the Google Sign-In stand-in.
 */
public class SignInHubActivity extends Activity {
    public static final String EXTRA_SERVER_CLIENT_ID = "com.google.android.gms.auth.api.signin.extra.SERVER_CLIENT_ID";
    public static final String EXTRA_REQUEST_EMAIL = "com.google.android.gms.auth.api.signin.extra.REQUEST_EMAIL";
    public static final String RESULT_ID = "com.google.android.gms.auth.api.signin.result.ID";
    public static final String RESULT_ID_TOKEN = "com.google.android.gms.auth.api.signin.result.ID_TOKEN";
    public static final String RESULT_DISPLAY_NAME = "com.google.android.gms.auth.api.signin.result.DISPLAY_NAME";

    private static final int ACCOUNT_COUNT = 2;
    private static final long TOKEN_LIFETIME_SECONDS = 3600;
    private static final String PREFS = "gms_signin_stand_in";
    private static final String KEY_DEVICE = "device_key";

    private boolean mAnswered;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final String deviceKey = deviceKey(this);
        final boolean requestEmail = getIntent().getBooleanExtra(EXTRA_REQUEST_EMAIL, false);
        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setText("Sign in with Google (stand-in): choose an account");
        content.addView(title);
        for (int i = 0; i < ACCOUNT_COUNT; i++) {
            final int index = i;
            Button account = new Button(this);
            account.setText(displayName(i));
            account.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    signIn(deviceKey, index, requestEmail);
                }
            });
            content.addView(account);
            TextView email = new TextView(this);
            email.setText(email(deviceKey, i));
            content.addView(email);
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

    /**
     * The accounts offered are made up from the device key rather than taken from the Google
     * accounts on the device, as the real chooser does. The email goes only into the token, never
     * into the result extras.
     */
    private void signIn(String deviceKey, int index, boolean requestEmail) {
        if (mAnswered) {
            return;
        }
        mAnswered = true;
        String id = accountId(deviceKey, index);
        String name = displayName(index);
        String email = requestEmail ? email(deviceKey, index) : null;
        Intent data = new Intent();
        data.putExtra(RESULT_ID, id);
        data.putExtra(RESULT_DISPLAY_NAME, name);
        String clientId = getIntent().getStringExtra(EXTRA_SERVER_CLIENT_ID);
        if (!TextUtils.isEmpty(clientId)) {
            data.putExtra(RESULT_ID_TOKEN, idToken(clientId, id, name, email));
        }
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

    private static String displayName(int index) {
        return "Google Player " + (index + 1);
    }

    private static String email(String deviceKey, int index) {
        return "player" + (index + 1) + "." + digestHex("email:" + deviceKey).substring(0, 6) + "@example.com";
    }

    /**
     * A 21-digit account number, as Google account ids are, fixed for this device and index.
     */
    private static String accountId(String deviceKey, int index) {
        BigInteger n = new BigInteger(1, digest("google:" + deviceKey + ":" + index))
                .mod(BigInteger.TEN.pow(20));
        String digits = n.toString();
        StringBuilder sb = new StringBuilder("1");
        for (int i = digits.length(); i < 20; i++) {
            sb.append('0');
        }
        return sb.append(digits).toString();
    }

    private static String idToken(String clientId, String id, String name, String email) {
        long now = System.currentTimeMillis() / 1000;
        try {
            JSONObject header = new JSONObject();
            // The header says alg none, and the third part is a plain SHA-256 digest of the first
            // two. Real Google id tokens are RS256-signed with Google's keys, so a verifier that
            // checks against those keys rejects this token.
            header.put("alg", "none");
            header.put("typ", "JWT");
            JSONObject payload = new JSONObject();
            payload.put("iss", "https://accounts.google.com");
            payload.put("aud", clientId);
            payload.put("sub", id);
            payload.put("name", name);
            if (email != null) {
                payload.put("email", email);
            }
            payload.put("iat", now);
            payload.put("exp", now + TOKEN_LIFETIME_SECONDS);
            String signingInput = base64Url(header.toString().getBytes(StandardCharsets.UTF_8)) + "."
                    + base64Url(payload.toString().getBytes(StandardCharsets.UTF_8));
            return signingInput + "." + base64Url(digest(signingInput));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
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

    private static String base64Url(byte[] bytes) {
        return Base64.encodeToString(bytes, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
    }

    private static byte[] digest(String text) {
        try {
            return MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String digestHex(String text) {
        return String.format("%064x", new BigInteger(1, digest(text)));
    }
}
