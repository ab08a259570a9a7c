package com.example.soundtransformer.http;

import java.util.HashMap;
import java.util.Map;

/**
 * What HttpManager hands to HttpLib: the headers sent with every request and the base URL.
 */
public class HttpLibConfig {
    private Map<String, String> headers = new HashMap<>();
    private String releaseBaseUrl = "";

    public Map<String, String> getHeaders() {
        return headers;
    }

    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

    public String getReleaseBaseUrl() {
        return releaseBaseUrl;
    }

    public void setReleaseBaseUrl(String releaseBaseUrl) {
        this.releaseBaseUrl = releaseBaseUrl;
    }
}
