/*
 * Static wrappers around FirebaseAnalytics.getInstance(context): one switches analytics collection
 * on or off and logs the new state, the other sends a single event.
 */
package com.kwai.allin.firebase;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;

public class FirebaseHelper {

  private static final String TAG = "FirebaseHelper";

  public static void setAnalyticsCollectionEnabled(Context context, boolean enabled) {
    FirebaseAnalytics.getInstance(context).setAnalyticsCollectionEnabled(enabled);
    Log.d(TAG, "invoke FirebaseAnalytics.getInstance(context)" + ".setAnalyticsCollectionEnabled" +
            "():"
            + enabled);
  }

  public static void report(Context context, String eventName, Bundle bundle) {
    // A null context makes report return without doing anything; setAnalyticsCollectionEnabled has
    // no such guard.
    if (context == null) {
      return;
    }
    FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
    firebaseAnalytics.logEvent(eventName, bundle);
  }
}
