/*
 * Stand-in for the SQLJ runtime (com.sap.sql.CardinalityViolationException): a single-row query found more than one row.
 */
package com.sap.sql;

import java.sql.SQLException;

public class CardinalityViolationException extends SQLException {

  public CardinalityViolationException() {
    super("More than one row found");
  }
}
