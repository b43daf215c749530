package oracle.as.install.engine.modules.prereq;

import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.Properties;

import oracle.as.install.common.prereq.memory.GetAvailableMemory;
import oracle.as.install.common.prereq.memory.GetTotalAvailableMemory;
import oracle.as.install.engine.modules.prereq.content.EnvironmentMappings;
import oracle.as.install.engine.modules.prereq.content.InstallEngineContext;
import oracle.as.install.engine.modules.prereq.util.parser.ComponentInfo;
import oracle.as.install.engine.modules.prereq.util.parser.DiskSpaceRequirements;
import oracle.as.install.engine.modules.prereq.util.parser.HomeInfo;
import oracle.sysman.oip.oipc.oipch.OipchMemory;
import oracle.sysman.oip.oipc.oipch.OipchRefHost;
import oracle.sysman.oip.oipc.oipch.OipchSystem;
import oracle.sysman.oip.oipc.oipck.OipckKnowledgeSourceException;
import oracle.sysman.oip.oipc.oipck.OipckUnknownKnowledgeSourceException;
import oracle.sysman.oip.oipc.oipcr.OipcrExecuteRuleException;
import oracle.sysman.oip.oipc.oipcr.OipcrIResult;
import oracle.sysman.oip.oipc.oipcr.OipcrIRulesEngine;
import oracle.sysman.oip.oipc.oipcr.OipcrResultDetails;

/**
 * Stand-in for the installer that loads the memory checks (the start): its rules engine holds the
 * engine context and reads the reference host from a ref file; main runs both rules and prints them.
 */
public class PrereqRulesEngine implements OipcrIRulesEngine
{
    private static final String USAGE = "usage: PrereqRulesEngine REF_FILE ORACLE_HOME [NAME=PATH ID:SIZE:UNIT...]...";

    private final InstallEngineContext context = new InstallEngineContext();

    public PrereqRulesEngine(String oracleHome, DiskSpaceRequirements requirements)
    {
        context.setVariable(EnvironmentMappings.ORACLE_HOME, oracleHome);
        context.setVariable(EnvironmentMappings.PREREQ_DISK_SPACE_REQUIREMENTS, requirements);
    }

    public Object getKnowledgeSource(String name) throws OipckKnowledgeSourceException
    {
        if (!"enginecontext".equals(name)) {
            throw new OipckUnknownKnowledgeSourceException(name);
        }
        return context;
    }

    /**
     * @param refFile a properties file whose availableMemory is the available memory in MB that the reference host asks for
     */
    public Object getRefKnowledgeSource(String name, String refFile) throws OipckKnowledgeSourceException
    {
        if (!"refhost".equals(name)) {
            throw new OipckUnknownKnowledgeSourceException(name);
        }
        OipchMemory availableMemory = null;
        try (Reader reader = new FileReader(refFile)) {
            Properties ref = new Properties();
            ref.load(reader);
            String size = ref.getProperty("availableMemory");
            if (size != null) {
                availableMemory = new OipchMemory();
                availableMemory.setSize(Long.parseLong(size.trim()), 0);
            }
        } catch (IOException | NumberFormatException e) {
            throw new OipckKnowledgeSourceException("Cannot read the ref file " + refFile + ": " + e.getMessage());
        }
        return new OipchRefHost(new OipchSystem(availableMemory));
    }

    public static void main(String[] args)
    {
        DiskSpaceRequirements requirements = new DiskSpaceRequirements();
        try {
            HomeInfo home = null;
            for (int i = 2; i < args.length; i++) {
                int separator = args[i].indexOf('=');
                if (separator > 0) {
                    home = new HomeInfo(args[i].substring(0, separator), args[i].substring(separator + 1), true);
                    requirements.getHomeInfo().add(home);
                } else {
                    String[] component = args[i].split(":");
                    home.getComponentInfo().add(new ComponentInfo(component[0], component[1], component[2]));
                }
            }
        } catch (RuntimeException e) {
            args = new String[0];
        }
        if (args.length < 2) {
            System.err.println(USAGE);
            System.exit(2);
        }
        PrereqRulesEngine engine = new PrereqRulesEngine(args[1], requirements);
        print("GetAvailableMemory", GetAvailableMemory.checkAvailableMemory(engine, args[0]));
        print("GetTotalAvailableMemory", GetTotalAvailableMemory.checkAvailableMemory(engine, args[0]));
    }

    private static void print(String rule, OipcrIResult result)
    {
        System.out.println(rule + ": " + result.getStatus());
        Exception e = result.getException();
        if (e != null) {
            String id = e instanceof OipcrExecuteRuleException ? ((OipcrExecuteRuleException) e).getId() + " " : "";
            System.out.println("  " + id + e.getMessage());
        }
        for (Object detail : result.getDetails()) {
            System.out.println("  actual: " + ((OipcrResultDetails) detail).getActualValue());
            System.out.println("  expected: " + ((OipcrResultDetails) detail).getExpectedValue());
        }
    }
}
