/*
 * A checked exception with no fields beyond those of Exception. Its constructors forward the
 * message and cause unchanged, letting callers single out this failure by catching this type.
 */
package com.peldato.exception;

public class NoneNetworkException extends Exception {

	private static final long serialVersionUID = -2946875376199770398L;

	public NoneNetworkException() {
        super();
    }

    public NoneNetworkException(String detailMessage) {
        super(detailMessage);
    }

    public NoneNetworkException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public NoneNetworkException(Throwable throwable) {
        super(throwable);
    }
}
