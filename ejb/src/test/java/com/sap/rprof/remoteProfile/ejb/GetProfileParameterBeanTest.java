/*
 * Checks the bean that answers LCRBEAN_GET_PROFILE_PARAMETER by starting
 * com.sap.mw.jco.RfcProvider in a child JVM with the function name, the bean class and the import
 * values. Before each test the exchange profile is stored with LandscapeDirectory port 1080, and
 * DbConnectFile writes a connection into dir. Run with dir as working directory, the bean exports
 * the value. Run in an empty directory, the read fails and the provider reports EP_ERROR with exit
 * code 1.
 */
package com.sap.rprof.remoteProfile.ejb;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sap.mw.jco.JCO;
import com.sap.rprof.dbprofiles.DBProfiles;
import com.sap.rprof.dbprofiles.DbConnectFile;
import com.sap.rprof.dbprofiles.ExchangeProfile;
import com.sap.rprof.dbprofiles.Programs;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The bean answers LCRBEAN_GET_PROFILE_PARAMETER, hosted by the RFC provider stand-in. */
class GetProfileParameterBeanTest {

  static final String FUNCTION = "LCRBEAN_GET_PROFILE_PARAMETER";

  @TempDir
  Path dir;

  List<String> system;

  @BeforeEach
  void storeProfile() throws Exception {
    System.setProperty("rprof.abap.dir", dir.resolve("system").toString());
    system = Collections.singletonList("-Drprof.abap.dir=" + dir.resolve("system"));
    // Written into dir, which is the working directory of the successful test; the failing test
    // uses a fresh subdirectory that lacks this file.
    DbConnectFile.write(dir, "001", "admin", "pass");
    new DBProfiles(JCO.createClient("001", "admin", "pass", "EN", "localhost", "00")).setProfile(
        ExchangeProfile.exchangeApplication, ExchangeProfile.exchangeProfileName,
        "<aiiparameters><section name=\"LandscapeDirectory\"><parameter name=\"port\"><value>1080</value></parameter></section>"
        + "</aiiparameters>");
  }

  /**
   * Arguments are the function name, the bean class, then imports as NAME=VALUE; rprof.abap.dir is
   * passed on so the child reads the same stored profile.
   */
  Programs.Result provide(Path workDir, String... imports) throws Exception {
    String[] args = new String[imports.length + 2];
    args[0] = FUNCTION;
    args[1] = GetProfileParameterBean.class.getName();
    System.arraycopy(imports, 0, args, 2, imports.length);
    return Programs.run(workDir.toFile(), "", system, "com.sap.mw.jco.RfcProvider", args);
  }

  @Test
  void valueOfTheParameterIsExported() throws Exception {
    Programs.Result result = provide(dir, "SECTION=LandscapeDirectory", "NAME=port");
    assertEquals(0, result.exitCode, result.out);
    // The exported parameter is printed as NAME=VALUE, here VALUE=1080 for LandscapeDirectory
    // port.
    assertEquals("VALUE=1080", result.out.trim());
  }

  @Test
  void failedProfileReadEndsInEpError() throws Exception {
    Programs.Result result = provide(Files.createDirectory(dir.resolve("empty")), "SECTION=LandscapeDirectory", "NAME=port");
    assertEquals(1, result.exitCode, result.out);
    // The error is printed last, as the exception key followed by the bean's message.
    assertTrue(result.out.endsWith("EP_ERROR: Exception during profile read\n"), result.out);
  }
}
