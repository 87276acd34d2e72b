package com.elberen.vcf.lcm.sdk.common;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

/**
 * Hostname verifier that allows any hostname.
 * DO NOT USE IN PRODUCTION!
 */
@Deprecated(forRemoval = false)
public final class AllowAllHostnameVerifier implements HostnameVerifier {

	/**
	 * Verify always returns true, which could cause us to connect to servers that
	 * are not running under our control.
	 *
	 * @param hostname the server's hostname
	 * @param session the session used
	 * @return true always
	 */
	@Override
	public boolean verify(final String hostname, final SSLSession session) {
		return true;
	}
}
