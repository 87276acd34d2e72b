package com.elberen.vcf.lcm.sdk.common;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * OkHttp interceptor that logs HTTP requests and responses with sensitive data masking.
 * <p>
 * This interceptor provides logging for debugging and monitoring HTTP communications
 * while masking sensitive information such as:
 * </p>
 * <ul>
 *   <li>Authorization headers (Bearer tokens, API keys)</li>
 *   <li>Password fields in JSON and form data</li>
 *   <li>API keys, tokens, and secrets</li>
 * </ul>
 * <p>
 * <b>Usage:</b>
 * </p>
 * <pre>
 * {@code
 * // Create interceptor and add to OkHttpClient
 * OkHttpClient client = new OkHttpClient.Builder()
 *     .addInterceptor(new SecureLoggingOkHttpInterceptor(true))
 *     .build();
 * }
 * </pre>
 */
public class SecureLoggingOkHttpInterceptor implements Interceptor {

    private static final Logger log = LoggerFactory.getLogger(SecureLoggingOkHttpInterceptor.class);

    /** Bytes of a response body read for the log, well beyond what the formatter shows. */
    private static final long MAX_LOGGED_BODY_BYTES = 64 * 1024;

    private final boolean loggingEnabled;

    /**
     * Creates a logging interceptor with configurable enable/disable flag.
     * <p>
     * APPLICATION LAYER LOGGING PRINCIPLE:
     * Logging responsibility is controlled at the application layer, NOT by the
     * logging framework. When this parameter is false, no logs are generated at all.
     * </p>
     *
     * @param loggingEnabled Whether to enable HTTP logging
     */
    public SecureLoggingOkHttpInterceptor(boolean loggingEnabled) {
        this.loggingEnabled = loggingEnabled;
        log.trace("SecureLoggingOkHttpInterceptor created with logging enabled: {}", loggingEnabled);
    }

    /**
     * Creates a logging interceptor with logging disabled by default.
     */
    public SecureLoggingOkHttpInterceptor() {
        this(false);
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();

        // If logging is disabled, skip all logging logic
        if (!loggingEnabled) {
            return chain.proceed(request);
        }

        // Log the request
        logRequest(request);

        // Execute the request and measure time
        long startTime = System.currentTimeMillis();
        Response response;
        try {
            response = chain.proceed(request);
        } catch (Exception e) {
            long duration = System.currentTimeMillis() - startTime;
            log.error("Request failed after {}ms: {} {}", duration, request.method(), 
                    request.url(), e);
            throw e;
        }
        long duration = System.currentTimeMillis() - startTime;

        // Log the response
        return logResponse(response, duration);
    }

    /**
     * Logs the HTTP request with sensitive data masking.
     *
     * @param request The OkHttp request
     */
    private void logRequest(Request request) {
        try {
            // Extract request information
            String method = request.method();
            String url = request.url().toString();
            String headers = request.headers().toString();
            String body = null;
            
            RequestBody requestBody = request.body();
            if (requestBody != null) {
                body = bodyToString(requestBody);
            }

            // Format the log message
            String logMessage = HttpLoggingFormatter.formatRequest(method, url, headers, body);
            
            log.debug(logMessage);

        } catch (Exception e) {
            log.warn("Failed to log request", e);
        }
    }

    /**
     * Logs the HTTP response with sensitive data masking.
     *
     * @param response The OkHttp response
     * @param duration Request duration in milliseconds
     * @return The response, its body unread
     */
    private Response logResponse(Response response, long duration) {
        try {
            // Extract response information
            int statusCode = response.code();
            String statusText = response.message();
            String headers = response.headers().toString();
            String body = null;
            
            ResponseBody responseBody = response.body();
            if (responseBody != null) {
                // Peek at the start of the body; the caller still reads the whole stream, unbuffered
                body = response.peekBody(MAX_LOGGED_BODY_BYTES).string();
                
                // Format and log the message
                String logMessage = HttpLoggingFormatter.formatResponse(statusCode, statusText, duration, headers, body);
                log.debug(logMessage);
            } else {
                String logMessage = HttpLoggingFormatter.formatResponse(statusCode, statusText, duration, headers, body);
                log.debug(logMessage);
            }

            return response;

        } catch (Exception e) {
            log.warn("Failed to log response", e);
            return response;
        }
    }

    /**
     * Converts a RequestBody to a String for logging.
     *
     * @param requestBody The request body
     * @return String representation of the body
     */
    private String bodyToString(RequestBody requestBody) {
        try {
            Buffer buffer = new Buffer();
            requestBody.writeTo(buffer);
            return buffer.readString(StandardCharsets.UTF_8);
        } catch (IOException e) {
            log.warn("Failed to read request body", e);
            return "[Failed to read body]";
        }
    }
}
