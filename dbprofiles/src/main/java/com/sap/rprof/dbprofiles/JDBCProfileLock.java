/*
 * Guards a profile with an exclusive logical lock from the server's locking service, using a fixed
 * lock name plus an "applName:fileName" argument. The constructor looks up the
 * LogicalLockingFactory through JNDI once per class loader, caches it statically, and creates this
 * object's LogicalLocking. A lookup or creation failure is kept in rememberedException and
 * rethrown by the first lockProfile or freeProfile call rather than by the constructor. Lock and
 * free must be given the same two names so the argument strings match.
 */
package com.sap.rprof.dbprofiles;

import com.sap.engine.frame.core.locking.LockException;
import com.sap.engine.frame.core.locking.TechnicalLockException;
import com.sap.engine.services.applocking.LogicalLocking;
import com.sap.engine.services.applocking.LogicalLockingFactory;

import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 * This class uses the local logical locking capabilities to lock and
 * free such locks on the profiles in the JDBC.
 */
public class JDBCProfileLock implements IProfileLock
{

	private static final String LOGICAL_LOCKING_DESCRIPTION =
	"Namespace for remote profile locks";

	private static final String LOGICAL_LOCKING_NAMESPACE =
	"com.sap.rprof";

	private static final String LOCK_NAME =
	LOGICAL_LOCKING_NAMESPACE + ":" + "AII_PROFILES";

	/**
	 * Static and filled lazily on first construction; a failed lookup leaves it null, so the next
	 * construction tries again.
	 */
	private static LogicalLockingFactory logicalLockingFactory; // One per loader.

	private LogicalLocking logicalLocking; // One per lock object.

	private DBException rememberedException; // Exception on object creation if any.


	public JDBCProfileLock ()
	{
		try {
			if (logicalLockingFactory == null) {
				// The context class loader is switched to this class's loader for the JNDI lookup
				// and restored in finally, even when the lookup throws.
				Thread currentThread = Thread.currentThread();
				ClassLoader saveLoader = currentThread.getContextClassLoader();
				currentThread.setContextClassLoader(getClass().getClassLoader());

				try {
					InitialContext initialContext = new InitialContext();
					logicalLockingFactory =
						(LogicalLockingFactory) initialContext.lookup("LogicalLockingFactory");
				}
				finally {
					currentThread.setContextClassLoader(saveLoader);
				}
			}
			logicalLocking =
				logicalLockingFactory.createLogicalLocking(LOGICAL_LOCKING_NAMESPACE,
				LOGICAL_LOCKING_DESCRIPTION);
		}
		catch (NamingException ne) {
			// logicalLocking stays null in both failure cases, but both public methods call
			// throwRememberedException before touching it.
			rememberedException = new DBException(ne);
		}
		catch (TechnicalLockException tle) {
			rememberedException = new DBException(tle);
		}
	}


	public void lockProfile (String applName, String fileName)
	throws DBException, AccessException
	{
		throwRememberedException();
		String argument = checkArguments(applName, fileName);
		try {
			// Exclusive lock on "applName:fileName".
			logicalLocking.lock((byte) 2, LOCK_NAME, argument, 'X');
		}
		catch (LockException ex) {
			throw new DBException(ex);
		}
		catch (TechnicalLockException e) {
			throw new DBException(e);
		}
	}

	public void freeProfile (String applName, String fileName)
	throws DBException
	{
		throwRememberedException();
		String argument = checkArguments(applName, fileName);
		try {
			logicalLocking.unlock((byte) 2, LOCK_NAME, argument, 'X');
		}
		catch (TechnicalLockException e) {
			throw new DBException(e);
		}
	}


	private String checkArguments (String applName, String fileName) 
	throws DBException {
		if ((applName != null) && (applName.length() >= 1) && (applName.length() <= RemoteProfile.MAXLEN_APPLNAME)) {

		}
		else {
			throw new DBException("APPLNAME must have 1 to 10 characters.");
		}

		if ((fileName != null) && (fileName.length() >= 1) && (fileName.length() <= RemoteProfile.MAXLEN_FILENAME)) {

		}
		else {
			throw new DBException("FILENAME must have 1 to 60 characters.");
		}

		// Example: applName "APP" and fileName "cfg.xml" give the lock argument "APP:cfg.xml".
		return new StringBuffer().append(applName).append(":").append(fileName).toString();
	}

	private void throwRememberedException ()
	throws DBException
	{
		if (rememberedException != null) {
			throw rememberedException;
		}
	}

}
