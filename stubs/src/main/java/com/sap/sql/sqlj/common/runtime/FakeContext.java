/*
 * Stand-in for the SQLJ runtime (the runtime's statement context): a real context with the statement text to run on its connection.
 */
package com.sap.sql.sqlj.common.runtime;

import com.sap.sql.sqlj.runtime.ref.ConnectionContextImpl;

import sqlj.runtime.ConnectionContext;

public class FakeContext implements ConnectionContext {

  private final ConnectionContextImpl context;
  private final String sql;

  FakeContext(ConnectionContextImpl context, String sql) {
    this.context = context;
    this.sql = sql;
  }

  public ConnectionContextImpl getContext() {
    return context;
  }

  public String getSql() {
    return sql;
  }
}
