/*
 * Tests how AbapConnect gets its logon settings: from a dbconnect.properties file looked up first
 * in the directory named by sys.global.dir and then in the working directory, or from explicit
 * setup calls for a direct, a load-balanced or a sister-system client. Before each test,
 * rprof.abap.dir is pointed at a fresh temporary directory. After each test, the system properties
 * a test may set are cleared and any properties file left in the working directory is deleted.
 * Clients from the different setups are checked against each other: a profile is written through
 * one client and read through another.
 */
package com.sap.rprof.dbprofiles;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Connection set-up from dbconnect.properties and the three kinds of client. */
class AbapConnectTest {

  @TempDir
  Path dir;

  /**
   * Properties file in the process working directory. The default setup falls back to it when the
   * global directory has none, and cleanUp deletes it so a later test does not pick it up.
   */
  File written = new File("dbconnect.properties");

  @BeforeEach
  void useSystem() {
    // Runs before every test so that AbapConnect resolves its system under that test's own
    // temporary directory.
    System.setProperty("rprof.abap.dir", dir.resolve("system").toString());
  }

  @AfterEach
  void cleanUp() {
    // System properties outlive a single test and would otherwise redirect where the next test
    // looks for dbconnect.properties.
    System.clearProperty("sys.global.dir");
    System.clearProperty("SAPPROFILE");
    written.delete();
  }

  static Properties connectProperties() {
    Properties props = new Properties();
    props.setProperty("client", "002");
    props.setProperty("user", "admin");
    // A non-ASCII password checks that the value survives the round trip through a properties file
    // unchanged.
    props.setProperty("password", "p\u00e4ss");
    props.setProperty("language", "EN");
    props.setProperty("hostname", "localhost");
    props.setProperty("systemNumber", "01");
    return props;
  }

  static void store(Properties props, File file) throws Exception {
    try (FileOutputStream out = new FileOutputStream(file)) {
      props.store(out, null);
    }
  }

  @Test
  void defaultSetupReadsGlobalDirThenWorkingDirAndWritesBack() throws Exception {
    // Written to the global directory so the default setup finds it there before it looks at the
    // working directory.
    store(connectProperties(), dir.resolve("dbconnect.properties").toFile());
    System.setProperty("sys.global.dir", dir.toString());
    AbapConnect connect = new AbapConnect();
    connect.setupDefaultJcoCommunication();
    assertEquals("002", connect.getJcoClient());
    assertEquals("01", connect.getJcoSystemNumber());
    assertEquals("p\u00e4ss", connect.getJcoPassword());

    // Writing back goes to the global directory the settings came from: the file read back must
    // equal the original properties, and no file may appear in the working directory.
    connect.writeDefaultJcoCommunicationToFile();
    Properties back = new Properties();
    try (FileInputStream in = new FileInputStream(dir.resolve("dbconnect.properties").toFile())) {
      back.load(in);
    }
    assertEquals(connectProperties(), back);
    assertFalse(written.exists());

    store(connectProperties(), written);

    // A global directory with no file in it makes the setup fall back to the copy just stored in
    // the working directory.
    System.setProperty("sys.global.dir", dir.resolve("empty").toString());
    AbapConnect fromWorkDir = new AbapConnect();
    fromWorkDir.setupDefaultJcoCommunication();
    assertEquals("localhost", fromWorkDir.getJcoHostname());
  }

  @Test
  void failedDefaultSetupIsNotKept() throws Exception {
    System.setProperty("sys.global.dir", dir.toString());
    // With no properties file in the global directory, refreshing the shared connection fails.
    // After a valid file is written, a later profile read must succeed, so the failed attempt was
    // not kept.
    assertThrows(DBException.class, RemoteProfile::refreshAbapConnect);
    DbConnectFile.write(dir, "004", "admin", "pass");
    AbapConnect direct = new AbapConnect();
    direct.setupJcoCommunication("004", "admin", "pass", "EN", "localhost", "00");
    new DBProfiles(direct.createJcoClientInstance()).setProfile("APPL", "later.xml",
        "<aiiparameters><section name=\"default\"><parameter name=\"p\"><value>v</value></parameter></section></aiiparameters>");
    assertEquals("v", RemoteProfile.getRemoteProfile("APPL", "later.xml").getParameter(null, "p"));
  }

  @Test
  void missingKeyIsNamed() throws Exception {
    Properties props = connectProperties();
    props.remove("language");
    store(props, dir.resolve("dbconnect.properties").toFile());
    System.setProperty("sys.global.dir", dir.toString());
    // The language key was removed, so the error message must name that key.
    DBException e = assertThrows(DBException.class, () -> new AbapConnect().setupDefaultJcoCommunication());
    assertTrue(e.getMessage().contains("language: no such property"), e.getMessage());
  }

  @Test
  void everyKindOfClientReachesTheSameSystem() throws Exception {
    AbapConnect direct = new AbapConnect();
    direct.setupJcoCommunication("003", "admin", "pass", "EN", "localhost", "00");
    new DBProfiles(direct.createJcoClientInstance()).setProfile("APPL", "kinds.xml", "<aiiparameters/>");

    AbapConnect balanced = new AbapConnect();
    // The load-balanced client is given a message server, a system ID and a group instead of a
    // host and a system number. It must still read the profile written through the direct client.
    balanced.setupJcoCommunicationLoadBalanced("003", "admin", "pass", "EN", "/H/router/H/mshost", "SID", "PUBLIC");
    assertEquals("<aiiparameters/>", new DBProfiles(balanced.createJcoClientInstance()).getProfile("APPL", "kinds.xml"));

    AbapConnect fast = new AbapConnect();
    fast.setupJcoCommunicationToSister("003", "admin", "pass", "EN");
    // Without SAPPROFILE set, building the sister client fails. Once it points to a path under the
    // temporary directory, the fast connection counts as available and reads the same profile.
    assertThrows(DBException.class, fast::createJcoClientInstance);
    System.setProperty("SAPPROFILE", dir.resolve("SID_DVEBMGS00_host").toString());
    assertTrue(fast.isFastConnectionAvailable());
    assertEquals("<aiiparameters/>", new DBProfiles(fast.createJcoClientInstance()).getProfile("APPL", "kinds.xml"));
  }
}
