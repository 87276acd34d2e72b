package com.elberen.vcf.lcm.sdk.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class SensitiveDataMaskerTest {

    @Test
    void masksSecretHeadersOnly() {
        assertEquals("Authorization: ****\ncookie: ****\nX-Api-Key: ****\nAccept: text/plain\n",
                SensitiveDataMasker.maskHeaders(
                        "Authorization: Bearer abc\ncookie: s=1\nX-Api-Key: k1\nAccept: text/plain\n"));
        assertEquals("", SensitiveDataMasker.maskHeaders(null));
    }

    @Test
    void masksJsonFormDataAndCredentials() {
        assertEquals("{\"user\":\"u\",\"Password\":\"****\",\"api_key\": \"****\"}",
                SensitiveDataMasker.maskSensitiveData("{\"user\":\"u\",\"Password\":\"p\\\"w\",\"api_key\": \"k\"}"));
        assertEquals("user=u&password=****&client_secret=****",
                SensitiveDataMasker.maskSensitiveData("user=u&password=p1&client_secret=s1"));
        assertEquals("sent Bearer **** and basic ****",
                SensitiveDataMasker.maskSensitiveData("sent Bearer eyJ.a-b_c and basic dXNlcjpwdw=="));
        String plain = "GET /api/items returned 2 items";
        assertSame(plain, SensitiveDataMasker.maskSensitiveData(plain));
    }

    @Test
    void truncatesOnlyLongBodies() {
        String shortBody = "x".repeat(100);
        assertSame(shortBody, SensitiveDataMasker.truncate(shortBody));
        String cut = SensitiveDataMasker.truncate("y".repeat(10_000));
        assertTrue(cut.length() < 10_000 && cut.contains("truncated"), cut);
    }

    @Test
    void formatterMasksRequestAndResponse() {
        String request = HttpLoggingFormatter.formatRequest("POST", "https://h/api", "Authorization: Basic dXNlcjpwdw==\n",
                "{\"password\":\"pw\"}");
        assertTrue(request.contains("POST https://h/api\nHeaders: Authorization: ****\nBody: {\"password\":\"****\"}"),
                request);
        String response = HttpLoggingFormatter.formatResponse(201, "Created", 5, "Set-Cookie: id=1\n", null);
        assertTrue(response.contains("Code: 201 Created (5ms)\nHeaders: Set-Cookie: ****"), response);
        assertFalse(response.contains("Body:"), response);
    }
}
