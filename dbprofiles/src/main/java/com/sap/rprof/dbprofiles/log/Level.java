package com.sap.rprof.dbprofiles.log;

import java.io.Serializable;
import java.util.Collections;
import java.util.Enumeration;

/**
 * Log levels.
 */
public class Level implements Serializable, Comparable {

  static final long serialVersionUID = -8597698560773402178L;

  private static NameMap levels = new NameMap();

  // Common log levels

  public static final Level OFF = new Level("OFF", Integer.MAX_VALUE);

  public static final Level FATAL = new Level("FATAL", 8000);

  /**
   * Same priority as FATAL, so FATAL.equals(SEVERE) is true.
   */
  public static final Level SEVERE = new Level("SEVERE", 8000);

  public static final Level ERROR = new Level("ERROR", 7000);

  public static final Level WARNING = new Level("WARNING", 6000);

  public static final Level INFO = new Level("INFO", 5000);

  public static final Level DEBUG = new Level("DEBUG", 4000);

  public static final Level FINE = new Level("FINE", 3000);

  public static final Level FINER = new Level("FINER", 2000);

  public static final Level FINEST = new Level("FINEST", 1000);

  public static final Level ALL = new Level("ALL", Integer.MIN_VALUE);

  public static final Level DEFAULT = INFO;

  /**
   * create a log level with name and priority
   */
  public Level(String name, int priority) {
    this.name = name;
    this.priority = priority;

    // Registered by name. A second level with an existing name is stored under a suffixed key such
    // as "INFO(1)", and getLevel(String) still returns the first.
    levels.put(name, this);
  }

  /**
   * find a Level from a given priority
   */
  public static Level getLevel(int priority) {

    // Lookup is by the decimal string, not by priority. getLevel(5000) yields a level named "5000"
    // that equals INFO but is not INFO; it is registered, so later calls return the same object.
    String name = Integer.toString(priority);
    Level level = getLevel(name);

    if (level != null) {
      return level;
    }

    // if no matching log Level object exists, create it on the fly
    return new Level(name, priority);
  }

  /**
   * get Level with given name
   */
  public static Level getLevel(String name) {
    return (Level) levels.get(name);
  }

  /**
   * short name of level
   */
  public String getName() {
    return name;
  }

  /**
   * priority of level
   */
  public int getPriority() {
    return priority;
  }

  /**
   * same as {@link #getPriority}
   */
  public int intValue() {
    return priority;
  }

  public String toString() {
    return name;
  }

  public static Enumeration listLevels() {
    return Collections.enumeration(levels.keySet());
  }

  public int compareTo(Object o) throws ClassCastException {

    // Reversed order: higher priority sorts first, e.g. ERROR.compareTo(INFO) is -1.
    return Integer.compare(((Level) o).getPriority(), getPriority());
  }

  /**
   * Hash and equality both use only the priority, so they stay consistent.
   */
  public int hashCode() {
    return intValue();
  }

  public boolean equals(Object obj) {
    if (obj == null || !(obj instanceof Level))
      return false;

    return intValue() == ((Level) obj).intValue();
  }

  // @serialData The name of the level.
  private String name;

  // @serialData The priority of the level.
  private int priority;

}
