// Stand-in for the action SDK's own OS enum (the SDK cannot be had here).
package com.ca.nolio.rdk.dto;

/**
 * Operating system a script is written for.
 */
public enum OS {
    WINDOWS, LINUX
}
