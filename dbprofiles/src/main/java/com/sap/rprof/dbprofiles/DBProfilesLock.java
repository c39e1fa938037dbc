/*
 * Locks and unlocks a stored profile, named by application and file name, through remote function
 * calls over a JCo client. lockProfile connects if needed, calls the lock function and keeps the
 * connection open on success. freeProfile reuses that connection, calls the free function and then
 * disconnects once the call has run. The isConnected flag carries the connection state between the
 * two calls, so the expected order is lockProfile and then freeProfile on the same instance. Both
 * calls first check the names, build the function through initFunction and judge its RETURN code
 * through checkReturn.
 */
package com.sap.rprof.dbprofiles;

import com.sap.mw.jco.IFunctionTemplate;
import com.sap.mw.jco.IRepository;
import com.sap.mw.jco.JCO;
import com.sap.rprof.dbprofiles.log.Logger;

public class DBProfilesLock implements IProfileLock {

    private static final Logger myLogger = Logger.getLogger(DBProfilesLock.class.getName());

    /*
     * RFC interface: outparam, default values, maxlen
     */
    private static final String RFC_LOCK_PROFILE = "LCRDB_LOCK_PROFILE"; // RETURN -- APPLNAME(10) FILENAME(60)
    private static final String RFC_FREE_PROFILE = "LCRDB_FREE_PROFILE"; // RETURN -- APPLNAME(10) FILENAME(60)

    /*
     * ABAP Return Codes
     */
    private static final int GC_FOREIGN_LOCK = 104;
    /**
     * These are the codes checkReturn accepts besides 0. lockProfile turns 104 into an
     * AccessException, while 207 passes through both calls without an error.
     */
    private static final int GC_NO_SUCH_PROFILE = 207;

    /*
     * RFC parameter and structure field names
     */
    private static final String P_APPLNAME = "APPLNAME";
    private static final String P_FILENAME = "FILENAME";
    private static final String P_RETURN = "RETURN";
    private static final String P_PROFILE = "PROFILE";

    private JCO.Client jcoClient;
    /**
     * True between a successful lockProfile and the next freeProfile; lockProfile sets it after
     * connecting, and each disconnect path resets it.
     */
    private boolean isConnected = false;
    
    /*
     * if we have a JCO.Client available, use it.
     */
    public DBProfilesLock(JCO.Client aJcoClient) {
        jcoClient = aJcoClient;
    } 
    
    /**
     * The client is only created here; it is connected lazily on the first lock or free call.
     */
    public DBProfilesLock(String aSAPClient, String aUserId, String aPassword,
                          String aLanguage, String aHostname, String aSystemNumber) {
        jcoClient = JCO.createClient(aSAPClient, aUserId, aPassword, aLanguage,
                                     aHostname, aSystemNumber);
    }
    
    /**
     * Same as the six-argument form, but uses the JCo client variant that takes a message server
     * host, system name and group instead of a host and system number.
     */
    public DBProfilesLock(String aSAPClient, String aUserId, String aPassword,
                          String aLanguage, String aMSHost, String aR3Name, String aGroup) 
    {
        jcoClient = JCO.createClient(aSAPClient, aUserId, aPassword, aLanguage,
                                     aMSHost, aR3Name, aGroup);
    }
    
    public void lockProfile(final String applName, final String fileName)  throws DBException, AccessException {
        checkArguments(applName, fileName);
        try {
            if (!isConnected) {
                jcoClient.connect();
            }
            // Set after connect so a later freeProfile reuses this connection instead of opening
            // another.
            isConnected = true;
            try {
                JCO.Function jcoFunction = initFunction(RFC_LOCK_PROFILE, applName, fileName, null);
                jcoClient.execute(jcoFunction);
                // A 207 from checkReturn is not matched here, so in that case the call returns
                // normally.
                if (checkReturn(jcoFunction) == GC_FOREIGN_LOCK) {
                    throw new AccessException("Profile already locked by another session running remote, please retry later.");
                }
                // At this point the profile is locked... 
            }
            catch (Throwable e) {
                // the caller holds no lock and calls no freeProfile, so the connection ends here
                jcoClient.disconnect();
                isConnected = false;
                // Rethrows the original type: a JCo error is still turned into a DBException by
                // the outer catch, and any other exception reaches the caller unchanged.
                throw e;
            }
        }
        catch (com.sap.mw.jco.JCO.Exception jcoEx) {
            throw new DBException(jcoEx);
        }
    }

    public void freeProfile(final String applName, final String fileName) throws DBException {
        checkArguments(applName, fileName);
        try {
            // Unlike lockProfile, this path never sets isConnected, because the finally block
            // below disconnects either way.
            if (!isConnected) {
                jcoClient.connect();
            }
            try {
                JCO.Function jcoFunction = initFunction(RFC_FREE_PROFILE, applName, fileName, null);
                jcoClient.execute(jcoFunction);
                // Only unexpected values are acted on; 104 or 207 from the free call count as
                // success.
                @SuppressWarnings("unused")
                int rc = checkReturn(jcoFunction);
                // At this point the profile is unlocked...
            }
            catch (com.sap.mw.jco.JCO.Exception jcoEx) {
                throw new DBException(jcoEx);
            }
            finally {
                try {
                    // A disconnect failure is only logged, so it cannot replace the result or
                    // exception of the free call itself.
                    jcoClient.disconnect();
                    isConnected = false;
                }
                catch (com.sap.mw.jco.JCO.Exception jcoe) {
                    myLogger.debug("JCO exception during disconnect", jcoe);
                }
            }
        }
        catch (com.sap.mw.jco.JCO.Exception jcoEx) {
            // Reached when connect fails; no disconnect is attempted in that case.
            throw new DBException(jcoEx);
        }
    }
    
    private void checkArguments(final String applName, final String fileName) throws DBException {
        // Lengths are bounded by the RemoteProfile limits. For example, a null or empty
        // application name fails here, before any connection is opened.
        if (applName == null || applName.length() < 1 || applName.length() > RemoteProfile.MAXLEN_APPLNAME)
            throw new DBException("APPLNAME must have 1 to 10 characters.");
        if (fileName == null || fileName.length() < 1 || fileName.length() > RemoteProfile.MAXLEN_FILENAME)
            throw new DBException("FILENAME must have 1 to 60 characters.");
    }
    
    /**
     * Create and initialize function object. Prepare the FM Template, get the
     * function and fill in the parameters.
     */
    private JCO.Function initFunction(final String functionName, final String applName,
                                      final String fileName, final String contents) {
        // A new repository is built on every call and looks up function metadata through
        // jcoClient, so the client must already be connected.
        IRepository repository = new JCO.Repository("AII_PROFILES", jcoClient);
        IFunctionTemplate jcoFunctionTemplate = repository.getFunctionTemplate(functionName);
        JCO.Function jcoFunction = jcoFunctionTemplate.getFunction();
        // Import parameters:
        JCO.ParameterList importParams = jcoFunction.getImportParameterList();
        // set APPLNAME
        importParams.setValue(applName, P_APPLNAME);
        // set FILENAME
        importParams.setValue(fileName, P_FILENAME);
        // set PROFILE only if a value is submitted
        if (contents != null) {
            importParams.setValue(contents, P_PROFILE);
        }
        return jcoFunction;
    }
    
    private int checkReturn(JCO.Function jcoFunction) throws DBException {
        // Reads the integer RETURN export field. Example: a lock call that returns 104 hands 104
        // back to lockProfile, while a return of 5 throws a DBException whose message ends in 5.
        int returnValue = jcoFunction.getExportParameterList().getField(P_RETURN).getInt();
        switch (returnValue) {
        case 0:
        case GC_FOREIGN_LOCK:
        case GC_NO_SUCH_PROFILE:
            break;
        default:
            throw new DBException("RFC call returned an error code: " + returnValue);
        }
        return returnValue;
    }
}
