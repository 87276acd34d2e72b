package com.elberen.vcf.lcm.sdk.common;

import com.elberen.vcf.lcm.common.util.RestrictedCipherSuiteSocketFactory;

import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;

import javax.net.ssl.SSLSocketFactory;

import okhttp3.mockwebserver.MockWebServer;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;

/**
 * Test TLS material: a certificate for {@code localhost} only, which the JVM's default trust store
 * (pointed at a file written here) trusts, and HTTPS test servers that present it.
 */
final class TestTls {

    private static final HeldCertificate CERTIFICATE = new HeldCertificate.Builder()
            .addSubjectAlternativeName("localhost").build();

    static {
        try {
            KeyStore trustStore = KeyStore.getInstance("PKCS12");
            trustStore.load(null, null);
            trustStore.setCertificateEntry("localhost", CERTIFICATE.certificate());
            Path file = Files.createTempFile("truststore", ".p12");
            try (OutputStream out = Files.newOutputStream(file)) {
                trustStore.store(out, "changeit".toCharArray());
            }
            System.setProperty("javax.net.ssl.trustStore", file.toString());
            System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
            System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private TestTls() {
    }

    /** An HTTPS server offering only the given cipher suites, or its defaults when none are given. */
    static MockWebServer server(String... cipherSuites) {
        SSLSocketFactory factory = new HandshakeCertificates.Builder().heldCertificate(CERTIFICATE).build()
                .sslSocketFactory();
        MockWebServer server = new MockWebServer();
        server.useHttps(cipherSuites.length == 0 ? factory
                : new RestrictedCipherSuiteSocketFactory(factory, cipherSuites), false);
        return server;
    }
}
