package oracle.as.install.engine.modules.prereq.util.parser;

import java.util.Vector;

/**
 * Stand-in for the installer's parsed home: its name, its path, its components and whether its condition holds.
 */
public class HomeInfo
{
    private final String name;

    private final String variable;

    private final boolean conditionSatisfied;

    private final Vector<ComponentInfo> componentInfo = new Vector<ComponentInfo>();

    private long totalSpaceRequired;

    public HomeInfo(String name, String variable, boolean conditionSatisfied)
    {
        this.name = name;
        this.variable = variable;
        this.conditionSatisfied = conditionSatisfied;
    }

    public String getName()
    {
        return name;
    }

    /**
     * @return the path of the home
     */
    public String getVariable()
    {
        return variable;
    }

    public boolean isConditionSatisfied()
    {
        return conditionSatisfied;
    }

    public Vector<ComponentInfo> getComponentInfo()
    {
        return componentInfo;
    }

    /**
     * @return the space required in bytes, as DiskSpaceRequirements.calculateSpaceNeeded() set it
     */
    public long getTotalSpaceRequired()
    {
        return totalSpaceRequired;
    }

    void setTotalSpaceRequired(long totalSpaceRequired)
    {
        this.totalSpaceRequired = totalSpaceRequired;
    }
}
