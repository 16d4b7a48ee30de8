package com.ralretec.hawaii.facebook;

public class DialogError extends Throwable {
	public DialogError(String m) { super(m); }
}
