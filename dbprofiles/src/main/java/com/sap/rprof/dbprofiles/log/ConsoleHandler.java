package com.sap.rprof.dbprofiles.log;

/**
 * stream handler that writes to standard output
 */
public class ConsoleHandler extends StreamHandler {

  public ConsoleHandler(String name) {
    super(name, System.out);
  }

  public ConsoleHandler() {
    super(System.out);
  }

  /**
   * Only flushes; System.out stays open for other writers after close.
   */
  public void close() {
    System.out.flush();
  }
}
