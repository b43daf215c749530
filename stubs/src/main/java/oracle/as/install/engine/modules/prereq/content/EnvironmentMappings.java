package oracle.as.install.engine.modules.prereq.content;

/**
 * Stand-in for the installer's names of the engine context variables.
 */
public class EnvironmentMappings
{
    public static final String ORACLE_HOME = "ORACLE_HOME";

    public static final String PREREQ_DISK_SPACE_REQUIREMENTS = "PREREQ_DISK_SPACE_REQUIREMENTS";
}
