package com.elberen.vcf.lcm.sdk.common;

import java.util.regex.Pattern;

import lombok.experimental.UtilityClass;

/**
 * Utility class that masks secrets (credentials, tokens, keys) in text that is about to be logged.
 */
@UtilityClass
public class SensitiveDataMasker {

    private static final String MASK = "****";

    private static final int MAX_LENGTH = 4096;

    private static final String SECRET_KEY = "[\\w.-]*(?:password|passwd|secret|token|api[_-]?key|credential)[\\w.-]*";

    private static final Pattern SECRET_HEADER = Pattern.compile(
            "(?im)^([\\w-]*(?:authorization|cookie|token|api-?key|secret|session)[\\w-]*)[ \\t]*:[^\\r\\n]*");

    private static final Pattern JSON_SECRET = Pattern.compile(
            "(?i)(\"" + SECRET_KEY + "\"\\s*:\\s*)\"(?:[^\"\\\\]|\\\\.)*\"");

    private static final Pattern FORM_SECRET = Pattern.compile(
            "(?i)(^|[\\s?&;,])(" + SECRET_KEY + ")=[^&\\s,;]*");

    private static final Pattern CREDENTIALS = Pattern.compile(
            "(?i)\\b(Bearer|Basic)\\s+[\\w.~+/=-]+");

    /**
     * Masks the values of secret-bearing headers (Authorization, Cookie, tokens, API keys and the like)
     * in {@code Name: value} lines.
     *
     * @param headers the headers, one per line; may be null
     * @return the headers with secret values masked, never null
     */
    public static String maskHeaders(String headers) {
        if (headers == null) {
            return "";
        }
        return SECRET_HEADER.matcher(headers).replaceAll("$1: " + MASK);
    }

    /**
     * Masks password, secret, token and API key values in JSON and form data, and
     * {@code Bearer}/{@code Basic} credentials.
     *
     * @param text the text to mask; may be null
     * @return the masked text, or null when the text is null
     */
    public static String maskSensitiveData(String text) {
        if (text == null) {
            return null;
        }
        String masked = CREDENTIALS.matcher(text).replaceAll("$1 " + MASK);
        masked = JSON_SECRET.matcher(masked).replaceAll("$1\"" + MASK + "\"");
        return FORM_SECRET.matcher(masked).replaceAll("$1$2=" + MASK);
    }

    /**
     * Cuts a text that is longer than a few thousand characters and says so.
     *
     * @param text the text; may be null
     * @return the text whole when short, else its start followed by a truncation marker
     */
    public static String truncate(String text) {
        if (text == null || text.length() <= MAX_LENGTH) {
            return text;
        }
        return text.substring(0, MAX_LENGTH) + "... [truncated]";
    }
}
