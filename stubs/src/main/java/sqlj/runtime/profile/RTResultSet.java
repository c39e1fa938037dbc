/*
 * Stand-in for the SQLJ runtime (sqlj.runtime.profile.RTResultSet): the rows of an executed query, columns by position.
 */
package sqlj.runtime.profile;

import java.sql.SQLException;

public interface RTResultSet {

  boolean next() throws SQLException;

  String getString(int column) throws SQLException;

  byte[] getBytes(int column) throws SQLException;

  /** A NULL value is an error. */
  int getIntNoNull(int column) throws SQLException;

  /** Closes the rows and the statement they came from. */
  void close() throws SQLException;
}
