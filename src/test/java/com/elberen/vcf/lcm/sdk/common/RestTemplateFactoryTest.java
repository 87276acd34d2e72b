package com.elberen.vcf.lcm.sdk.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.jupiter.api.Test;
import org.springframework.web.client.ResourceAccessException;

class RestTemplateFactoryTest {

    private final RestTemplateFactory factory = new RestTemplateFactory();

    @Test
    void verifiesHostnameUnlessSkipped() throws Exception {
        try (MockWebServer server = TestTls.server()) {
            server.start();
            server.enqueue(new MockResponse().setBody("ok"));
            String url = "https://127.0.0.1:" + server.getPort() + "/";
            assertThrows(ResourceAccessException.class,
                    () -> factory.createRestTemplate(5000, 5000).getForObject(url, String.class));
            assertEquals("ok", factory.createRestTemplate(5000, 5000, true).getForObject(url, String.class));
        }
    }

    @Test
    void refusesCipherSuiteOutsideTheConfig() throws Exception {
        try (MockWebServer server = TestTls.server("TLS_CHACHA20_POLY1305_SHA256")) {
            server.start();
            server.enqueue(new MockResponse().setBody("ok"));
            assertThrows(ResourceAccessException.class, () -> factory.createRestTemplate(5000, 5000)
                    .getForObject(server.url("/").toString(), String.class));
        }
    }
}
