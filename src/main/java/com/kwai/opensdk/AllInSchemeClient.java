/*
 * Keeps one process-wide list of registered link schemes and routes matching Intent links to a
 * listener. init drops empty entries and replaces the whole list. parseScheme checks the link's
 * scheme against that list, then splits the link into query parameters and a path for a single
 * listener call. Before any init the list is empty, so every link is ignored.
 */
package com.kwai.opensdk;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.kwai.common.internal.log.Flog;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The scheme links the game handles: init registers the schemes (e.g. "mygame"), parseScheme reads
 * the link an Intent carries. Only a link whose scheme is registered (case ignored) reaches the
 * listener; others, and intents without a link, are ignored.
 */
public class AllInSchemeClient {

    private static final String TAG = "AllInSchemeClient";

    /**
     * The list is iterated by parseScheme while init may be replacing it; a copy-on-write list
     * lets that happen without a ConcurrentModificationException.
     */
    private static final List<String> sSchemes = new CopyOnWriteArrayList<>();

    private AllInSchemeClient() {
    }

    /**
     * Registers the schemes, replacing those registered before.
     */
    public static void init(ArrayList<String> schemeList) {
        // Filtering into a local list first keeps null and empty strings out; a null schemeList
        // leaves no schemes registered.
        List<String> schemes = new ArrayList<>();
        if (schemeList != null) {
            for (String scheme : schemeList) {
                if (!TextUtils.isEmpty(scheme)) {
                    schemes.add(scheme);
                }
            }
        }
        sSchemes.clear();
        sSchemes.addAll(schemes);
        Flog.d(TAG, "init schemes:" + sSchemes);
    }

    /**
     * Example: "mygame://shop/item?id=3&from=push" gives {id=3, from=push}, "shop/item", "mygame".
     */
    public static void parseScheme(Intent intent, AllInSchemeListener listener) {
        if (intent == null || listener == null) {
            return;
        }
        Uri uri = intent.getData();
        if (uri == null || TextUtils.isEmpty(uri.getScheme())) {
            return;
        }
        String scheme = uri.getScheme();
        if (!isRegistered(scheme)) {
            Flog.d(TAG, "parseScheme: scheme not registered: " + scheme);
            return;
        }
        // A LinkedHashMap keeps parameters in link order; for a repeated name, getQueryParameter
        // gives the first value.
        Map<String, String> params = new LinkedHashMap<>();
        StringBuilder path = new StringBuilder();
        if (uri.isHierarchical()) {
            for (String name : uri.getQueryParameterNames()) {
                params.put(name, uri.getQueryParameter(name));
            }
            if (!TextUtils.isEmpty(uri.getAuthority())) {
                path.append(uri.getAuthority());
            }
            String uriPath = uri.getPath();
            if (!TextUtils.isEmpty(uriPath)) {
                path.append(path.length() > 0 ? uriPath : uriPath.substring(uriPath.startsWith("/") ? 1 : 0));
            }
        } else if (uri.getSchemeSpecificPart() != null) {
            // For an opaque link such as "mygame:shop", everything after the colon becomes the
            // path and params stays empty.
            path.append(uri.getSchemeSpecificPart());
        }
        Flog.d(TAG, "parseScheme: " + uri);
        listener.onResult(params, path.toString(), scheme);
    }

    private static boolean isRegistered(String scheme) {
        for (String registered : sSchemes) {
            // Registered "MyGame" matches a link scheme "mygame"; the listener gets the link's own
            // spelling.
            if (registered.equalsIgnoreCase(scheme)) {
                return true;
            }
        }
        return false;
    }
}
