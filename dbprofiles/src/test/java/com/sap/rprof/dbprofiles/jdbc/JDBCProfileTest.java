/*
 * Tests profiles kept in a local H2 database bound through LocalDatabase, using JDBCProfileFactory
 * with and without tracing. A single file-based database under a class-wide temporary directory
 * serves every test. AUTO_SERVER lets child JVMs started through Programs open the same database
 * while this JVM holds it. The tests check that connections are returned, that tracing is written,
 * the logical lock, the error for a missing data source, and storing the logon in a dbconnect.xml
 * profile that LocalDatabase's main turns back into dbconnect.properties.
 */
package com.sap.rprof.dbprofiles.jdbc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sap.rprof.dbprofiles.AbapConnect;
import com.sap.rprof.dbprofiles.AccessException;
import com.sap.rprof.dbprofiles.DBException;
import com.sap.rprof.dbprofiles.IProfileFactory;
import com.sap.rprof.dbprofiles.JDBCProfileFactory;
import com.sap.rprof.dbprofiles.Programs;
import com.sap.rprof.dbprofiles.RemoteProfile;
import com.sap.rprof.dbprofiles.log.Logger;

import java.io.FileInputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.Properties;

import javax.naming.Context;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Profiles in the local database, their logical locks and the standard connect. */
class JDBCProfileTest {

  @TempDir
  static Path dir;

  static String url;

  @BeforeAll
  static void bindDatabase() throws Exception {
    url = "jdbc:h2:" + dir.resolve("rprof") + ";AUTO_SERVER=TRUE";
    LocalDatabase.bind(url, true);
  }

  @AfterAll
  static void unbindDatabase() throws Exception {
    LocalDatabase.unbind();
    // Clears the JNDI initial context factory property and the logger setup so later test classes
    // start without them.
    System.clearProperty(Context.INITIAL_CONTEXT_FACTORY);
    Logger.resetAll();
  }

  static int openConnections() {
    // Tests compare this count before and after an operation to show that every connection the
    // factory opened was closed again.
    synchronized (RprofContextProvider.OpenConnectionsLock) {
      return RprofContextProvider.OpenConnectionsCounter;
    }
  }

  @Test
  void missingRowReadsEmptyThenInsertAndUpdate() throws Exception {
    IProfileFactory factory = new JDBCProfileFactory(false);
    int open = openConnections();
    // A missing row reads as an empty profile, and the read must not leave a connection open.
    assertEquals(0, RemoteProfile.getRemoteProfileFromFactory("APPL", "new.xml", factory).listContent().size());
    assertEquals(open, openConnections());

    // The first release must insert the row and the second must update it; after each, the
    // connection count is back at its starting value.
    RemoteProfile profile = RemoteProfile.getRemoteProfileFromFactoryForUpdate("APPL", "new.xml", factory, true);
    profile.setParameter("default", "host", "first");
    profile.releaseChanges();
    assertEquals(open, openConnections());
    assertEquals("first", RemoteProfile.getRemoteProfileFromFactory("APPL", "new.xml", factory).getParameter(null, "host"));

    profile = RemoteProfile.getRemoteProfileFromFactoryForUpdate("APPL", "new.xml", factory, true);
    profile.setParameter("default", "host", "second");
    profile.releaseChanges();
    assertEquals(open, openConnections());
    assertEquals("second", RemoteProfile.getRemoteProfileFromFactory("APPL", "new.xml", factory).getParameter(null, "host"));
  }

  @Test
  void tracingFactoryLogsThroughLocationLogger() throws Exception {
    Path trace = dir.resolve("trace.log");
    Properties props = new Properties();
    // Sends every level of the root logger to a file handler that writes trace.log.
    props.setProperty("log.handler.File", "FileHandler " + trace);
    props.setProperty("log.logger.ROOT", "ALL, File");
    Logger.configure(props);
    IProfileFactory factory = new JDBCProfileFactory(true);
    RemoteProfile profile = RemoteProfile.getRemoteProfileFromFactoryForUpdate("APPL", "traced.xml", factory, true);
    profile.setParameter("default", "p", "v");
    profile.releaseChanges();
    assertEquals("v", RemoteProfile.getRemoteProfileFromFactory("APPL", "traced.xml", factory).getParameter(null, "p"));
    Logger.resetAll();
    String log = Files.readString(trace);
    // The trace must show entry into the insert done on release and the select done on read.
    assertTrue(log.contains("{ BC_RPROF_PROFILE.insert"), log);
    assertTrue(log.contains("{ BC_RPROF_PROFILE.select"), log);
  }

  @Test
  void logicalLockRefusesASecondUpdate() throws Exception {
    IProfileFactory factory = new JDBCProfileFactory(false);
    RemoteProfile first = RemoteProfile.getRemoteProfileFromFactoryForUpdate("APPL", "lock.xml", factory, true);
    // A held lock is reported as DBException when the last argument is false and as
    // AccessException when it is true. A lock taken with false is just as exclusive, and revert
    // frees it.
    assertThrows(DBException.class, () -> RemoteProfile.getRemoteProfileFromFactoryForUpdate("APPL", "lock.xml", factory, false));
    assertThrows(AccessException.class, () -> RemoteProfile.getRemoteProfileFromFactoryForUpdate("APPL", "lock.xml", factory, true));
    first.releaseChanges();

    RemoteProfile second = RemoteProfile.getRemoteProfileFromFactoryForUpdate("APPL", "lock.xml", factory, false);
    assertThrows(DBException.class, () -> RemoteProfile.getRemoteProfileFromFactoryForUpdate("APPL", "lock.xml", factory, false));
    second.revertChanges();
    RemoteProfile.getRemoteProfileFromFactoryForUpdate("APPL", "lock.xml", factory, false).revertChanges();
  }

  @Test
  void missingDataSourceIsAnErrorThatSaysSo() throws Exception {
    LocalDatabase.unbind();
    // Both the JNDI binding and RprofContextProvider.ds are cleared, so no data source can be
    // found. The error must name jdbc/SAP/BC_SLD, and the finally block rebinds the database for
    // the remaining tests.
    RprofContextProvider.ds = null;
    try {
      DBException e = assertThrows(DBException.class,
          () -> RemoteProfile.getRemoteProfileFromFactory("APPL", "any.xml", new JDBCProfileFactory(false)));
      assertTrue(e.getMessage().contains("jdbc/SAP/BC_SLD"), e.getMessage());
      assertFalse(AbapConnect.isDBPoolAvailable());
    }
    finally {
      LocalDatabase.bind(url, false);
    }
  }

  @Test
  void standardConnectIsKeptInTheDatabaseProfile() throws Exception {
    AbapConnect connect = new AbapConnect();
    // setActive stores the logon in the STDAPP profile dbconnect.xml. The non-ASCII password must
    // not appear there in clear, yet it must come back in full through LocalDatabase's main.
    connect.setupJcoCommunication("001", "admin", "s3cr\u00e9t", "EN", "localhost", "00");
    assertTrue(connect.setActive("STDAPP"));
    assertTrue(AbapConnect.isDBPoolAvailable());
    RemoteProfile stored = RemoteProfile.getRemoteProfileFromFactory("STDAPP", "dbconnect.xml", new JDBCProfileFactory(false));
    assertEquals("admin", stored.getParameter(null, "RprofAbapUser"));
    assertEquals("localhost", stored.getParameter(null, "RprofAbapHost"));
    assertFalse(stored.listContent().toString().contains("s3cr"));

    Path work = Files.createDirectory(dir.resolve("work"));
    // LocalDatabase's main, given the database URL and the application, writes
    // dbconnect.properties into the child's working directory, and its output ends with written.
    Programs.Result result = Programs.run(work.toFile(), "", Collections.emptyList(), LocalDatabase.class.getName(), url, "STDAPP");
    assertTrue(result.out.endsWith("written\n"), result.out);
    Properties read = new Properties();
    try (FileInputStream in = new FileInputStream(work.resolve("dbconnect.properties").toFile())) {
      read.load(in);
    }
    assertEquals("001", read.getProperty("client"));
    assertEquals("admin", read.getProperty("user"));
    assertEquals("s3cr\u00e9t", read.getProperty("password"));
    assertEquals("EN", read.getProperty("language"));
    assertEquals("localhost", read.getProperty("hostname"));
    assertEquals("00", read.getProperty("systemNumber"));

    result = Programs.run(work.toFile(), "", Collections.emptyList(), LocalDatabase.class.getName(), "-", "STDAPP");
    assertTrue(result.out.endsWith("null\n"), result.out);
  }

  @Test
  void fastConnectionIsStoredWithoutHost() throws Exception {
    AbapConnect fast = new AbapConnect();
    // The sister setup has no host, so the stored profile has no RprofAbapHost and the written
    // properties file has no hostname key.
    fast.setupJcoCommunicationToSister("001", "u", "p", "EN");
    assertTrue(fast.setActive("APPF"));
    RemoteProfile stored = RemoteProfile.getRemoteProfileFromFactory("APPF", "dbconnect.xml", new JDBCProfileFactory(false));
    assertEquals("001", stored.getParameter(null, "RprofAbapClient"));
    assertEquals("u", stored.getParameter(null, "RprofAbapUser"));
    assertNull(stored.getParameter(null, "RprofAbapHost"));

    Path work = Files.createDirectory(dir.resolve("fast"));
    Programs.Result result = Programs.run(work.toFile(), "", Collections.emptyList(), LocalDatabase.class.getName(), url, "APPF");
    assertTrue(result.out.endsWith("written\n"), result.out);
    assertFalse(Files.readString(work.resolve("dbconnect.properties")).contains("hostname"));
  }
}
