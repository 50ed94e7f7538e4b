/*
 * Names the supported push providers, each with a string name and an integer type code.
 * parsePushChannel maps a name back to its constant and returns UNKNOWN for anything it does not
 * list.
 */
package com.kwai.common.push;

import android.text.TextUtils;

public enum PushChannel {

    /**
     * 未知渠道
     */
    UNKNOWN("unknown", -1),

    /**
     * 个推
     */
    GETUI("getui", 0),

    /**
     * 小米
     */
    XIAOMI("xiaomi", 1),

    /**
     * 华为
     */
    HUAWEI("huawei", 2),

    /**
     * 魅族
     */
    MEIZU("meizu", 3),

    /**
     * 极光
     */
    JPUSH("jiguang", 5),

    /**
     * 信鸽
     */
    XINGE("XG", 7),

    /**
     * Oppo
     */
    OPPO("oppo", 8),

    /**
     * Vivo
     */
    VIVO("vivo", 9),

    /**
     * FCM
     */
    FIREBASE("firebase", 6),
    ;

    public final String mName;
    /**
     * Type codes do not follow declaration order, with FIREBASE at 6 declared after VIVO at 9, and
     * no constant uses 4. So use mType, not ordinal(), when a numeric code is needed.
     */
    public final int mType;

    PushChannel(String name, int type) {
        this.mName = name;
        this.mType = type;
    }

    public static PushChannel parsePushChannel(String name) {
        // A null or empty name gives UNKNOWN.
        if (TextUtils.isEmpty(name)) {
            return UNKNOWN;
        }
        // Matching is exact and case-sensitive against each mName, so "Xiaomi" or "xg" fall to
        // UNKNOWN while "XG" gives XINGE.
        switch (name) {
            case "getui":
                return GETUI;
            case "xiaomi":
                return XIAOMI;
            case "huawei":
                return HUAWEI;
            case "meizu":
                return MEIZU;
            case "jiguang":
                return JPUSH;
            case "XG":
                return XINGE;
            case "oppo":
                return OPPO;
            case "firebase":
                return FIREBASE;
            case "vivo":
                return VIVO;
            default:
                return UNKNOWN;
        }
    }
}
