/*
 * Stand-in for the application server's logging API (com.sap.tc.logging.Location).
 * A location is a named trace target; records of warning severity (400) and worse
 * are written to standard error with the location's name, lower ones are dropped.
 */
package com.sap.tc.logging;

public class Location {

  static final int WARNING = 400;

  private final String name;

  private Location(String name) {
    this.name = name;
  }

  public static Location getLocation(String name) {
    return new Location(name);
  }

  public String getName() {
    return name;
  }

  public void logT(int severity, String message) {
    if (severity >= WARNING) {
      System.err.println(severityName(severity) + " " + name + ": " + message);
    }
  }

  static String severityName(int severity) {
    if (severity >= 600) {
      return "FATAL";
    }
    if (severity >= 500) {
      return "ERROR";
    }
    return "WARNING";
  }
}
