package com.kwai.opensdk;

import java.util.Map;

/**
 * Receives a scheme link the game registered: its query parameters, its path (host and path, as
 * in "shop/item" of "mygame://shop/item?id=3") and its scheme.
 */
public interface AllInSchemeListener {
    void onResult(Map<String, String> result, String path, String scheme);
}
