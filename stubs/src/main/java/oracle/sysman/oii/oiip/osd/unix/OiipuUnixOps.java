package oracle.sysman.oii.oiip.osd.unix;

import java.io.File;

/**
 * Stand-in for the installer's native Unix calls, answered through java.io.File.
 */
public class OiipuUnixOps
{
    /**
     * @return the free bytes of the volume that holds the path
     */
    public static long ssGetVolumeFreeSpace(String path)
    {
        return new File(path).getUsableSpace();
    }
}
