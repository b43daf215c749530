package oracle.sysman.oip.oipc.oipcr;

import java.util.List;

/**
 * Stand-in for the installer's rule result: its status, its details, and why it was not executed.
 */
public interface OipcrIResult
{
    String getStatus();

    List getDetails();

    Exception getException();
}
