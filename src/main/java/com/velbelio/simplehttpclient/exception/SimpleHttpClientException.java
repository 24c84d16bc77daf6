/*
 * Checked base of the client's exceptions, letting callers catch URI and communication failures
 * together.
 */
package com.velbelio.simplehttpclient.exception;

public class SimpleHttpClientException extends Exception {
	public SimpleHttpClientException() {
		super("Unexpected error at SimpleHttpClient!");
	}

	public SimpleHttpClientException(String message){
		super(message);
	}
}
