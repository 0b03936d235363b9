/*
 * Checked exception whose four constructors only pass an optional message and cause on to
 * Exception.
 */
package com.melvenix.android.exception;

public class BizException extends Exception {

    public BizException() {
        
    }
    
    public BizException(String msg, Throwable e){
        super(msg,e);
    }

    public BizException(Throwable e) {
        super(e);
    }

    public BizException(String msg) {
        super(msg);
    }
}
