package oracle.sysman.oip.oipc.oipcr;

import oracle.sysman.oip.oipc.oipck.OipckKnowledgeSourceException;
import oracle.sysman.oip.oipc.oipck.OipckUnknownBuilderException;

/**
 * Stand-in for the installer's rules engine interface: the knowledge sources that a rule asks for.
 */
public interface OipcrIRulesEngine
{
    Object getKnowledgeSource(String name) throws OipckKnowledgeSourceException, OipckUnknownBuilderException;

    Object getRefKnowledgeSource(String name, String refFile) throws OipckKnowledgeSourceException, OipckUnknownBuilderException;
}
