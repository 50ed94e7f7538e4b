/*
 * Rewrites an event's parameter Bundle before it goes to Firebase Analytics. reGenerateData has
 * two paths. For the allin_sdk_error_kanas event it returns only the errorMsg text, split into
 * 100-character pieces. For any other event it copies each key that checkParamsValid accepts into
 * a new Bundle, logging any event name, key or value that exceeds the length limits. The three
 * lists are filled once in the static block.
 */
package com.kwai.allin.firebase;

import android.os.Bundle;
import android.text.TextUtils;

import com.kwai.common.internal.log.Flog;
import com.kwai.common.utils.DataUtil;

import java.util.ArrayList;
import java.util.List;

public class DataFilter {
  public static final int COMMON_PARAMS_COUNT = 8;
  private static final String TAG = "FirebaseKLogImpl";
  /**
   * MAX_PARAMS, MAX_VALUE_COUNT and MAX_EVENT_NAME_COUNT feed the length checks in reGenerateData;
   * MAX_VALUE_COUNT is also the piece size in handleKanasError.
   */
  private static final int MAX_PARAMS = 25;
  private static final int MAX_VALUE_COUNT = 100;
  private static final int MAX_EVENT_NAME_COUNT = 40;
  private static final List<String> COMMON_PARAMS;
  /**
   * Keys that checkParamsValid rejects unless they are on the white list first.
   */
  private static final List<String> FILTER_PARAMS;
  /**
   * Keys with the allin_header_ prefix that checkParamsValid accepts at once, before the filter
   * list is consulted.
   */
  private static final List<String> WHITE_PARAMS;

  static {
    COMMON_PARAMS = new ArrayList<>(COMMON_PARAMS_COUNT);
    COMMON_PARAMS.add(DataUtil.AF_ID);
    COMMON_PARAMS.add("gaid");
    COMMON_PARAMS.add("kwai_device_id");
    COMMON_PARAMS.add("oaid");
    COMMON_PARAMS.add("allin_sdk_version");
    COMMON_PARAMS.add("channel_sdk_version");
    COMMON_PARAMS.add("allin_header_sign");

    FILTER_PARAMS = new ArrayList<>();
    FILTER_PARAMS.add("distribution-channels");
    FILTER_PARAMS.add("random_id");
    FILTER_PARAMS.add("allin_sdk_name");
    FILTER_PARAMS.add("allin_sdk_env");
    FILTER_PARAMS.add("wifiRssi");
    FILTER_PARAMS.add("signalLevel");
    FILTER_PARAMS.add("proxy");
    FILTER_PARAMS.add("appMemory");
    FILTER_PARAMS.add("allMemory");
    FILTER_PARAMS.add("allDisk");
    FILTER_PARAMS.add("residueDisk");
    FILTER_PARAMS.add("cpuModel");
    FILTER_PARAMS.add("cpuCore");
    FILTER_PARAMS.add("cpuFreq");
    FILTER_PARAMS.add("macAddress");
    FILTER_PARAMS.add("ldns");

    WHITE_PARAMS = new ArrayList<>();
    WHITE_PARAMS.add("allin_header_sign");
    WHITE_PARAMS.add("allin_header_identity_device_id");
    WHITE_PARAMS.add("allin_header_identity_user_id");
    WHITE_PARAMS.add("allin_header_app_product_name");
  }

  /**
   * 限制规则:
   * 最多25个参数
   * 事件名称的长度不得超过40个字符。
   * 并且这个参数值的长度不得超过100个字符。
   */
  public static Bundle reGenerateData(String eventName, Bundle params) {
    if (eventName.length() > MAX_EVENT_NAME_COUNT) {
      Flog.e(TAG, "事件名称的长度不得超过40个字符 error action:" + eventName);
    }
    // This event skips the key filter entirely, and the Bundle it gets back holds only errorMsg
    // pieces.
    if (checkKanasError(eventName)) { //处理日志拆包
      return handleKanasError(eventName, params);
    }
    int count = 0;
    Bundle bundle = new Bundle();
    try {
      for (String key : params.keySet()) {
        if (key.length() > MAX_EVENT_NAME_COUNT) {
          Flog.e(TAG, "事件名称的长度不得超过40个字符 error key:" + key);
        }
        // get returns "" for a missing or null value, so this length check works for every key.
        if (get(key, params).length() > MAX_VALUE_COUNT) {
          Flog.e(TAG, "事件参数值的长度不得超过100字符, key:+" + key +
                  " error value:" + get(key, params));
        }
        if (checkParamsValid(key)) {
          //purchase事件的value以int类型上报
          if (eventName.equals("purchase") && key.equals("value")) {
            bundle.putInt(key, Integer.parseInt(get(key, params)));
          } else {
            bundle.putString(key, get(key, params));
          }
          // Counts accepted keys only; filtered keys are not counted.
          count++;
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
      Flog.e(TAG, e.getMessage());
    }
    // Checked after the loop, so every accepted key is already in the bundle by this point.
    if (count > MAX_PARAMS) {
      Flog.e(TAG, "每个事件的事件参数最多25个,多出的参数会被丢弃");
    }
    return bundle;
  }

  /**
   * Turns any stored value into its toString form, or "" when the key is absent or maps to null.
   */
  private static String get(String key, Bundle params) {
    if (params.get(key) != null) {
      return params.get(key).toString();
    } else {
      return "";
    }
  }

  /**
   * Empty key gives false; a white-listed allin_header_ key gives true; a key in FILTER_PARAMS
   * gives false; any other key gives true. For example, "allin_header_sign" passes, "proxy" is
   * dropped, "level" passes.
   */
  private static boolean checkParamsValid(String params) {
    if (TextUtils.isEmpty(params)) return false;
    if (params.startsWith("allin_header_") && WHITE_PARAMS.contains(params)) {
      return true;
    }
    if (FILTER_PARAMS.contains(params)) return false;

    return true;
  }

  private static boolean checkKanasError(String eventName) {
    if ("allin_sdk_error_kanas".equals(eventName)) return true;
    return false;
  }

  /**
   * 拆包处理
   */
  private static Bundle handleKanasError(String eventName, Bundle params) {
    String errorMessage = params.getString("errorMsg");
    // A missing or empty errorMsg returns the original params unchanged, with no splitting.
    if (TextUtils.isEmpty(errorMessage)) return params;
    try {
      int errorMsgLength = errorMessage.length();
      // This is a ceiling division. For example, 250 characters give 2 + 1 = 3 pieces: errorMsg_0
      // = [0,100), errorMsg_1 = [100,200), errorMsg_2 = [200,250). Other keys from params are not
      // carried over.
      int count = errorMsgLength / MAX_VALUE_COUNT + (errorMsgLength % MAX_VALUE_COUNT > 0 ? 1 : 0);
      Bundle bundle = new Bundle();
      for (int i = 0; i < count; i++) {
        int start = i * MAX_VALUE_COUNT, end = Math.min(errorMessage.length(),
                (i + 1) * MAX_VALUE_COUNT);
        bundle.putString("errorMsg" + "_" + i,
                errorMessage.substring(start, end));
      }
      return bundle;
    } catch (Exception e) {
      e.printStackTrace();
    }
    return params;
  }
}
