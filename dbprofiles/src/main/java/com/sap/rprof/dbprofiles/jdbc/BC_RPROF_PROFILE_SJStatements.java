/*
 * Holds the SQL text for the profile table's select, insert, update, count and delete statements.
 * It prepares each statement on first request through StatementAnalyzer and caches the result, so
 * later calls reuse it.
 */
package com.sap.rprof.dbprofiles.jdbc;

import com.sap.sql.sqlj.common.runtime.StatementAnalyzer;

import java.sql.SQLException;

import sqlj.runtime.ConnectionContext;

class BC_RPROF_PROFILE_SJStatements
{
  /**
   * Index i here lines up with sqlStatement[i] and sourceLine[i]. The update binds the new values
   * to its first four markers and the current keys to the last two.
   */
  private static String[] stmtText = {"SELECT \n          APPLNAME, FILENAME, PROFILE, PROFILE_XML\n         \n        FROM \n          BC_RPROF_PROFILE \n        WHERE\n          APPLNAME =  ?  AND FILENAME =  ? \n    ",
"INSERT INTO\n          BC_RPROF_PROFILE (APPLNAME, FILENAME, PROFILE, PROFILE_XML)\n        VALUES \n          ( ? ,  ? ,  ? ,  ? )\n    ",
"UPDATE\n          BC_RPROF_PROFILE\n        SET\n          APPLNAME =  ? , FILENAME =  ? , PROFILE =  ? , PROFILE_XML =  ? \n        WHERE\n          APPLNAME =  ?  AND FILENAME =  ? \n    ",
"SELECT \n          COUNT(*)\n         \n        FROM\n          BC_RPROF_PROFILE\n        WHERE\n          APPLNAME =  ?  AND FILENAME =  ? \n    ",
"DELETE FROM \n          BC_RPROF_PROFILE\n        WHERE\n          APPLNAME =  ?  AND FILENAME =  ? \n    "};
  private static Object[] sqlStatement = {
    null,
    null,
    null,
    null,
    null,
  };
  private static int[] sourceLine = {
    90,
    121,
    163,
    194,
    268,
  };

  public static final String source = "D:\\make\\engine\\630_VAL_REL\\src\\sdt\\rprof\\630_VAL_REL\\src\\java\\com\\sap\\rprof\\dbprofiles\\jdbc\\BC_RPROF_PROFILE.sqlj";
  public static final long timestamp = 1108069912309L;

  /**
   * stmtNum must be 0 to 4; any other value throws ArrayIndexOutOfBoundsException at the first
   * array access.
   */
  public static Object getSqlStatement(ConnectionContext context,int stmtNum)
    throws SQLException
  {
    synchronized(sqlStatement)
    {
      // The check and the store both sit inside the lock, so concurrent first calls prepare a
      // statement only once, using the first caller's context.
      if(sqlStatement[stmtNum] == null)
        sqlStatement[stmtNum] =
          StatementAnalyzer.preprepareStatement(
            context,
            stmtText[stmtNum],
            source,
            sourceLine[stmtNum],
            timestamp);
    }
    return sqlStatement[stmtNum];
  }
}
