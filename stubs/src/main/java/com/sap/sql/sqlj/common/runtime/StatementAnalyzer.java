/*
 * Stand-in for the SQLJ runtime (com.sap.sql.sqlj.common.runtime.StatementAnalyzer): pre-prepares a statement from its text. The result is the trimmed text, tied to no connection.
 */
package com.sap.sql.sqlj.common.runtime;

import java.sql.SQLException;

import sqlj.runtime.ConnectionContext;

public class StatementAnalyzer {

  private StatementAnalyzer() {
  }

  public static Object preprepareStatement(ConnectionContext context, String text, String source,
                                           int line, long timestamp) throws SQLException {
    return text.trim();
  }
}
