package com.elberen.vcf.lcm.sdk.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.Map;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.jupiter.api.Test;
import org.springframework.web.client.HttpClientErrorException;

class RestClientTest {

    @Test
    void callsReachApiPathWithTheirBodies() throws Exception {
        try (MockWebServer server = TestTls.server()) {
            server.start();
            RestClient client = new RestClient("https", "localhost", server.getPort(), "/api",
                    new RestTemplateFactory().createRestTemplate(5000, 5000));

            server.enqueue(new MockResponse().setHeader("Content-Type", "application/json").setBody("{\"id\":1}"));
            assertEquals(Map.of("id", 1), client.getForObject("/items/1", Map.class));
            assertRequest(server, "GET", "/api/items/1", "");

            server.enqueue(new MockResponse().setResponseCode(201));
            assertEquals(201, client.postForResponseCode("/api/items", Map.of("name", "a")));
            assertRequest(server, "POST", "/api/items", "{\"name\":\"a\"}");

            server.enqueue(new MockResponse().setResponseCode(204));
            client.put("/items/1", "b");
            assertRequest(server, "PUT", "/api/items/1", "b");

            server.enqueue(new MockResponse().setResponseCode(204));
            assertEquals(204, client.deleteForResponseCode("/items/1"));
            assertRequest(server, "DELETE", "/api/items/1", "");

            server.enqueue(new MockResponse().setResponseCode(204));
            client.delete("/items/1", "c");
            assertRequest(server, "DELETE", "/api/items/1", "c");

            server.enqueue(new MockResponse().setResponseCode(404));
            assertThrows(HttpClientErrorException.NotFound.class, () -> client.getForObject("/items/1", String.class));
        }
    }

    private static void assertRequest(MockWebServer server, String method, String path, String body)
            throws InterruptedException {
        RecordedRequest request = server.takeRequest();
        assertEquals(method + " " + path + " " + body, request.getMethod() + " " + request.getPath() + " "
                + request.getBody().readUtf8());
    }
}
