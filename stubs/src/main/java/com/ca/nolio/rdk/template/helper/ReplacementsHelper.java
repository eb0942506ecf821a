// Stand-in for the action SDK's own ReplacementsHelper class (the SDK cannot be had here).
package com.ca.nolio.rdk.template.helper;

import com.ca.nolio.rdk.dto.InputParam;
import com.ca.nolio.rdk.dto.OutputParam;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Puts parameter values in place of their ${Name} placeholders.
 */
public class ReplacementsHelper {

    /**
     * Replace each ${Name} of an input parameter by its value
     * @param text The text holding the placeholders
     * @param inputParams The input parameters, null for none
     * @return the text with the values in place
     */
    public static String replaceInputParameters(String text, List<InputParam> inputParams) {
        if (inputParams != null) {
            for (InputParam inputParam : inputParams) {
                text = StringUtils.replace(text, "${" + inputParam.getName() + "}", inputParam.getValue());
            }
        }
        return text;
    }

    /**
     * Replace each ${Name} of an output parameter by its filter value
     * @param text The text holding the placeholders
     * @param outputParams The output parameters, null for none
     * @return the text with the values in place
     */
    public static String replaceOutputParameters(String text, List<OutputParam> outputParams) {
        if (outputParams != null) {
            for (OutputParam outputParam : outputParams) {
                text = StringUtils.replace(text, "${" + outputParam.getName() + "}", outputParam.getFilterValue());
            }
        }
        return text;
    }
}
