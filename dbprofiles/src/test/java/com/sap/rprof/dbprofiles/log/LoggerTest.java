/*
 * Checks the logger both when configured from properties and when left unconfigured. One test
 * wires a file handler with an INFO threshold under the root logger, logs at three levels and
 * reads the file back. The other resets everything, redirects standard error and checks that a
 * warning arrives there while a debug record does not. The after-each reset keeps configuration
 * from one test out of the next.
 */
package com.sap.rprof.dbprofiles.log;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The configured handlers and the default route to the server's log. */
class LoggerTest {

  @TempDir
  Path dir;

  @AfterEach
  void restoreDefault() {
    Logger.resetAll();
  }

  @Test
  void fileHandlerWritesRecordsAtAndAboveItsLevel() throws Exception {
    Path file = dir.resolve("rprof.log");
    Properties props = new Properties();
    // The handler value is the handler class name, a space, then its target path, here the
    // temporary rprof.log.
    props.setProperty("log.handler.File", "FileHandler " + file);
    props.setProperty("log.handler.File.level", "INFO");
    // The root logger passes ALL levels to the File handler, so the dropped debug record shows the
    // handler's own INFO level doing the filtering, not the logger's.
    props.setProperty("log.logger.ROOT", "ALL, File");
    Logger.configure(props);

    Logger logger = Logger.getLogger("test.file");
    logger.debug("debug record");
    logger.info("info record");
    logger.error("error record");

    String content = Files.readString(file);
    assertTrue(content.contains("info record"), content);
    assertTrue(content.contains("error record"), content);
    assertFalse(content.contains("debug record"), content);
  }

  @Test
  void withoutConfigurationWarningsReachStandardError() {
    // Reset here as well, so the unconfigured default route is what the test sees even if
    // configuration was left behind.
    Logger.resetAll();
    PrintStream saved = System.err;
    ByteArrayOutputStream err = new ByteArrayOutputStream();
    System.setErr(new PrintStream(err, true));
    try {
      Logger logger = Logger.getLogger("test.standard");
      logger.warning("warning record");
      logger.debug("debug record");
    }
    finally {
      // Restored in finally so a failure while logging cannot leave System.err pointing at the
      // buffer for later tests.
      System.setErr(saved);
    }
    // The default route writes the logger name, a colon and the message, so "test.standard:
    // warning record" is expected.
    assertTrue(err.toString().contains("test.standard: warning record"), err.toString());
    assertFalse(err.toString().contains("debug record"), err.toString());
  }
}
