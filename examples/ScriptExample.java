import com.ibm.ediag.csw.lexical.api.DefaultScriptSyntax;
import com.ibm.ediag.csw.lexical.api.ScriptHandler;
import com.ibm.ediag.csw.lexical.bo.ExecutionContext;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Map;
import java.util.TreeMap;

/**
 * Runs the script in the file given as argument and prints each of its variables with its value:
 * <pre>java -cp '002_graphics/target/lib/*' examples/ScriptExample.java examples/sample.script</pre>
 */
public class ScriptExample {

    public static void main(String[] args) throws Exception {
        ScriptHandler handler = new ScriptHandler(new DefaultScriptSyntax());
        handler.defineScript(Files.readString(Path.of(args[0])));
        handler.parseScript();
        ExecutionContext context = new ExecutionContext();
        handler.executeScript(context);
        Map<?, ?> variables = handler.extractVariables(context);
        // The TreeMap prints the variables sorted by name.
        for (Map.Entry<?, ?> variable : new TreeMap<Object, Object>(variables).entrySet()) {
            Object value = variable.getValue();
            System.out.println(variable.getKey() + " = "
                    + (value instanceof Object[] ? Arrays.deepToString((Object[]) value) : value));
        }
    }
}
