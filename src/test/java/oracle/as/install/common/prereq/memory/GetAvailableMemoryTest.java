/*
 * Checks GetAvailableMemory's rule against a reference file and its disk-space helpers, and checks
 * that RunCommand ends its command when interrupted. Each rule test writes a properties ref file
 * into a JUnit temporary folder, builds a PrereqRulesEngine whose Oracle home is that folder, and
 * reads the status and first detail of the result. The quota tests write df and quota reports to
 * the files named by the DF_OUTPUT and QUOTA_OUTPUT environment variables. removeReports deletes
 * those files after every test, so no report carries over into the next test.
 */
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

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class GetAvailableMemoryTest
{
    /**
     * A fresh directory for each test, deleted afterwards; its root is the Oracle home whose
     * volume the rule measures.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private OipcrIResult check(String refFileText) throws IOException
    {
        File refFile = tmp.newFile();
        Files.writeString(refFile.toPath(), refFileText);
        // The engine's Oracle home is the temp root, so the free space checked is that of the temp
        // folder's volume; no disk space requirements are given because this rule reads only the
        // Oracle home and the ref file.
        return GetAvailableMemory.checkAvailableMemory(new PrereqRulesEngine(tmp.getRoot().getPath(), null), refFile.getPath());
    }

    /** Has the tests' df and quota (src/test/bin) print these reports. */
    static void report(String df, String quota) throws IOException
    {
        // Both environment variables must be set: with either unset, getenv gives null and new
        // File(null) throws NullPointerException.
        Files.writeString(new File(System.getenv("DF_OUTPUT")).toPath(), df);
        Files.writeString(new File(System.getenv("QUOTA_OUTPUT")).toPath(), quota);
    }

    @After
    public void removeReports()
    {
        // delete just returns false when a test wrote no report, so this cleanup never fails on
        // its own.
        new File(System.getenv("DF_OUTPUT")).delete();
        new File(System.getenv("QUOTA_OUTPUT")).delete();
    }

    private static void assertNotExecuted(String id, OipcrIResult result)
    {
        // A not executed result carries an OipcrExecuteRuleException whose id names the cause; any
        // other exception type makes the cast throw.
        assertEquals("NOT EXECUTED", result.getStatus());
        assertEquals(id, ((OipcrExecuteRuleException) result.getException()).getId());
    }

    @Test
    public void freeSpaceOfOracleHomeIsComparedWithRefHost() throws IOException
    {
        // A reference of 1 MB is below any usable temp volume, so the rule passes.
        OipcrIResult passed = check("availableMemory=1");
        assertEquals("PASSED", passed.getStatus());
        OipcrResultDetails detail = (OipcrResultDetails) passed.getDetails().get(0);
        long actualMB = Long.parseLong(detail.getActualValue().replace(" MB", ""));
        // The actual value is "N MB"; dividing usable bytes by 1048576 (1024 * 1024) gives MB, and
        // the 5% slack allows for free space changing between the rule's reading and this one.
        assertEquals(1.0, actualMB / (tmp.getRoot().getUsableSpace() / 1048576.0), 0.05);
        assertEquals("1 MB", detail.getExpectedValue());

        // 10^12 MB is about 10^18 bytes, beyond any disk, so the same home fails.
        assertEquals("FAILED", check("availableMemory=1000000000000").getStatus());
    }

    @Test
    public void notExecutedWithoutEngineAvailableMemoryOrRefFile() throws IOException
    {
        assertNotExecuted("OUI-15042", GetAvailableMemory.checkAvailableMemory(null, "ref.properties"));
        // The ref file names no availableMemory, so the reference host has none and the rule
        // reports OUI-18005.
        assertNotExecuted("OUI-18005", check("otherMemory=1"));

        // A ref file that does not exist makes the engine throw OipckKnowledgeSourceException,
        // which the result carries instead of an OipcrExecuteRuleException.
        OipcrIResult missing = GetAvailableMemory.checkAvailableMemory(new PrereqRulesEngine(null, null), new File(tmp.getRoot(), "missing").getPath());
        assertEquals("NOT EXECUTED", missing.getStatus());
        assertTrue(missing.getException() instanceof OipckKnowledgeSourceException);
    }

    @Test
    public void diskFreeSpaceIsTheDfFigureOfTheNearestExistingDirectory()
    {
        double usable = tmp.getRoot().getUsableSpace();
        assertEquals(1.0, GetAvailableMemory.getDiskFreeSpace(tmp.getRoot().getPath()) / usable, 0.05);
        // This path does not exist yet, and it still gives the temp root's figure, the nearest
        // directory that exists.
        assertEquals(1.0, GetAvailableMemory.getDiskFreeSpace(new File(tmp.getRoot(), "not/yet").getPath()) / usable, 0.05);
        // With true the figure comes in MB, so it is compared with usable bytes / 1048576; with
        // false it is in bytes, as the quota test shows.
        assertEquals(1.0, GetAvailableMemory.getUnixVolumeFreeSpace(tmp.getRoot().getPath(), true) / (usable / 1048576.0), 0.05);
        // With no quota report, the df figure above stands.
        assertEquals(0, GetAvailableMemory.getUserQuota());
    }

    @Test
    public void quotaOfTheDfFileSystemLimitsItsFreeSpace() throws IOException
    {
        String path = tmp.getRoot().getPath();
        String df = "Filesystem 1K-blocks Used Available Use% Mounted on\nserver:/export 9000 5000 4000 56% /mnt\n";
        report(df, "Disk quotas for user oracle (uid 1000):\n Filesystem blocks quota limit grace files quota limit grace\n"
                + " server:/export 2000 3000 5000 10 0 0\n");
        // df gives 4000 KB available on server:/export; the quota line has 2000 blocks used of a
        // 3000 quota, leaving 3000 - 2000 = 1000 KB, which is below 4000, so the result is 1000 *
        // 1024 bytes.
        assertEquals(1000 * 1024, GetAvailableMemory.getUnixVolumeFreeSpace(path, false));
        // A zero quota sets no limit; a quota beyond the df figure gives that figure.
        report(df, "server:/export 2000 0 0\n");
        assertEquals(4000 * 1024, GetAvailableMemory.getUnixVolumeFreeSpace(path, false));
        report(df, "server:/export 2000 9000 9500\n");
        // Here 9000 - 2000 = 7000 KB remain under the quota, more than df's 4000 KB, so the df
        // figure of 4000 * 1024 bytes stands.
        assertEquals(4000 * 1024, GetAvailableMemory.getUnixVolumeFreeSpace(path, false));
    }

    @Test
    public void interruptedCommandIsEnded() throws Exception
    {
        RunCommand command = new RunCommand("sleep 30");
        Thread thread = new Thread(command);
        thread.start();
        // The half-second join gives the command time to start its child process before the test
        // looks for it.
        thread.join(500);
        // This takes the JVM's first child and assumes the sleep is the only one; get() throws if
        // none has started yet.
        ProcessHandle sleep = ProcessHandle.current().children().findFirst().get();
        // The interrupt makes waitFor throw InterruptedException inside run, which kills the
        // process forcibly; onExit then fails the test with a TimeoutException if sleep is still
        // alive after 5 seconds.
        thread.interrupt();
        sleep.onExit().get(5, TimeUnit.SECONDS);
        thread.join(5000);
        assertFalse(thread.isAlive());
        // processExecuted is set only after waitFor and the reader's join both return, so an
        // interrupted command never reports as executed.
        assertFalse(command.isProcessExcecuted());
    }
}
