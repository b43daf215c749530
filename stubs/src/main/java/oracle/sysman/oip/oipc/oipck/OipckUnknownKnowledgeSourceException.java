package oracle.sysman.oip.oipc.oipck;

/**
 * Stand-in for the installer's exception of a knowledge source name that the rules engine does not know.
 */
public class OipckUnknownKnowledgeSourceException extends OipckKnowledgeSourceException
{
    public OipckUnknownKnowledgeSourceException(String name)
    {
        super("Unknown knowledge source: " + name);
    }
}
