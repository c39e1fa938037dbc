package com.sap.rprof.dbprofiles.log;

import java.io.Serializable;
import java.util.Date;

/**
 * Object that captures a single log message and its context.
 */
public class LogRecord implements Serializable {

  static final long serialVersionUID = -6093232185940407078L;

  private String loggerName;

  private Level level;

  private String message;

  private long number;

  private String thread;

  private java.util.Date date;

  private java.lang.Throwable thrown;

  private Logger logger = null;

  private static long count = 0;

  /** create a log record */
  public LogRecord(String loggerName, Level level, String message) {
    this.loggerName = loggerName;
    this.level = level;
    this.message = message;
    // Sequence numbers start at 0 and are shared by all records of all loggers.
    synchronized (LogRecord.class) {
      number = count++;
    }
    // Thread name and time are captured when the record is created, not when a handler writes it.
    thread = Thread.currentThread().getName();
    date = new Date();
    thrown = null;
  }

  /** level of the record */
  public Level getLevel() {
    return level;
  }

  /** message of the record */
  public String getMessage() {
    return message;
  }

  /** name of the logger */
  public String getLoggerName() {
    return loggerName;
  }

  Logger getLogger() {
    if (logger == null) {
      // Resolved lazily; getLogger creates the logger if it does not exist yet.
      logger = Logger.getLogger(loggerName);
    }
    return logger;
  }

  /** sequence number of the record */
  public long getSequenceNumber() {
    return number;
  }

  /** name of the thread that created the record */
  public String getThreadName() {
    return thread;
  }

  /** get timestamp of record */
  public java.util.Date getDate() {
    return date;
  }

  /** getDate().getTime() */
  public long getMillis() {
    return date.getTime();
  }

  /** get throwable contained in record */
  public Throwable getThrown() {
    return thrown;
  }

  /** attach a throwable to the record */
  void setThrown(Throwable t) {
    thrown = t;
  }
}
