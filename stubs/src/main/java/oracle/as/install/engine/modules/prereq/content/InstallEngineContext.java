package oracle.as.install.engine.modules.prereq.content;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the installer's engine context: the variables of the install session.
 */
public class InstallEngineContext
{
    private final Map<String, Object> variables = new HashMap<String, Object>();

    public void setVariable(String name, Object value)
    {
        variables.put(name, value);
    }

    public Object getVariable(String name)
    {
        return variables.get(name);
    }
}
