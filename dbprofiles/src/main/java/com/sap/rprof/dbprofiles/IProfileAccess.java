package com.sap.rprof.dbprofiles;

/**
 * Stores and reads a whole profile as one string, addressed by application and file name.
 */
public interface IProfileAccess {
    /**
     * returns the Contents of a stored profile
     */
     String getProfile(final String applName, final String fileName) throws DBException;
    
    /**
     * stores the Contents of a profile
     */
     void setProfile(final String applName, final String fileName, final String contents) throws DBException;
}
