package oracle.sysman.oii.oiix;

/**
 * Stand-in for the installer's platform lookup, from os.name read at each call.
 * Its platform ids are the group codes themselves: -3 for the Windows group, -1 for Unix.
 */
public class OiixPlatform
{
    public static int getCurrentPlatform()
    {
        return System.getProperty("os.name").startsWith("Windows") ? -3 : -1;
    }

    public static int getPlatGroup(int platform)
    {
        return platform;
    }
}
