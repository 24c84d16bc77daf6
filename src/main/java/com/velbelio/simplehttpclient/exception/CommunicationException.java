/*
 * Checked failure raised when opening a connection, sending the body or reading the response
 * fails.
 */
package com.velbelio.simplehttpclient.exception;

public class CommunicationException extends SimpleHttpClientException {
	public CommunicationException() {
		super("Communication exception at SimpleHttpClient!");
	}

	public CommunicationException(String message){
		super(message);
	}
}
