package com.ralretec.hawaii.facebook;

public class FacebookError extends RuntimeException {
	public FacebookError(String m) { super(m); }
	public int getErrorCode() { return 0; }
	public String getErrorType() { return null; }
}
