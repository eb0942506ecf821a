// Stand-in for the action SDK's own FilterType enum (the SDK cannot be had here).
package com.ca.nolio.rdk.dto;

/**
 * How an output parameter is filtered from the command's output.
 */
public enum FilterType {
    REGEX
}
