/*
 * Checks that the cache returns a stored address while its TTL lasts, and null both for a name
 * never stored and for one stored with TTL zero.
 */
package com.wireguard.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class DNSOverHTTPSCacheTest {
    @Test
    public void putThenGetKeepsAddressesUntilTheirTtlPasses() {
        DNSOverHTTPSCache cache = new DNSOverHTTPSCache();
        cache.put("example.com", "192.0.2.10", 300);
        cache.put("example.org", "2001:db8::10", 60);
        // A TTL of 0 must already count as expired on the very next get.
        cache.put("expired.example", "192.0.2.1", 0);

        assertEquals("192.0.2.10", cache.get("example.com"));
        assertEquals("2001:db8::10", cache.get("example.org"));
        assertNull(cache.get("never.example"));
        assertNull(cache.get("expired.example"));
    }
}
