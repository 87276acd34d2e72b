package com.elberen.vcf.lcm.sdk.common;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.Map;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import org.junit.jupiter.api.Test;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

class CommonStreamingClientTest {

    @Test
    void streamsThroughBasePathOnPort443() throws Exception {
        try (var context = new AnnotationConfigApplicationContext("com.elberen.vcf.lcm");
                MockWebServer server = TestTls.server()) {
            server.start(443);
            CommonStreamingClient client = new CommonStreamingClient("localhost",
                    context.getBean(OkHttpClientFactory.class).createOkHttpClient(), "/api");

            byte[] bytes = {0, (byte) 0xff, (byte) 0xfe, 'a'};
            server.enqueue(new MockResponse().setBody(new Buffer().write(bytes)));
            assertArrayEquals(bytes, client.stream("/files/a").getInputStream().readAllBytes());
            assertEquals("/api/files/a", server.takeRequest().getPath());

            server.enqueue(new MockResponse().setResponseCode(201));
            client.stream("/uploads", "POST", Map.of("X-Trace", "t1"), "data");
            RecordedRequest upload = server.takeRequest();
            assertEquals("POST /api/uploads t1 data", upload.getMethod() + " " + upload.getPath() + " "
                    + upload.getHeader("X-Trace") + " " + upload.getBody().readUtf8());

            server.enqueue(new MockResponse().setResponseCode(404));
            assertThrows(RuntimeException.class, () -> client.stream("/files/missing"));
        }
    }
}
