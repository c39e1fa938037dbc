package com.sap.rprof.dbprofiles.jdbc;

import com.sap.rprof.dbprofiles.log.LocationLogger;
import com.sap.rprof.dbprofiles.log.Logger;

import java.sql.SQLException;
import java.util.NoSuchElementException;

import sqlj.runtime.NamedIterator;
import sqlj.runtime.ResultSetIterator;

/**
 * Iterator for SQLJ.
 * 
 * 
 * Wraps a SQLJ named iterator and delivers its rows as items.
 * 
 * There is no need to call <tt>hasNext()</tt> before <tt>next()</tt>;
 * <tt>next()</tt> will advance the iterator if necessary and
 * <tt>hasNext</tt> obtains the status of the result.
 * 
 * 
 */
public abstract class SQLJIterator {
	private static final Logger logger = Logger.getLogger(SQLJIterator.class.getName());
	/**
	 * Deliverer and container for the <em>next item</em>. <p/>
	 * 
	 * See <tt>nextItemReady</tt>.
	 * 
	 */
	Object nextItem = null;

	/**
	 * Flag indicating that the <em>next item</em> is contained in
	 * <tt>nextItem</tt> and ready for delivery. <p/>
	 * 
	 * <tt>nextItem</tt> is set by <tt>hasNext()</tt>. Consecutive calls of
	 * <tt>hasNext()</tt> without an intermediate call of <tt>next()</tt> will
	 * not advance the iterator. The flag <tt>nextItemReady</tt> is set to
	 * true. With <tt>next()</tt>, <tt>nextItem</tt> is returned and the flag
	 * <tt>nextItemReady</tt> is reset.
	 * 
	 */
	boolean nextItemReady = false;

	/** the flag for logging behaviour. */
	boolean loggingFlag;

	/** number of items delivered . */
	int itemsDelivered;

	/** object that is cleaned up by cleanup(). */
	ObjectNeedingCleanup objectNeedingCleanup;

	/** number of items contained. */
	int itemsContained;

	/**
	 * SQLJIterator.
	 * 
	 * 
	 * @param anObjectNeedingCleanup
	 *            the object that is cleaned up by <tt>cleanup()</tt>
	 * 
	 * @param isFinestLoggingOn
	 *            flag for fine logging
	 */
	SQLJIterator(ObjectNeedingCleanup anObjectNeedingCleanup,
			boolean isFinestLoggingOn) {
		/* normal assignments */
		loggingFlag = isFinestLoggingOn;
		objectNeedingCleanup = anObjectNeedingCleanup;

		itemsDelivered = 0;
		// -1 means no count has been set. Only setCount writes this field; hasNext and next never
		// change it.
		itemsContained = -1;
	}

	/**
	 * returns the instance of the named iterator (the SQLJ side iterator) that
	 * is contained in the present named iterator.
	 * 
	 * <p>
	 * The returned iterator is expected to be a <tt>ResultSetIterator</tt>.
	 * </p>
	 * 
	 * 
	 * @return instance of the the present named iterator
	 */
	public abstract NamedIterator getNamedIterator();

	/**
	 * sets the number of items that this iterator contains.
	 * 
	 * 
	 * @param aCount
	 *            the number of line items contained in the iterator
	 */
	public void setCount(int aCount) {
		this.itemsContained = aCount;
	}

	/**
	 * returns the number of items that this iterator contains.
	 * 
	 * 
	 * @return the number of line items in the iterator
	 */
	public int getCount() {
		return this.itemsContained;
	}

	/**
	 * give meaningful representation of the present instance for logging and so
	 * on. The result contains the following members:
	 * 
	 * <dl>
	 * <dt>getNamedIterator()</dt>
	 * <dd>the named iterator created for the database result</dd>
	 * <dt>nextItem</dt>
	 * <dd>a short description of the next item if it exists</dd>
	 * <dt>nextItemReady</dt>
	 * <dd>the flag indicating that the next item is stored inside this
	 * instance</dd>
	 * <dt>itemsDelivered</dt>
	 * <dd>the number of items delivered</dd>
	 * <dt>itemsContained</dt>
	 * <dd>the number of items contained</dd>
	 * </dl>
	 * 
	 * 
	 * @return a representation of the present instance with the preferred
	 *         informations
	 */
	public String toString() {
		String tString = "";

		StringBuffer tStringBuffer = new StringBuffer(200);

		tStringBuffer.append("" + "getNamedIterator()   => "
				+ getNamedIterator());
		if (this.nextItem == null) {
			tStringBuffer.append("" + "\n       nextItem             => <null>");
		} else {
			tStringBuffer.append("" + "\n       nextItem             => a <"
					+ this.nextItem.getClass().getName() + "> instance");
		}
		tStringBuffer.append("" + "\n       nextItemReady        => "
				+ this.nextItemReady);
		tStringBuffer.append("" + "\n       itemsDelivered       => "
				+ this.itemsDelivered);
		tStringBuffer.append("" + "\n       itemsContained       => "
				+ this.itemsContained);

		tString = tStringBuffer.toString();

		return tString;
	}

	/**
	 * get an item. <p/>
	 * 
	 * Creates the item for the current row of the named iterator; it is put
	 * in nextItem by <tt>hasNext()</tt>.
	 * 
	 * @return the next stored item
	 * @throws SQLException
	 *             in case of problems
	 */
	abstract Object getNextItem() throws SQLException;

	/**
	 * indicates whether next() would deliver a stored item. After calling
	 * <tt>hasNext()</tt> the first time and provided that a stored item
	 * exists <tt>nextItem</tt> contains the next item and the flag
	 * <tt>nextItemReady</tt> is set to true to indicate the next call of
	 * <tt>next()</tt> that the prepared <tt>nextItem</tt> will be returned
	 * by the call.
	 * 
	 * 
	 * @return <tt>true</tt> if an item can be delivered by the next call of
	 *         <tt>next()</tt>, <tt>false</tt> otherwise
	 * @throws SQLException
	 *             in case of problems
	 */
	public boolean hasNext() throws SQLException {
		String tMethodName = null;

		if (this.loggingFlag) {
			tMethodName = this.getClass().getName() + ".hasNext";
			tMethodName += " " + LocationLogger.CallNumber++;
			LocationLogger.som_finest(logger, tMethodName,
					"(com/sap/rprof/dbprofiles/jdbc/SQLJIterator.java:65)");
		}

		boolean tResult;

		// A prepared item means the cursor already stands on its row. Advancing again here would
		// skip that row.
		if (this.nextItemReady) {
			tResult = true;
		} else {
			// getNamedIterator must return a ResultSetIterator, or this cast throws
			// ClassCastException.
			boolean tHasNext = ((ResultSetIterator) this
					.getNamedIterator()).next();
			if (tHasNext) {
				// Reads the row the cursor has just moved to, so it must run before any further
				// advance. If it throws, the flag stays false and the cursor is already past that
				// row.
				this.nextItem = getNextItem();
				this.nextItemReady = true;
				tResult = true;
			} else {
				// nextItem keeps the last delivered item when the rows run out. Only nextItemReady
				// tells whether it is still pending.
				tResult = false;
			}
		}

		if (this.loggingFlag) {
			LocationLogger.finest(logger, "tResult", tResult,
					"(com/sap/rprof/dbprofiles/jdbc/SQLJIterator.java:90)");
			LocationLogger.eom_finest(logger, tMethodName,
					"(com/sap/rprof/dbprofiles/jdbc/SQLJIterator.java:91)");
		}

		return tResult;
	}

	/**
	 * returns the next item.
	 * 
	 * 
	 * @return the next item
	 * @throws NoSuchElementException
	 *             if no such element (more) exists
	 * @throws SQLException
	 *             in case of problems
	 */
	public Object next() throws java.sql.SQLException {
		String tMethodName = null;

		if (this.loggingFlag) {
			tMethodName = this.getClass().getName() + ".next";
			tMethodName += " " + LocationLogger.CallNumber++;
			LocationLogger.som_finest(logger, tMethodName,
					"(com/sap/rprof/dbprofiles/jdbc/SQLJIterator.java:104)");
			LocationLogger.finest(logger, "this", this,
					"(com/sap/rprof/dbprofiles/jdbc/SQLJIterator.java:105)");
		}

		Object tResult;

		// Hands out the item prepared by an earlier hasNext without moving the cursor.
		if (this.nextItemReady) {
			this.itemsDelivered++;
			this.nextItemReady = false;

			tResult = this.nextItem;
		} else {
			// Fetches and prepares one row. The flag is cleared right away, so each row is
			// delivered exactly once. For example, hasNext, hasNext, next fetches one row and
			// leaves itemsDelivered at 1.
			boolean tHasNext = hasNext();
			if (!tHasNext) {
				// Thrown once the cursor is exhausted. itemsDelivered is not changed in that case.
				throw new NoSuchElementException();
			}
			this.itemsDelivered++;
			this.nextItemReady = false;

			tResult = this.nextItem;
		}

		if (this.loggingFlag) {
			LocationLogger.finest(logger, "tResult", tResult,
					"(com/sap/rprof/dbprofiles/jdbc/SQLJIterator.java:131)");
			LocationLogger.eom_finest(logger, tMethodName,
					"(com/sap/rprof/dbprofiles/jdbc/SQLJIterator.java:132)");
		}

		return tResult;
	}

	/**
	 * closes the (SQLJ layer) iterator and everything else hanging from it
	 * (mainly the underlying JDBC resultset).
	 * 
	 * 
	 * @throws SQLException
	 *             in case of problems
	 */
	void closeDatabaseIterator() throws java.sql.SQLException {
		// Same precondition as in hasNext: the named iterator must be a ResultSetIterator. Closing
		// leaves nextItem and nextItemReady as they are.
		NamedIterator tNamedIterator = this.getNamedIterator();

		((ResultSetIterator) tNamedIterator).close();
	}

	/**
	 * calls <tt>cleanup()</tt> on the object needing cleanup that was passed
	 * to the constructor.
	 * 
	 * 
	 * @throws SQLException
	 *             in case of problems
	 */
	public void cleanup() throws SQLException {
		// objectNeedingCleanup must be non-null. This does not close the database iterator; that
		// is done separately by closeDatabaseIterator.
		objectNeedingCleanup.cleanup();
	}
}
