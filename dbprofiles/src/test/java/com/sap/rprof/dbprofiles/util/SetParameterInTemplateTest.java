/*
 * Runs SetParameterInTemplate in a separate JVM on a profile file and reads the file back. The
 * arguments are directory, file name, then section, parameter and value triples. An incomplete
 * triple makes it print usage and exit with 1.
 */
package com.sap.rprof.dbprofiles.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sap.rprof.dbprofiles.ExchangeProfile;
import com.sap.rprof.dbprofiles.Programs;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Set section/param/value triples in a profile file. */
class SetParameterInTemplateTest {

  @TempDir
  Path dir;

  @Test
  void setsEachTripleAndWritesTheFile() throws Exception {
    Files.writeString(dir.resolve("t.xml"), "<aiiparameters><section name=\"default\">"
        + "<parameter name=\"host\"><value>old</value></parameter></section></aiiparameters>");
    // The first triple overwrites an existing value; the second names a section the file lacks,
    // and that section ends up in the file.
    Programs.Result result = Programs.run(dir.toFile(), "", Collections.emptyList(), SetParameterInTemplate.class.getName(),
        dir.toString(), "t.xml", "default", "host", "new", "LandscapeDirectory", "port", "50000");
    assertEquals(0, result.exitCode, result.out);

    ExchangeProfile profile = ExchangeProfile.getExchangeProfileFromFile(dir.toString(), "t.xml");
    assertEquals("new", profile.getParameter("default", "host"));
    assertEquals("50000", profile.getParameter("LandscapeDirectory", "port"));
  }

  @Test
  void wrongArgumentCountPrintsUsage() throws Exception {
    // After directory and file come only section and parameter, with no value, so the triple is
    // incomplete.
    Programs.Result result = Programs.run(dir.toFile(), "", Collections.emptyList(), SetParameterInTemplate.class.getName(),
        dir.toString(), "t.xml", "default", "host");
    assertEquals(1, result.exitCode);
    assertTrue(result.out.startsWith("Usage: SetParameterInTemplate"), result.out);
  }
}
