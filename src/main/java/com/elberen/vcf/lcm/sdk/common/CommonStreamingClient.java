/*
 * Streams the body of an HTTPS request to the host in fqdn back to the caller as a Spring Resource
 * instead of reading it into memory. Each call builds a URI from basePath plus the given path,
 * sends it through the shared OkHttpClient, and hands back the open response body.
 */
package com.elberen.vcf.lcm.sdk.common;

import java.net.URI;
import java.net.URISyntaxException;
import java.nio.file.Path;
import java.util.Collections;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.springframework.core.io.InputStreamResource;
import org.springframework.core.io.Resource;
import org.springframework.http.HttpMethod;

public class CommonStreamingClient {

    private static final String PROTOCOL = "https";
    private static final int DEFAULT_PORT = 443;

    private String fqdn;
    private OkHttpClient client;
    private String basePath;

    public CommonStreamingClient(final String fqdn, final OkHttpClient httpClient, final String basePath) {
        this.fqdn = fqdn;
        this.client = httpClient;
        this.basePath = basePath;
    }

    public Resource stream(final String path) {
        return stream(path, HttpMethod.GET.toString(), Collections.emptyMap(), null);
    }

    /**
     * Any failure is rethrown wrapped as "Unable to make streaming call", including the
     * non-success status exception raised inside the try, so the status code ends up in the cause
     * message.
     */
    public Resource stream(final String path, final String method, final Map<String, String> headersMap, final String body) {
        try {
            URI reqUri = createUri(path);
            RequestBody requestBody = null;
            if (body != null) {
                // A null media type sends the string as UTF-8 with no Content-Type from the body
                // itself; a null body sends no request body.
                requestBody = RequestBody.create(body, null);
            }
            Headers headers = Headers.of(headersMap);
            Request req = new Request(HttpUrl.get(reqUri), method, headers, requestBody, Collections.emptyMap());
            Call call = client.newCall(req);
            Response response = call.execute();
            if (!response.isSuccessful()) {
               // The response is closed here because nothing downstream will read or close it on
               // the failure path.
               response.close();
               throw new RuntimeException("HTTP call failed with error code: " + response.code());
            }
            // On success the response stays open, so whoever reads the returned stream owns
            // closing it.
            return new InputStreamResource(() -> response.body().byteStream());
        } catch (Exception e) {
            throw new RuntimeException("Unable to make streaming call", e);
        }
    }

    private URI createUri(final String path) throws URISyntaxException {
        return new URI(PROTOCOL, fqdn, Path.of(basePath, path).toString(), null);
    }
}
