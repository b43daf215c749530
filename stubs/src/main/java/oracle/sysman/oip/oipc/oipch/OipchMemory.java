package oracle.sysman.oip.oipc.oipch;

/**
 * Stand-in for the installer's memory size. Unit 0 is MB, the only unit that the rules pass.
 */
public class OipchMemory
{
    private long size;

    public void setSize(long size, int unit)
    {
        this.size = size;
    }

    public String getDisplayName()
    {
        return size + " MB";
    }

    /**
     * @return 1 when this size is larger than the other, 4 when equal, 2 when smaller
     */
    public int compare(OipchMemory other)
    {
        if (size > other.size) {
            return 1;
        }
        return size == other.size ? 4 : 2;
    }
}
