/*
 * Stand-in for the SQLJ runtime (sqlj.runtime.ExecutionContext): runs one registered statement at a time as a JDBC prepared statement on the connection of the context it was registered with.
 */
package sqlj.runtime;

import com.sap.sql.sqlj.common.runtime.FakeContext;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import sqlj.runtime.profile.RTResultSet;
import sqlj.runtime.profile.RTStatement;

public class ExecutionContext {

  private PreparedStatement current = null;
  private boolean handedToResult = false;

  /**
   * The profile key and statement number are ignored here, and the context must be a FakeContext;
   * the SQLJ runtime instead looks the statement up in the profile of the context it is given.
   */
  public RTStatement registerStatement(ConnectionContext context, Object profileKey, int statementNumber)
    throws SQLException {
    FakeContext fake = (FakeContext) context;
    final PreparedStatement statement = fake.getContext().getConnection().prepareStatement(fake.getSql());
    current = statement;
    handedToResult = false;
    return new RTStatement() {
      public void setString(int index, String value) throws SQLException {
        statement.setString(index, value);
      }

      public void setBytes(int index, byte[] value) throws SQLException {
        statement.setBytes(index, value);
      }
    };
  }

  public RTResultSet executeQuery() throws SQLException {
    final ResultSet rows = current.executeQuery();
    final PreparedStatement statement = current;
    handedToResult = true;
    return new RTResultSet() {
      public boolean next() throws SQLException {
        return rows.next();
      }

      public String getString(int column) throws SQLException {
        return rows.getString(column);
      }

      public byte[] getBytes(int column) throws SQLException {
        return rows.getBytes(column);
      }

      public int getIntNoNull(int column) throws SQLException {
        int value = rows.getInt(column);
        if (rows.wasNull()) {
          throw new SQLException("NULL value in column " + column);
        }
        return value;
      }

      public void close() throws SQLException {
        rows.close();
        statement.close();
      }
    };
  }

  public int executeUpdate() throws SQLException {
    return current.executeUpdate();
  }

  /** Frees the statement slot; a statement whose rows are still read is closed with them. */
  public void releaseStatement() throws SQLException {
    if (current != null && !handedToResult) {
      current.close();
    }
    current = null;
  }
}
