/*
 * A checked exception that adds nothing to Exception. Its constructors hand the message and cause
 * through unchanged, so the type alone tells callers which failure happened.
 */
package com.peldato.exception;

public class NospaceLeftException extends Exception {

	private static final long serialVersionUID = -3219053055641414592L;

	public NospaceLeftException() {
        super();
    }

    public NospaceLeftException(String detailMessage) {
        super(detailMessage);
    }

    public NospaceLeftException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public NospaceLeftException(Throwable throwable) {
        super(throwable);
    }
}
