/*
 * Decides whether the disk volumes behind each install home have room for it, and reports the
 * figures as a prerequisite result. checkAvailableMemory reads the space requirements from the
 * rules engine's context and hands them to getFreeSpace. getFreeSpace measures each home's volume,
 * builds the text shown as the expected value and sets the pass flag. On Windows the free space
 * comes from a native drive call; on Unix it comes from df -k, limited by the user's quota output,
 * with a native call as fallback. The helpers return results through static fields, so they must
 * run in the order getFreeSpace calls them, one check at a time.
 */
package oracle.as.install.common.prereq.memory;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import oracle.as.install.engine.modules.prereq.content.EnvironmentMappings;
import oracle.as.install.engine.modules.prereq.content.InstallEngineContext;
import oracle.as.install.engine.modules.prereq.util.parser.ComponentInfo;
import oracle.as.install.engine.modules.prereq.util.parser.DiskSpaceRequirements;
import oracle.as.install.engine.modules.prereq.util.parser.HomeInfo;
import oracle.sysman.oii.oiil.OiilNativeException;
import oracle.sysman.oii.oiip.osd.unix.OiipuUnixOps;
import oracle.sysman.oii.oiip.osd.win32.OiipwWin32NativeCalls;
import oracle.sysman.oii.oiix.OiixPlatform;
import oracle.sysman.oii.oiix.OiixResourceBundle;
import oracle.sysman.oip.oipc.oipck.OipckKnowledgeSourceException;
import oracle.sysman.oip.oipc.oipck.OipckUnknownBuilderException;
import oracle.sysman.oip.oipc.oipck.OipckUnknownKnowledgeSourceException;
import oracle.sysman.oip.oipc.oipcr.OipcrExecuteRuleException;
import oracle.sysman.oip.oipc.oipcr.OipcrIResult;
import oracle.sysman.oip.oipc.oipcr.OipcrIRulesEngine;
import oracle.sysman.oip.oipc.oipcr.OipcrResult;
import oracle.sysman.oip.oipc.oipcr.OipcrResultDetails;

/**
 * Holds only static methods and static state. Each getFreeSpace call resets the state, and
 * checkAvailableMemory reads it straight afterwards.
 */
public class GetTotalAvailableMemory
{

    /**
     * These are positions among the tokens of a quota output row, counting the file system name as
     * 1. So the 2nd token is the blocks used and the 3rd is the quota, both in kilobytes.
     */
    private static final int BLOCKS_USED = 2;

    /**
     * QUOTA's value 3 also seeds AVAILABLE_SPACE, the default position of the available figure
     * among the numeric df fields.
     */
    private static final int QUOTA = 3;

    /**
     * Returns PASSED or FAILED with one detail, whose actual value is a fixed phrase and whose
     * expected value is the description built by getFreeSpace. Any exception while reading the
     * context or measuring gives a not-executed result carrying that exception instead.
     */
    public static OipcrIResult checkAvailableMemory(OipcrIRulesEngine oRulesEngine, String sRefFile)
    {
        OipcrIResult oRes = OipcrResult.NOT_EXECUTED_RESULT;
        List oResDetails;
        String sActualValue = "";
        String sExpectedValue = "";

        if (oRulesEngine != null) {
            try {
                // Get the Knowledge Source

                InstallEngineContext context = (InstallEngineContext) oRulesEngine.getKnowledgeSource("enginecontext");

                // The requirements may be absent; getFreeSpace treats null as a pass.
                DiskSpaceRequirements disk = (DiskSpaceRequirements) context.getVariable(EnvironmentMappings.PREREQ_DISK_SPACE_REQUIREMENTS);

                // This call must come before strDesc is read below, because it rebuilds strDesc as
                // a side effect.
                boolean isSpacePresent = getFreeSpace(disk);
                oResDetails = new ArrayList(1);

                if (isSpacePresent) {
                    sActualValue = "Space Available";
                    oRes = OipcrResult.PASSED_RESULT;

                } else {
                    sActualValue = "Space Not Available";
                    oRes = OipcrResult.FAILED_RESULT;

                }

                // The expected value is the text built by getFreeSpace. It is empty when there
                // were no requirements or no homes to check.
                sExpectedValue = strDesc;

                oResDetails.add(new OipcrResultDetails(sActualValue, sExpectedValue, oRes));
                oRes = new OipcrResult(oResDetails);

            } catch (OipckUnknownKnowledgeSourceException e) {
                e.printStackTrace();
                oRes = OipcrResult.getNotExecutedResult(e);
            } catch (OipckKnowledgeSourceException e) {
                e.printStackTrace();
                oRes = OipcrResult.getNotExecutedResult(e);
            } catch (OipckUnknownBuilderException e) {
                e.printStackTrace();
                oRes = OipcrResult.getNotExecutedResult(e);
            } catch (Exception e) {
                e.printStackTrace();
                sActualValue = "Error in calculating the free space";
                oRes = OipcrResult.getNotExecutedResult(e);
            }
        } else {
            // Without a rules engine nothing is measured, and the result carries a message looked
            // up from the runtime resource bundle under that key.
            oRes = OipcrResult.getNotExecutedResult(new OipcrExecuteRuleException("OUI-15042", OiixResourceBundle.getString("oracle.sysman.oip.oipc.oipcr.resources.OipcrRuntimeRes",
                    "OUI-15042")));
        }

        return oRes;
    }


    /**
     * Returns true when every home fits on its volume, and false if any home, or any mount that
     * several homes share, lacks space. Null requirements, an empty home list or an unrecognised
     * platform group all count as passing.
     */
    public static boolean getFreeSpace(DiskSpaceRequirements diskSpaceRequirements)
    {

        // Cleared before the early returns so that no stale description from an earlier call
        // reaches checkAvailableMemory.
        strDesc = "";
        if (diskSpaceRequirements == null)
            return true;

        Vector<HomeInfo> homeInfo = diskSpaceRequirements.getHomeInfo();

        if (homeInfo == null || homeInfo.size() == 0) {
            return true;
        }

        // Runs before any getTotalSpaceRequired call below reads the per-home totals.
        diskSpaceRequirements.calculateSpaceNeeded();
        
        // A fresh map for each call, so mounts from an earlier check are not counted again.
        checkTotalDriveSpaces = new HashMap();
        isSpaceAvailable = true;

        // Only group -3 (Windows) and group -1 (Unix) measure anything; any other group falls to
        // default and returns the initial true.
        int curPlatId = OiixPlatform.getCurrentPlatform();
        int curPlatGroup = OiixPlatform.getPlatGroup(curPlatId);

        switch (curPlatGroup) {
            case -3: // Windows platform group
                long freeSpace = 0;
                strDesc = "";
                if (homeInfo != null) {
                    int size = homeInfo.size();
                    for (int i = 0; i < size; i++) {
                        HomeInfo homeInfoItem = homeInfo.get(i);
                        // A home whose condition is not satisfied is skipped entirely: it is
                        // neither measured, described nor added to any mount's total.
                        if (homeInfoItem != null && homeInfoItem.isConditionSatisfied()) {
                            String driveName = homeInfoItem.getVariable();
                            long totalSpaceRequired = homeInfoItem.getTotalSpaceRequired();
                            // Besides returning bytes, this call stores the home's drive root in
                            // MountedOn, which the grouping below reads. It must therefore run
                            // before the map lookup for this home.
                            freeSpace = getW32VolumeFreeSpace(driveName, false);

                            if (strDesc.length() > 0)
                                strDesc += "\n";
                            // Sizes are shown in whole megabytes with the remainder dropped. For
                            // example, 1,572,864 bytes prints as 1 MB.
                            strDesc += "Space required for " + homeInfoItem.getName() + " is " + calculateSpaceInMB(totalSpaceRequired) + " MB \n Space Available: "
                                    + calculateSpaceInMB(freeSpace) + " MB";
                            Vector<ComponentInfo> compInfo = homeInfoItem.getComponentInfo();

                            if (compInfo != null) {
                                int compSize = compInfo.size();
                                for (int j = 0; j < compSize; j++) {
                                    ComponentInfo compItem = compInfo.get(j);

                                    long compSpaceRequired = 0;
                                    try {
                                        // A missing or non-numeric component size counts as 0, so
                                        // that component is still listed, showing 0 MB.
                                        compSpaceRequired = Long.parseLong(compItem.getSpaceRequired());
                                    } catch (Exception e) {
                                        compSpaceRequired = 0;
                                    }

                                    // The size is first scaled by its unit and then shown in MB.
                                    // For example, a size of 2 with unit "GB" becomes
                                    // 2,147,483,648 bytes and prints as 2048 MB.
                                    strDesc += "\n Component " + compItem.getId() + " required " + calculateSpaceInMB(resolveUnits(compSpaceRequired, compItem.getUnit())) + " MB";

                                }

                            }

                            // This is a per-home check. A home whose own requirement exceeds its
                            // volume's free space fails the whole check, whatever other homes
                            // need.
                            if (freeSpace < totalSpaceRequired) {
                                isSpaceAvailable = false;
                            }
                            
                            /**
                             * This Part of the code checks for each drive and the space required
                             */
                            SpaceDetails spaceDetails = checkTotalDriveSpaces.get(MountedOn);

                            // Homes are keyed by the mount that the free-space call just stored,
                            // so several homes on one volume share a single SpaceDetails entry.
                            if (spaceDetails != null) {
                                spaceDetails.addOracleHome(driveName, totalSpaceRequired, homeInfoItem.getName());
                                spaceDetails.addTotalSpace(totalSpaceRequired);

                            } else {
                                spaceDetails = new SpaceDetails();
                                // The entry keeps the free space measured for the first home seen
                                // on that mount. Later homes on the same mount only add their
                                // requirement.
                                spaceDetails.setMountDrive(MountedOn, freeSpace);
                                spaceDetails.addOracleHome(driveName, totalSpaceRequired, homeInfoItem.getName());
                                spaceDetails.addTotalSpace(totalSpaceRequired);
                                checkTotalDriveSpaces.put(MountedOn, spaceDetails);
                            }

                        }
                    }

                    // Appends one summary per mount. HashMap iteration order is unspecified, so
                    // the order of these summaries in the text can vary.
                    if (checkTotalDriveSpaces != null && checkTotalDriveSpaces.size() > 0) {
                        Set keySet = checkTotalDriveSpaces.keySet();
                        Iterator i = keySet.iterator();
                        while (i.hasNext()) {
                            SpaceDetails driveDetails = checkTotalDriveSpaces.get(i.next());
                            strDesc += "\nTotal Space required for " + driveDetails.getMountDrive() + " is " + calculateSpaceInMB(driveDetails.getSpaceRequired()) + " MB \n Space Available: "
                                    + calculateSpaceInMB(driveDetails.getAvailableSpace()) + " MB";
                            
                            strDesc += driveDetails.getOracleHomeInfo();
                            
                            // A mount can fail here even when each home on it passed its own check
                            // above.
                            if (driveDetails.isSpaceCalculationNeeded() && !driveDetails.isDriveHasEnoughSpace()) {
                                isSpaceAvailable = false;
                            }

                        }
                    }

                }
                break;
            case -1: // Unix platform group
                // freeSpace was declared in the Windows case, and that declaration is in scope for
                // the whole switch block. It is not initialised on this path, however, so it is
                // assigned here.
                freeSpace = 0;
                strDesc = "";
                if (homeInfo != null) {
                    int size = homeInfo.size();
                    for (int i = 0; i < size; i++) {
                        HomeInfo homeInfoItem = homeInfo.get(i);
                        if (homeInfoItem != null && homeInfoItem.isConditionSatisfied()) {
                            String driveName = homeInfoItem.getVariable();
                            long totalSpaceRequired = homeInfoItem.getTotalSpaceRequired();
                            // Through getDiskFreeSpace, this call sets MountedOn to the mount
                            // point that df reports. If df gives nothing, MountedOn is the
                            // directory that df was asked about.
                            freeSpace = getUnixVolumeFreeSpace(driveName, false);

                            if (strDesc.length() > 0)
                                strDesc += "\n";
                            strDesc += "Space required for " + homeInfoItem.getName() + " is " + calculateSpaceInMB(totalSpaceRequired) + " MB \n Space Available: "
                                    + calculateSpaceInMB(freeSpace) + " MB";
                            Vector<ComponentInfo> compInfo = homeInfoItem.getComponentInfo();

                            if (compInfo != null) {
                                int compSize = compInfo.size();
                                for (int j = 0; j < compSize; j++) {
                                    ComponentInfo compItem = compInfo.get(j);

                                    long compSpaceRequired = 0;
                                    try {
                                        compSpaceRequired = Long.parseLong(compItem.getSpaceRequired());
                                    } catch (Exception e) {
                                        compSpaceRequired = 0;
                                    }

                                    strDesc += "\n Component " + compItem.getId() + " required " + calculateSpaceInMB(resolveUnits(compSpaceRequired, compItem.getUnit())) + " MB";

                                }

                            }

                            if (freeSpace < totalSpaceRequired) {
                                isSpaceAvailable = false;
                            }
                            
                            /**
                             * This Part of the code checks for each drive and the space required
                             */
                            SpaceDetails spaceDetails = checkTotalDriveSpaces.get(MountedOn);

                            if (spaceDetails != null) {
                                spaceDetails.addOracleHome(driveName, totalSpaceRequired, homeInfoItem.getName());
                                spaceDetails.addTotalSpace(totalSpaceRequired);

                            } else {
                                spaceDetails = new SpaceDetails();
                                spaceDetails.setMountDrive(MountedOn, freeSpace);
                                spaceDetails.addOracleHome(driveName, totalSpaceRequired, homeInfoItem.getName());
                                spaceDetails.addTotalSpace(totalSpaceRequired);
                                checkTotalDriveSpaces.put(MountedOn, spaceDetails);
                            }

                        }
                    }

                    if (checkTotalDriveSpaces != null && checkTotalDriveSpaces.size() > 0) {
                        Set keySet = checkTotalDriveSpaces.keySet();
                        Iterator i = keySet.iterator();
                        while (i.hasNext()) {
                            SpaceDetails driveDetails = checkTotalDriveSpaces.get(i.next());
                            strDesc += "\nTotal Space required for " + driveDetails.getMountDrive() + " is " + calculateSpaceInMB(driveDetails.getSpaceRequired()) + " MB \n Space Available: "
                                    + calculateSpaceInMB(driveDetails.getAvailableSpace()) + " MB";
                            
                            strDesc += driveDetails.getOracleHomeInfo();
                            
                            if (driveDetails.isSpaceCalculationNeeded() && !driveDetails.isDriveHasEnoughSpace()) {
                                isSpaceAvailable = false;
                            }

                        }
                    }

                }
                break;

            default:
                break;
        }

        // Stays true only if no per-home or per-mount check above cleared it.
        return isSpaceAvailable;

    }

    /**
     * Converts a size to bytes from "KB", "MB" or "GB", using powers of 1024 and exact,
     * case-sensitive names. For example, 3 with "MB" becomes 3,145,728. Any other unit, including
     * null, leaves the value unchanged and treats it as bytes.
     */
    private static long resolveUnits(long spaceNeeded, String unit)
    {
        if ("KB".equals(unit)) {
            spaceNeeded = spaceNeeded * 1024;
        } else if ("MB".equals(unit)) {
            spaceNeeded = spaceNeeded * 1024 * 1024;

        } else if ("GB".equals(unit)) {
            spaceNeeded = spaceNeeded * 1024 * 1024 * 1024;
        }

        return spaceNeeded;
    }

    /**
     * Returns the free space on the given Unix volume.
     * 
     * @param driveName
     *            the full path of the file/directory for which corresponding
     *            free space is required
     * @param returnInMegaBytes
     *            flag to indicate whether the free space needs to be returned in
     *            mega bytes (set this to false if you need bytes)
     * @return the free space in Mega bytes if the flag is true. If the flag is
     *         false, just plain free space in bytes.
     */

    public static long getUnixVolumeFreeSpace(String driveName, boolean returnInMegaBytes)
    {
        long freeSpace = 0;
        // The divisor is 1 for bytes or 1,048,576 for megabytes.
        double d = 1;

        if (returnInMegaBytes) {
            d = 1024.0 * 1024.0;
        }

        try {
            // remove the ending slash-character for the volume string
            // and make sure it is not the 'root' that we are dealing with
            if (!driveName.equals("/") && driveName.endsWith("/")) {
                // For example, "/u01/app/" becomes "/u01/app", while "/" is left as it is.
                driveName = driveName.substring(0, (driveName.length() - 1));
            }

            String vName = driveName;

            // Walk up to the nearest existing directory
            File f = new File(vName);
            boolean isExistingDir = false;

            // A home directory that does not exist yet is measured on its nearest existing
            // ancestor. For example, a missing "/u01/app/new" falls back to "/u01/app" if that
            // exists.
            while (f != null && !isExistingDir) {
                if (f.exists()) {
                    vName = f.getAbsolutePath();
                    isExistingDir = true;
                } else
                    f = f.getAbsoluteFile().getParentFile();
            }

            // f is null only when no ancestor exists. In that case the trimmed path is passed on
            // as it is.
            if (f != null)
                vName = f.getAbsolutePath();
            else
                vName = driveName;

            // Call OS GETVOLUME SPACE
            freeSpace = getDiskFreeSpace(vName);

            // A zero from df is trusted only when a quota applied (QUOTA_STATUS is SUCCESS), since
            // the quota may have run out. Otherwise the native volume call is tried. The result is
            // then divided by the divisor and rounded; for example, 5,368,709,120 bytes becomes
            // 5120 MB.
            if (freeSpace == 0 && QUOTA_STATUS != SUCCESS) {
                freeSpace = OiipuUnixOps.ssGetVolumeFreeSpace(vName);
            }

            // Calculate free space
            freeSpace = Math.round(freeSpace / d);
        } catch (Exception e) {
        }

        // An exception returns whatever was reached by then: either 0 or the figure before
        // rounding.
        return freeSpace;
    }

    /**
     * Returns the free space on the given Windows volume and records the
     * drive as the current mount point.
     * 
     * @param driveName
     *            the full path of the file/directory for which corresponding
     *            free space is required
     * @param returnInMegaBytes
     *            not used; the returned value is in bytes either way
     * @return the free space in bytes
     */
    public static long getW32VolumeFreeSpace(String driveName, boolean returnInMegaBytes)
    {
        long freeSpace = 0;

        try {
            driveName = driveName.trim();
            // The path is reduced to its drive root. For example, "c:\oracle\home" gives "c:\",
            // "d:" gives "d:\" and "e" gives "e:\".
            if (driveName.length() >= 3) {
                driveName = driveName.substring(0, 3);
            }
            if (!driveName.endsWith(":\\")) {
                if (driveName.endsWith(":")) {
                    driveName += "\\";
                } else {
                    driveName += ":\\";
                }
            }
            // The drive root is stored in upper case, so "c:\" and "C:\" group under the same
            // mount in getFreeSpace.
            MountedOn = driveName.toUpperCase();

            try {
                // If the native call fails, 0 is returned, which fails any home that needs space.
                freeSpace = OiipwWin32NativeCalls.GetDriveFreeSpace(driveName);
            } catch (OiilNativeException e) {
            }

        } catch (Exception e) {
        }

        return freeSpace;

    }

    /**
     * Returns the user quota space.
     * 
     * @return the free space available for this user quota
     */

    public static long getUserQuota()
    {
        long freeSpace = 0;
        long blocksUsed = 0;
        long temp = 0;
        int count = 0;
        String commandName = "quota";
        boolean isFileSystemFound = false;
        try {
            // The status starts as FAILURE and becomes SUCCESS only once a non-zero quota is
            // parsed. Every early exit therefore tells getDiskFreeSpace to ignore the quota.
            QUOTA_STATUS = FAILURE;
            RunCommand runCommand = new RunCommand(commandName);
            Thread runQuota = new Thread(runCommand);
            runQuota.start();
            try {
                // The command gets six seconds. If RunCommand then reports that it has not
                // executed, the thread is interrupted and 0 is returned with FAILURE.
                runQuota.join(6000);
                if (!runCommand.isProcessExcecuted()) {
                    runQuota.interrupt();
                    QUOTA_STATUS = FAILURE;
                    return freeSpace;
                }
            } catch (Exception e) {
            }

            InputStream stdin = runCommand.getInputStream();
            InputStreamReader isr = new InputStreamReader(stdin);
            BufferedReader br = new BufferedReader(isr);
            String line = null;

            // The found flag and the counter survive across lines, so the figures still count when
            // the file system name sits on its own line and its numbers wrap onto the next line.
            while ((line = br.readLine()) != null) {
                if (line != null) {
                    String[] strArray = line.split("\\s");
                    for (int i = 0; i < strArray.length; i++) {
                        String s = strArray[i].trim();

                        // The match is against the file system name found by the last
                        // getDiskFreeSpace call. If that is null, no token ever matches, and the
                        // result is 0 with FAILURE.
                        if (s != null && s.trim().length() > 0 && s.equals(FileSystem)) {
                            isFileSystemFound = true;
                            count++;
                        } else if (s != null && s.trim().length() > 0 && isFileSystemFound) {
                            try {

                                // Letters and punctuation are stripped before parsing. For
                                // example, "2048*" becomes "2048".
                                s = numbersOnly(s);

                                temp = Long.parseLong(s);
                                // The counter moves only on a successful parse, so a token that
                                // fails to parse does not shift the positions of the next ones.
                                if (++count == BLOCKS_USED) {
                                    blocksUsed = temp;
                                    blocksUsed = blocksUsed * 1024;

                                }

                                // For example, in the row "/dev/sda1 2048 10240 12000", 2048 KB
                                // used and a 10240 KB quota give 10,485,760 − 2,097,152 =
                                // 8,388,608 bytes free. The result can be negative if usage is
                                // over the quota.
                                if (count == QUOTA) {
                                    freeSpace = temp;
                                    freeSpace = freeSpace * 1024;
                                    freeSpace = freeSpace - blocksUsed;
                                    // a zero quota sets no limit
                                    QUOTA_STATUS = temp == 0 ? FAILURE : SUCCESS;

                                    return freeSpace;
                                }
                            } catch (Exception e) {
                                // A token that fails to parse after the file system name discards
                                // any used-blocks figure read so far.
                                blocksUsed = 0;
                            }
                        }
                    }

                }
            }

        } catch (IOException e) {

        } catch (Exception e) {

        }
        return freeSpace;

    }

    /**
     * The number at which the available space is calculated using the df -k
     * command. The index might differ based on the platform and the user
     * 
     */

    public static void setAvialbleSpaceIndex()
    {
        String os = System.getProperty("os.name");

        // An os.name containing "AIX" reads the available figure from the 2nd numeric df field.
        // Any other system keeps the default 3rd field. The value is never reset, which does not
        // matter because os.name is fixed for the run.
        if (os.equalsIgnoreCase("AIX") || os.indexOf("AIX") != -1) {
            // Available Space is the 2nd numeric field
            AVAILABLE_SPACE = 2;

        }

    }

    /**
     * Returns the free space on the given Unix volume. This uses the df -k
     * command and, where a quota applies, the quota command.
     * 
     * @param driveName
     *            the full path of the file/directory for which corresponding
     *            free space is required
     * @return the free space in bytes
     */

    public static long getDiskFreeSpace(String driveName)
    {
        // Set the available Disk space index
        setAvialbleSpaceIndex();
        // until df names them, the directory stands for its mount point and no quota applies
        MountedOn = driveName;
        // Cleared so that getUserQuota matches nothing unless this df run finds a file system
        // name.
        FileSystem = null;
        QUOTA_STATUS = FAILURE;

        long freeSpace = 0;
        long temp = 0;
        int count = 0;
        // Every non-empty token from all lines goes into this list in order, so the file system
        // and mount fields can be found by position afterwards.
        Vector<String> diskSpaceEntries = new Vector(5);
        int indexOfAvailableMemory = 0;

        File file;

        // Check if the directory specified Exisit other goto the parent
        // Drive Path
        for (file = new File(driveName); file != null && !file.exists(); file = file.getParentFile()) {
        }

        // Reached only when no ancestor of the path exists, for example a relative path with no
        // existing parent.
        if (file == null) {
            return 0;
        }

        String commandName = "df -k " + file.getAbsolutePath();

        try {
            RunCommand runCommand = new RunCommand(commandName);
            Thread runDf = new Thread(runCommand);
            runDf.start();
            try {
                // df gets six seconds. If it has not executed by then, 0 is returned and the quota
                // is not consulted.
                runDf.join(6000);
                if (!runCommand.isProcessExcecuted()) {
                    runDf.interrupt();

                    return freeSpace;
                }
            } catch (Exception e) {
            }

            InputStream stdin = runCommand.getInputStream();
            InputStreamReader isr = new InputStreamReader(stdin);
            BufferedReader br = new BufferedReader(isr);
            String line = null;

            // Numeric tokens are counted across all lines. For example, with the lines "Filesystem
            // 1K-blocks Used Available Use% Mounted on" and "/dev/sda1 102400 51200 40960 56% /",
            // the header has no pure numbers and "56%" fails to parse, so the 3rd number, 40960
            // KB, becomes 41,943,040 bytes.
            while ((line = br.readLine()) != null) {
                if (line != null) {
                    String[] strArray = line.split("\\s");
                    String s = null;
                    for (int i = 0; i < strArray.length; i++) {
                        s = strArray[i].trim();

                        if (s != null && s.trim().length() > 0) {
                            diskSpaceEntries.add(s);
                            try {
                                temp = Long.parseLong(s);
                                if (++count == AVAILABLE_SPACE) {
                                    freeSpace = temp;
                                    freeSpace = freeSpace * 1024;
                                    indexOfAvailableMemory = diskSpaceEntries.size() - 1;
                                }

                            } catch (Exception e) {

                            }
                        }
                    }

                }
            }
            
            // The last token is the mount point: "/" in the example above. If df printed nothing,
            // this throws before assigning, and MountedOn stays as the directory path.
            MountedOn = diskSpaceEntries.get(diskSpaceEntries.size() - 1);
            // The file system name is AVAILABLE_SPACE tokens before the available figure. In the
            // example, the available figure is token 10, and 10 − 3 = 7 gives "/dev/sda1". If no
            // available figure was found, the index is negative, the call throws, and FileSystem
            // stays null.
            FileSystem = diskSpaceEntries.get(indexOfAvailableMemory - AVAILABLE_SPACE);

        } catch (IOException e) {

        } catch (Exception e) {

        }

        // This runs even when df failed; with no file system name it simply reports FAILURE.
        long quota = getUserQuota();

        if (QUOTA_STATUS == FAILURE) {
            return freeSpace;
        }

        // When a quota applies, the smaller of the quota remainder and the df figure wins, and a
        // quota overrun counts as 0. For example, 41,943,040 bytes free against 8,388,608 bytes of
        // quota left gives 8,388,608.
        return quota < 0 ? 0 : Math.min(quota, freeSpace);

    }

    private static long calculateSpaceInMB(long space)
    {
        // Integer division truncates, so anything under 1,048,576 bytes is shown as 0 MB.
        return space / (1024 * 1024);
    }

    private static String numbersOnly(String s)
    {
        // Removes ASCII letters and the listed punctuation, including "-" and ".", and keeps
        // digits. For example, "-12.5k" becomes "125".
        return s.replaceAll("[A-Z]|[a-z]|[ !@#\\$%\\^&\\*\\(\\)_\\+\\-={}\\|:\"<>\\?\\-=\\[\\];',\\./`~']", "");
    }

    /**
     * This is set by getUserQuota and reset by getDiskFreeSpace. getUnixVolumeFreeSpace reads it
     * to decide whether a zero from df is final.
     */
    private static int QUOTA_STATUS = -1;

    private static final int SUCCESS = 1;

    private static final int FAILURE = -1;

    /**
     * This is the 1-based position, among the numeric df tokens, of the available kilobytes.
     * setAvialbleSpaceIndex may change it to 2.
     */
    private static int AVAILABLE_SPACE = QUOTA;

    /**
     * This holds the volume key for the last measured home: the drive root on Windows, or the df
     * mount point on Unix. getFreeSpace reads it right after each free-space call.
     */
    private static String MountedOn = null;
    
    /**
     * This is the df file system name that getUserQuota looks for in the quota output.
     */
    private static String FileSystem = null;


    private static boolean isSpaceAvailable = true;

    /**
     * getFreeSpace builds this text and checkAvailableMemory uses it as the result's expected
     * value.
     */
    private static String strDesc = null;
    
    /**
     * This maps each mount key to the SpaceDetails entry for the homes on it, and getFreeSpace
     * recreates it on every call that reaches the measurements.
     */
    private static HashMap<String, SpaceDetails> checkTotalDriveSpaces = null;


}
