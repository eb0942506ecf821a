// Stand-in for the action SDK's own VarType enum (the SDK cannot be had here).
package com.ca.nolio.rdk.dto;

/**
 * Type of an action parameter.
 */
public enum VarType {
    String
}
