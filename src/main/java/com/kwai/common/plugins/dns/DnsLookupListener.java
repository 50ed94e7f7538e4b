/*
 * Receives the JSON array produced by an asynchronous batch DNS lookup.
 */
package com.kwai.common.plugins.dns;

import org.json.JSONArray;

public interface DnsLookupListener {
    void onLookup(JSONArray jsonArray);
}
