package com.elberen.vcf.lcm.sdk.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.jupiter.api.Test;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

class OkHttpClientFactoryTest {

    @Test
    void springClientLogsAndKeepsToConfiguredSuites() throws Exception {
        try (var context = new AnnotationConfigApplicationContext("com.elberen.vcf.lcm");
                MockWebServer server = TestTls.server("TLS_CHACHA20_POLY1305_SHA256")) {
            server.enqueue(new MockResponse().setBody("ok"));
            server.start();
            Request request = new Request.Builder().url(server.url("/")).build();
            OkHttpClient client = context.getBean(OkHttpClientFactory.class).createOkHttpClient();
            assertInstanceOf(SecureLoggingOkHttpInterceptor.class, client.interceptors().get(0));
            assertThrows(IOException.class, () -> client.newCall(request).execute());

            try (Response response = new OkHttpClientFactory().createOkHttpClient().newCall(request).execute()) {
                assertEquals("ok", response.body().string());
            }
        }
    }
}
