/*
 * Stand-in for the application server's logging API (com.sap.tc.logging.Category).
 * A category is a named log; records of warning severity (400) and worse are written
 * to standard error with the category's and the location's names, lower ones are dropped.
 */
package com.sap.tc.logging;

public class Category {

  private final String name;

  private Category(String name) {
    this.name = name;
  }

  public static Category getCategory(String name) {
    return new Category(name);
  }

  public void logT(int severity, Location location, String message) {
    if (severity >= Location.WARNING) {
      System.err.println(Location.severityName(severity) + " " + name + " " + location.getName() + ": " + message);
    }
  }
}
