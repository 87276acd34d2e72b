package com.elberen.vcf.lcm.common.config;

/**
 * Supplies the security settings that the HTTP clients of the SDK apply to their TLS connections.
 */
public interface SecurityConfigurationService {

    /**
     * Returns the TLS cipher suites that connections may use.
     *
     * @return the cipher suite names, in order of preference
     */
    String[] getCipherSuites();
}
