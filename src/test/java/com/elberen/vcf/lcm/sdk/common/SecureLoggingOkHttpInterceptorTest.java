package com.elberen.vcf.lcm.sdk.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import ch.qos.logback.classic.Level;
import ch.qos.logback.classic.Logger;
import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.read.ListAppender;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.slf4j.LoggerFactory;

class SecureLoggingOkHttpInterceptorTest {

    private static final String RESPONSE_BODY = "{\"id\":7,\"token\":\"server-token\"}";

    private final Logger logger = (Logger) LoggerFactory.getLogger(SecureLoggingOkHttpInterceptor.class);
    private final ListAppender<ILoggingEvent> appender = new ListAppender<>();
    private final MockWebServer server = new MockWebServer();

    @BeforeEach
    void captureLogs() {
        appender.start();
        logger.addAppender(appender);
        logger.setLevel(Level.DEBUG);
    }

    @AfterEach
    void stop() throws Exception {
        logger.detachAppender(appender);
        server.close();
    }

    @Test
    void logsMaskedExchangeAndHandsBodyOn() throws Exception {
        assertEquals(RESPONSE_BODY, call(true));
        String logs = appender.list.stream().map(ILoggingEvent::getFormattedMessage)
                .collect(Collectors.joining("\n"));
        assertTrue(logs.contains("POST " + server.url("/api/login")), logs);
        assertTrue(logs.contains("Code: 200"), logs);
        assertFalse(logs.contains("abc123") || logs.contains("hunter2") || logs.contains("server-token"), logs);
    }

    @Test
    void logsNothingWhenOff() throws Exception {
        assertEquals(RESPONSE_BODY, call(false));
        assertTrue(appender.list.isEmpty());
    }

    @Test
    void handsLongBodyOnBeforeItHasAllArrived() throws Exception {
        int size = 200 * 1024;
        server.enqueue(new MockResponse().setBody(new Buffer().write(new byte[size]))
                .throttleBody(size / 2, 3, TimeUnit.SECONDS));
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new SecureLoggingOkHttpInterceptor(true)).build();
        long start = System.nanoTime();
        try (Response response = client.newCall(new Request.Builder().url(server.url("/file")).build()).execute()) {
            assertTrue(System.nanoTime() - start < TimeUnit.SECONDS.toNanos(2));
            assertEquals(size, response.body().bytes().length);
        }
    }

    private String call(boolean loggingEnabled) throws Exception {
        server.enqueue(new MockResponse().setBody(RESPONSE_BODY));
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new SecureLoggingOkHttpInterceptor(loggingEnabled)).build();
        Request request = new Request.Builder().url(server.url("/api/login"))
                .header("Authorization", "Bearer abc123")
                .post(RequestBody.create("{\"user\":\"u\",\"password\":\"hunter2\"}",
                        MediaType.get("application/json")))
                .build();
        try (Response response = client.newCall(request).execute()) {
            return response.body().string();
        }
    }
}
