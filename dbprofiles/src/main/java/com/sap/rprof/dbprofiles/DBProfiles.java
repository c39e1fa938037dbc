package com.sap.rprof.dbprofiles;

import com.sap.mw.jco.IRepository;
import com.sap.mw.jco.JCO;
import com.sap.rprof.dbprofiles.log.Logger;

/**
 * This class controls the access to profiles via JCO RFC calls.
 * 
 */
public class DBProfiles implements IProfileAccess {

    /**
     * Logger as usual
     */
    private static final Logger myLogger =
        Logger.getLogger(DBProfiles.class.getName());
    /**
     * RFC to get a profile.
     */
    private static final String RFC_GET_PROFILE = "LCRDB_GET_PROFILE";
    /**
     * RFC to set a profile.
     */
    private static final String RFC_SET_PROFILE = "LCRDB_SET_PROFILE";
    /**
     * return code if a profile is locked
     */
    private static final int GC_FOREIGN_LOCK = 104;
    /**
     * return code if no profile with the given name exists.
     */
    private static final int GC_NO_SUCH_PROFILE = 207;
    /**
     * Parameternames for RFC calls.
     */
    private static final String P_APPLNAME = "APPLNAME";
    private static final String P_FILENAME = "FILENAME";
    private static final String P_RETURN = "RETURN";
    private static final String P_PROFILE = "PROFILE";

    /**
     * JCO.Client used to do the RFC call.
     */
    private JCO.Client jcoClient;

    /*--Constructors--*/

    /**
     * Constructor; requires at least some JCO-connection parameters.
     * @param  aSAPClient  SAP client.
     * @param  aUserId     User id.
     * @param  aPassword   Password.
     * @param  aLanguage   Language.
     * @param  aHostname   Hostname of the host to allocate a gateway with.
     * @param  aSystemNumber  System number.
     */
    public DBProfiles(
            String aSAPClient,
            String aUserId,
            String aPassword,
            String aLanguage,
            String aHostname,
            String aSystemNumber) {

        jcoClient =
            JCO.createClient(
                aSAPClient,        // SAP client
                aUserId,    // userid
                aPassword,        // password
                aLanguage,       // language
                aHostname,        // Host name
                aSystemNumber                  // system number
            );

    }

    /**
     * Constructor; requires at least some JCO-connection parameters.
     * @param  aSAPClient  SAP client.
     * @param  aUserId     User id.
     * @param  aPassword   Password.
     * @param  aLanguage   Language.
     * @param  aMSHost     Message server host.
     * @param  aR3Name     R/3 system id.
     * @param  aGroup      Load balancing logon group name.
     */
    public DBProfiles(
            String aSAPClient,
            String aUserId,
            String aPassword,
            String aLanguage,
            String aMSHost,
            String aR3Name,
            String aGroup) {

        jcoClient =
            JCO.createClient(
                aSAPClient,        // SAP client
                aUserId,    // userid
                aPassword,        // password
                aLanguage,       // language
                aMSHost,      // message server host
                aR3Name,        // R/3 system id
                aGroup                  // logon group
            );

    }

    /**
     * Constructor: Use existing JCO.Client.
     * @param  aJcoClient  The <code>JCO.Client</code> to be used for profile access.
     */
    public DBProfiles(JCO.Client aJcoClient) {

        jcoClient = aJcoClient;

    }

    /*--IProfileAccess Methods--*/

    /**
     * Gets the profile from the server.
     * Preconditions: <br>
     *     - The client is properly initialized.
     * @param applName Name of the application needed for profile lookup.
     * @param fileName Name of the profile to be read.
     * @returns  The profile as text.
     * @exception  com.sap.rprof.dbprofiles.DBException
     */
    public String getProfile(String applName, String fileName)
         throws DBException {

        checkArguments(applName, fileName);

        try {

            jcoClient.connect();
            try {

                JCO.Function jcoFunction = initFunction(RFC_GET_PROFILE, applName, fileName, null);
                jcoClient.execute(jcoFunction);

                checkReturn(jcoFunction);
                return jcoFunction.getExportParameterList().getField(P_PROFILE).getString();
            } finally {

                try {

                    jcoClient.disconnect();
                }

                catch (JCO.Exception jcoe) {

                    myLogger.debug("JCO exception during disconnect", jcoe);
                }
            }
        } catch (JCO.Exception jcoEx) {

            throw new DBException(jcoEx);
        }
    }

    /**
     * Saves the profile on the server.
     * @precondition   The client is properly initialized.
     * @param applName Name of the application needed for profile lookup.
     * @param fileName    Name of the profile to be written.
     * @param  contents    The profile contents as text.
     * @exception  com.sap.rprof.dbprofiles.DBException
     */
    public void setProfile(String applName, String fileName, String contents) throws DBException {

        checkArguments(applName, fileName);

        try {

            jcoClient.connect();
            try {

                JCO.Function jcoFunction = initFunction(RFC_SET_PROFILE, applName, fileName, contents);
                jcoClient.execute(jcoFunction);

                checkReturn(jcoFunction);

            } finally {

                try {

                    jcoClient.disconnect();
                }

                catch (JCO.Exception jcoe) {

                    myLogger.debug("JCO exception during disconnect", jcoe);
                }
            }
        }

        catch (JCO.Exception jcoEx) {

            throw new DBException(jcoEx);
        }
    }

    /*--Auxilliaries--*/

    private void checkArguments(String applName, String fileName) throws DBException {

        //--Test arguments for correctness:
        if (applName == null || applName.length() < 1 || applName.length() > RemoteProfile.MAXLEN_APPLNAME) {

            throw new DBException("APPLNAME must have 1 to 10 characters." );
        }

        if (fileName == null || fileName.length() < 1 || fileName.length() > RemoteProfile.MAXLEN_FILENAME) {

            throw new DBException("FILENAME must have 1 to 60 characters." );
        }

        return;

    }

    private JCO.Function initFunction(String functionName, String applName, String fileName, String contents) {

        IRepository repository = new JCO.Repository("AII_PROFILES", jcoClient);
        JCO.Function jcoFunction =
            repository.getFunctionTemplate(functionName).getFunction();

        JCO.ParameterList importParams = jcoFunction.getImportParameterList();

        importParams.setValue(applName, P_APPLNAME);
        importParams.setValue(fileName, P_FILENAME);

        if (contents != null) {
            importParams.setValue(contents, P_PROFILE);
        }

        return jcoFunction;

    }

    private int checkReturn(JCO.Function jcoFunction) throws DBException {

        int returnValue = jcoFunction.getExportParameterList().getField(P_RETURN).getInt();

        switch (returnValue) {

        case 0 :
        case GC_FOREIGN_LOCK :
        case GC_NO_SUCH_PROFILE :
            break;

        default :
            throw new DBException(
                "RFC call returned an error code: " + returnValue);
        }

        return returnValue;
    }
	
}
