package com.wireguard.util;

import android.util.Pair;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class DNSOverHTTPSClient {
    public final OkHttpClient client;
    public final String[] providers;
    public int currentProviderIndex;
    public final ObjectMapper objectMapper;

    public DNSOverHTTPSClient(String[] providers) {
        this.client = new OkHttpClient();
        this.providers = providers;
        this.currentProviderIndex = 0;
        this.objectMapper = new ObjectMapper();
    }

    // Method to resolve a domain using DNS over HTTPS
    public List<Pair<String, Integer>> resolve(String domain) throws Exception {
        // The rotation advances even if this request fails, and there is no retry on another
        // provider.
        String provider = getNextProvider();

        try {
            URI providerURI = new URI(provider);
            // Only the query is built here; the host and path come from the provider URI.
            URI resolvedURI = providerURI.resolve(new URI(null, null, providerURI.getPath(), "name=" + domain + "&type=A", null));

            Request request = new Request.Builder()
                    .url(resolvedURI.toString())
                    .addHeader("accept", "application/dns-json")
                    .build();

            try (Response response = client.newCall(request).execute()) {
                // Any non-2xx status throws. Try-with-resources closes the response on every path.
                if (!response.isSuccessful()) throw new Exception("Unexpected code " + response);

                return parseResponse(response.body().string());
            }
        } catch (URISyntaxException e) {
            throw new Exception("URL building error: " + e.getMessage(), e);
        }
    }

    // Method to get the next DNS over HTTPS provider in the list
    public final synchronized String getNextProvider() {
        // Synchronized so concurrent callers never read the same index twice. With 3 providers the
        // order is 0, 1, 2, 0. An empty array throws here.
        String provider = providers[currentProviderIndex];
        currentProviderIndex = (currentProviderIndex + 1) % providers.length;
        return provider;
    }

    // Method to parse the JSON response
    public final List<Pair<String, Integer>> parseResponse(String responseData) throws Exception {
        JsonNode root = objectMapper.readTree(responseData);
        // path() yields a missing node when there is no Answer, so the loop runs zero times and an
        // empty list is returned.
        JsonNode answers = root.path("Answer");
        List<Pair<String, Integer>> ipAddresses = new ArrayList<>();

        for (JsonNode answer : answers) {
            int type = answer.path("type").asInt();
            // Other record types, such as CNAME, are skipped.
            if (type == 1 || type == 28) { // A record (IPv4) and AAAA record (IPv6) type
                String ipAddress = answer.path("data").asText();
                // A missing TTL reads as 0.
                int ttl = answer.path("TTL").asInt();
                ipAddresses.add(new Pair<>(ipAddress, ttl)); // Add as a pair
            }
        }

        return ipAddresses;
    }
}
