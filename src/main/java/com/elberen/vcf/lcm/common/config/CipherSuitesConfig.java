package com.elberen.vcf.lcm.common.config;

import org.springframework.context.annotation.Configuration;

/**
 * Holds the FIPS-approved TLS cipher suites that all connections of the SDK use:
 * the TLS 1.3 AES-GCM suites and the TLS 1.2 ECDHE AES-GCM suites.
 */
@Configuration
public class CipherSuitesConfig {

    private static final String[] CIPHER_SUITES = {
            "TLS_AES_256_GCM_SHA384",
            "TLS_AES_128_GCM_SHA256",
            "TLS_ECDHE_ECDSA_WITH_AES_256_GCM_SHA384",
            "TLS_ECDHE_ECDSA_WITH_AES_128_GCM_SHA256",
            "TLS_ECDHE_RSA_WITH_AES_256_GCM_SHA384",
            "TLS_ECDHE_RSA_WITH_AES_128_GCM_SHA256"
    };

    /**
     * Returns the approved cipher suites.
     *
     * @return a copy of the cipher suite names, in order of preference
     */
    public String[] getCipherSuites() {
        return CIPHER_SUITES.clone();
    }
}
