package oracle.sysman.oii.oiix;

import java.util.ResourceBundle;

/**
 * Stand-in for the installer's message lookup: the key's text in the named resource bundle.
 */
public class OiixResourceBundle
{
    public static String getString(String bundle, String key)
    {
        return ResourceBundle.getBundle(bundle).getString(key);
    }
}
