/*
 * Stand-in for the SQLJ runtime (com.sap.sql.sqlj.common.runtime.ConnectionContextFactory): pairs a context with a pre-prepared statement for execution.
 */
package com.sap.sql.sqlj.common.runtime;

import com.sap.sql.sqlj.runtime.ref.ConnectionContextImpl;

import sqlj.runtime.ConnectionContext;

public class ConnectionContextFactory {

  private ConnectionContextFactory() {
  }

  public static ConnectionContext createFakeContext(ConnectionContext context, Object statement) {
    return new FakeContext((ConnectionContextImpl) context, (String) statement);
  }
}
