/*
 * Stand-in for the SQLJ runtime (com.sap.sql.NoDataException): a single-row query found no row.
 */
package com.sap.sql;

import java.sql.SQLException;

public class NoDataException extends SQLException {

  public NoDataException() {
    super("No row found");
  }
}
