package com.elberen.vcf.lcm.sdk.common;

import com.elberen.vcf.lcm.common.config.CipherSuitesConfig;
import com.elberen.vcf.lcm.common.config.FleetLcmSecurityConfigurationServiceImpl;
import com.elberen.vcf.lcm.common.config.SecurityConfigurationService;

import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.List;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import lombok.extern.slf4j.Slf4j;

import org.apache.hc.client5.http.impl.classic.HttpClientBuilder;
import org.apache.hc.client5.http.impl.io.PoolingHttpClientConnectionManager;
import org.apache.hc.client5.http.impl.io.PoolingHttpClientConnectionManagerBuilder;
import org.apache.hc.client5.http.ssl.DefaultClientTlsStrategy;
import org.apache.hc.client5.http.ssl.HttpsSupport;
import org.apache.hc.client5.http.ssl.NoopHostnameVerifier;
import org.apache.hc.core5.http.io.SocketConfig;
import org.apache.hc.core5.util.Timeout;
import org.springframework.http.client.HttpComponentsClientHttpRequestFactory;
import org.springframework.http.converter.FormHttpMessageConverter;
import org.springframework.http.converter.ResourceHttpMessageConverter;
import org.springframework.http.converter.StringHttpMessageConverter;
import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;
import org.springframework.stereotype.Component;
import org.springframework.web.client.RestTemplate;

/**
 * Factory class for creating RestTemplate instances with FIPS-compliant security configuration.
 * This factory ensures all REST clients use the same SSL configuration.
 *
 * <p>This factory uses:
 * <ul>
 *   <li>The cipher suites provided by the security configuration service</li>
 *   <li>VM level configured SSL context providers</li>
 * </ul>
 */
@Slf4j
@Component
public class RestTemplateFactory {

    private final SecurityConfigurationService securityConfigurationService;
    {
        var cipherSuitesConfig = new CipherSuitesConfig();
        this.securityConfigurationService = new FleetLcmSecurityConfigurationServiceImpl(cipherSuitesConfig);
    }

    /**
     * Creates a RestTemplate instance with certificate validation and
     * hostname verification enabled.
     *
     * <ul>
     *   <li>Uses the cipher suites configured in CipherSuitesConfig</li>
     *   <li>Uses VM level configured SSL context providers</li>
     * </ul>
     *
     * @param connectTimeoutMilliseconds Connection timeout in milliseconds
     * @param readTimeoutMilliseconds    Read timeout in milliseconds
     * @return RestTemplate instance configured with the default certificate validation
     */
    public RestTemplate createRestTemplate(final int connectTimeoutMilliseconds, final int readTimeoutMilliseconds) {
        return createRestTemplate(connectTimeoutMilliseconds, readTimeoutMilliseconds, false);
    }

    /**
     * Creates a RestTemplate instance with certificate validation against the default trust store.
     *
     * <ul>
     *   <li>Uses the cipher suites configured in CipherSuitesConfig</li>
     *   <li>Uses VM level configured SSL context providers</li>
     * </ul>
     *
     * @param connectTimeoutMilliseconds Connection timeout in milliseconds
     * @param readTimeoutMilliseconds    Read timeout in milliseconds
     * @param skipHostnameVerification If true, skip hostname verification (insecure mode); 
     *                                  Certificate validation is always performed
     * @return RestTemplate instance configured with the given SSL settings
     */
    public RestTemplate createRestTemplate(final int connectTimeoutMilliseconds, 
                                          final int readTimeoutMilliseconds,
                                          boolean skipHostnameVerification) {
        HostnameVerifier verifier;
        if (skipHostnameVerification) {
            verifier = NoopHostnameVerifier.INSTANCE;
            // High-intensity warning for insecure configuration
            log.warn("Creating RestTemplate with hostname verification DISABLED! " +
                    "This is NOT SUITABLE FOR PRODUCTION! [skipHostnameVerification=true]");
        } else {
            verifier = null;
            log.info("Creating RestTemplate with certificate validation ENABLED and hostname verification ENABLED " +
                    "[skipHostnameVerification=false]");
        }

        HttpClientBuilder httpClientBuilder = HttpClientBuilder.create();
        PoolingHttpClientConnectionManager connManager =
                PoolingHttpClientConnectionManagerBuilder.create()
                        .setTlsSocketStrategy(createDefaultClientTlsStrategyWithCustomTrustManager(getDefaultTrustManager(),
                                verifier))
                        .setDefaultSocketConfig(
                                SocketConfig.custom().setSoTimeout(Timeout.ofMilliseconds(readTimeoutMilliseconds)).build()
                        ).build();
        HttpComponentsClientHttpRequestFactory clientHttpRequestFactory = new HttpComponentsClientHttpRequestFactory();
        clientHttpRequestFactory.setHttpClient(httpClientBuilder.setConnectionManager(connManager).build());
        clientHttpRequestFactory.setConnectTimeout(connectTimeoutMilliseconds);

        var restTemplate = new RestTemplate(clientHttpRequestFactory);
        restTemplate.setMessageConverters(List.of(
                new StringHttpMessageConverter(),
                new MappingJackson2HttpMessageConverter(),
                new ResourceHttpMessageConverter(),
                new FormHttpMessageConverter()
        ));
        return restTemplate;
    }

    public DefaultClientTlsStrategy createDefaultClientTlsStrategyWithCustomTrustManager(
            final TrustManager trustManager,
            HostnameVerifier hostnameVerifier) {
        String[] cipherSuites = securityConfigurationService.getCipherSuites();
        if(hostnameVerifier == null)
            return new
                DefaultClientTlsStrategy(createSslContextWithCustomTrustManager(trustManager), null, cipherSuites, null,
                HttpsSupport.getDefaultHostnameVerifier());
        else
            return new DefaultClientTlsStrategy(createSslContextWithCustomTrustManager(trustManager), null,
                cipherSuites, null, hostnameVerifier);
    }

    public SSLContext createSslContextWithCustomTrustManager(final TrustManager customTrustManager) {
        try {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(
                    null, new TrustManager[] { customTrustManager }, new SecureRandom());
            return sslContext;
        } catch (KeyManagementException | NoSuchAlgorithmException e) {
            throw new RuntimeException("Unable to initialize SSL context", e);
        }
    }

    private TrustManager getDefaultTrustManager() {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            for (TrustManager trustManager : factory.getTrustManagers()) {
                if (trustManager instanceof X509TrustManager) {
                    return trustManager;
                }
            }
        } catch (NoSuchAlgorithmException | KeyStoreException e) {
            throw new RuntimeException("Unable to initialize the default trust manager", e);
        }
        throw new RuntimeException("No default X509TrustManager available");
    }
}
