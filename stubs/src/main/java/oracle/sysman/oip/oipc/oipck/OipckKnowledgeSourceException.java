package oracle.sysman.oip.oipc.oipck;

/**
 * Stand-in for the installer's exception of a knowledge source that could not be built.
 */
public class OipckKnowledgeSourceException extends Exception
{
    public OipckKnowledgeSourceException(String message)
    {
        super(message);
    }
}
