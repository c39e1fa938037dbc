package com.sap.rprof.dbprofiles.log;

/**
 * Superclass for formatters
 */
public abstract class Formatter {

  /**
   * format the given log record into a string
   */
  public abstract String format(LogRecord rec);

}
