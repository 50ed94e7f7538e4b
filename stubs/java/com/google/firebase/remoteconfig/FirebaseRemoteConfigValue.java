package com.google.firebase.remoteconfig;

/**
 * Stand-in for one Firebase Remote Config value, called members only: its text, from the active
 * (fetched and activated) config, else the default, else "".
 */
public class FirebaseRemoteConfigValue {

    private final String mValue;

    FirebaseRemoteConfigValue(String value) {
        mValue = value == null ? "" : value;
    }

    public String asString() {
        return mValue;
    }

    @Override
    public String toString() {
        return mValue;
    }
}
