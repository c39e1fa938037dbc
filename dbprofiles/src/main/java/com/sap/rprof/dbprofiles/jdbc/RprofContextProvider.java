package com.sap.rprof.dbprofiles.jdbc;

import com.sap.rprof.dbprofiles.log.LocationLogger;
import com.sap.rprof.dbprofiles.log.Logger;

import java.sql.Connection;
import java.util.Date;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.sql.DataSource;

/**
 * Hands out SLDContext instances built on connections from the JNDI data source. It also counts
 * how many contexts are open and how many were ever opened. Both counters are read and written
 * only while holding OpenConnectionsLock.
 */
public class RprofContextProvider {
	static final String CheckDBMsg = "Check your database for sanity and check logs and traces"
			+ " for further information.";
	static final String StdJdbcConnect = "jdbc/SAP/BC_SLD";

	static final Object OpenConnectionsLock = new Object();
	/**
	 * Raised once for each connection obtained in getContext. Lowered once for each releaseContext
	 * or releaseConnection call that gets past its close.
	 */
	static int OpenConnectionsCounter = 0;
	static int TotalConnectionsCounter = 0;

	static final String startsep = "---------------------- Creation of new context ";
	static final String sep = "----------------------";

	static final Logger logger = Logger.getLogger(RprofContextProvider.class
			.getName());
	/**
	 * Looked up on the first getContext call and reused after that. It stays null if the lookup
	 * throws, so the next call tries again.
	 */
	static DataSource ds = null;

	/**
	 * returns a new context to the SLD.
	 * 
	 * <p>
	 * The connection is taken from the datasource <b>jdbc/SAP/BC_SLD</b>.
	 * </p>
	 * 
	 * @param aLoggingFlag
	 *            a flag telling the method if it shall do detailed logging or
	 *            not
	 * 
	 * @return an instance of the connection context class.
	 * @throws Exception
	 *             in case of problems
	 */
	public static SLDContext getContext(boolean aLoggingFlag) throws Exception {
		String tMethodName = null;

		if (aLoggingFlag) {
			tMethodName = "RprofContextProvider.getContext";
			// CallNumber gives each logged call its own number, so its start and end entries can
			// be matched in the trace.
			tMethodName += " " + LocationLogger.CallNumber++;
			LocationLogger.debug(logger, startsep + " " + new Date() + " "
					+ tMethodName + " " + sep,
					"(com/sap/rprof/dbprofiles/jdbc/RprofContextProvider.java:35)");
			LocationLogger.som(logger, tMethodName,
					"(com/sap/rprof/dbprofiles/jdbc/RprofContextProvider.java:36)");
		}

		SLDContext tResult = null;
		Connection tConnection = null;

		/* create data source if necessary */
		if (ds == null) {
			synchronized (RprofContextProvider.class) {
				// Checked again inside the lock, so several callers arriving together before the
				// first lookup run init only once.
				if (ds == null) {
					init(aLoggingFlag);
				}
			}
		}

		try {
			tConnection = getConnection(aLoggingFlag);
			// Counted only after getConnection has returned a connection. A failed acquisition
			// leaves both counters unchanged, and the decrement in releaseConnection in the catch
			// below stays balanced with this increment.
			synchronized (OpenConnectionsLock) {
				OpenConnectionsCounter++;
				TotalConnectionsCounter++;

				LocationLogger.debug(logger, "OpenConnectionsCounter",
						OpenConnectionsCounter,
						"(com/sap/rprof/dbprofiles/jdbc/RprofContextProvider.java:58)");
				LocationLogger.debug(logger, "TotalConnectionsCounter",
						TotalConnectionsCounter,
						"(com/sap/rprof/dbprofiles/jdbc/RprofContextProvider.java:59)");
			}

			tResult = new SLDContext(tConnection);
		} catch (Exception e) {
			// If getConnection threw, tConnection is null and nothing is released. If the
			// SLDContext constructor threw, the bare connection is closed. A failure during this
			// cleanup is only logged, so the exception rethrown is always the original one.
			try {
				/*
				 * Make sure that the context is released or connection is
				 * closed.
				 */
				if (tResult != null) {
					releaseContext(tResult, aLoggingFlag);
				} else if (tConnection != null) {
					releaseConnection(tConnection, aLoggingFlag);
				}
			} catch (Exception ne) {
				LocationLogger.error(logger,
						"Caught an exception while already processing another one",
						ne,
						"(com/sap/rprof/dbprofiles/jdbc/RprofContextProvider.java:77)");
			}
			LocationLogger.error(logger,
					"Failed to acquire a database connection. " + CheckDBMsg,
					e, "(com/sap/rprof/dbprofiles/jdbc/RprofContextProvider.java:80)");
			throw e;
		}

		if (aLoggingFlag) {
			LocationLogger.debug(logger, "tResult", tResult,
					"(com/sap/rprof/dbprofiles/jdbc/RprofContextProvider.java:85)");
			LocationLogger.eom(logger, tMethodName,
					"(com/sap/rprof/dbprofiles/jdbc/RprofContextProvider.java:86)");
		}
		return tResult;
	}

	/**
	 * releases the supplied aContext.
	 * 
	 * @param aContext
	 *            the context to be released
	 * @param aLoggingFlag
	 *            a flag telling the method if it shall do detailed logging or
	 *            not
	 * @throws Exception
	 *             in case of problems
	 */
	public static void releaseContext(SLDContext aContext,
			boolean aLoggingFlag) throws Exception {
		String tMethodName = null;

		if (aLoggingFlag) {
			tMethodName = "RprofContextProvider.releaseContext";
			tMethodName += " " + LocationLogger.CallNumber++;
			LocationLogger.som(logger, tMethodName,
					"(com/sap/rprof/dbprofiles/jdbc/RprofContextProvider.java:98)");
		}

		aContext.close(true);
		// Runs only after close(true) has returned; true asks the context to close its JDBC
		// connection as well. If close throws, the counter still counts this context as open.
		synchronized (OpenConnectionsLock) {
			OpenConnectionsCounter--;
			LocationLogger.debug(logger, "OpenConnectionsCounter",
					OpenConnectionsCounter,
					"(com/sap/rprof/dbprofiles/jdbc/RprofContextProvider.java:104)");
		}

		if (aLoggingFlag) {
			LocationLogger.eom(logger, tMethodName,
					"(com/sap/rprof/dbprofiles/jdbc/RprofContextProvider.java:108)");
		}
	}

	/**
	 * releases the supplied connection by closing it.
	 * 
	 * @param aConnection
	 *            the connection to be closed
	 * @param aLoggingFlag
	 *            a flag telling the method if it shall do detailed logging or
	 *            not
	 * @throws Exception
	 *             in case of problems
	 */
	static void releaseConnection(Connection aConnection, boolean aLoggingFlag)
			throws Exception {
		String tMethodName = null;

		if (aLoggingFlag) {
			tMethodName = "RprofContextProvider.releaseConnection";
			tMethodName += " " + LocationLogger.CallNumber++;
			LocationLogger.som(logger, tMethodName,
					"(com/sap/rprof/dbprofiles/jdbc/RprofContextProvider.java:118)");
		}

		aConnection.close();
		// Runs only after the connection closed without an exception. Otherwise the counter is
		// left unchanged.
		synchronized (OpenConnectionsLock) {
			OpenConnectionsCounter--;
			LocationLogger.debug(logger, "OpenConnectionsCounter",
					OpenConnectionsCounter,
					"(com/sap/rprof/dbprofiles/jdbc/RprofContextProvider.java:124)");
		}

		if (aLoggingFlag) {
			LocationLogger.eom(logger, tMethodName,
					"(com/sap/rprof/dbprofiles/jdbc/RprofContextProvider.java:128)");
		}
	}

	/**
	 * obtains a datasource.
	 * 
	 * It is looked up as jdbc/SAP/BC_SLD.
	 * 
	 * 
	 * @param aLoggingFlag
	 *            a flag telling the method if it shall do detailed logging or
	 *            not
	 * 
	 * @throws Exception
	 *             in case of problems
	 */
	static void init(boolean aLoggingFlag) throws Exception {
		String tMethodName = null;

		if (aLoggingFlag) {
			tMethodName = "RprofContextProvider.init";
			tMethodName += " " + LocationLogger.CallNumber++;
			LocationLogger.som(logger, tMethodName,
					"(com/sap/rprof/dbprofiles/jdbc/RprofContextProvider.java:138)");
		}

		// If lookupDataSource throws, ds keeps its old value, so a later getContext attempts the
		// lookup again.
		ds = lookupDataSource(aLoggingFlag);

		if (aLoggingFlag) {
			LocationLogger.eom(logger, tMethodName,
					"(com/sap/rprof/dbprofiles/jdbc/RprofContextProvider.java:144)");
		}
	}

	/**
	 * looks up a suitable DataSource for SLD.
	 * 
	 * @param aLoggingFlag
	 *            a flag telling the method if it shall do detailed logging or
	 *            not
	 * 
	 * @return a datasource
	 * @throws Exception
	 *             in case of problems
	 */
	static DataSource lookupDataSource(boolean aLoggingFlag) throws Exception {
		String tMethodName = null;

		if (aLoggingFlag) {
			tMethodName = "RprofContextProvider.lookupDataSource";
			tMethodName += " " + LocationLogger.CallNumber++;
			LocationLogger.som(logger, tMethodName,
					"(com/sap/rprof/dbprofiles/jdbc/RprofContextProvider.java:154)");
		}

		Object tObject = null;
		DataSource tResult = null;

		Context jndiContext = new InitialContext();

		tObject = jndiContext.lookup(StdJdbcConnect);

		// instanceof is false for null as well, so a missing binding and an object of the wrong
		// type both end in the exception below.
		if (tObject instanceof DataSource) {
			tResult = (DataSource) tObject;

			if (aLoggingFlag) {
				LocationLogger.debug(logger, "tResult", tResult,
						"(com/sap/rprof/dbprofiles/jdbc/RprofContextProvider.java:174)");
				LocationLogger.eom(logger, tMethodName,
						"(com/sap/rprof/dbprofiles/jdbc/RprofContextProvider.java:175)");
			}

			return tResult;
		} else {
			String tMsg = "Failed to get datasource from JNDI lookup of: "
					+ StdJdbcConnect;
			LocationLogger.debug(logger, "tResult", tResult,
					"(com/sap/rprof/dbprofiles/jdbc/RprofContextProvider.java:167)");
			LocationLogger.error(logger, tMsg + ". " + CheckDBMsg,
					"(com/sap/rprof/dbprofiles/jdbc/RprofContextProvider.java:168)");
			Exception e = new Exception(tMsg);
			throw e;
		}
	}

	/**
	 * obtains a database connection.
	 * 
	 * @param aLoggingFlag
	 *            a flag telling the method if it shall do detailed logging or
	 *            not
	 * 
	 * @return the connection
	 * @throws Exception
	 *             in case of problems
	 */
	static Connection getConnection(boolean aLoggingFlag) throws Exception {
		String tMethodName = null;

		if (aLoggingFlag) {
			tMethodName = "RprofContextProvider.getContext";
			tMethodName += " " + LocationLogger.CallNumber++;
			LocationLogger.som(logger, tMethodName,
					"(com/sap/rprof/dbprofiles/jdbc/RprofContextProvider.java:187)");
		}
		// Precondition: init has set ds. getContext makes sure of this before calling here.
		Connection tConnection = ds.getConnection();
		// A null connection is turned into an exception, so callers never receive null.
		if (tConnection != null) {
			if (aLoggingFlag) {
				LocationLogger.debug(logger, "tConnection", tConnection,
						"(com/sap/rprof/dbprofiles/jdbc/RprofContextProvider.java:201)");
				LocationLogger.eom(logger, tMethodName,
						"(com/sap/rprof/dbprofiles/jdbc/RprofContextProvider.java:202)");
			}
			return tConnection;
		} else {
			String tMsg = "Failed to get connection from DataSource: " + ds;
			LocationLogger.error(logger, tMsg + ". " + CheckDBMsg,
					"(com/sap/rprof/dbprofiles/jdbc/RprofContextProvider.java:195)");
			Exception e = new Exception(tMsg);
			throw e;
		}
	}
}
