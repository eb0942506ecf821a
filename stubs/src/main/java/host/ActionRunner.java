// Stand-in for the platform that loads the actions (it cannot be had here): does its part for one run.
package host;

import com.nolio.platform.shared.api.ActionDescriptor;
import com.nolio.platform.shared.api.ActionResult;
import com.nolio.platform.shared.api.ParameterDescriptor;
import com.nolio.platform.shared.datamodel.Action;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.BasicConfigurator;

/**
 * Runs one action: ActionRunner className [Name=value ...], one pair per input, by its descriptor name.
 */
public class ActionRunner {

    public static void main(String[] args) throws Exception {
        BasicConfigurator.configure();
        Map<String, String> inputs = new HashMap<>();
        for (int i = 1; i < args.length; i++) {
            inputs.put(StringUtils.substringBefore(args[i], "="), StringUtils.substringAfter(args[i], "="));
        }

        Action action = (Action) Class.forName(args[0]).getDeclaredConstructor().newInstance();
        for (Field field : action.getClass().getDeclaredFields()) {
            ParameterDescriptor descriptor = field.getAnnotation(ParameterDescriptor.class);
            if (descriptor == null || !descriptor.in()) {
                continue;
            }
            String value = inputs.get(descriptor.name());
            if (!descriptor.nullable() && StringUtils.isEmpty(value)) {
                System.err.println("Refused: input " + descriptor.name() + " is required and missing or empty");
                System.exit(2);
            }
            field.setAccessible(true);
            field.set(action, value);
        }

        ActionResult result = action.execute();
        System.out.println("Action: " + action.getClass().getAnnotation(ActionDescriptor.class).name());
        System.out.println("Succeeded: " + (result != null && result.isSucceeded()));
        System.out.println("Message: " + (result == null ? null : result.getMessage()));
        for (Field field : action.getClass().getDeclaredFields()) {
            ParameterDescriptor descriptor = field.getAnnotation(ParameterDescriptor.class);
            if (descriptor != null && descriptor.out()) {
                field.setAccessible(true);
                System.out.println(descriptor.name() + ": " + field.get(action));
            }
        }
    }
}
