package oracle.sysman.oip.oipc.oipch;

/**
 * Stand-in for the installer's reference host, read from a ref file.
 */
public class OipchRefHost
{
    private final OipchSystem system;

    public OipchRefHost(OipchSystem system)
    {
        this.system = system;
    }

    public OipchSystem getSystem()
    {
        return system;
    }
}
