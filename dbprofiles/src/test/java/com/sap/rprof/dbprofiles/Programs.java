/*
 * Starts the named main class in a child JVM taken from the running java.home, with the current
 * class path, and returns its exit code and combined output. Standard input is written in full and
 * then closed before any output is read, so a child that reads input to its end sees end of input.
 */
package com.sap.rprof.dbprofiles;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Runs a command-line program the way the README starts it: a new JVM on the test class path,
 * in a given working directory, fed on standard input.
 */
public class Programs {

  public static class Result {
    public final int exitCode;
    public final String out;

    Result(int exitCode, String out) {
      this.exitCode = exitCode;
      this.out = out;
    }
  }

  public static Result run(File workDir, String stdin, List<String> jvmOptions, String mainClass, String... args)
      throws IOException, InterruptedException {
    List<String> command = new ArrayList<>();
    command.add(new File(System.getProperty("java.home"), "bin/java").getPath());
    command.add("-cp");
    command.add(System.getProperty("java.class.path"));
    command.addAll(jvmOptions);
    command.add(mainClass);
    command.addAll(Arrays.asList(args));
    // Standard error is merged into out, so assertions on out also see stack traces.
    Process process = new ProcessBuilder(command).directory(workDir).redirectErrorStream(true).start();
    try (OutputStream in = process.getOutputStream()) {
      in.write(stdin.getBytes(StandardCharsets.UTF_8));
    }
    String out = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    // Output has already been read to its end, so the timeout only covers a child that closed its
    // output but has not exited. Such a child is killed and the run fails.
    if (!process.waitFor(60, TimeUnit.SECONDS)) {
      process.destroyForcibly();
      throw new IOException(mainClass + " did not end");
    }
    return new Result(process.exitValue(), out);
  }
}
