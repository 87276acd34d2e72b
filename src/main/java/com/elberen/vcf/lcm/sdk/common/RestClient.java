/*
 * Wraps a RestTemplate so callers pass only a path, and each call turns it into a full URL from
 * protocol, fqdn, port and apiPath. The methods are thin GET, POST, PUT and DELETE shortcuts that
 * either return the body, the whole ResponseEntity or just the numeric status. All share
 * createUrl, so the apiPath prefix rule applies to every request.
 */
package com.elberen.vcf.lcm.sdk.common;

import java.beans.ConstructorProperties;
import java.net.MalformedURLException;
import java.net.URL;

import lombok.AllArgsConstructor;
import lombok.NoArgsConstructor;

import org.springframework.core.ParameterizedTypeReference;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.RestTemplate;

/**
 * The listed names match the field order, letting tools that read ConstructorProperties, such as
 * Jackson, bind properties to the generated all-args constructor.
 */
@AllArgsConstructor(onConstructor_ = @ConstructorProperties({"protocol", "fqdn", "port", "apiPath", "restTemplate"}))
@NoArgsConstructor
public class RestClient {
	protected String protocol;
	protected String fqdn;
	protected int port;
	protected String apiPath;
	protected RestTemplate restTemplate;

	public <T> T getForObject(String path, Class<T> responseType) {
		return restTemplate.getForObject(createUrl(path), responseType);
	}

	public int postForResponseCode(String path, Object request) {
		// Returns only the status code's integer value; the body is read as a plain Object and
		// dropped.
		return postForEntity(path, request, Object.class).getStatusCode().value();
	}

	public String postForResponseBody(String path, Object request) {
		ResponseEntity<String> responseEntity = postForEntity(path, request, String.class);
		// Guards a null entity before reading the body; a response without a body also yields
		// null.
		return responseEntity == null ? null : responseEntity.getBody();
	}

	public <T> ResponseEntity<T> postForEntity(String path, Object requestEntity, Class<T> responseType) {
		return restTemplate.postForEntity(createUrl(path), requestEntity, responseType);
	}

	public <T> ResponseEntity<T> postForEntity(String path, Object requestBody, ParameterizedTypeReference<T> responseType) {
		// Uses exchange rather than postForEntity so generic response types such as lists can be
		// read through the type reference; the body is sent with no extra headers.
		return restTemplate.exchange(createUrl(path), HttpMethod.POST, new HttpEntity<Object>(requestBody), responseType);
	}
	public <T> ResponseEntity<T> postForEntity(String path, Object requestBody, MultiValueMap<String, String> headers, ParameterizedTypeReference<T> responseType) {
		return restTemplate.exchange(createUrl(path), HttpMethod.POST, new HttpEntity<Object>(requestBody, headers), responseType);
	}
	// The caller builds the whole entity, so its headers and body are sent unchanged.
	public <T> ResponseEntity<T> postForEntityWithHttpEntity(String path, HttpEntity<?> requestEntity, ParameterizedTypeReference<T> responseType) {
		return restTemplate.exchange(createUrl(path), HttpMethod.POST, requestEntity, responseType);
	}

	public void put(String path, Object request) {
		restTemplate.put(createUrl(path), request);
	}

	public <T> ResponseEntity<T> putForEntity(String path, Object request, Class<T> responseType) {
		return restTemplate.exchange(createUrl(path), HttpMethod.PUT, new HttpEntity<Object>(request), responseType);
	}

	public <T> ResponseEntity<T> putForEntityWithHttpEntity(String path, HttpEntity<?> requestEntity, 
			Class<T> responseType) {
		return restTemplate.exchange(createUrl(path), HttpMethod.PUT, requestEntity, responseType);
	}

	public int putWithBodyForResponseCode(String path, Object request) {
		return restTemplate.exchange(createUrl(path), HttpMethod.PUT, new HttpEntity<Object>(request), Object.class).getStatusCode().value();
	}

	public int deleteForResponseCode(String path) {
		// A null request entity sends no body and no extra headers.
		return restTemplate.exchange(createUrl(path), HttpMethod.DELETE, null, Object.class).getStatusCode().value();
	}

	public int deleteWithBodyForResponseCode(String path, Object request) {
		return restTemplate.exchange(createUrl(path), HttpMethod.DELETE, new HttpEntity<Object>(request), Object.class).getStatusCode().value();
	}

	public ResponseEntity<Object> deleteForResponse(String path) {
		return restTemplate.exchange(createUrl(path), HttpMethod.DELETE, null, Object.class);
	}

	public void delete(String path, Object request) {
		// Void.class makes the template discard any response body.
		restTemplate.exchange(createUrl(path), HttpMethod.DELETE, new HttpEntity<Object>(request), Void.class);
	}

	public <T> T getForObject(final String path, final ParameterizedTypeReference<T> responseType) {
		final ResponseEntity<T> response = restTemplate.exchange(createUrl(path), HttpMethod.GET, null, responseType);
		// The body may be null when the server returns none.
		return response.getBody();
	}

	public <T> T getForObject(final String path, final HttpEntity<?> requestEntity, 
			final ParameterizedTypeReference<T> responseType) {
		final ResponseEntity<T> response = restTemplate.exchange(createUrl(path), HttpMethod.GET, requestEntity, 
				responseType);
		return response.getBody();
	}

	// The apiPath prefix is added only when missing: with apiPath "/api/v1", "/hosts" becomes
	// "/api/v1/hosts" while "/api/v1/hosts" is kept as is; apiPath must be set, since startsWith
	// throws on null.
	private String createUrl(final String path) {
		try {
			return new URL(protocol, fqdn, port,
					path.startsWith(apiPath) ? path : apiPath + path).toString();
		} catch (MalformedURLException e) {
			// The checked exception is rethrown unchecked so every caller method can stay free of
			// throws clauses.
			throw new RuntimeException(e);
		}
	}
}
