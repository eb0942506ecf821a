// Stand-in for the action SDK's own CliCommand class (the SDK cannot be had here).
package com.ca.nolio.rdk.dto;

import java.io.File;
import java.util.List;

/**
 * A command ready to run: shell and script, directory, timeout, environment and whether to wait.
 */
public class CliCommand {

    private final List<String> command;

    //Null means the current directory
    private final File directory;

    //Timeout in seconds
    private final int timeout;

    private final List<String> envVariables;

    private final boolean waitForProcessToFinish;

    public CliCommand(List<String> command, File directory, int timeout, List<String> envVariables, boolean waitForProcessToFinish) {
        this.command = command;
        this.directory = directory;
        this.timeout = timeout;
        this.envVariables = envVariables;
        this.waitForProcessToFinish = waitForProcessToFinish;
    }

    public List<String> getCommand() {
        return command;
    }

    public File getDirectory() {
        return directory;
    }

    public int getTimeout() {
        return timeout;
    }

    public List<String> getEnvVariables() {
        return envVariables;
    }

    public boolean getWaitForProcessToFinish() {
        return waitForProcessToFinish;
    }
}
