package com.ca.nginx;

import com.ca.nolio.rdk.dto.CliCommand;
import com.ca.nolio.rdk.dto.ExecutionResult;
import com.ca.nolio.rdk.dto.FilterType;
import com.ca.nolio.rdk.dto.InputParam;
import com.ca.nolio.rdk.dto.OS;
import com.ca.nolio.rdk.dto.OutputParam;
import com.ca.nolio.rdk.dto.Script;
import com.ca.nolio.rdk.dto.ScriptAction;
import com.ca.nolio.rdk.dto.Shell;
import com.ca.nolio.rdk.dto.VarType;
import com.ca.nolio.rdk.dto.exception.ActionException;
import com.ca.nolio.rdk.template.helper.CommandLineExecutorHelper;
import com.ca.nolio.rdk.template.helper.ReplacementsHelper;
import com.nolio.platform.shared.api.ActionDescriptor;
import com.nolio.platform.shared.api.ActionResult;
import com.nolio.platform.shared.api.ParameterDescriptor;
import com.nolio.platform.shared.datamodel.Action;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;

//-----------------------------------------Action Metadata---------------------------------------------------------------------------------
// Name: Nginx - Stop
// Description: Hard stop of the NGINX server.
// Tags: Nginx
//-----------------------------------------------------------------------------------------------------------------------------------------

@ActionDescriptor(name = "Nginx - Stop", description = "Hard stop of the NGINX server.", category = "Nginx")
public class NginxStop extends Action {

    private static final long serialVersionUID = 1L;

    //Logger object for logging purposes
    private static final Logger log = Logger.getLogger(NginxStop.class);

    //Hold the symbol '\' used to escape special characters
    private static final String SCAPE_CHAR = "\\";

    //Filename for script execution output
    private static String SCRIPT_OUTPUT = "rdkScriptOutput.txt";

    //Declare list of InputParams as private variable:
    private List<InputParam> inputParameters =  null;

    //Declare list of OutputParams as private variable:
    private List<OutputParam> outputParameters =  null;

    //Declare var to hold the execution result:
    private ExecutionResult execResult = null;

    //-----------------------------------------Action Outputs---------------------------------------------------------------------------------
    // Output param: Execution Output
    // Tooltip: This output parameter holds the complete raw output of the CLI execution
    //---------------------------------------------------------------------------------------------------------------------------------------
    @ParameterDescriptor(name = "Execution Output", description = "This output parameter holds the complete raw output of the CLI execution", out = true, in = false)
    private String executionoutput1;

    //Setter and getter
    public String getexecutionoutput1() {
        return executionoutput1;
    }

    public void setexecutionoutput1(String executionoutput1) {
        this.executionoutput1 = executionoutput1;
    }

    @Override
    public ActionResult execute() {
        try {
            // The command comes from getScriptAction(); both scripts below set waitForProcess to
            // true, so the waiting branch is the one normally taken.
            final CliCommand cliCommand = CommandLineExecutorHelper.getExecutionCommand(getScriptAction());
            if (cliCommand.getWaitForProcessToFinish()) {
                execResult = CommandLineExecutorHelper.executeCommand(cliCommand);
                // A nonzero exit code is a failed command, and fails the action below.
                if (execResult.getExitCode() != 0) {
                    throw new ActionException("Command exited with code " + execResult.getExitCode() + ": " + execResult.getStandardError(), null);
                }
            } else {
                // execute() returns without waiting, so execResult is usually still null when read
                // below; the thread assigns it later without synchronization.
                new Thread() {
                    public void run() {
                        try {
                            execResult = CommandLineExecutorHelper.executeCommand(cliCommand);
                        } catch (Exception e) {
                            log.error("Caught exception during background process execution.", e);
                        }
                    }
                }.start();
            }
        } catch (Exception e) {
            // Failures while building or starting the command become a failed result carrying only
            // the exception message.
            log.error("Action execution failed.", e);
            return new ActionResult(false, e.getMessage());
        }

        // Reads the field; on the background path, which these scripts do not take,
        // the thread may not have set it yet.
        populateOutputParameters(execResult);
        return getActionResult();
    }

    /**
     * Populate all action output parameters
     * @param execResult - execution result
     */
    private void populateOutputParameters(ExecutionResult execResult){
        // Null covers the case where the background command has not yet completed; outputs are
        // left as they were.
        if(execResult == null) {
            return;
        }
        if (execResult.isEmpty()) {
            log.debug("Execution result is empty: skip populate parameters phasis!");
            return;
        }

        Matcher m = null;
        // Null or empty standard output leaves executionoutput1 at its previous value.
        if(StringUtils.isNotEmpty(execResult.getStandardOutput())) {
            String stdOutput = execResult.getStandardOutput();
            try {
                //Set output parameter: Execution Output
                //Filter type: REGEX
                m = Pattern.compile("[\\s\\S]*").matcher(stdOutput);
                String outputParam1 = null;
                if (m.find()) {
                    outputParam1 = m.group();
                }
                // A null group is stored as the text "null".
                executionoutput1 = String.valueOf(outputParam1);
            } catch (PatternSyntaxException e) {
                log.error("Caught exception during populating output parameter: Execution Output. Bad pattern", e);
            } catch (Exception e) {
                log.error("Caught exception during populating output parameter: Execution Output", e);
            }
        }
    }

    /**
     * Create ActionResult object
     * @return - ActionResult
     */
    private ActionResult getActionResult(){
        // Remains null if replacement throws, and execute() then returns null.
        ActionResult result = null;
        try {
            result = new ActionResult(true, ReplacementsHelper.replaceOutputParameters(ReplacementsHelper.replaceInputParameters("Execution succeeded.", getInput()), getOutput()));
        } catch (Exception e) {
            log.error("There was an error on the replacement of parameters", e);
        }
        return result;
    }

    /**
     * Create an output location
     * @param directory The directory location
     * @param content The content to be written in the file created
     * @param overwrite The overwriting mode, true for overwrite mode and false for append mode
     * @throws ActionException If an error occurs creating the file location
     */
    private void createOutputLocationFile(String directory, String content, Boolean overwrite) throws ActionException {
        // Unused in this class; a silent mkdirs failure shows up only as an IOException when
        // writing.
        File file = new File(directory);
        if (!file.exists()) {
            try {
                file.mkdirs();
            } catch (SecurityException se) {
                log.error("Caught security exception while creating output location: " + directory);
                throw new ActionException("Security exception while creating output location: " + se.getMessage(), se);
            }
        }

        final String fileLocation = directory + File.separator + SCRIPT_OUTPUT;

        try {
            // Append mode is the inverse of overwrite; a null Boolean throws NullPointerException
            // here.
            FileWriter fstream = new FileWriter(fileLocation, !overwrite);
            fstream.write(content);
            fstream.flush();
            fstream.close();
        } catch (IOException e) {
            log.error("Caught IO exception during writing to file");
            throw new ActionException("IO exception during writing to file: " + e.getMessage(), e);
        }
    }

    /**
     * Get the action input list
     * @return the list of InputParam
     */
    private List<InputParam> getInput() {
        // Never initialised, so this always returns null; the script action and replacement step
        // receive a null input list.
        return inputParameters;
    }

    /**
     * Get the action output list
     * @return the list of OutputParam
     */
    private List<OutputParam> getOutput() {
        // Built and cached on first call; the filter value taken is executionoutput1 at that time.
        if (outputParameters == null) {
            outputParameters = new ArrayList<>();
            OutputParam output = null;

            output = new OutputParam();
            output.setName("Execution Output");
            output.setVariableName("executionoutput");
            output.setType(VarType.String);
            output.setFilterType(FilterType.REGEX);
            output.setFilterValue(executionoutput1);
            outputParameters.add(output);

        }
        return outputParameters;
    }

    /**
     * Gets script to execute on action run.
     * The script should be built in this method and returned.
     * @return - list of scripts for different os
     */
    private List<Script> getScripts() {
        List<Script> listScript = new ArrayList<>();
        Script script = null;

        script = new Script();
        script.setOsType(OS.WINDOWS);
        // /F forces termination of every nginx.exe process, which is what makes this a hard stop.
        script.setContent("taskkill /F /IM nginx.exe");
        script.setExecDir("");
        script.setTimeout(30);
        script.setOverwriteOutput(true);
        // True here makes execute() wait for the command and report how it ended.
        script.setWaitForProcess(true);
        script.setEnvVariables(new ArrayList<>());
        listScript.add(script);

        script = new Script();
        script.setOsType(OS.LINUX);
        script.setContent("sudo service nginx stop");
        script.setExecDir("");
        script.setTimeout(30);
        script.setOverwriteOutput(true);
        script.setWaitForProcess(true);
        script.setEnvVariables(new ArrayList<>());
        listScript.add(script);

        return listScript;
    }

    /**
     * Gets the script action object with all the necessary metadata.
     * @return - ScriptAction object
     */
    private ScriptAction getScriptAction() {
        ScriptAction scriptAction = new ScriptAction();
        // The host OS decides both the shell and which of the two scripts applies.
        scriptAction.setShellType(Shell.DEFAULT_OS);
        scriptAction.setScripts(getScripts());
        scriptAction.setInputParamList(getInput());
        scriptAction.setOutputParamList(getOutput());
        scriptAction.setName("Nginx - Stop");
        scriptAction.setDescription("Hard stop of the NGINX server.");
        scriptAction.setCategory("");
        scriptAction.setSuccessMessage("Execution succeeded.");
        return scriptAction;
    }
}
