/*
 * Checks GetTotalAvailableMemory, which totals the space needed by the homes in the engine's disk
 * space requirements, groups the homes by volume or drive, and compares each group with its free
 * space. Homes are built from "id:size:unit" component strings, with paths inside a temporary
 * folder that are never created. check wraps the homes in a DiskSpaceRequirements and an engine
 * that has no Oracle home, and passes no ref file. Tests read the status and the first detail: its
 * actual value says whether space is available, and its expected value describes each home and
 * each group.
 */
package oracle.as.install.common.prereq.memory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.util.Arrays;

import oracle.as.install.engine.modules.prereq.PrereqRulesEngine;
import oracle.as.install.engine.modules.prereq.util.parser.ComponentInfo;
import oracle.as.install.engine.modules.prereq.util.parser.DiskSpaceRequirements;
import oracle.as.install.engine.modules.prereq.util.parser.HomeInfo;
import oracle.sysman.oip.oipc.oipcr.OipcrExecuteRuleException;
import oracle.sysman.oip.oipc.oipcr.OipcrIResult;
import oracle.sysman.oip.oipc.oipcr.OipcrResultDetails;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class GetTotalAvailableMemoryTest
{
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static HomeInfo home(String name, String path, boolean condition, String... components)
    {
        HomeInfo home = new HomeInfo(name, path, condition);
        for (String component : components) {
            // Each component string must have three colon-separated parts, id, size and unit;
            // fewer throws ArrayIndexOutOfBoundsException.
            String[] parts = component.split(":");
            home.getComponentInfo().add(new ComponentInfo(parts[0], parts[1], parts[2]));
        }
        return home;
    }

    private static OipcrIResult check(HomeInfo... homes)
    {
        DiskSpaceRequirements requirements = new DiskSpaceRequirements();
        requirements.getHomeInfo().addAll(Arrays.asList(homes));
        return GetTotalAvailableMemory.checkAvailableMemory(new PrereqRulesEngine(null, requirements), null);
    }

    private static OipcrResultDetails detail(OipcrIResult result)
    {
        return (OipcrResultDetails) result.getDetails().get(0);
    }

    private String path(String name)
    {
        return tmp.getRoot().getPath() + "/" + name;
    }

    @Test
    public void homesThatFitTogetherPassWithTheirDescription()
    {
        // core needs 2 MB + 1024 KB = 3 MB and docs needs 1 MB, and both lie on the temp volume,
        // so the group totals 4 MB.
        OipcrIResult result = check(home("core", path("core"), true, "bin:2:MB", "lib:1024:KB"), home("docs", path("docs"), true, "man:1:MB"));
        assertEquals("PASSED", result.getStatus());
        assertEquals("Space Available", detail(result).getActualValue());
        String description = detail(result).getExpectedValue();
        assertTrue(description, description.startsWith("Space required for core is 3 MB"));
        assertTrue(description, description.contains("\n Component lib required 1 MB"));
        assertTrue(description, description.contains("\nSpace required for docs is 1 MB"));
        // (?s) lets .* cross line breaks, and \S* stands for whatever mount path the volume has.
        assertTrue(description, description.matches("(?s).*\nTotal Space required for /\\S* is 4 MB .*"));
        assertTrue(description, description.contains("\n Oracle Home core (" + path("core") + ") required 3 MB"));
        // The home lines come from SpaceDetails.addOracleHome, appended in the order the homes are
        // given, so docs comes last.
        assertTrue(description, description.endsWith("\n Oracle Home docs (" + path("docs") + ") required 1 MB"));
    }

    @Test
    public void homesThatFitAloneButNotTogetherFailAndALaterFittingCheckPasses()
    {
        // Each home needs 60% of the free space: either fits alone, but together they need 120%.
        long eachMB = tmp.getRoot().getUsableSpace() * 6 / 10 / (1024 * 1024);
        OipcrIResult result = check(home("a", path("a"), true, "x:" + eachMB + ":MB"), home("b", path("b"), true, "y:" + eachMB + ":MB"));
        assertEquals("FAILED", result.getStatus());
        assertEquals("Space Not Available", detail(result).getActualValue());

        // The later check with home a alone passes, so nothing is kept over from the failed check.
        assertEquals("PASSED", check(home("a", path("a"), true, "x:" + eachMB + ":MB")).getStatus());
    }

    @Test
    public void aHomeBeyondTheDfFigureFailsThoughTheQuotaIsLarger() throws IOException
    {
        // df gives 4000 KB, below the 5 MB = 5120 KB the home needs; the quota's 9000 - 2000 =
        // 7000 KB would fit, but the quota does not raise the free space above the df figure.
        GetAvailableMemoryTest.report("Filesystem 1K-blocks Used Available Use% Mounted on\n/dev/sdb1 9000 5000 4000 56% /u01\n",
                "/dev/sdb1 2000 9000 9500\n");
        assertEquals("FAILED", check(home("a", path("a"), true, "x:5:MB")).getStatus());
    }

    @After
    public void removeReports()
    {
        // A new instance is enough, because removeReports uses only the environment variables.
        new GetAvailableMemoryTest().removeReports();
    }

    @Test
    public void homesWhoseConditionFailsAreLeftOut()
    {
        // A home whose condition fails is left out, so even 10^9 GB passes and the home is not
        // named in the description.
        OipcrIResult result = check(home("huge", path("huge"), false, "x:1000000000:GB"));
        assertEquals("PASSED", result.getStatus());
        assertFalse(detail(result).getExpectedValue().contains("huge"));

        assertEquals("PASSED", check().getStatus());
        // With no engine the rule cannot run and carries OUI-15042.
        assertEquals("OUI-15042", ((OipcrExecuteRuleException) GetTotalAvailableMemory.checkAvailableMemory(null, null).getException()).getId());
    }

    @Test
    public void windowsHomesAreGroupedByDrive()
    {
        String osName = System.getProperty("os.name");
        // OiixPlatform reads os.name at each call, so this switches the rule to Windows; the
        // finally block restores os.name for the other tests.
        System.setProperty("os.name", "Windows 10");
        try {
            // c:\a and C:\b differ in the case of the drive letter.
            String description = detail(check(home("a", "c:\\a", true, "x:1:MB"), home("b", "C:\\b", true, "y:1:MB"))).getExpectedValue();
            assertTrue(description, description.contains("\nTotal Space required for C:\\ is 2 MB"));
            // The split gives two parts, so there is exactly one total line: the two homes form a
            // single C:\ group whose total is 2 MB.
            assertEquals(description, 2, description.split("Total Space required").length);
        } finally {
            System.setProperty("os.name", osName);
        }
    }
}
