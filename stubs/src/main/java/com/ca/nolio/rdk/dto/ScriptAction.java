// Stand-in for the action SDK's own ScriptAction class (the SDK cannot be had here).
package com.ca.nolio.rdk.dto;

import java.util.List;

/**
 * An action's scripts, one per operating system, with its input and output parameters.
 */
public class ScriptAction {

    private Shell shellType;

    private List<Script> scripts;

    private List<InputParam> inputParamList;

    private List<OutputParam> outputParamList;

    private String name;

    private String description;

    private String category;

    private String successMessage;

    public void setShellType(Shell shellType) {
        this.shellType = shellType;
    }

    public List<Script> getScripts() {
        return scripts;
    }

    public void setScripts(List<Script> scripts) {
        this.scripts = scripts;
    }

    public List<InputParam> getInputParamList() {
        return inputParamList;
    }

    public void setInputParamList(List<InputParam> inputParamList) {
        this.inputParamList = inputParamList;
    }

    public void setOutputParamList(List<OutputParam> outputParamList) {
        this.outputParamList = outputParamList;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setSuccessMessage(String successMessage) {
        this.successMessage = successMessage;
    }
}
