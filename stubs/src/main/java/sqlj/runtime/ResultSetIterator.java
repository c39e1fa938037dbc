/*
 * Stand-in for the SQLJ runtime (sqlj.runtime.ResultSetIterator): an iterator over a JDBC result set.
 */
package sqlj.runtime;

import java.sql.SQLException;

public interface ResultSetIterator {

  boolean next() throws SQLException;

  void close() throws SQLException;
}
