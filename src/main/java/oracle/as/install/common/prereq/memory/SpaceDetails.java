package oracle.as.install.common.prereq.memory;

/**
 * The Oracle homes that are mounted on one drive, the space they need together and the space the drive has.
 */
public class SpaceDetails
{
    private String mountDrive;

    private long availableSpace;

    private long spaceRequired = 0;

    private int oracleHomeCount = 0;

    private String oracleHomeInfo = "";

    public void setMountDrive(String mountDrive, long availableSpace)
    {
        this.mountDrive = mountDrive;
        this.availableSpace = availableSpace;
    }

    public String getMountDrive()
    {
        return mountDrive;
    }

    public long getAvailableSpace()
    {
        return availableSpace;
    }

    public void addOracleHome(String path, long spaceRequired, String name)
    {
        oracleHomeCount++;
        oracleHomeInfo += "\n Oracle Home " + name + " (" + path + ") required " + spaceRequired / (1024 * 1024) + " MB";
    }

    public void addTotalSpace(long space)
    {
        spaceRequired += space;
    }

    public long getSpaceRequired()
    {
        return spaceRequired;
    }

    /**
     * @return one line for each Oracle home on the drive
     */
    public String getOracleHomeInfo()
    {
        return oracleHomeInfo;
    }

    /**
     * @return true when more than one Oracle home shares the drive; a single one was checked on its own
     */
    public boolean isSpaceCalculationNeeded()
    {
        return oracleHomeCount > 1;
    }

    public boolean isDriveHasEnoughSpace()
    {
        return availableSpace >= spaceRequired;
    }
}
