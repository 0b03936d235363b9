/*
 * Unchecked exception whose four constructors only pass an optional message and cause on to
 * RuntimeException, so code that throws it needs no throws clause.
 */
package com.melvenix.android.joor;

public class ReflectException extends RuntimeException {

    private static final long serialVersionUID = -6213149635297151442L;

    public ReflectException() {
        super();
    }

    public ReflectException(String message) {
        super(message);
    }

    public ReflectException(String message, Throwable cause) {
        super(message, cause);
    }

    public ReflectException(Throwable cause) {
        super(cause);
    }

}
