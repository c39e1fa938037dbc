/*
 * Stand-in for the SQLJ runtime (com.sap.sql.sqlj.runtime.ref.UrlContextImpl): a context made from a connection, another context or a JDBC URL.
 */
package com.sap.sql.sqlj.runtime.ref;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;

import sqlj.runtime.ConnectionContext;

/**
 * The ProfileGroup argument of each constructor is ignored in this stub, unlike the SQLJ runtime,
 * which uses the profiles to find the context's statements.
 */
public abstract class UrlContextImpl extends ConnectionContextImpl {

  protected UrlContextImpl(ProfileGroup profiles, Connection connection) throws SQLException {
    super(connection);
  }

  protected UrlContextImpl(ProfileGroup profiles, ConnectionContext other) throws SQLException {
    super(((ConnectionContextImpl) other).getConnection());
  }

  protected UrlContextImpl(ProfileGroup profiles, String url, String user, String password,
                           boolean autoCommit) throws SQLException {
    super(open(DriverManager.getConnection(url, user, password), autoCommit));
  }

  protected UrlContextImpl(ProfileGroup profiles, String url, Properties info, boolean autoCommit)
    throws SQLException {
    super(open(DriverManager.getConnection(url, info), autoCommit));
  }

  protected UrlContextImpl(ProfileGroup profiles, String url, boolean autoCommit) throws SQLException {
    super(open(DriverManager.getConnection(url), autoCommit));
  }

  private static Connection open(Connection connection, boolean autoCommit) throws SQLException {
    connection.setAutoCommit(autoCommit);
    return connection;
  }
}
