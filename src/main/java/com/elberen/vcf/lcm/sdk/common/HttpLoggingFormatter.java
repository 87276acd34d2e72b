package com.elberen.vcf.lcm.sdk.common;

import lombok.experimental.UtilityClass;

/**
 * Utility class for formatting HTTP request and response logs.
 */
@UtilityClass
public class HttpLoggingFormatter {

    /**
     * Formats an HTTP request for logging.
     *
     * @param method HTTP method (GET, POST, etc.)
     * @param url The request URL
     * @param headers The request headers
     * @param body The request body (can be null or empty)
     * @return Formatted log message
     */
    public static String formatRequest(String method, String url, String headers, String body) {
        StringBuilder logMessage = new StringBuilder();
        logMessage.append("\n").append(">>> HTTP Request >>>").append("\n")
                  .append(method).append(" ").append(url).append("\n");
        
        String maskedHeaders = SensitiveDataMasker.maskHeaders(headers);
        logMessage.append("Headers: ").append(maskedHeaders.trim());
        
        if (body != null && !body.isEmpty()) {
            String maskedBody = SensitiveDataMasker.maskSensitiveData(body);
            String truncatedBody = SensitiveDataMasker.truncate(maskedBody);
            logMessage.append("\nBody: ").append(truncatedBody);
        }
        
        return logMessage.toString();
    }

    /**
     * Formats an HTTP response for logging.
     *
     * @param statusCode HTTP status code
     * @param statusText HTTP status text
     * @param durationMs Request duration in milliseconds
     * @param headers The response headers
     * @param body The response body (can be null or empty)
     * @return Formatted log message
     */
    public static String formatResponse(int statusCode, String statusText, 
                                       long durationMs, String headers, String body) {
        StringBuilder logMessage = new StringBuilder();
        logMessage.append("\n").append("<<< HTTP Response <<<").append("\n")
                  .append("Code: ").append(statusCode).append(" ").append(statusText)
                  .append(" (").append(durationMs).append("ms)\n");
        
        String maskedHeaders = SensitiveDataMasker.maskHeaders(headers);
        logMessage.append("Headers: ").append(maskedHeaders);
        
        if (body != null && !body.isEmpty()) {
            String maskedBody = SensitiveDataMasker.maskSensitiveData(body);
            String truncatedBody = SensitiveDataMasker.truncate(maskedBody);
            logMessage.append("\nBody: ").append(truncatedBody);
        }
        
        return logMessage.toString();
    }
}
