package com.ralretec.hawaii.facebook;

/**
 * Stand-in for the Facebook client's error (see Facebook): a message. Made from a message alone, it has
 * error code 0 and no error type.
 */
public class FacebookError extends RuntimeException {

	public FacebookError(String message) {
		super(message);
	}

	public int getErrorCode() {
		return 0;
	}

	public String getErrorType() {
		return null;
	}
}
