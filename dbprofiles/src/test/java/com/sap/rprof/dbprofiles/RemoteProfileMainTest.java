/*
 * Runs RemoteProfile's main method twice in a child JVM whose working directory is the temporary
 * directory, answering its prompts from standard input. The first run creates work.xml and merges
 * merge.xml, which sets the service-user language to DE. The second run, fed the same input, works
 * on the existing file. Finally, the test reads work.xml directly to check the parameters the
 * driver set.
 */
package com.sap.rprof.dbprofiles;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The interactive driver over file profiles. */
class RemoteProfileMainTest {

  @TempDir
  Path dir;

  @Test
  void createsThenModifiesTheWorkFile() throws Exception {
    Files.writeString(dir.resolve("merge.xml"), "<aiiparameters><section name=\"LandscapeDirectory\">"
        + "<parameter name=\"com.sap.aii.landscapedirectory.serviceuser.language\"><value>DE</value></parameter>"
        + "</section></aiiparameters>");
    // Three answers, one per line: the work file, the merge file and the directory.
    String input = "work.xml\nmerge.xml\n" + dir + "\n";
    File work = dir.resolve("work.xml").toFile();

    Programs.Result created = Programs.run(dir.toFile(), input, Collections.emptyList(), RemoteProfile.class.getName());
    assertEquals(0, created.exitCode, created.out);
    assertTrue(created.out.contains("value 2 = DE"), created.out);
    assertFalse(created.out.contains("Exception"), created.out);
    assertTrue(work.exists());

    // The second run must take the path for an existing work file and still exit with 0 and no
    // exception in its output.
    Programs.Result modified = Programs.run(dir.toFile(), input, Collections.emptyList(), RemoteProfile.class.getName());
    assertEquals(0, modified.exitCode, modified.out);
    assertFalse(modified.out.contains("Exception"), modified.out);
    assertTrue(modified.out.contains("section description = null"), modified.out);
    RemoteProfile result = RemoteProfile.getRemoteProfileFromFile("test", "work.xml", dir.toString(), "work.xml");
    assertEquals("X", result.getParameter("NewSection", "TestParameter"));
    assertEquals("1", result.getParameter("LandscapeDirectory", "LcrTraceLevel"));
    assertEquals("DE", result.getParameter("LandscapeDirectory", "com.sap.aii.landscapedirectory.serviceuser.language"));
  }
}
