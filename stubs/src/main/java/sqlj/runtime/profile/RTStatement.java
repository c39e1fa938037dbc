/*
 * Stand-in for the SQLJ runtime (sqlj.runtime.profile.RTStatement): a registered statement whose parameters are bound by position.
 */
package sqlj.runtime.profile;

import java.sql.SQLException;

public interface RTStatement {

  void setString(int index, String value) throws SQLException;

  void setBytes(int index, byte[] value) throws SQLException;
}
