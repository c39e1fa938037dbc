package com.sap.rprof.dbprofiles.log;

import java.util.Collections;
import java.util.Enumeration;

/**
 * Handler for log output
 * <p>
 * If no level is set, the logger's level will be used.
 * </p>
 */
public abstract class Handler {

  /** registry for handler names */
  private static final NameMap handlers = new NameMap();

  protected Formatter formatter = new DefaultFormatter();

  private Level level;

  protected String name;

  /**
   * Construct a Handler. Handlers are registered in a central list by name, see
   * {@link NameMap}.
   */
  protected Handler(String name) {
    // A named handler replaces any earlier registry entry of that name. A null name leaves the
    // registry untouched, and getName() then returns null.
    if (name != null) {
      handlers.remove(name);
      handlers.put(name, "Handler", this);
    }

    this.level = null;
    this.name = name;
  }

  /**
   * return Handler with given name
   */
  public static Handler getHandler(String name) {
    return (Handler) handlers.get(name);
  }

  /**
   * set Handler for given name
   */
  public static void setHandler(String name, Handler handler) {
    // Removing first keeps the plain name; otherwise NameMap.put would store a suffixed key such
    // as "x(1)".
    handlers.remove(name);
    handlers.put(name, "Handler", handler);
  }

  /**
   * clear all Handlers from name list
   */
  static void clearHandlers() {
    handlers.clear();
  }

  /**
   * filter log record and publish to handler
   */
  public void publish(LogRecord rec) {
    if (isLoggable(rec)) {
      publish(formatter.format(rec));
    }
  }

  /**
   * check if this handler can process the log record
   */
  public boolean isLoggable(LogRecord rec) {
    // A handler without a level lets every record through; Logger.log has already filtered the
    // record by the logger's active level.
    return level == null || rec.getLevel().getPriority() >= level.getPriority();
  }

  /**
   * write a log message
   */
  public abstract void publish(String msg);

  /**
   * close the handler's file or stream
   */
  public abstract void close();

  /**
   * set log level. A log record will only be written to the handler if the
   * record is loggable.
   */
  public void setLevel(Level level) {
    this.level = level;
  }

  /**
   * get log level
   */
  public Level getLevel() {
    return level;
  }

  /**
   * set output formatter
   */
  public void setFormatter(Formatter formatter) {
    this.formatter = formatter;
  }

  /**
   * get output formatter
   */
  public Formatter getFormatter() {
    return formatter;
  }

  /**
   * get name
   */
  public String getName() {
    return name;
  }

  /**
   * Enumerates registered names, not handler objects.
   */
  public static Enumeration listHandlers() {
    return Collections.enumeration(handlers.keySet());
  }
}
