package oracle.sysman.oip.oipc.oipcr;

/**
 * Stand-in for the installer's exception of a rule that could not be executed, with its message id.
 */
public class OipcrExecuteRuleException extends Exception
{
    private final String id;

    public OipcrExecuteRuleException(String id, String message)
    {
        super(message);
        this.id = id;
    }

    public String getId()
    {
        return id;
    }
}
