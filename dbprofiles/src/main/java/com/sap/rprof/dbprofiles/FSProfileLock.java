package com.sap.rprof.dbprofiles;

/**
 * No locking at all: both methods return immediately and never throw.
 */
public class FSProfileLock implements IProfileLock {

    public void lockProfile(String applName, String fileName) throws DBException, AccessException {
        // file system profiles don't use central locking for now
    }

    public void freeProfile(String applName, String fileName) throws DBException {
        // file system profiles don't use central locking for now
    }

}
