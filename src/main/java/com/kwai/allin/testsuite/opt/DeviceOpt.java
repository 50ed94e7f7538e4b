package com.kwai.allin.testsuite.opt;

import android.content.Context;
import android.os.Build;

import com.kwai.allin.testsuite.utils.TestSuiteUtil;
import com.kwai.common.utils.DataUtil;
import com.kwai.common.utils.NetworkUtil;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The device's ids as the SDK reads them (the device id is the one the developer white list
 * takes) and the device facts it reports.
 */
public class DeviceOpt implements IOpt {

    @Override
    public String getText() {
        return "Device ID";
    }

    @Override
    public String performClick(Context context) {
        Map<String, String> info = new LinkedHashMap<>();
        info.put("设备ID", DataUtil.getDeviceId());
        info.put("Android ID", DataUtil.getKwaiAndroidId());
        info.put("Random ID", DataUtil.getRandomId());
        info.put("GAID", DataUtil.getGaId());
        info.put("OAID", DataUtil.getOaId());
        info.put("IMEI", DataUtil.getIMEI());
        info.put("厂商", Build.MANUFACTURER);
        info.put("型号", DataUtil.getDeviceModel());
        info.put("系统版本", DataUtil.getSystemVersion() + " (API " + Build.VERSION.SDK_INT + ")");
        info.put("网络", NetworkUtil.getNetWorkType(context));
        return TestSuiteUtil.showInfo(context, getText(), info);
    }
}
