// Stand-in for the platform's own Action base class (the platform cannot be had here).
package com.nolio.platform.shared.datamodel;

import com.nolio.platform.shared.api.ActionResult;

import java.io.Serializable;

/**
 * Base class of every action the platform loads; the platform fills its inputs and calls execute().
 */
public abstract class Action implements Serializable {

    private static final long serialVersionUID = 1L;

    public abstract ActionResult execute();
}
