// Stand-in for the platform's own ActionResult class (the platform cannot be had here).
package com.nolio.platform.shared.api;

/**
 * What an action's execute() hands back to the platform: whether it succeeded, and a message.
 */
public class ActionResult {

    private final boolean succeeded;

    private final String message;

    public ActionResult(boolean succeeded, String message) {
        this.succeeded = succeeded;
        this.message = message;
    }

    public boolean isSucceeded() {
        return succeeded;
    }

    public String getMessage() {
        return message;
    }
}
