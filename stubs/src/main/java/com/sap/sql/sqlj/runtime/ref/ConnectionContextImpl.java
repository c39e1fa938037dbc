/*
 * Stand-in for the SQLJ runtime (com.sap.sql.sqlj.runtime.ref.ConnectionContextImpl): a context on one JDBC connection, with its execution context.
 */
package com.sap.sql.sqlj.runtime.ref;

import java.sql.Connection;
import java.sql.SQLException;

import sqlj.runtime.ConnectionContext;
import sqlj.runtime.ExecutionContext;

public abstract class ConnectionContextImpl implements ConnectionContext {

  private final Connection connection;
  private final ExecutionContext executionContext = new ExecutionContext();

  protected ConnectionContextImpl(Connection connection) {
    this.connection = connection;
  }

  public Connection getConnection() {
    return connection;
  }

  public ExecutionContext getExecutionContext() {
    return executionContext;
  }

  /** Ends the context; with true its connection is closed as well. */
  public void close(boolean closeConnection) throws SQLException {
    if (closeConnection) {
      connection.close();
    }
  }
}
