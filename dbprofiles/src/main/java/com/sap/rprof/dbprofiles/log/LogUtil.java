package com.sap.rprof.dbprofiles.log;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.rmi.RemoteException;

/**
 * collection of static logging methods
 */
public class LogUtil {
  public static final int STACKTRACE_ALWAYS = 0;

  public static final int STACKTRACE_RUNTIME = 1;

  public static final int STACKTRACE_NEVER = 2;

  /** identifier of unknown class */
  public static final String UNKNOWN_CLASS = "UnknownClass";

  /** identifier of unknown method */
  public static final String UNKNOWN_METHOD = UNKNOWN_CLASS + ".method";

  private static int stacktraceMode = STACKTRACE_ALWAYS;

  /**
   * get the stacktrace logging mode.
   * <p>
   * can be STACKTRACE_ALWAYS, STACKTRACE_RUNTIME, STACKTRACE_NEVER
   * </p>
   */
  public static int getStacktraceMode() {
    return stacktraceMode;
  }

  /**
   * set stacktrace logging mode
   */
  public static void setStacktraceMode(int mode) {
    stacktraceMode = mode;
  }

  /**
   * get the logger that matches the class name of the object
   */
  public static Logger getClassLogger(Object obj) {
    return Logger.getLogger(obj.getClass().getName());
  }

  /**
   * format a Throwable.
   */
  public static String formatThrowable(Throwable t) {
    try {
      StringBuffer buf = new StringBuffer("Thrown: \n");
      formatThrowable(t, buf);
      return buf.toString();
    } catch (Error e) {
      // report the error without rethrowing it
      SimpleLog.error("Unexpected Error during Trace output");
      // Any Error while formatting is reported and yields empty text, so the log call still
      // completes.
      return "";
    }
  }

  private static void formatThrowable(Throwable t, StringBuffer buf) {
    buf.append(t.getClass().getName());
    buf.append(": ");
    buf.append(t.getMessage());
    buf.append("\n");
    // Unknown mode values take the default branch and print the trace as STACKTRACE_ALWAYS does.
    // In runtime mode only RuntimeException traces are printed.
    switch (stacktraceMode) {
    default:
      buf.append(formatStackTrace(t));
      break;
    case STACKTRACE_NEVER:
      break;
    case STACKTRACE_RUNTIME:
      if (t instanceof RuntimeException) {
        buf.append(formatStackTrace(t));
        break;
      }
    }

    Throwable innerT = null;

    // Only RemoteException causes are followed; other cause chains are not printed.
    if (t instanceof RemoteException) {
      innerT = ((RemoteException) t).detail;
    }

    if (innerT != null) {
      buf.append("Root cause:\n");
      formatThrowable(innerT, buf);
    }
  }

  private static String formatStackTrace(Throwable t) {
    // string writer
    StringWriter sw = new StringWriter();
    PrintWriter pw = new PrintWriter(sw);

    // process stacktrace
    t.printStackTrace(pw);
    pw.flush();
    pw.close();

    String s = sw.toString();

    // remove the first line that repeats the message
    int i = s.indexOf("\n");
    if (i < 0) {
      return s;
    }

    // The first line of printStackTrace repeats the class and message already written. For
    // "java.io.IOException: x" followed by "at A.b(A.java:1)", only the lines from "at A.b" on are
    // kept.
    return s.substring(i + 1);
  }
}
