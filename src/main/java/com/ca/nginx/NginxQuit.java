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

/**
 * Action exposed to the platform as "Nginx - Quit". It sends the quit signal to nginx in the
 * directory given by WorkingDirectory.
 */
@ActionDescriptor(name="Nginx - Quit" , 
description = "Graceful shutdown of the NGINX server." , 
category = "Nginx"  )

public class NginxQuit extends Action {
	private static final long serialVersionUID = 1L;

	/** Logger */
	private static final Logger log = Logger.getLogger(NginxQuit.class);

	/** Windows scape char */
	private static final String SCAPE_CHAR = "\\";

	/** Name of the script output file */
	private static String SCRIPT_OUTPUT = "rdkScriptOutput.txt";

	/** Input parameter holder */
	private List<InputParam> inputParameters = null;

	/** Output parameter holder */
	private List<OutputParam> outputParameters = null;

	/** The result of executing the command. */
	private ExecutionResult execResult = null;


	// ################################ GUI fields ###########################################


	@ParameterDescriptor(name = "WorkingDirectory",
		description = "WorkingDirectory Description",
		out = false,
		in = true,
		nullable = false,
		order = 10,
		defaultValueAsString="")
	private String workingdirectory1;


	/* Input getters and setters */

	public String getworkingdirectory1(){
		return workingdirectory1;
	}

	public void setworkingdirectory1(String workingdirectory1){
		this.workingdirectory1=workingdirectory1;
	}


	@ParameterDescriptor(name = "Execution Output",
		description = "This output parameter holds the complete raw output of the Script Action execution",
		out = true,
		in = false)
	private String executionoutput1;


	/* Output getters and setters */

	public String getexecutionoutput1(){
		return executionoutput1;
	}

	public void setexecutionoutput1(String executionoutput1){
		this.executionoutput1=executionoutput1;
	}

	/*
	 *
	 * Overridden inherit functions
	 *
	 */

	@Override
	public ActionResult execute() {
        try {
            // create the command object
            final CliCommand cliCommand =
                    CommandLineExecutorHelper.getExecutionCommand(getScriptAction());

            // When the command is not marked to wait, it runs on a separate thread and execute()
            // goes on without joining it. The output parsing below then sees whatever execResult
            // holds at that moment.
            if (cliCommand.getWaitForProcessToFinish()) {
                // execute the script
                execResult = CommandLineExecutorHelper.executeCommand(cliCommand);
                // A nonzero exit code is a failed command, and fails the action below.
                if (execResult.getExitCode() != 0) {
                    throw new ActionException("Command exited with code " + execResult.getExitCode() + ": " + execResult.getStandardError(), null);
                }
            } else {
                // Exceptions on this thread are only logged and never reach the ActionResult
                // returned by execute().
                Thread backgroundRunner = new Thread () {
                    public void run() {
                        try {
                            execResult = CommandLineExecutorHelper.executeCommand(cliCommand);
                        } catch (Exception e) {
                            log.error("Caught exception during background process execution.", e);
                        }
                    }
                };
                backgroundRunner.start();
            }
        } catch (Exception e) {
            log.error("Action execution failed.", e);
            // Any exception while building or running the command ends the action as failed, with
            // the exception message as the result text.
            return new ActionResult(false, e.getMessage());
        }

        // parse output
		populateOutputParameters(execResult);

        // return action result
        return getActionResult();
	}




	/**
	 * Populate the parameter's values from output
	 *
	 * @param executionResult the result of running the command, may be null or empty
	 */
    private void populateOutputParameters(final ExecutionResult executionResult) {
		// scenario where the execution result might be null
		if (executionResult == null) {
			// A null result leaves executionoutput1 unchanged.
			return;
		}
		
		// scenario where the execution result is empty.
		if (executionResult.isEmpty()) {
			log.debug("Execution result is empty: skip populate parameters phasis!");
			return;
		}

		// parameter of type STRING with input type REGEX
		if (StringUtils.isNotEmpty(executionResult.getStandardOutput())) {
			// Only non-empty standard output is copied. Standard error is never read here.
			String stringToRegex = executionResult.getStandardOutput();
			String extractFromRegex = null;
			try {
				String regex;
				Matcher regexMatcher;
				// This pattern matches any character, including line breaks, any number of times.
				// On a non-empty string the first find() therefore returns the whole text: "a\nb"
				// yields "a\nb".
				regex = "[\\s\\S]*";
				regexMatcher = Pattern.compile(regex).matcher(stringToRegex);
				if (regexMatcher.find()) {
					extractFromRegex= regexMatcher.group();
				}

				// Since the match is always found on non-empty input, this stores the full
				// standard output rather than the text "null".
				executionoutput1 = String.valueOf(extractFromRegex);
			} catch (PatternSyntaxException e) {
				log.error("Caught exception during populating output parameter: Execution Output. Bad pattern", e);
			} catch (Exception e) {
				log.error("Caught exception during populating output parameter: Execution Output", e);
			}
		}

	}


	/**
	 * Helper method for creating the action result
	 */
    private ActionResult getActionResult() {
        ActionResult result = null;
        try {
             // The success message goes through input replacement first and then output
             // replacement. If either call throws, the error is logged and null is returned.
             result =  new ActionResult(
                            true,
                            ReplacementsHelper.replaceOutputParameters(
                                    ReplacementsHelper.replaceInputParameters(
									"Execution succeeded.",
                                     getInput()), getOutput()));
        } catch (Exception e) {
            log.error("There was an error on the replacement of parameters", e);
        }
        return result;
    }

	/**
	 * Creates the output location file
	 * @param directory output location directory
	 * @param text text to write to the file
	 * @param overwrite if "true" the file will be overwritten, otherwise appended to
	 * @throws ActionException error during writing to file
	 */
	private void createOutputLocationFile(String directory, String text, Boolean overwrite)
			throws ActionException {
		File f = new File(directory);
		if (!f.exists()) {
			try {
				// create missing folders
				f.mkdirs();
			} catch (SecurityException e) {
				log.error("Caught security exception while creating output location: "
						+ directory);
				throw new ActionException("Security exception while creating output location: "
						+ e.getMessage(), e);
			}
		}
		// The file name is always SCRIPT_OUTPUT inside directory. For example, "/tmp/out" writes
		// "/tmp/out" + separator + "rdkScriptOutput.txt".
		String fileLocation = directory + File.separator + SCRIPT_OUTPUT;
		FileWriter fstream;
		try {
			// overwrite or append to the existing file
			fstream = new FileWriter(fileLocation, !overwrite);
			fstream.write(text);
			fstream.flush();
			fstream.close();
		} catch (IOException e) {
			log.error("Caught IO exception during writing to file");
			throw new ActionException("IO exception during writing to file: "
					+ e.getMessage(), e);
		}
	}



	/*
	 *
	 * Parameters and setters and getters
	 *
	 */


	private List<InputParam> getInput() {
	
		// The list is built once per instance, on the first call. The value of workingdirectory1
		// is captured at that time, so later setter calls do not change it.
		if (inputParameters == null) {
			inputParameters = new ArrayList<InputParam>();

			// Input parameter 1
			// create the object and associate it with relevant metadata
			final InputParam inputParam1 = new InputParam();
			// This name matches the ${WorkingDirectory} placeholder in the script content of
			// getScripts().
			inputParam1.setName("WorkingDirectory");
			inputParam1.setVariableName("workingdirectory");
			inputParam1.setType(VarType.String);
			inputParam1.setValue(workingdirectory1);
			inputParameters.add(inputParam1);


		}
		return inputParameters;
	}

	private List<OutputParam> getOutput() {
		// Built once per instance, on the first call. The filter value is whatever
		// executionoutput1 holds at that first call.
		if (outputParameters == null) {
			outputParameters = new ArrayList<OutputParam>();
			// output parameters

			// Output 1
			// create the object and associate it with relevant metadata
			final OutputParam outputParam1 = new OutputParam();
			outputParam1.setName("Execution Output");
			outputParam1.setVariableName("executionoutput");
			outputParam1.setType(VarType.String);
			outputParam1.setFilterType(FilterType.REGEX);
			outputParam1.setFilterValue(executionoutput1);
			outputParameters.add(outputParam1);

		}
		return outputParameters;
	}


	/**
	 * Sets scripts for Linux and Windows
	 */
	private List<Script> getScripts() {
	
		final List<Script> scripts = new ArrayList<Script>();

		// Set Windows Script
		// create the object with metadata information
		final Script windows = new Script();
		windows.setOsType(OS.WINDOWS);
		
		// The placeholder name must stay equal to the input parameter name "WorkingDirectory". The
		// executable is nginx.exe inside that directory.
		windows.setContent("\"${WorkingDirectory}\\nginx.exe\" -s quit");
		
		windows.setExecDir("${WorkingDirectory}");
		
		// The same timeout, overwrite and wait settings are used for both operating systems.
		windows.setTimeout(30);
		windows.setOverwriteOutput(true);
		windows.setWaitForProcess(true);
		windows.setEnvVariables(new ArrayList<>());
		// set the object to list
		scripts.add(windows);

		// Set Linux Script
		// create the object with metadata information
		final Script linux = new Script();
		linux.setOsType(OS.LINUX);
		
		// Forward slash path to the nginx binary under the WorkingDirectory value.
		linux.setContent("\"${WorkingDirectory}/nginx\" -s quit");
		
		linux.setExecDir("");
		
		linux.setTimeout(30);
		linux.setOverwriteOutput(true);
		linux.setWaitForProcess(true);
		linux.setEnvVariables(new ArrayList<>());
		// set the object to list
		scripts.add(linux);

		return scripts;
	}

	private ScriptAction getScriptAction() {
		final ScriptAction scriptAction = new ScriptAction();
		// The shell type follows the host OS. Both the Windows and Linux scripts are supplied so
		// the matching one can be chosen.
		scriptAction.setShellType(Shell.DEFAULT_OS);
		scriptAction.setScripts(getScripts());
		scriptAction.setInputParamList(getInput());
		scriptAction.setOutputParamList(getOutput());
		
		scriptAction.setName("Nginx - Quit");
		scriptAction.setDescription("Graceful shutdown of the NGINX server." );
		scriptAction.setCategory("");
		scriptAction.setSuccessMessage("Execution succeeded.");
		return scriptAction;
	}
}
