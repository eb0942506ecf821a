// Stand-in for the action SDK's own ExecutionResult class (the SDK cannot be had here).
package com.ca.nolio.rdk.dto;

import org.apache.commons.lang3.StringUtils;

/**
 * What a command left behind: its exit code, standard output and standard error.
 */
public class ExecutionResult {

    private final int exitCode;

    private final String standardOutput;

    private final String standardError;

    public ExecutionResult(int exitCode, String standardOutput, String standardError) {
        this.exitCode = exitCode;
        this.standardOutput = standardOutput;
        this.standardError = standardError;
    }

    public int getExitCode() {
        return exitCode;
    }

    public String getStandardOutput() {
        return standardOutput;
    }

    public String getStandardError() {
        return standardError;
    }

    /**
     * @return true when the command wrote nothing to standard output or standard error
     */
    public boolean isEmpty() {
        return StringUtils.isEmpty(standardOutput) && StringUtils.isEmpty(standardError);
    }
}
