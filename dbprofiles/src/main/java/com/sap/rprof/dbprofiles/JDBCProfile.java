/*
 * Reads and writes the stored XML content of a profile, keyed by application name and file name,
 * through the BC_RPROF_PROFILE table accessor. Each public call first validates both names. It
 * then opens a database context from RprofContextProvider into the myDBContext field, runs its
 * statement, and releases the context in a finally block via cleanup. Failures are logged with a
 * shared message and rethrown as DBException. getProfile returns an empty string for a missing
 * profile, and otherwise the decoded content, which may be null.
 */
package com.sap.rprof.dbprofiles;

import com.sap.rprof.dbprofiles.jdbc.BC_RPROF_PROFILE;
import com.sap.rprof.dbprofiles.jdbc.RprofContextProvider;
import com.sap.rprof.dbprofiles.jdbc.SLDContext;
import com.sap.rprof.dbprofiles.log.LocationLogger;
import com.sap.rprof.dbprofiles.log.Logger;

import java.sql.SQLException;

public class JDBCProfile implements IProfileAccess {

	// System logging and tracing.
	private final static Logger myLogger = 
		Logger.getLogger(JDBCProfile.class.getName());

	
	private SLDContext myDBContext; // Database connection.
	
	private boolean myLoggingFlag; // If set, log some information.

	public static final String DBCheckMessage =
		"Check your database for sanity or check your server logs and traces for more details";

	public static final String DBContextReleaseMessage =
		"Failed to release SQLJ database context. ";

	public static final String DBContextAcquireMessage =
		"Failed to acquire SQLJ database context. ";


	public JDBCProfile(boolean logFlag) {
		this.myLoggingFlag = logFlag;
	}

	
	private void getContext () throws DBException {
		try { 
			// Open database context.
			this.myDBContext = RprofContextProvider.getContext(this.myLoggingFlag);
		}
		catch (Exception e) {
			// Clearing the field makes the later cleanup call skip the release, since no context
			// was acquired.
			this.myDBContext = null;
			final String tMsg = 
			DBContextAcquireMessage + DBCheckMessage;
			LocationLogger.error(myLogger, tMsg, e, "(com/sap/rprof/dbprofiles/JDBCProfile.java:51)");
			throw new DBException(e);
		}
	}

	private void cleanup () throws Exception {
		if (this.myDBContext != null) {
			RprofContextProvider.releaseContext(this.myDBContext, 
											    this.myLoggingFlag);
			// Reset so that a second cleanup on this instance does not release the same context
			// twice.
			this.myDBContext = null;
		}
	}

	
	public String getProfile (String applName, String fileName) throws DBException {

		BC_RPROF_PROFILE tabAcc = null; // JDBC table access.
		
		checkArguments(applName, fileName);
		
		try {
			getContext();

			// The select runs only after the existence check succeeds, so tabAcc stays null for a
			// missing row.
			if (BC_RPROF_PROFILE.s_exists(
					this.myDBContext, applName, fileName, this.myLoggingFlag)) {

				tabAcc = BC_RPROF_PROFILE.s_select(
									this.myDBContext, applName, 
									fileName, this.myLoggingFlag);
			}
			else {
				LocationLogger.debug(myLogger, "JDBC profile "
									+ applName + ", " + fileName 
									+ " not existing", "(com/sap/rprof/dbprofiles/JDBCProfile.java:84)");
			}
		}
		catch (SQLException sqle) {
			// Only SQLException is caught here; a DBException from getContext passes straight
			// through after cleanup runs in finally.
			final String tMsg = 
			"Failed to test profile existence for application <" 
			+ applName + "> and profile <" + fileName + ">. " 
			+ DBCheckMessage;
			LocationLogger.error(myLogger, tMsg, sqle, "(com/sap/rprof/dbprofiles/JDBCProfile.java:89)");
			throw new DBException(sqle);
		}
		finally {
			// An exception from cleanup is thrown from finally and so replaces any DBException
			// already leaving the try block.
			try { cleanup(); } 
			catch (Exception e) {
				final String tMsg = DBContextReleaseMessage + DBCheckMessage;
				LocationLogger.error(myLogger, tMsg, e, "(com/sap/rprof/dbprofiles/JDBCProfile.java:98)");
				throw new DBException(e);
			}
		}

		String tResult;
            
        // Example: a missing profile leaves tabAcc null and yields "", while a found row yields
        // Util.fromUTF8 of its ivarPROFILE_XML field, which may be null.
        if (tabAcc != null) {
        	tResult = Util.fromUTF8(tabAcc.ivarPROFILE_XML);
        }
        else {
        	tResult = "";
        }
                
        if (tResult != null) {
        	LocationLogger.debug(myLogger, "tResult", tResult, "(com/sap/rprof/dbprofiles/JDBCProfile.java:109)");
        }
        else {
        	LocationLogger.debug(myLogger, "tResult: <null>", "(com/sap/rprof/dbprofiles/JDBCProfile.java:111)");		
        }
        
        // tResult may be null or empty.
        return tResult;
	}


	public void setProfile(String applName, String fileName, String newContent)
		throws DBException {

		checkArguments(applName, fileName);
																				
		// tabAcc carries only the two names, while tabMod carries the new content both as text and
		// as the bytes from Util.toUTF8; modify is then called on tabAcc with tabMod.
		BC_RPROF_PROFILE tabAcc  = 
			new BC_RPROF_PROFILE(applName, fileName);
		
		byte[] tBytes = Util.toUTF8(newContent);
		
		BC_RPROF_PROFILE tabMod = 
      		new BC_RPROF_PROFILE(applName, fileName, 
								 newContent,
			  					 tBytes);
		
		try {
			getContext();
			tabAcc.modify(this.myDBContext, tabMod, this.myLoggingFlag);
		}
		catch (SQLException sqle) {
			final String tMsg =  
		new StringBuffer("Failed to modify profile content for application <")
		   .append(applName)
		   .append("> and profile <")
		   .append(fileName)
		   .append(">. ")
		   .append(DBCheckMessage)   
		   .toString();
			LocationLogger.error(myLogger, tMsg, sqle, "(com/sap/rprof/dbprofiles/JDBCProfile.java:147)");
			throw new DBException(sqle);
		}
		finally {
			try { cleanup(); }
			catch (Exception e) {
				final String tMsg = DBContextReleaseMessage + DBCheckMessage;
				LocationLogger.error(myLogger, tMsg, e, "(com/sap/rprof/dbprofiles/JDBCProfile.java:156)");
				throw new DBException(e);
			}
		}

	}


	private void checkArguments (String applName, String fileName) 
	throws DBException {
		// The null test comes first, so a null name gets a DBException rather than failing on
		// length(); accepted lengths run from 1 to RemoteProfile.MAXLEN_APPLNAME inclusive.
		if ((applName != null) && (applName.length() >= 1) && (applName.length() <= RemoteProfile.MAXLEN_APPLNAME)) {
			
		}
		else {
			throw new DBException("APPLNAME must have 1 to 10 characters.");
		}
		
		// Same rule for the file name, bounded by RemoteProfile.MAXLEN_FILENAME.
		if ((fileName != null) && (fileName.length() >= 1) && (fileName.length() <= RemoteProfile.MAXLEN_FILENAME)) {
			
		}
		else {
			throw new DBException("FILENAME must have 1 to 60 characters.");
		}
			
		return;
	}
	
	
	
}
