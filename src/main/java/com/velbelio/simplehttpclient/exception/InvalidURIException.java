/*
 * Checked failure raised when the endpoint string cannot be turned into a URL.
 */
package com.velbelio.simplehttpclient.exception;

public class InvalidURIException extends SimpleHttpClientException  {
	public InvalidURIException() {
		super("Invalid URI at SimpleHttpClient!");
	}

	public InvalidURIException(String message){
		super(message);
	}
}
