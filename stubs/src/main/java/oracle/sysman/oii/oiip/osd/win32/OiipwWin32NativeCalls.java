package oracle.sysman.oii.oiip.osd.win32;

import java.io.File;

import oracle.sysman.oii.oiil.OiilNativeException;

/**
 * Stand-in for the installer's native Windows calls, answered through java.io.File.
 */
public class OiipwWin32NativeCalls
{
    /**
     * @return the free bytes of the drive path
     */
    public static long GetDriveFreeSpace(String drive) throws OiilNativeException
    {
        File file = new File(drive);
        if (!file.exists()) {
            throw new OiilNativeException("No such drive: " + drive);
        }
        return file.getUsableSpace();
    }
}
