// Stand-in for the action SDK's own CommandLineExecutorHelper class (the SDK cannot be had here).
package com.ca.nolio.rdk.template.helper;

import com.ca.nolio.rdk.dto.CliCommand;
import com.ca.nolio.rdk.dto.ExecutionResult;
import com.ca.nolio.rdk.dto.OS;
import com.ca.nolio.rdk.dto.Script;
import com.ca.nolio.rdk.dto.ScriptAction;
import com.ca.nolio.rdk.dto.exception.ActionException;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;

/**
 * Builds the command of a script action for this OS and runs it.
 */
public class CommandLineExecutorHelper {

    //Logger object for logging purposes
    private static final Logger log = Logger.getLogger(CommandLineExecutorHelper.class);

    /**
     * Build the command for the script of this OS, with the input values in place in its content and exec dir, run by this OS's shell
     * @param scriptAction The script action
     * @return the command, ready to run
     * @throws ActionException If the action has no script for this OS
     */
    public static CliCommand getExecutionCommand(ScriptAction scriptAction) throws ActionException {
        boolean windows = System.getProperty("os.name").startsWith("Windows");
        OS os = windows ? OS.WINDOWS : OS.LINUX;
        for (Script script : scriptAction.getScripts()) {
            if (script.getOsType() == os) {
                String content = ReplacementsHelper.replaceInputParameters(script.getContent(), scriptAction.getInputParamList());
                List<String> command = windows ? Arrays.asList("cmd.exe", "/c", content) : Arrays.asList("/bin/sh", "-c", content);
                String execDir = ReplacementsHelper.replaceInputParameters(script.getExecDir(), scriptAction.getInputParamList());
                File directory = StringUtils.isEmpty(execDir) ? null : new File(execDir);
                return new CliCommand(command, directory, script.getTimeout(), script.getEnvVariables(), script.getWaitForProcess());
            }
        }
        throw new ActionException("No script for OS " + os, null);
    }

    /**
     * Run the command and wait at most its timeout for it to end
     * @param cliCommand The command
     * @return its exit code, standard output and standard error
     * @throws ActionException If the command cannot be run or does not end in time
     */
    public static ExecutionResult executeCommand(CliCommand cliCommand) throws ActionException {
        File stdOutFile = null;
        File stdErrFile = null;
        try {
            // Output goes to files, not pipes, so a daemon the command starts cannot hold the reader.
            stdOutFile = File.createTempFile("rdk-stdout", ".txt");
            stdErrFile = File.createTempFile("rdk-stderr", ".txt");
            ProcessBuilder builder = new ProcessBuilder(cliCommand.getCommand()).directory(cliCommand.getDirectory())
                    .redirectOutput(stdOutFile).redirectError(stdErrFile);
            if (cliCommand.getEnvVariables() != null) {
                for (String variable : cliCommand.getEnvVariables()) {
                    builder.environment().put(StringUtils.substringBefore(variable, "="), StringUtils.substringAfter(variable, "="));
                }
            }
            log.info("Running command: " + cliCommand.getCommand());
            Process process = builder.start();
            if (!process.waitFor(cliCommand.getTimeout(), TimeUnit.SECONDS)) {
                process.destroyForcibly();
                throw new ActionException("Command timed out after " + cliCommand.getTimeout() + " seconds: " + cliCommand.getCommand(), null);
            }
            ExecutionResult result = new ExecutionResult(process.exitValue(),
                    new String(Files.readAllBytes(stdOutFile.toPath()), Charset.defaultCharset()),
                    new String(Files.readAllBytes(stdErrFile.toPath()), Charset.defaultCharset()));
            log.info("Command exited with code " + result.getExitCode() + ": " + cliCommand.getCommand());
            if (StringUtils.isNotEmpty(result.getStandardError())) {
                log.warn("Command standard error: " + result.getStandardError());
            }
            return result;
        } catch (IOException e) {
            throw new ActionException("Could not run command " + cliCommand.getCommand() + ": " + e.getMessage(), e);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new ActionException("Interrupted while running command " + cliCommand.getCommand(), e);
        } finally {
            if (stdOutFile != null) {
                stdOutFile.delete();
            }
            if (stdErrFile != null) {
                stdErrFile.delete();
            }
        }
    }
}
