/*
 * Exposes a pluggable DNS resolver to OkHttp and falls back to the system resolver. For each call,
 * the IDns implementation is looked up from PluginsManager. If none is registered, an empty result
 * is built per domain. lookup wraps one hostname into a batch request and goes through
 * syncBatchParse. It turns the first item's "ipv4" and "ipv6" strings into InetAddress values and
 * uses Dns.SYSTEM when none could be produced. init should run before lookups so that the plugin's
 * report events reach SDKReport before the plugin starts.
 */
package com.kwai.common.plugins.dns;

import com.kwai.common.internal.log.Flog;
import com.kwai.common.internal.report.SDKReport;
import com.kwai.common.plugins.PluginsManager;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Dns;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AllinDns implements Dns {

    /**
     * Lazily created singleton; sLock guards only its creation in getInstance.
     */
    private static AllinDns sInstance;
    private static final Object sLock = new Object();
    private static final String TAG = "AllinDns";

    private static final String KEY_IP_V4 = "ipv4";
    private static final String KEY_IP_V6 = "ipv6";

    private AllinDns() {
    }

    /**
     * Appends each entry of ips that parses as an address to inetAddresses. Entries equal to "0"
     * and entries that raise UnknownHostException are skipped. A null argument makes this a no-op.
     */
    private void addInetAddress(String[] ips, List<InetAddress> inetAddresses) {
        if (ips == null || inetAddresses == null) {
            return;
        }
        for (String ip : ips) {
            if (!"0".equals(ip)) {
                try {
                    InetAddress inetAddress = InetAddress.getByName(ip);
                    inetAddresses.add(inetAddress);
                } catch (UnknownHostException e) {

                }
            }
        }
    }

    /**
     * Builds a per-domain failure result from params "domains". Each domain becomes one item with
     * code -1 and empty address arrays. For example, ["a.com"] gives
     * [{"host":"a.com","code":-1,"ipv4":[],"ipv6":[]}]. A missing or non-list value, or a null
     * params, leaves domains null and yields an empty array.
     */
    private JSONArray emptyResult(Map<String, Object> params) {
        List<String> domains = null;
        try {
            domains = (List) params.get("domains");
        } catch (Exception e) {
            e.printStackTrace();
        }
        JSONArray result = new JSONArray();
        if (domains != null) {
            for (String domain : domains) {
                JSONObject item = new JSONObject();
                try {
                    item.put("host", domain);
                    item.put("code", -1);
                    item.put(KEY_IP_V4, new JSONArray());
                    item.put(KEY_IP_V6, new JSONArray());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                result.put(item);
            }
        }
        return result;
    }

    /**
     * Looked up again on every call, so a plugin registered after this object was created is still
     * found; returns null when none is available.
     */
    private IDns getDnsImpl() {
        return PluginsManager.getInstance().getPluginInstance(IDns.class);
    }

    public static AllinDns getInstance() {
        if (sInstance == null) {
            synchronized (sLock) {
                if (sInstance == null) {
                    sInstance = new AllinDns();
                }
            }
        }
        return sInstance;
    }

    /**
     * Converts each element with optString, keeping order and length; a null array gives an empty
     * String array, never null.
     */
    private String[] jsonArrayToStringArray(JSONArray jsonArray) {
        List<String> items = new ArrayList<>();
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                String item = jsonArray.optString(i);
                items.add(item);
            }
        }
        return items.toArray(new String[0]);
    }

    /**
     * With no plugin, callers get the emptyResult shape instead of null; with a plugin, its return
     * value is passed through unchanged.
     */
    private JSONArray syncBatchParse(Map<String, Object> args) {
        IDns dnsImpl = getDnsImpl();
        if (dnsImpl != null) {
            return dnsImpl.syncBatchParse(args);
        }
        return emptyResult(args);
    }

    /**
     * Without a plugin, the listener is called at once on the calling thread with emptyResult. A
     * null listener then gets nothing.
     */
    public void asyncBatchParse(Map<String, Object> args, final DnsLookupListener listener) {
        IDns dnsImpl = getDnsImpl();
        if (dnsImpl != null) {
            dnsImpl.asyncBatchParse(args, listener);
        } else {
            Flog.d(TAG, "asyncBatchParse failed, not found any implementation of IDns");
            if (listener != null) {
                listener.onLookup(emptyResult(args));
            }
        }
    }

    public void init() {
        IDns dnsImpl = getDnsImpl();
        if (dnsImpl != null) {
            // The callback is set before dnsImpl.init so that events raised during plugin start-up
            // can already be forwarded to SDKReport.
            dnsImpl.setReportCallback(new DnsReportCallback() {
                @Override
                public void onReport(String eventName, Map<String, String> info) {
                    SDKReport.report(eventName, info);
                }
            });
            dnsImpl.init();
        } else {
            Flog.d(TAG, "initDnsPlugin failed, not found any implementation of IDns");
        }
    }

    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        List<InetAddress> result = new ArrayList<>();
        try {
            List<String> domains = new ArrayList<>();
            domains.add(hostname);
            Map<String, Object> args = new HashMap<>();
            args.put("domains", domains);
            // Passed through to the plugin unchanged; this class does not read it.
            args.put("source", 2);
            JSONArray jsonArray = syncBatchParse(args);
            if (jsonArray != null && jsonArray.length() != 0) {
                JSONObject item = jsonArray.optJSONObject(0);
                if (item != null) {
                    JSONArray ip4JsonArray = item.optJSONArray(KEY_IP_V4);
                    JSONArray ip6JsonArray = item.optJSONArray(KEY_IP_V6);
                    String[] ip4Strings = jsonArrayToStringArray(ip4JsonArray);
                    String[] ip6Strings = jsonArrayToStringArray(ip6JsonArray);
                    // Only the first item of the result is used, since exactly one domain was
                    // requested.
                    if (ip4Strings.length > 0 || ip6Strings.length > 0) {
                        addInetAddress(ip4Strings, result);
                        addInetAddress(ip6Strings, result);
                    }
                }
            }

        } catch (Exception e) {
            // Any failure while querying or parsing is swallowed here, so the system resolver
            // below still gets a chance.
            e.printStackTrace();
        }
        // An empty list, from no plugin, no addresses or an exception, falls back to Dns.SYSTEM,
        // which may itself throw UnknownHostException.
        return result.size() == 0 ? Dns.SYSTEM.lookup(hostname) : result;
    }
}
