package oracle.as.install.engine.modules.prereq.util.parser;

/**
 * Stand-in for the installer's parsed component of a home: its id and the space it requires.
 */
public class ComponentInfo
{
    private final String id;

    private final String spaceRequired;

    private final String unit;

    public ComponentInfo(String id, String spaceRequired, String unit)
    {
        this.id = id;
        this.spaceRequired = spaceRequired;
        this.unit = unit;
    }

    public String getId()
    {
        return id;
    }

    public String getSpaceRequired()
    {
        return spaceRequired;
    }

    /**
     * @return KB, MB, GB, or anything else for bytes
     */
    public String getUnit()
    {
        return unit;
    }
}
