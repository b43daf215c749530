package oracle.as.install.common.prereq.memory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import oracle.as.install.engine.modules.prereq.PrereqRulesEngine;
import oracle.sysman.oip.oipc.oipck.OipckKnowledgeSourceException;
import oracle.sysman.oip.oipc.oipcr.OipcrExecuteRuleException;
import oracle.sysman.oip.oipc.oipcr.OipcrIResult;
import oracle.sysman.oip.oipc.oipcr.OipcrResultDetails;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class GetAvailableMemoryTest
{
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private OipcrIResult check(String refFileText) throws IOException
    {
        File refFile = tmp.newFile();
        Files.writeString(refFile.toPath(), refFileText);
        return GetAvailableMemory.checkAvailableMemory(new PrereqRulesEngine(tmp.getRoot().getPath(), null), refFile.getPath());
    }

    private static void assertNotExecuted(String id, OipcrIResult result)
    {
        assertEquals("NOT EXECUTED", result.getStatus());
        assertEquals(id, ((OipcrExecuteRuleException) result.getException()).getId());
    }

    @Test
    public void freeSpaceOfOracleHomeIsComparedWithRefHost() throws IOException
    {
        OipcrIResult passed = check("availableMemory=1");
        assertEquals("PASSED", passed.getStatus());
        OipcrResultDetails detail = (OipcrResultDetails) passed.getDetails().get(0);
        long actualMB = Long.parseLong(detail.getActualValue().replace(" MB", ""));
        assertEquals(1.0, actualMB / (tmp.getRoot().getUsableSpace() / 1048576.0), 0.05);
        assertEquals("1 MB", detail.getExpectedValue());

        assertEquals("FAILED", check("availableMemory=1000000000000").getStatus());
    }

    @Test
    public void notExecutedWithoutEngineAvailableMemoryOrRefFile() throws IOException
    {
        assertNotExecuted("OUI-15042", GetAvailableMemory.checkAvailableMemory(null, "ref.properties"));
        assertNotExecuted("OUI-18005", check("otherMemory=1"));

        OipcrIResult missing = GetAvailableMemory.checkAvailableMemory(new PrereqRulesEngine(null, null), new File(tmp.getRoot(), "missing").getPath());
        assertEquals("NOT EXECUTED", missing.getStatus());
        assertTrue(missing.getException() instanceof OipckKnowledgeSourceException);
    }

    @Test
    public void diskFreeSpaceIsTheDfFigureOfTheNearestExistingDirectory()
    {
        double usable = tmp.getRoot().getUsableSpace();
        assertEquals(1.0, GetAvailableMemory.getDiskFreeSpace(tmp.getRoot().getPath()) / usable, 0.05);
        assertEquals(1.0, GetAvailableMemory.getDiskFreeSpace(new File(tmp.getRoot(), "not/yet").getPath()) / usable, 0.05);
        assertEquals(1.0, GetAvailableMemory.getUnixVolumeFreeSpace(tmp.getRoot().getPath(), true) / (usable / 1048576.0), 0.05);
        // No quota command here: the df figure above stands.
        assertEquals(0, GetAvailableMemory.getUserQuota());
    }

    @Test
    public void interruptedCommandIsEnded() throws Exception
    {
        RunCommand command = new RunCommand("sleep 30");
        Thread thread = new Thread(command);
        thread.start();
        thread.join(500);
        ProcessHandle sleep = ProcessHandle.current().children().findFirst().get();
        thread.interrupt();
        sleep.onExit().get(5, TimeUnit.SECONDS);
        thread.join(5000);
        assertFalse(thread.isAlive());
        assertFalse(command.isProcessExcecuted());
    }
}
