/*
 * Runs the client against a MockWebServer whose URLs serve as providers: each test queues canned
 * responses, calls resolve, then checks the recorded request paths and headers.
 */
package com.wireguard.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.util.Pair;

import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Rule;
import org.junit.Test;

public class DNSOverHTTPSClientTest {
    /**
     * As a JUnit rule the server starts before each test and shuts down after it, so queued
     * responses never carry over between tests.
     */
    @Rule
    public final MockWebServer server = new MockWebServer();

    @Test
    public void resolveAsksTheProvidersPathAndKeepsOnlyAddressAnswers() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"Answer\":[{\"type\":5,\"TTL\":300,\"data\":\"example.test\"},"
                + "{\"type\":1,\"TTL\":60,\"data\":\"192.0.2.10\"},{\"type\":28,\"data\":\"2001:db8::10\"}]}"));
        DNSOverHTTPSClient client = new DNSOverHTTPSClient(new String[] {server.url("/dns-query").toString()});

        // The type-5 record is dropped, and an answer with no TTL field comes back with TTL 0.
        assertEquals(List.of(new Pair<>("192.0.2.10", 60), new Pair<>("2001:db8::10", 0)),
                client.resolve("www.example.test"));
        RecordedRequest request = server.takeRequest();
        // Only type A is asked for, even though an AAAA answer is still kept.
        assertEquals("/dns-query?name=www.example.test&type=A", request.getPath());
        assertEquals("application/dns-json", request.getHeader("accept"));
    }

    @Test
    public void failedRequestThrowsAndTheNextResolveTakesTheNextProvider() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(500));
        server.enqueue(new MockResponse().setBody("{\"Status\":3}"));
        DNSOverHTTPSClient client = new DNSOverHTTPSClient(new String[] {
                server.url("/first").toString(), server.url("/second").toString()});

        // The 500 from the first provider throws; the following call goes to the second, whose
        // Status 3 body with no Answer array yields an empty list rather than an error.
        Exception error = assertThrows(Exception.class, () -> client.resolve("example.test"));
        assertTrue(error.getMessage().startsWith("Unexpected code"));
        assertEquals(List.of(), client.resolve("example.test"));
        assertEquals("/first?name=example.test&type=A", server.takeRequest().getPath());
        assertEquals("/second?name=example.test&type=A", server.takeRequest().getPath());
    }

    @Test
    public void providerThatIsNoUriThrowsTheUrlBuildingError() {
        // The space means the string cannot be parsed as a URI.
        DNSOverHTTPSClient client = new DNSOverHTTPSClient(new String[] {"http://no uri/dns-query"});

        Exception error = assertThrows(Exception.class, () -> client.resolve("example.test"));
        assertTrue(error.getMessage().startsWith("URL building error: "));
    }
}
