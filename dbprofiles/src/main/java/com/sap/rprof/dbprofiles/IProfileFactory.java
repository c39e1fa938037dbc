package com.sap.rprof.dbprofiles;

/**
 * Supplies matching access and lock objects for one storage backend.
 */
public interface IProfileFactory {
    /**
     * returns a new IProfileAccess
     */
    public IProfileAccess newProfileAccess();
    /**
     * returns a new IProfileLock
     */
    public IProfileLock newProfileLock();
}
