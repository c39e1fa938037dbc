/*
 * Turns a LogRecord into one line: sequence number, date and time, thread name in brackets, level
 * name, logger name, then the message, followed on new lines by the formatted throwable when one
 * is attached.
 */
package com.sap.rprof.dbprofiles.log;

import java.text.DateFormat;

/**
 * log formatter that creates simple one line records
 */
public class DefaultFormatter extends Formatter {

  private static final DateFormat df = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.MEDIUM);

  /**
   * format the given log record into a string
   */
  public String format(LogRecord rec) {
    StringBuffer sb = new StringBuffer();
    sb.append("#");
    sb.append(rec.getSequenceNumber());
    sb.append(" ");
    // The DateFormat is shared by all formatters and threads and is not thread-safe, so each use
    // locks it.
    synchronized (df) {
      sb.append(df.format(rec.getDate()));
    }
    sb.append(" [");
    sb.append(rec.getThreadName());
    sb.append("] ");
    sb.append(rec.getLevel().getName());
    sb.append(" ");
    sb.append(rec.getLoggerName());
    sb.append(": ");
    sb.append(rec.getMessage());
    Throwable t = rec.getThrown();
    if (t != null) {
      sb.append("\n").append(LogUtil.formatThrowable(t));
    }

    return sb.toString();
  }
}
