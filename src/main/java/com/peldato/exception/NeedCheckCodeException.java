/*
 * A checked exception with no state of its own. Its four constructors pass the message and cause
 * straight to Exception, so callers can signal this case and catch it by type.
 */
package com.peldato.exception;

public class NeedCheckCodeException extends Exception {

	private static final long serialVersionUID = -5251397261435082673L;

	public NeedCheckCodeException() {
        super();
    }

    public NeedCheckCodeException(String detailMessage) {
        super(detailMessage);
    }

    public NeedCheckCodeException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public NeedCheckCodeException(Throwable throwable) {
        super(throwable);
    }
}
