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
// Name: Nginx - Start
// Description: Start the NGINX server.
// Tags: Nginx
//-----------------------------------------------------------------------------------------------------------------------------------------

@ActionDescriptor(name = "Nginx - Start", description = "Start the NGINX server.", category = "Nginx")
public class NginxStart extends Action {

    private static final long serialVersionUID = 1L;

    //Logger object for logging purposes
    private static final Logger log = Logger.getLogger(NginxStart.class);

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

    //-----------------------------------------Action Inputs---------------------------------------------------------------------------------
    // Input param: Working Directory
    // Tooltip: WorkingDirectory Description
    //---------------------------------------------------------------------------------------------------------------------------------------
    @ParameterDescriptor(name = "WorkingDirectory", description = "WorkingDirectory Description", out = false, in = true, nullable = false, order = 10, defaultValueAsString = "")
    private String workingdirectory1;

    public String getworkingdirectory1() {
        return workingdirectory1;
    }

    public void setworkingdirectory1(String workingdirectory1) {
        this.workingdirectory1 = workingdirectory1;
    }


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
            // The command comes from getScriptAction(), so the script chosen for the host OS
            // decides what runs; both scripts here set waitForProcess to true.
            final CliCommand cliCommand = CommandLineExecutorHelper.getExecutionCommand(getScriptAction());
            if (cliCommand.getWaitForProcessToFinish()) {
                execResult = CommandLineExecutorHelper.executeCommand(cliCommand);
                // A nonzero exit code is a failed command, and fails the action below.
                if (execResult.getExitCode() != 0) {
                    throw new ActionException("Command exited with code " + execResult.getExitCode() + ": " + execResult.getStandardError(), null);
                }
            } else {
                // Background path: execute() does not wait, so execResult is usually still null
                // when populateOutputParameters runs below and the output parameter stays unset.
                // The thread writes execResult later with no synchronization.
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
            // Any failure building or starting the command turns into a failed ActionResult
            // carrying only the exception message.
            log.error("Action execution failed.", e);
            return new ActionResult(false, e.getMessage());
        }

        // Passes the field; on the background path, which these scripts do not take,
        // the thread may not have set it yet.
        populateOutputParameters(execResult);
        return getActionResult();
    }

    /**
     * Populate all action output parameters
     * @param execResult - execution result
     */
    private void populateOutputParameters(ExecutionResult execResult){
        // Null means the command has not finished (background mode) or produced no result; outputs
        // are left untouched.
        if(execResult == null) {
            return;
        }
        if (execResult.isEmpty()) {
            log.debug("Execution result is empty: skip populate parameters phasis!");
            return;
        }

        Matcher m = null;
        // An empty or null standard output leaves executionoutput1 unchanged, keeping any earlier
        // value.
        if(StringUtils.isNotEmpty(execResult.getStandardOutput())) {
            String stdOutput = execResult.getStandardOutput();
            try {
                //Set output parameter: Execution Output
                //Filter type: REGEX
                m = Pattern.compile("[ \\s\\S]*").matcher(stdOutput);
                String outputParam1 = null;
                if (m.find()) {
                    outputParam1 = m.group();
                }
                // String.valueOf turns a null group into the four-letter text "null" rather than a
                // null reference.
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
        // Stays null if parameter replacement throws, so execute() can return null instead of a
        // result.
        ActionResult result = null;
        try {
            // Input placeholders are replaced first, then output placeholders, in the fixed
            // success message.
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
        // Not called within this class; mkdirs failing silently without throwing is not detected
        // here, so the write below then fails with IOException.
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
            // The append flag is the inverse of overwrite; a null Boolean would throw
            // NullPointerException on unboxing, which is not caught here.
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
        // Built once and cached, so the value of workingdirectory1 captured here is the one at
        // first call; later setter calls do not change the list.
        if (inputParameters == null) {
            inputParameters = new ArrayList<>();
            InputParam inputParam = null;

            inputParam = new InputParam();
            inputParam.setName("WorkingDirectory");
            // The variable name differs from the field name, which carries a trailing 1.
            inputParam.setVariableName("workingdirectory");
            inputParam.setType(VarType.String);
            inputParam.setValue(workingdirectory1);
            inputParameters.add(inputParam);

        }
        return inputParameters;
    }

    /**
     * Get the action output list
     * @return the list of OutputParam
     */
    private List<OutputParam> getOutput() {
        // Cached on first call like the input list; the filter value is the executionoutput1 value
        // at that moment, normally null on a fresh instance.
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
        // ${WorkingDirectory} matches the input parameter name set in getInput(), and "start"
        // returns without waiting for nginx.exe, which runs in that folder.
        script.setContent("start \"\" \"${WorkingDirectory}\\nginx.exe\"");
        script.setExecDir("${WorkingDirectory}");
        // Timeout value passed as-is to the script runner; its unit is not fixed by this class.
        script.setTimeout(30);
        script.setOverwriteOutput(true);
        // True here makes execute() wait for the command and report how it ended.
        script.setWaitForProcess(true);
        script.setEnvVariables(new ArrayList<>());
        listScript.add(script);

        script = new Script();
        script.setOsType(OS.LINUX);
        script.setContent("sudo service nginx start");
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
        // The shell follows the host OS, which also selects between the Windows and Linux scripts.
        scriptAction.setShellType(Shell.DEFAULT_OS);
        scriptAction.setScripts(getScripts());
        scriptAction.setInputParamList(getInput());
        scriptAction.setOutputParamList(getOutput());
        scriptAction.setName("Nginx - Start");
        scriptAction.setDescription("Start the NGINX server.");
        scriptAction.setCategory("");
        scriptAction.setSuccessMessage("Execution succeeded.");
        return scriptAction;
    }
}
