/*
 * Keeps one address per domain with an absolute expiry in epoch milliseconds, returning it only
 * until that moment passes.
 */
package com.wireguard.util;

import android.util.Pair;

import java.util.concurrent.ConcurrentHashMap;

public class DNSOverHTTPSCache {
    public final ConcurrentHashMap<String, Pair<String, Long>> cache;

    public DNSOverHTTPSCache() {
        this.cache = new ConcurrentHashMap<>();
    }

    public void put(String domain, String ipAddress, int ttl) {
        // The 1000L keeps the multiply in long; a ttl of 300 expires 300000 ms from now.
        long expirationTime = System.currentTimeMillis() + ttl * 1000L;
        cache.put(domain, new Pair<>(ipAddress, expirationTime));
    }

    public String get(String domain) {
        Pair<String, Long> entry = cache.get(domain);
        // Expired entries are never removed, and both a miss and an expired entry return null.
        if (entry != null && System.currentTimeMillis() < entry.second) {
            return entry.first;
        }
        return null;
    }
}
