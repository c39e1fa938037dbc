package com.sap.rprof.dbprofiles;

import com.sap.mw.jco.JCO;

/**
 * This factory returns objects of the classes <code>DBProfiles</code>
 * and <code>DBProfilesLock</code>. These objects allow access
 * to a profile via JCO.
 * 
 */
public class DBProfileFactory implements IProfileFactory {

    /**
     * JCO.Client object that provides connection
     */
    JCO.Client myJcoClient;

    /**
     * Constructor for DBProfileFactory, gets JCO.Client object as parameter
     * @param aJcoClient JCO.Client which provides the connection for JCO
     */
    public DBProfileFactory(JCO.Client aJcoClient) {

        myJcoClient = aJcoClient;
    }

    /**
     * method which gets an IProfileAccess object for profile access
     * @return IProfileAccess object, which is new DBProfiles object.
     */
    public IProfileAccess newProfileAccess() {

        return new DBProfiles((JCO.Client) myJcoClient.clone());
    }

    /**
     * method which gets an IProfileLock object for profiles lock
     * @return IProfileLock object, which is new DBProfilesLock object.
     */
    public IProfileLock newProfileLock() {

        return new DBProfilesLock((JCO.Client) myJcoClient.clone());
    }

}
