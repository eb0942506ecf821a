// Stand-in for the action SDK's own ActionException class (the SDK cannot be had here).
package com.ca.nolio.rdk.dto.exception;

/**
 * Failure while building or running an action's command.
 */
public class ActionException extends Exception {

    private static final long serialVersionUID = 1L;

    public ActionException(String message, Throwable cause) {
        super(message, cause);
    }
}
