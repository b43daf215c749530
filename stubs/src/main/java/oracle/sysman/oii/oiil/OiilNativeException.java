package oracle.sysman.oii.oiil;

/**
 * Stand-in for the installer's exception of a native call that failed.
 */
public class OiilNativeException extends Exception
{
    public OiilNativeException(String message)
    {
        super(message);
    }
}
