package oracle.sysman.oip.oipc.oipcr;

import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the installer's rule result: passed, failed or not executed.
 */
public class OipcrResult implements OipcrIResult
{
    public static final OipcrIResult PASSED_RESULT = new OipcrResult("PASSED", Collections.EMPTY_LIST, null);

    public static final OipcrIResult FAILED_RESULT = new OipcrResult("FAILED", Collections.EMPTY_LIST, null);

    public static final OipcrIResult NOT_EXECUTED_RESULT = new OipcrResult("NOT EXECUTED", Collections.EMPTY_LIST, null);

    private final String status;

    private final List details;

    private final Exception exception;

    private OipcrResult(String status, List details, Exception exception)
    {
        this.status = status;
        this.details = details;
        this.exception = exception;
    }

    /**
     * A result that is failed when any of its details failed, else passed.
     */
    public OipcrResult(List details)
    {
        this(statusOf(details), details, null);
    }

    private static String statusOf(List details)
    {
        for (Object detail : details) {
            if (((OipcrResultDetails) detail).getResult().getStatus().equals(FAILED_RESULT.getStatus())) {
                return FAILED_RESULT.getStatus();
            }
        }
        return PASSED_RESULT.getStatus();
    }

    public static OipcrIResult getNotExecutedResult(Exception e)
    {
        return new OipcrResult(NOT_EXECUTED_RESULT.getStatus(), Collections.EMPTY_LIST, e);
    }

    public String getStatus()
    {
        return status;
    }

    public List getDetails()
    {
        return details;
    }

    public Exception getException()
    {
        return exception;
    }
}
