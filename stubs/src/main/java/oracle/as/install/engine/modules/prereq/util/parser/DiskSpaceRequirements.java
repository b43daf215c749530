package oracle.as.install.engine.modules.prereq.util.parser;

import java.util.Vector;

/**
 * Stand-in for the installer's parsed disk space requirements: the homes to install and their components.
 */
public class DiskSpaceRequirements
{
    private final Vector<HomeInfo> homeInfo = new Vector<HomeInfo>();

    public Vector<HomeInfo> getHomeInfo()
    {
        return homeInfo;
    }

    /**
     * Sets each home's total to the sum of its components in bytes.
     */
    public void calculateSpaceNeeded()
    {
        for (HomeInfo home : homeInfo) {
            long total = 0;
            for (ComponentInfo component : home.getComponentInfo()) {
                long size;
                try {
                    size = Long.parseLong(component.getSpaceRequired());
                } catch (NumberFormatException e) {
                    size = 0;
                }
                if ("KB".equals(component.getUnit())) {
                    size *= 1024;
                } else if ("MB".equals(component.getUnit())) {
                    size *= 1024 * 1024;
                } else if ("GB".equals(component.getUnit())) {
                    size *= 1024 * 1024 * 1024;
                }
                total += size;
            }
            home.setTotalSpaceRequired(total);
        }
    }
}
