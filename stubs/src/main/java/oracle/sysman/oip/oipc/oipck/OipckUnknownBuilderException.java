package oracle.sysman.oip.oipc.oipck;

/**
 * Stand-in for the installer's exception of a knowledge source builder that the rules engine does not know.
 */
public class OipckUnknownBuilderException extends Exception
{
}
