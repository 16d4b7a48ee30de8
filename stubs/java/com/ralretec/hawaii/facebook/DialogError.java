package com.ralretec.hawaii.facebook;

/**
 * Stand-in for the Facebook client's sign-in dialog error (see Facebook): a message. The stand-in's
 * authorize raises none.
 */
public class DialogError extends Throwable {

	public DialogError(String message) {
		super(message);
	}
}
