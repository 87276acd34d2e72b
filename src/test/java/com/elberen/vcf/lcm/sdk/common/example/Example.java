package com.elberen.vcf.lcm.sdk.common.example;

import com.elberen.vcf.lcm.sdk.common.CommonStreamingClient;
import com.elberen.vcf.lcm.sdk.common.OkHttpClientFactory;
import com.elberen.vcf.lcm.sdk.common.RestClient;
import com.elberen.vcf.lcm.sdk.common.RestTemplateFactory;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import lombok.extern.slf4j.Slf4j;

import okhttp3.OkHttpClient;

import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.core.io.Resource;
import org.springframework.web.client.HttpClientErrorException;
import org.springframework.web.client.ResourceAccessException;

/**
 * Runs every job of the library against the REST stub ({@code stubs/run-stub.sh}), as an application
 * joins it. Arguments: host and port of the stub, by default {@code localhost 443}. Results are logged,
 * so that they pass through {@code MaskingMessageConverter} like every other log line.
 */
@Slf4j
public final class Example {

    private static final int TIMEOUT_MILLISECONDS = 5000;

    private Example() {
    }

    public static void main(String[] args) throws IOException {
        String host = args.length > 0 ? args[0] : "localhost";
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 443;
        try (var context = new AnnotationConfigApplicationContext("com.elberen.vcf.lcm")) {
            RestTemplateFactory templates = context.getBean(RestTemplateFactory.class);
            RestClient rest = new RestClient("https", host, port, "/api",
                    templates.createRestTemplate(TIMEOUT_MILLISECONDS, TIMEOUT_MILLISECONDS));
            rest.put("/items/1", Map.of("name", "first"));
            log.info("PUT /api/items/1 stored");
            log.info("POST /api/items/2 answered {}",
                    rest.postForResponseBody("/items/2", Map.of("name", "second", "password", "s3cr3t-pa55")));
            log.info("GET /api/items/1: {}", rest.getForObject("/items/1", String.class));
            log.info("GET /api/items/2: {}", rest.getForObject("/api/items/2", String.class));
            log.info("DELETE /api/items/1: {}", rest.deleteForResponseCode("/items/1"));
            try {
                rest.getForObject("/items/1", String.class);
            } catch (HttpClientErrorException e) {
                log.info("GET /api/items/1 again: {}", e.getStatusCode());
            }

            RestClient byAddress = new RestClient("https", "127.0.0.1", port, "/api",
                    templates.createRestTemplate(TIMEOUT_MILLISECONDS, TIMEOUT_MILLISECONDS, true));
            log.info("GET via 127.0.0.1, hostname verification skipped: {}",
                    byAddress.getForObject("/items/2", String.class));
            try {
                new RestClient("https", "127.0.0.1", port, "/api",
                        templates.createRestTemplate(TIMEOUT_MILLISECONDS, TIMEOUT_MILLISECONDS, false))
                        .getForObject("/items/2", String.class);
            } catch (ResourceAccessException e) {
                log.info("GET via 127.0.0.1, hostname verification on: refused: {}",
                        e.getMostSpecificCause().getMessage());
            }

            OkHttpClient okHttpClient = context.getBean(OkHttpClientFactory.class).createOkHttpClient();
            CommonStreamingClient streaming = new CommonStreamingClient(host, okHttpClient, "/api");
            log.info("stream /api/items/2: {}", read(streaming.stream("/items/2")));
            log.info("stream POST /api/uploads/1: {}", read(streaming.stream("/uploads/1", "POST",
                    Map.of("Authorization", "Bearer eyJhbGciOiJIUzI1NiJ9.example-token"), "uploaded text")));
            try {
                streaming.stream("/missing");
            } catch (RuntimeException e) {
                log.info("stream /api/missing failed: {}: {}", e.getMessage(), e.getCause().getMessage());
            }
        }
        log.info("Done; an application line such as password=hunter2 comes out masked too");
    }

    private static String read(Resource resource) throws IOException {
        try (InputStream in = resource.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
