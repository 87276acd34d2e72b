package com.elberen.vcf.lcm.common.config;

import lombok.RequiredArgsConstructor;

import org.springframework.stereotype.Service;

/**
 * {@link SecurityConfigurationService} that serves the cipher suites of {@link CipherSuitesConfig}.
 */
@Service
@RequiredArgsConstructor
public class FleetLcmSecurityConfigurationServiceImpl implements SecurityConfigurationService {

    private final CipherSuitesConfig cipherSuitesConfig;

    @Override
    public String[] getCipherSuites() {
        return cipherSuitesConfig.getCipherSuites();
    }
}
