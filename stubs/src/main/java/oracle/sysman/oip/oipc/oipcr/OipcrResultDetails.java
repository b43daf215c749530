package oracle.sysman.oip.oipc.oipcr;

/**
 * Stand-in for the installer's rule result detail: the actual and the expected value, and their result.
 */
public class OipcrResultDetails
{
    private final String actualValue;

    private final String expectedValue;

    private final OipcrIResult result;

    public OipcrResultDetails(String actualValue, String expectedValue, OipcrIResult result)
    {
        this.actualValue = actualValue;
        this.expectedValue = expectedValue;
        this.result = result;
    }

    public String getActualValue()
    {
        return actualValue;
    }

    public String getExpectedValue()
    {
        return expectedValue;
    }

    public OipcrIResult getResult()
    {
        return result;
    }
}
