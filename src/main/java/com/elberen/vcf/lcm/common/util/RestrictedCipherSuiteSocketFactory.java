package com.elberen.vcf.lcm.common.util;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * {@link SSLSocketFactory} that enables exactly the given cipher suites on every socket that its
 * delegate creates. With {@code null} cipher suites the delegate's own suites stay in force.
 */
public class RestrictedCipherSuiteSocketFactory extends SSLSocketFactory {

    private final SSLSocketFactory delegate;
    private final String[] cipherSuites;

    /**
     * @param delegate the factory that creates the sockets
     * @param cipherSuites the cipher suites to enable, or {@code null} to keep the delegate's
     */
    public RestrictedCipherSuiteSocketFactory(final SSLSocketFactory delegate, final String[] cipherSuites) {
        this.delegate = delegate;
        this.cipherSuites = cipherSuites;
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return cipherSuites != null ? cipherSuites.clone() : delegate.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return delegate.getSupportedCipherSuites();
    }

    @Override
    public Socket createSocket(final Socket socket, final String host, final int port, final boolean autoClose)
            throws IOException {
        return restrict(delegate.createSocket(socket, host, port, autoClose));
    }

    @Override
    public Socket createSocket(final String host, final int port) throws IOException {
        return restrict(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(final String host, final int port, final InetAddress localHost, final int localPort)
            throws IOException {
        return restrict(delegate.createSocket(host, port, localHost, localPort));
    }

    @Override
    public Socket createSocket(final InetAddress host, final int port) throws IOException {
        return restrict(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(final InetAddress address, final int port, final InetAddress localAddress,
            final int localPort) throws IOException {
        return restrict(delegate.createSocket(address, port, localAddress, localPort));
    }

    private Socket restrict(final Socket socket) {
        if (cipherSuites != null && socket instanceof SSLSocket) {
            ((SSLSocket) socket).setEnabledCipherSuites(cipherSuites);
        }
        return socket;
    }
}
