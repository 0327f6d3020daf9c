/*
 * Command-line driver that resolves each domain through the client, caches every answer with its
 * TTL, and prints the cached address or the error message for each domain.
 */
package com.wireguard.util;

import android.util.Pair;

// Arguments: provider URLs (comma-separated), then the domain names to resolve and cache.
public class ResolveExample {
    public static void main(String[] args) {
        DNSOverHTTPSClient client = new DNSOverHTTPSClient(args[0].split(","));
        DNSOverHTTPSCache cache = new DNSOverHTTPSCache();
        // Index 0 holds the providers, so names start at 1.
        for (int i = 1; i < args.length; i++) {
            String domain = args[i];
            try {
                for (Pair<String, Integer> answer : client.resolve(domain)) {
                    cache.put(domain, answer.first, answer.second);
                }
                System.out.println(domain + " " + cache.get(domain));
            } catch (Exception e) {
                System.out.println(domain + " " + e.getMessage());
            }
        }
    }
}
