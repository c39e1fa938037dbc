package com.sap.rprof.dbprofiles.jdbc;

import com.sap.engine.services.applocking.LogicalLockingFactory;
import com.sap.rprof.dbprofiles.AbapConnect;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.Statement;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NameAlreadyBoundException;

import org.h2.jdbcx.JdbcDataSource;

/**
 * Sets up the local-database path for a run as the server's deployment would: an H2 data source
 * with the table of BC_RPROF_PROFILE.sql, and the logical locking, bound in an in-memory naming
 * service under the names the code looks up. As a program (args: H2 URL or "-", application), it
 * prints the standard connect of a process that did not write it, through
 * writeDefaultJcoCommunicationToFile into the working directory, or "null".
 */
public class LocalDatabase {

  public static void useNamingService() {
    System.setProperty(Context.INITIAL_CONTEXT_FACTORY, "org.osjava.sj.MemoryContextFactory");
    System.setProperty("org.osjava.sj.jndi.shared", "true");
  }

  public static void bind(String url, boolean createTable) throws Exception {
    useNamingService();
    JdbcDataSource dataSource = new JdbcDataSource();
    dataSource.setURL(url);
    if (createTable) {
      try (InputStream ddl = LocalDatabase.class.getResourceAsStream("BC_RPROF_PROFILE.sql");
           Connection connection = dataSource.getConnection();
           Statement statement = connection.createStatement()) {
        statement.execute(new String(ddl.readAllBytes(), StandardCharsets.UTF_8));
      }
    }
    InitialContext context = new InitialContext();
    try {
      context.createSubcontext("jdbc").createSubcontext("SAP");
    }
    catch (NameAlreadyBoundException nabe) {
      // made by an earlier bind in this JVM
    }
    context.bind(AbapConnect.POOL_ALIAS_PARAMETER, dataSource);
    context.bind("LogicalLockingFactory", new LogicalLockingFactory());
  }

  public static void unbind() throws Exception {
    InitialContext context = new InitialContext();
    context.unbind(AbapConnect.POOL_ALIAS_PARAMETER);
    context.unbind("LogicalLockingFactory");
  }

  public static void main(String[] args) throws Exception {
    if (args[0].equals("-")) {
      useNamingService();
    }
    else {
      bind(args[0], false);
    }
    AbapConnect connect = AbapConnect.evaluateStandardConnect(args[1]);
    if (connect == null) {
      System.out.println("null");
    }
    else {
      connect.writeDefaultJcoCommunicationToFile();
      System.out.println("written");
    }
  }
}
