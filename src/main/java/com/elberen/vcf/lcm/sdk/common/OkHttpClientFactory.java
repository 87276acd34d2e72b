package com.elberen.vcf.lcm.sdk.common;

import com.elberen.vcf.lcm.common.config.SecurityConfigurationService;
import com.elberen.vcf.lcm.common.util.RestrictedCipherSuiteSocketFactory;

import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.time.Duration;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import lombok.extern.slf4j.Slf4j;

import okhttp3.OkHttpClient;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * Factory for creating OkHttpClient instances with FIPS-compliant security configuration.
 * <p>
 * This factory:
 * <ul>
 * <li>Configures the cipher suites provided by the SecurityConfigurationService, if available</li>
 * <li>Relies on Virtual Machine (VM) level configured SSL context providers</li>
 * <li>Fails with an exception if the SSL context cannot be initialized</li>
 * </ul>
 */
@Slf4j
@Component
public class OkHttpClientFactory {

    // Default timeout constants (in seconds)
    private static final long DEFAULT_READ_TIMEOUT_SECONDS = 30;
    private static final long DEFAULT_WRITE_TIMEOUT_SECONDS = 30;

    @Value("${ok-http-client.logging.enabled:true}")
    private boolean loggingEnabled;

    // Optional: Use SecurityConfigurationService for cipher suite management
    // If available, it will be used to get FIPS-compliant cipher suites
    @Autowired(required = false)
    private SecurityConfigurationService securityConfigurationService;

    /**
     * Creates an OkHttpClient with the platform default trust manager and default timeouts.
     * Server certificates are validated against the platform default trust store.
     *
     * @return Configured OkHttpClient
     */
    public OkHttpClient createOkHttpClient() {
        return createOkHttpClient(DEFAULT_READ_TIMEOUT_SECONDS, DEFAULT_WRITE_TIMEOUT_SECONDS);
    }

    /**
     * Creates an OkHttpClient with the platform default trust manager and the given timeouts.
     * Certificates are validated; hostname verification stays enabled.
     *
     * @param readTimeoutSeconds read timeout in seconds
     * @param writeTimeoutSeconds write timeout in seconds
     * @return Configured OkHttpClient
     */
    public OkHttpClient createOkHttpClient(long readTimeoutSeconds, long writeTimeoutSeconds) {
        log.debug("Creating OkHttpClient with certificate validation ENABLED and hostname verification ENABLED.");

        var tm = getTrustManager();

        // Create SSLContext with the default trust manager using the VM-configured provider
        SSLContext sslContext;
        String[] cipherSuites = null;
        try {
            sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, new X509TrustManager[]{tm}, null);
            
            // Get FIPS-compliant cipher suites
            if (securityConfigurationService != null) {
                cipherSuites = securityConfigurationService.getCipherSuites();
                log.trace("Created OkHttpClient SSLContext with {} cipher suites.", cipherSuites.length);
            }
        } catch (NoSuchAlgorithmException | KeyManagementException e) {
            log.error("FATAL: Failed to initialize FIPS-compliant OkHttpClient SSL context. " +
                    "FIPS mandate violated.", e);
            throw new IllegalStateException("FIPS compliance failure: Cannot establish secure connections.", e);
        }

        var builder = new OkHttpClient.Builder()
                .readTimeout(Duration.ofSeconds(readTimeoutSeconds))
                .writeTimeout(Duration.ofSeconds(writeTimeoutSeconds))
                .sslSocketFactory(sslContext.getSocketFactory(), tm);

        // Apply the configured cipher suites
        builder.sslSocketFactory(new RestrictedCipherSuiteSocketFactory(sslContext.getSocketFactory(),
                cipherSuites), tm);

        // Add secure logging if enabled
        if (loggingEnabled) {
            builder.addInterceptor(new SecureLoggingOkHttpInterceptor(loggingEnabled));
        }

        return builder.build();
    }

    /**
     * Returns the platform default X509 trust manager, which validates certificates
     * against the default trust store of the Virtual Machine.
     *
     * @return Configured X509TrustManager
     */
    private X509TrustManager getTrustManager() {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            for (TrustManager trustManager : factory.getTrustManagers()) {
                if (trustManager instanceof X509TrustManager) {
                    return (X509TrustManager) trustManager;
                }
            }
        } catch (NoSuchAlgorithmException | KeyStoreException e) {
            throw new IllegalStateException("Unable to initialize the default trust manager", e);
        }
        throw new IllegalStateException("No default X509TrustManager available");
    }
}
