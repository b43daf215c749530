package oracle.as.install.common.prereq.memory;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import oracle.as.install.engine.modules.prereq.content.EnvironmentMappings;
import oracle.as.install.engine.modules.prereq.content.InstallEngineContext;
import oracle.sysman.oii.oiil.OiilNativeException;
import oracle.sysman.oii.oiip.osd.unix.OiipuUnixOps;
import oracle.sysman.oii.oiip.osd.win32.OiipwWin32NativeCalls;
import oracle.sysman.oii.oiix.OiixPlatform;
import oracle.sysman.oii.oiix.OiixResourceBundle;
import oracle.sysman.oip.oipc.oipch.OipchMemory;
import oracle.sysman.oip.oipc.oipch.OipchRefHost;
import oracle.sysman.oip.oipc.oipch.OipchSystem;
import oracle.sysman.oip.oipc.oipck.OipckKnowledgeSourceException;
import oracle.sysman.oip.oipc.oipck.OipckUnknownBuilderException;
import oracle.sysman.oip.oipc.oipck.OipckUnknownKnowledgeSourceException;
import oracle.sysman.oip.oipc.oipcr.OipcrExecuteRuleException;
import oracle.sysman.oip.oipc.oipcr.OipcrIResult;
import oracle.sysman.oip.oipc.oipcr.OipcrIRulesEngine;
import oracle.sysman.oip.oipc.oipcr.OipcrResult;
import oracle.sysman.oip.oipc.oipcr.OipcrResultDetails;

public class GetAvailableMemory
{
	
	/**
	 * Check the available memory
	 * @param oRulesEngine
	 * @param sRefFile
	 * @return OipcrIResult
	 */
	public static OipcrIResult checkAvailableMemory(
			OipcrIRulesEngine oRulesEngine, String sRefFile)
	{
		OipcrIResult o = OipcrResult.NOT_EXECUTED_RESULT;
		String sActualValue = "";
		String oracleHome = null;
		if (oRulesEngine != null)
		{
			try
			{				
				InstallEngineContext context = (InstallEngineContext)
					oRulesEngine.getKnowledgeSource("enginecontext");
				if (context != null)
				{
					oracleHome = (String) context.getVariable(EnvironmentMappings.ORACLE_HOME);
				}
				// Without an ORACLE_HOME in the engine context, the free space under the user's
				// home directory is measured instead.
				if (oracleHome == null)
				{
					oracleHome = System.getProperty("user.home");
				}
				OipchRefHost oRefHost = (OipchRefHost)oRulesEngine
						.getRefKnowledgeSource("refhost", sRefFile);

				OipchSystem oRefSystem = oRefHost.getSystem();
				if (oRefSystem != null)
				{
					OipchMemory oRefMem = oRefSystem.getAvailableMemory();
					if (oRefMem != null)
					{
						long freeSpace = getFreeSpace(oracleHome);
						OipchMemory oMem = new OipchMemory();
						// The measured free space is compared in megabytes, for example 5368709120
						// bytes gives 5120.
						oMem.setSize(calculateSpaceInMB(freeSpace), 
								0);
						List oResDetails = new ArrayList(1);
						OipcrIResult oRes = compareMemory(oMem, oRefMem);				
						oResDetails.add(new OipcrResultDetails(oMem.getDisplayName(),
								oRefMem.getDisplayName(), oRes));
						o = new OipcrResult(oResDetails);			
					}
					else
					{
						o = OipcrResult.getNotExecutedResult(new OipcrExecuteRuleException(
										"OUI-18005",
										OiixResourceBundle.getString(
												"oracle.sysman.oip.oipc.oipcz.resources.OipczRuntimeRes",
												"OUI-18005")));		
					}
				}					
			}
			catch (OipckUnknownKnowledgeSourceException e)
			{
				o = OipcrResult.getNotExecutedResult(e);
			}
			catch (OipckKnowledgeSourceException e)
			{
				o = OipcrResult.getNotExecutedResult(e);
			}
			catch (OipckUnknownBuilderException e)
			{
				o = OipcrResult.getNotExecutedResult(e);
			}
			catch (Exception e)
			{
				sActualValue = "Error in calculating the free space";
				o = OipcrResult.getNotExecutedResult(e);
			}
		} 
		else
		{
			o = OipcrResult.getNotExecutedResult(new OipcrExecuteRuleException(
							"OUI-15042",
							OiixResourceBundle.getString(
							"oracle.sysman.oip.oipc.oipcr.resources.OipcrRuntimeRes", "OUI-15042")));
		}
		
		return o;
	}
	/**
	 * Get the available free disk space in bytes.
	 * @param driveName
	 */
	public static long getFreeSpace(String driveName)
	{
		int curPlatId = OiixPlatform.getCurrentPlatform();
		int curPlatGroup = OiixPlatform.getPlatGroup(curPlatId);		
		// Platform groups other than Windows and Unix report 0 free space.
		long freeSpace = 0;
		// -3: Windows platform group, -1: Unix platform group
		switch (curPlatGroup)
		{
		case -3:
			freeSpace = getW32VolumeFreeSpace(driveName, false);	
			break;
		case -1: 
			freeSpace = getUnixVolumeFreeSpace(driveName, false);
			break;
		}
		return freeSpace;
	}
	
	/**
	 * Get the free space on Unix.
	 * @param drivename : the path name of the drive
	 * @param returnInMegaBytes : true, return disk free space in MegaBytes
	 *                    false, return disk free space in Bytes.
	 * @return the free disk space as 'long'.
	 */
	public static long getUnixVolumeFreeSpace(String driveName, boolean returnInMegaBytes)
	{
		long freeSpace = 0;
		double d = 1.0;
		if ( returnInMegaBytes )  d = 1048576.00;

		try
		{
			// A trailing slash is removed, except on the root itself.
			if ( (!driveName.equals("/")) && (driveName.endsWith("/")) )
			{
				driveName = driveName.substring(0, (driveName.length() - 1));
			}
			String vName = driveName;
			File f = new File(vName);
			boolean isExistingDir = false;
			// The target directory may not exist yet, so the walk climbs to the nearest existing
			// ancestor. That ancestor is on the volume where the directory would be created.
			while(f != null && !isExistingDir)
			{
				if (f.exists())
				{
					vName = f.getAbsolutePath();
					isExistingDir = true;
				}
				else
				{
					f = f.getAbsoluteFile().getParentFile();
				}
			}
			if (f != null)
			{
				vName = f.getAbsolutePath();
			}
			else
			{
				vName = driveName;
			}
			freeSpace = getDiskFreeSpace(vName);
			// QUOTA_STATUS was just set by getDiskFreeSpace. The native call is only a fallback
			// when df gave 0 and no quota applies.
			if (freeSpace == 0 && QUOTA_STATUS != SUCCESS ) 
			{
				freeSpace = OiipuUnixOps.ssGetVolumeFreeSpace(vName);
			}			
			// With d = 1.0 the value stays in bytes. With d = 1048576 it is rounded to the nearest
			// megabyte.
			freeSpace = Math.round( freeSpace / d);
		} 
		catch (Exception e) 
		{
		}
		return freeSpace;
	}
	
	//********** Windows 32 bit methods
    /**
     * Gets the free space on drivename on W32 platform.
     * @param drivename : the path name of the drive
     * @param returnInMegaBytes : not used; the result is always as reported by the native call.
     * @return the free disk space as 'long'.
     */
    public static long getW32VolumeFreeSpace(String driveName, boolean returnInMegaBytes) 
    {
		long freeSpace = 0;
		try 
		{
			driveName = driveName.trim();
			// Only the drive part is kept. "C:\Oracle" becomes "C:\", "C:" becomes "C:\", and "C"
			// becomes "C:\".
			if (driveName.length() >= 3)
			{
				driveName = driveName.substring(0, 3);
			}	
			if (!driveName.endsWith(":\\"))
			{
				if (driveName.endsWith(":"))
				{
					driveName += "\\";
				}
				else
				{
					driveName += ":\\";
				}
			}
			MountedOn = driveName.toUpperCase();
			try
			{
				freeSpace = OiipwWin32NativeCalls.GetDriveFreeSpace(driveName);
			} 
			catch (OiilNativeException e) 
			{
			}
		} 
		catch (Exception e) 
		{
		}
		return freeSpace;
    }
    
	private static final int BLOCKS_USED = 2;
	private static final int QUOTA = 3;
	/** 
	 *  Query the user quota and find the user limit on the existing machine.
	 *  @return the user quota in bytes.
	 */
	public static long getUserQuota()
	{
		long freeSpace = 0;
		long blocksUsed   = 0;
		long temp = 0;
		int count = 0;
		String commandName = "quota";
		boolean isFileSystemFound = false;
		try
		{
			QUOTA_STATUS = FAILURE;
			RunCommand runCommand = new RunCommand(commandName);
			Thread runQuota = new Thread(runCommand);
			// Start the thread.
			runQuota.start();
			try
			{
			// The wait is limited to 3 seconds. If the command has not finished by then, it is
			// treated as no quota and 0 is returned.
			runQuota.join(3000L);
			
			if (!runCommand.isProcessExcecuted())
			{   
			    // Interrupt the execute() call
				runQuota.interrupt();
		    	QUOTA_STATUS = FAILURE;
		      return freeSpace;
			}
			}
			catch (Exception e) 
			{              
			}
			
			InputStream stdin = runCommand.getInputStream();
		    InputStreamReader isr = new InputStreamReader(stdin);
		    BufferedReader br = new BufferedReader(isr);
		    
		    String line = null;		    
			while ((line = br.readLine()) != null) 
			{
				if (line != null)
				{
					String strArray[] = line.split("\\s");
					for (int i = 0; i < strArray.length; i++) 
					{
						String s = strArray[i].trim();						
						if (s != null && s.trim().length()>0 && s.equals(FileSystem))
						{
							isFileSystemFound = true;								
							count ++;
						} 
						else if (s != null && s.trim().length() > 0 && isFileSystemFound)
						{ 
							try
							{
								// The quota command can mark numbers with symbols, such as "400*",
								// so those are stripped before parsing.
								s = numbersOnly(s);
								temp = Long.parseLong(s);
								count ++;
								// count is 1 when the file system name matches. It reaches 2 on
								// the first number after it (blocks used) and 3 on the second
								// (quota), both in 1K blocks. For example, used 400 and quota 1000
								// give (1000-400)*1024 = 614400 bytes.
								if (count == BLOCKS_USED)
								{
									blocksUsed = temp;
									blocksUsed *= 1024;
								}
								if (count == QUOTA)
								{
									freeSpace = temp;
									freeSpace *= 1024;				    		    		    				    			        	
									freeSpace = freeSpace - blocksUsed;
									// a zero quota sets no limit
									QUOTA_STATUS = (temp == 0) ? FAILURE : SUCCESS;
									return freeSpace;
								}
							}
							catch (Exception e)
							{
								blocksUsed = 0;
							}
						}
   				    }
				}			    		
			}						
		}		
		catch (IOException e)
		{
		}
		catch (Exception e)
		{
		}
		return freeSpace;		
	}
	
	/**
	 * <p>Depending on the OS index for the available memory data from "df" output differs.
	 * 
	 */
	public static void setAvialbleSpaceIndex()
	{
		String os = System.getProperty("os.name");
		if ( os.equalsIgnoreCase("AIX") || os.indexOf("AIX") != -1 )
		{
			AVAILABLE_SPACE = 2;
		}
	}
	
	/**
	 *  Query the disk space and find the disk limit on the existing machine.
	 *  @param driveName : the drive name, such as /disk0/dir1 or /dir1.
	 *  @return the disk space in bytes.
	 */
	public static long getDiskFreeSpace(String driveName)
	{
		setAvialbleSpaceIndex();
		// no quota applies until df names the file system
		QUOTA_STATUS = FAILURE;
		FileSystem = null;
		long freeSpace = 0;
		long temp = 0;
		int count = 0;
		Vector diskSpaceEntries = new Vector(5);
		int indexOfAvailableMemory = 0;
		File file = new File(driveName);
		while (file != null && !file.exists())
		{
			file = file.getParentFile ();
		} 
		if (file == null)
		{
			return 0;
		}
		String commandName = "df -k " + file.getAbsolutePath();
		try
		{			
			RunCommand runCommand = new RunCommand(commandName);
			Thread runDf = new Thread(runCommand);
			// Start the thread.
			runDf.start();
			try
			{
			// If df has not finished within the wait, 0 is returned. The caller then falls back to
			// the native volume query.
			runDf.join(6000L); // 6 seconds.
			
			if (!runCommand.isProcessExcecuted())
			{   
			    // Interrupt the execute() call
				runDf.interrupt();		      
			    return freeSpace;
			}
			}
			catch (Exception e) 
			{              
			}
			InputStream stdin = runCommand.getInputStream();
		    InputStreamReader isr = new InputStreamReader(stdin);
		    BufferedReader br = new BufferedReader(isr);
		    
			String line = null;			
			while ((line = br.readLine()) != null) 
			{
				if (line != null)
				{
					String strArray[] = line.split("\\s");
					String s = null;
					for (int i = 0; i < strArray.length; i++) 
					{						
						s = strArray[i].trim();						
						if (s != null && s.trim().length() > 0)
						{	
							diskSpaceEntries.add(s);
							try
							{
								temp = Long.parseLong(s);
								count++;
								if (count == AVAILABLE_SPACE) 
								{
									freeSpace = temp;
									freeSpace *= 1024;
									indexOfAvailableMemory = diskSpaceEntries.size()-1;
								}
							}
							catch (Exception e) {};
						}
				   }
				}
			}
			// MountedOn is the last token of the whole df output, which is the mount point of the
			// final data line.
			MountedOn = diskSpaceEntries.get(diskSpaceEntries.size()-1).toString();
			// FileSystem is taken as the token AVAILABLE_SPACE places before the available figure.
			// In a "df -k" data line such as "/dev/sda1 1000 400 600 60% /u01", the third number
			// is 600, and three places before it is "/dev/sda1". On AIX the second number is used
			// instead, two places after the name. Header words are kept in the list but are not
			// counted as numbers.
			FileSystem = diskSpaceEntries.get(indexOfAvailableMemory-AVAILABLE_SPACE).toString();
		}
		catch (IOException e) 
		{
		}
		catch (Exception e)
		{
		}
		// getUserQuota looks for FileSystem, so df must be parsed first. If df failed, FileSystem
		// stays null, nothing matches, and the quota status stays FAILURE.
		long quota = getUserQuota();
		if (QUOTA_STATUS == FAILURE) 
		{
	        return freeSpace;
		}
        // This is free space left under the quota, and it can be negative when usage exceeds the
        // quota, so it is clamped to 0. Otherwise the smaller of the quota and the df figure wins.
        return (quota < 0) ? 0 : Math.min(quota, freeSpace);		
	}
	
	/**
	 * Remove all non-numeric characters from the string.
	 * @param s
	 * @return  the numeric data only
	 */
	private static String numbersOnly(String s) 
	{
		return s.replaceAll("[A-Z]|[a-z]|[ !@#\\$%\\^&\\*\\(\\)_\\+\\-={}\\|:\"<>\\?\\-=\\[\\];',\\./`~']", "");
	}
	
	/**
	 * Calculate space in bytes to megabytes
	 * @param space in bytes
	 * @return space in megabytes
	 */
	private static long calculateSpaceInMB(long space) 
	{
		// Integer division truncates, so 1572864 bytes gives 1 MB.
		return  (space == 0)  ?  0 :  space / (1024 * 1024);
	}
	/**
	 * Compare the two OipchMemory values
	 * @param m1
	 * @param m2
	 * @return the passed result if m1 satisfies m2, otherwise the failed result
	 */
	private static OipcrIResult compareMemory(OipchMemory m1, OipchMemory m2)
	{
		OipcrIResult oRes = OipcrResult.NOT_EXECUTED_RESULT;
		int iCompare = m1.compare(m2);
		// Only comparison codes 1 and 4 pass. Any other value fails.
		if ((iCompare == 1) || (iCompare == 4))
		{
			oRes = OipcrResult.PASSED_RESULT;
		}
		else
		{
			oRes = OipcrResult.FAILED_RESULT;
		}
		return oRes;
	}
	
	private static final int SUCCESS = 1;
	private static final int FAILURE = -1;
	private static int QUOTA_STATUS = FAILURE;
	/**
	 * The default of 3 matches the usual df column order: total, used, available.
	 */
	private static int AVAILABLE_SPACE = QUOTA;
	private static String MountedOn = null;
	private static String FileSystem = null;
	

}
