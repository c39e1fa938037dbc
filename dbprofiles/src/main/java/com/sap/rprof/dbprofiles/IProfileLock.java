package com.sap.rprof.dbprofiles;

/**
 * Callers lock before changing a profile and free it afterwards; a lock held elsewhere surfaces as
 * AccessException.
 */
public interface IProfileLock {
	/**
	 * Sets a lock for the profile specified.
	 */
	public void lockProfile(final String applName, final String fileName)  throws DBException, AccessException;
	
	/**
	 * Removes the lock for the profile specified.
	 */
	public void freeProfile(final String applName, final String fileName) throws DBException;
}
