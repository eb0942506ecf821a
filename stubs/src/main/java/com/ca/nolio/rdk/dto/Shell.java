// Stand-in for the action SDK's own Shell enum (the SDK cannot be had here).
package com.ca.nolio.rdk.dto;

/**
 * Shell a script action runs in; DEFAULT_OS is cmd.exe on Windows and /bin/sh elsewhere.
 */
public enum Shell {
    DEFAULT_OS
}
