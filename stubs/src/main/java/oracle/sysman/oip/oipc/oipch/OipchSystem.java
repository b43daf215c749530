package oracle.sysman.oip.oipc.oipch;

/**
 * Stand-in for the installer's system description of a reference host.
 */
public class OipchSystem
{
    private final OipchMemory availableMemory;

    public OipchSystem(OipchMemory availableMemory)
    {
        this.availableMemory = availableMemory;
    }

    /**
     * @return the available memory that the ref file asks for, or null when it names none
     */
    public OipchMemory getAvailableMemory()
    {
        return availableMemory;
    }
}
