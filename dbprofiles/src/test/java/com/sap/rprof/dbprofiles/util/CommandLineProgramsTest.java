/*
 * Runs each command-line program in its own JVM against a profile stored before every test, then
 * checks either the printed output or the profile read back in this JVM. The before-each hook
 * points both this JVM and the child JVMs at the same rprof.abap.dir, so writes by one are seen by
 * the other. The start helper prepends the six connection arguments that every program takes
 * first, and run additionally requires exit code 0. The transfer and write tests share one
 * pattern: a merge run first, then a replace run, then a missing path where an exit code of 1 is
 * expected.
 */
package com.sap.rprof.dbprofiles.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sap.mw.jco.JCO;
import com.sap.rprof.dbprofiles.DBProfiles;
import com.sap.rprof.dbprofiles.ExchangeProfile;
import com.sap.rprof.dbprofiles.Programs;
import com.sap.rprof.dbprofiles.RemoteProfile;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The command-line programs against the remote system stand-in. */
class CommandLineProgramsTest {

  /**
   * Connection arguments in the order JCO.createClient takes them here: client, user, password,
   * language, host, system number.
   */
  static final String[] CONNECT = {"001", "admin", "pass", "EN", "localhost", "00"};
  static final String APPL = ExchangeProfile.exchangeApplication;
  static final String NAME = ExchangeProfile.exchangeProfileName;
  /**
   * Stored profile: default holds host=dbhost and port=50000; LandscapeDirectory holds port=1080
   * and a subsection Sub with deep=1.
   */
  static final String STORED = "<aiiparameters><section name=\"default\">"
      + "<parameter name=\"host\"><value>dbhost</value></parameter>"
      + "<parameter name=\"port\"><value>50000</value></parameter></section>"
      + "<section name=\"LandscapeDirectory\"><parameter name=\"port\"><value>1080</value></parameter>"
      + "<section name=\"Sub\"><parameter name=\"deep\"><value>1</value></parameter></section></section>"
      + "</aiiparameters>";
  /**
   * File profile: default holds host=filehost and fileonly=f, with no port, so merge and replace
   * give different results for host, port and fileonly.
   */
  static final String FILE = "<aiiparameters><section name=\"default\">"
      + "<parameter name=\"host\"><value>filehost</value></parameter>"
      + "<parameter name=\"fileonly\"><value>f</value></parameter></section></aiiparameters>";

  @TempDir
  Path dir;

  List<String> system;

  @BeforeEach
  void storeProfile() throws Exception {
    // Set in this JVM for the direct DBProfiles and RemoteProfile calls; the next line passes the
    // same directory as a -D option to the child JVMs.
    System.setProperty("rprof.abap.dir", dir.resolve("system").toString());
    system = Collections.singletonList("-Drprof.abap.dir=" + dir.resolve("system"));
    new DBProfiles(JCO.createClient(CONNECT[0], CONNECT[1], CONNECT[2], CONNECT[3], CONNECT[4], CONNECT[5])).setProfile(APPL, NAME, STORED);
  }

  Programs.Result run(Class<?> program, String... args) throws Exception {
    Programs.Result result = start(program, args);
    // The output is the assertion message, so a failing program's own text shows up in the test
    // report.
    assertEquals(0, result.exitCode, result.out);
    return result;
  }

  /**
   * Builds CONNECT followed by args, for example GetParameter gets the six connection values, then
   * LandscapeDirectory and port; it runs in dir with empty standard input.
   */
  Programs.Result start(Class<?> program, String... args) throws Exception {
    String[] all = new String[CONNECT.length + args.length];
    System.arraycopy(CONNECT, 0, all, 0, CONNECT.length);
    System.arraycopy(args, 0, all, CONNECT.length, args.length);
    return Programs.run(dir.toFile(), "", system, program.getName(), all);
  }

  /**
   * Sets the connection before each read so the profile is fetched from the store as the programs
   * left it.
   */
  RemoteProfile stored() throws Exception {
    RemoteProfile.setAbapConnect(CONNECT[0], CONNECT[1], CONNECT[2], CONNECT[3], CONNECT[4], CONNECT[5]);
    return RemoteProfile.getRemoteProfile(APPL, NAME);
  }

  @Test
  void getParameterPrintsTheValue() throws Exception {
    assertEquals("1080", run(GetParameter.class, "LandscapeDirectory", "port").out.trim());
  }

  @Test
  void setParameterWritesTheValue() throws Exception {
    run(SetParameter.class, "LandscapeDirectory", "host", "newhost");
    assertEquals("newhost", stored().getParameter("LandscapeDirectory", "host"));
  }

  @Test
  void deleteParameterRemovesIt() throws Exception {
    run(DeleteParameter.class, "LandscapeDirectory", "port");
    // Once LandscapeDirectory's port is deleted, the lookup yields 50000, the port from default,
    // so a missing parameter falls back to the default section.
    assertEquals("50000", stored().getParameter("LandscapeDirectory", "port"));
  }

  @Test
  void findParameterPrintsEverySection() throws Exception {
    // Splitting on \R accepts any line terminator; port exists in default and LandscapeDirectory,
    // so exactly two section names are expected.
    List<String> lines = Arrays.asList(run(FindParameter.class, "port").out.trim().split("\\R"));
    assertEquals(2, lines.size(), lines.toString());
    assertTrue(lines.contains("default") && lines.contains("LandscapeDirectory"), lines.toString());
  }

  @Test
  void clearSectionRemovesItWithItsSubsections() throws Exception {
    run(ClearSection.class, "LandscapeDirectory");
    // Sub is gone along with its parent, so deep is found nowhere, and port again falls back to
    // default's 50000.
    assertEquals(0, stored().findParameter("deep").length);
    assertEquals("50000", stored().getParameter("LandscapeDirectory", "port"));
  }

  @Test
  void listContentPrintsEveryRow() throws Exception {
    String out = run(ListContent.class).out;
    // Each row is printed as section, name and value, and a subsection row carries its own name,
    // Sub, rather than its parent's.
    assertTrue(out.contains("default host dbhost"), out);
    assertTrue(out.contains("Sub deep 1"), out);
  }

  @Test
  void transferToDatabaseReplacesOrMerges() throws Exception {
    Files.writeString(dir.resolve(NAME), FILE);
    // Merge keeps the target's values and adds only missing keys: the database keeps host=dbhost
    // and gains fileonly=f; the replace run that follows makes the file the whole profile, so host
    // becomes filehost and default loses port.
    run(TransferToDatabase.class, dir.toString(), APPL, NAME, "merge");
    RemoteProfile merged = stored();
    assertEquals("dbhost", merged.getParameter("default", "host"));
    assertEquals("f", merged.getParameter("default", "fileonly"));
    run(TransferToDatabase.class, dir.toString(), APPL, NAME);
    RemoteProfile replaced = stored();
    assertEquals("filehost", replaced.getParameter("default", "host"));
    assertNull(replaced.getParameter("default", "port"));
    assertEquals(1, start(TransferToDatabase.class, dir.resolve("missing").toString(), APPL, NAME).exitCode);
  }

  @Test
  void transferToFileReplacesOrMerges() throws Exception {
    Files.writeString(dir.resolve(NAME), FILE);
    // The direction is reversed, so here the file is the target: merge keeps filehost and adds
    // port 50000 from the database, while replace leaves dbhost and no fileonly.
    run(TransferToFile.class, APPL, NAME, dir.toString(), "merge");
    RemoteProfile merged = RemoteProfile.getRemoteProfileFromFile(APPL, NAME, dir.toString(), NAME);
    assertEquals("filehost", merged.getParameter("default", "host"));
    assertEquals("50000", merged.getParameter("default", "port"));
    run(TransferToFile.class, APPL, NAME, dir.toString());
    RemoteProfile replaced = RemoteProfile.getRemoteProfileFromFile(APPL, NAME, dir.toString(), NAME);
    assertEquals("dbhost", replaced.getParameter("default", "host"));
    assertNull(replaced.getParameter("default", "fileonly"));
    assertEquals(1, start(TransferToFile.class, APPL, NAME, dir.resolve("missing").toString()).exitCode);
  }

  @Test
  void writeContentToFileReplacesOrMerges() throws Exception {
    Files.writeString(dir.resolve("out.xml"), FILE);
    // Merge into out.xml keeps host=filehost and adds LandscapeDirectory's port 1080 from the
    // database; replace writes the stored content unchanged.
    run(WriteContentToFile.class, dir.toString(), "out.xml", "merge");
    RemoteProfile merged = RemoteProfile.getRemoteProfileFromFile(APPL, NAME, dir.toString(), "out.xml");
    assertEquals("filehost", merged.getParameter("default", "host"));
    assertEquals("1080", merged.getParameter("LandscapeDirectory", "port"));
    run(WriteContentToFile.class, dir.toString(), "out.xml");
    RemoteProfile replaced = RemoteProfile.getRemoteProfileFromFile(APPL, NAME, dir.toString(), "out.xml");
    assertEquals("dbhost", replaced.getParameter("default", "host"));
    assertNull(replaced.getParameter("default", "fileonly"));
  }

  @Test
  void writeTemplateToDatabaseReplacesOrMerges() throws Exception {
    Files.writeString(dir.resolve("template.xml"), FILE);
    // The template is merged into the database and keeps dbhost; after replace, LandscapeDirectory
    // disappears because the template has no such section.
    run(WriteTemplateToDatabase.class, dir.toString(), "template.xml", "merge");
    RemoteProfile merged = stored();
    assertEquals("dbhost", merged.getParameter("default", "host"));
    assertEquals("f", merged.getParameter("default", "fileonly"));
    run(WriteTemplateToDatabase.class, dir.toString(), "template.xml");
    RemoteProfile replaced = stored();
    assertEquals("filehost", replaced.getParameter("default", "host"));
    assertNull(replaced.getParameter("LandscapeDirectory", "port"));
  }

  @Test
  void testProgramCopiesTheProfileToAFileAndBack() throws Exception {
    Path temp = dir.resolve("temp.xml");
    // Standard input answers the prompts in order: application, profile name, the six connection
    // values, the temp file path and a final y.
    String input = APPL + "\n" + NAME + "\n" + String.join("\n", CONNECT) + "\n" + temp + "\ny\n";
    Programs.Result result = Programs.run(dir.toFile(), input, system, com.sap.rprof.dbprofiles.Test.class.getName());
    assertEquals(0, result.exitCode, result.out);
    // The file must equal STORED exactly, so the round trip through the file changes no character.
    assertEquals(STORED, Files.readString(temp));
    assertTrue(result.out.contains("Re-Read content, written to DB:\n" + STORED), result.out);
  }

  @Test
  void exchangeProfileSubstitutesEditsAndWritesTheResult() throws Exception {
    // The profile file is named NAME in the working directory, where the ExchangeProfile program
    // reads it.
    Files.writeString(dir.resolve(NAME), "<aiiparameters><section name=\"LandscapeDirectory\">"
        + "<parameter name=\"PersistenceMode\"><description>Persistence</description><value>DB</value></parameter>"
        + "</section><section name=\"IntegrationRepository\"><parameter name=\"x\"><value>1</value></parameter>"
        + "</section></aiiparameters>");
    Programs.Result result = Programs.run(dir.toFile(), "", system, ExchangeProfile.class.getName(), CONNECT);
    assertEquals(0, result.exitCode, result.out);
    assertTrue(result.out.contains("XML Result written to file exchange_prof_new.xml"), result.out);
    // The program also writes the connection it was given to dbconnect.properties in the working
    // directory, including the password.
    assertTrue(Files.readString(dir.resolve("dbconnect.properties")).contains("password=pass"));
    RemoteProfile written = stored();
    // Checks the values the program stores after its substitutions: a new PersistenceMode value
    // and a LandscapeDirectory2 host, with the IntegrationRepository section removed both from the
    // database and from exchange_prof_new.xml.
    assertEquals("FPERS", written.getParameter("LandscapeDirectory", "PersistenceMode"));
    assertEquals("P12345", written.getParameter("LandscapeDirectory2", "host"));
    assertNull(written.getParameter("IntegrationRepository", "x"));
    assertFalse(Files.readString(dir.resolve("exchange_prof_new.xml")).contains("IntegrationRepository"));
  }
}
