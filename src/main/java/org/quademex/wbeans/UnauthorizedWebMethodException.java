package org.quademex.wbeans;

/**
 * Exception thrown on call to unauthorized method from browser.
 * 
 */
public class UnauthorizedWebMethodException extends Exception {

    /**
     * Signals a browser call to a method the authorizer rejected.
     */
    public UnauthorizedWebMethodException() {
    }

    public UnauthorizedWebMethodException(String message) {
        super(message);
    }
}
