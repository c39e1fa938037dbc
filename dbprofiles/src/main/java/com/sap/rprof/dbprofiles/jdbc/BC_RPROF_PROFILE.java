package com.sap.rprof.dbprofiles.jdbc;

import com.sap.rprof.dbprofiles.log.LocationLogger;
import com.sap.rprof.dbprofiles.log.Logger;
import com.sap.sql.CardinalityViolationException;
import com.sap.sql.NoDataException;
import com.sap.sql.sqlj.common.runtime.ConnectionContextFactory;

import java.io.PrintStream;
import java.sql.SQLException;
import java.util.Iterator;

import sqlj.runtime.ConnectionContext;
import sqlj.runtime.ExecutionContext;
import sqlj.runtime.profile.RTResultSet;
import sqlj.runtime.profile.RTStatement;

/**
 * One instance mirrors one row of table BC_RPROF_PROFILE, and every statement finds the row by
 * APPLNAME and FILENAME together. Each database method takes isFinestLoggingOn and writes trace
 * entries only when it is true.
 */
public class BC_RPROF_PROFILE
extends DatabaseTable
{
  private static final Logger logger = Logger.getLogger(BC_RPROF_PROFILE.class.getName());

  /**
   * A shared instance whose fields start as null. Because all fields are public, any caller can
   * change what other users of it see.
   */
  public static final BC_RPROF_PROFILE DefaultInstance = new BC_RPROF_PROFILE();

  /* Attributes: */
  public String ivarAPPLNAME;
  public String ivarFILENAME;
  public String ivarPROFILE;
  public byte[] ivarPROFILE_XML;

  /* Constructors: */
  public BC_RPROF_PROFILE ()
  {
    /* Default Constructor */
  }   /* -- BC_RPROF_PROFILE () -- */

  /**
   * Create a new instance using alternate keys for the search
   * @param avarAPPLNAME APPLNAME
   * @param avarFILENAME FILENAME
   */
  public BC_RPROF_PROFILE (String avarAPPLNAME, String avarFILENAME)
  {
    this.ivarAPPLNAME = avarAPPLNAME;
    this.ivarFILENAME = avarFILENAME;
  }   /* -- BC_RPROF_PROFILE () -- */

  /**
   * Create a new instance using all primitive data
   * @param avarAPPLNAME APPLNAME
   * @param avarFILENAME FILENAME
   * @param avarPROFILE PROFILE
   * @param avarPROFILE_XML PROFILE_XML
   */
  public BC_RPROF_PROFILE (
      String  avarAPPLNAME,
      String  avarFILENAME,
      String  avarPROFILE,
      byte[]  avarPROFILE_XML)
  {
    this.ivarAPPLNAME     = avarAPPLNAME;
    this.ivarFILENAME     = avarFILENAME;
    this.ivarPROFILE      = avarPROFILE;
    this.ivarPROFILE_XML  = avarPROFILE_XML;
  }   /* -- BC_RPROF_PROFILE () -- */

  /**
   * String (formatted) representation of the receiver.
   * @return java.lang.String
   */
  public String toString ()
  {
    StringBuffer tBuffer = new StringBuffer(200);
    tBuffer.append("ivarAPPLNAME         => ");
    tBuffer.append(ivarAPPLNAME);
    tBuffer.append("\n");
    tBuffer.append("       ivarFILENAME         => ");
    tBuffer.append(ivarFILENAME);
    tBuffer.append("\n");
    tBuffer.append("       ivarPROFILE          => ");
    tBuffer.append(ivarPROFILE);
    tBuffer.append("\n");
    tBuffer.append("       ivarPROFILE_XML      => ");
    tBuffer.append(ivarPROFILE_XML);
    return tBuffer.toString();
  }   /* -- toString () -- */

  /**
   * Return a new instance corresponding to the database row identified by APPLNAME and FILENAME
   *
   * @param anSLDContext a connection context
   * @param avarAPPLNAME APPLNAME
   * @param avarFILENAME FILENAME
   * @return BC_RPROF_PROFILE (a new instance)
   * @exception java.sql.SQLException
   */
  public static BC_RPROF_PROFILE s_select (
      SLDContext anSLDContext,
      String  avarAPPLNAME,
      String  avarFILENAME,
      boolean isFinestLoggingOn)
  throws SQLException
  {
    // The instance is new, so its fields come from the row alone; select overwrites the keys too.
    BC_RPROF_PROFILE newInstance = new BC_RPROF_PROFILE();
    newInstance.select(
          anSLDContext,
          avarAPPLNAME,
          avarFILENAME,
          isFinestLoggingOn);

    return newInstance;

  }   /* -- s_select () -- */

  /**
   * Select myself from the database.
   * @param anSLDContext a connection context
   * @exception java.sql.SQLException
   */
  public void select (
      SLDContext anSLDContext,  /* a connection context                   */
      String  avarAPPLNAME,   /* APPLNAME                             */
      String  avarFILENAME,   /* FILENAME                             */
      boolean isFinestLoggingOn)/* debugging control                    */
  throws SQLException
  {
    // Stays null when logging is off; it is read only under the same flag.
    String tMethodName  = null;
    if (isFinestLoggingOn)
    {
      tMethodName = "BC_RPROF_PROFILE.select";
      // The static counter moves only when finest logging is on. It gives each call a distinct
      // name, so its start and end entries can be paired, e.g. "BC_RPROF_PROFILE.select 7".
      tMethodName = tMethodName + " " + LocationLogger.CallNumber++;
      LocationLogger.som_finest(logger, tMethodName, "(com/sap/rprof/dbprofiles/jdbc/BC_RPROF_PROFILE.sqlj:85)");
      LocationLogger.finest(logger, "avarAPPLNAME", avarAPPLNAME, "(com/sap/rprof/dbprofiles/jdbc/BC_RPROF_PROFILE.sqlj:86)");
      LocationLogger.finest(logger, "avarFILENAME", avarFILENAME, "(com/sap/rprof/dbprofiles/jdbc/BC_RPROF_PROFILE.sqlj:87)");
    }
    // SELECT APPLNAME, FILENAME, PROFILE, PROFILE_XML ... WHERE APPLNAME = ? AND FILENAME = ?
    Object sqlStatement = BC_RPROF_PROFILE_SJStatements.getSqlStatement(anSLDContext, 0);
    ConnectionContext dummyContext = ConnectionContextFactory.createFakeContext(anSLDContext, sqlStatement);
    ExecutionContext execContext = anSLDContext.getExecutionContext();
    String applName = avarAPPLNAME;
    String fileName = avarFILENAME;
    // Registering claims the execution context's statement slot. The finally block releases it
    // even when binding or executing throws, and it releases it before the rows are read.
    RTStatement statement = execContext.registerStatement(dummyContext, null, 0);
    RTResultSet resultSet;
    try
    {
      statement.setString(1, applName);
      statement.setString(2, fileName);
      resultSet = execContext.executeQuery();
    }
    finally
    {
      execContext.releaseStatement();
    }
    try
    {
      // Exactly one row must match. No row throws NoDataException and leaves every field as it
      // was.
      if (!resultSet.next())
      {
        throw new NoDataException();
      }
      // Key fields are overwritten as well, with the stored values.
      ivarAPPLNAME = resultSet.getString(1);
      ivarFILENAME = resultSet.getString(2);
      ivarPROFILE = resultSet.getString(3);
      ivarPROFILE_XML = resultSet.getBytes(4);
      // A second row throws CardinalityViolationException after the fields already hold the first
      // row's values.
      if (resultSet.next())
      {
        throw new CardinalityViolationException();
      }
    }
    finally
    {
      // The result set is closed on every path, including both exceptions above.
      resultSet.close();
    }
    if (isFinestLoggingOn)
    {
      LocationLogger.finest(logger, "this (just selected by: select)", this, "(com/sap/rprof/dbprofiles/jdbc/BC_RPROF_PROFILE.sqlj:102)");
      LocationLogger.eom_finest(logger, tMethodName, "(com/sap/rprof/dbprofiles/jdbc/BC_RPROF_PROFILE.sqlj:103)");
    }

  }   /* -- select () -- */

  /**
   * Insert myself into the database.
   * @param anSLDContext a connection context
   * @exception java.sql.SQLException
   */
  public void insert (
      SLDContext anSLDContext,  /* a connection context                   */
      boolean isFinestLoggingOn)/* debugging control                     */
  throws SQLException
  {
    String tMethodName  = null;
    if (isFinestLoggingOn)
    {
      tMethodName = "BC_RPROF_PROFILE.insert";
      tMethodName = tMethodName + " " + LocationLogger.CallNumber++;
      LocationLogger.som_finest(logger, tMethodName, "(com/sap/rprof/dbprofiles/jdbc/BC_RPROF_PROFILE.sqlj:117)");
      LocationLogger.finest(logger, "this", this, "(com/sap/rprof/dbprofiles/jdbc/BC_RPROF_PROFILE.sqlj:118)");
    }
    // INSERT INTO BC_RPROF_PROFILE (APPLNAME, FILENAME, PROFILE, PROFILE_XML) VALUES (?, ?, ?, ?)
    Object sqlStatement = BC_RPROF_PROFILE_SJStatements.getSqlStatement(anSLDContext, 1);
    ConnectionContext dummyContext = ConnectionContextFactory.createFakeContext(anSLDContext, sqlStatement);
    ExecutionContext execContext = anSLDContext.getExecutionContext();
    String applName = ivarAPPLNAME;
    String fileName = ivarFILENAME;
    String profile = ivarPROFILE;
    byte[] profileXml = ivarPROFILE_XML;
    RTStatement statement = execContext.registerStatement(dummyContext, null, 0);
    try
    {
      statement.setString(1, applName);
      statement.setString(2, fileName);
      statement.setString(3, profile);
      statement.setBytes(4, profileXml);
      execContext.executeUpdate();
    }
    finally
    {
      execContext.releaseStatement();
    }
    if (isFinestLoggingOn)
    {
      LocationLogger.eom_finest(logger, tMethodName, "(com/sap/rprof/dbprofiles/jdbc/BC_RPROF_PROFILE.sqlj:129)");
    }

  }   /* -- insert () -- */

  /**
   * Insert my form of the data into the database. Create a new instance to work on.
   */
  public static void s_insert (
      SLDContext anSLDContext,  /* a connection context                    */
      String  avarAPPLNAME,   /* APPLNAME                                */
      String  avarFILENAME,   /* FILENAME                                */
      String  avarPROFILE,    /* PROFILE                                 */
      byte[]  avarPROFILE_XML,/* PROFILE_XML                             */
      boolean isFinestLoggingOn)/* debugging control                     */
  throws SQLException
  {
    // Builds a throwaway instance, so the caller's arguments are written without keeping an
    // object.
    BC_RPROF_PROFILE newInstance =
        new BC_RPROF_PROFILE (
              avarAPPLNAME,
              avarFILENAME,
              avarPROFILE,
              avarPROFILE_XML);
    newInstance.insert (anSLDContext, isFinestLoggingOn);

  }   /* -- s_insert () -- */

  /**
   * Update myself modifying other's attributes.
   * @param anSLDContext must be a valid open context.
   * @param other BC_RPROF_PROFILE represents the new values from another class we want to consider.
   * @exception java.sql.SQLException
   */
  public void update (
      SLDContext anSLDContext,  /* a connection context */
      BC_RPROF_PROFILE  other,  /* the source of my new values */
      boolean isFinestLoggingOn)/* debugging control                     */
  throws SQLException
  {
    String tMethodName  = null;
    if (isFinestLoggingOn)
    {
      tMethodName = "BC_RPROF_PROFILE.update";
      tMethodName = tMethodName + " " + LocationLogger.CallNumber++;
      LocationLogger.som_finest(logger, tMethodName, "(com/sap/rprof/dbprofiles/jdbc/BC_RPROF_PROFILE.sqlj:153)");
      LocationLogger.finest(logger, "this  (to be updated)", this, "(com/sap/rprof/dbprofiles/jdbc/BC_RPROF_PROFILE.sqlj:154)");
      LocationLogger.finest(logger, "other (new content)", other, "(com/sap/rprof/dbprofiles/jdbc/BC_RPROF_PROFILE.sqlj:155)");
    }
    // The new values, keys included, come from other. This allows the update to rename a row's
    // APPLNAME or FILENAME.
    String tvarAPPLNAME = other.ivarAPPLNAME;
    String tvarFILENAME = other.ivarFILENAME;
    String tvarPROFILE = other.ivarPROFILE;
    byte[] tvarPROFILE_XML = other.ivarPROFILE_XML;
    // UPDATE BC_RPROF_PROFILE SET (other's values) WHERE APPLNAME = ? AND FILENAME = ? (my keys)
    Object sqlStatement = BC_RPROF_PROFILE_SJStatements.getSqlStatement(anSLDContext, 2);
    ConnectionContext dummyContext = ConnectionContextFactory.createFakeContext(anSLDContext, sqlStatement);
    ExecutionContext execContext = anSLDContext.getExecutionContext();
    // The row to change is located by this instance's current keys, not other's.
    String applName = ivarAPPLNAME;
    String fileName = ivarFILENAME;
    RTStatement statement = execContext.registerStatement(dummyContext, null, 0);
    try
    {
      // Positions 1 to 4 fill the SET list and positions 5 and 6 fill the WHERE clause of
      // statement 2. Reordering them would write the keys into the wrong columns.
      statement.setString(1, tvarAPPLNAME);
      statement.setString(2, tvarFILENAME);
      statement.setString(3, tvarPROFILE);
      statement.setBytes(4, tvarPROFILE_XML);
      statement.setString(5, applName);
      statement.setString(6, fileName);
      // The affected-row count is not checked, so when no row matches, the call completes without
      // error.
      execContext.executeUpdate();
    }
    finally
    {
      execContext.releaseStatement();
    }
    if (isFinestLoggingOn)
    {
      LocationLogger.eom_finest(logger, tMethodName, "(com/sap/rprof/dbprofiles/jdbc/BC_RPROF_PROFILE.sqlj:173)");
    }

  }   /* -- update () -- */

  /**
   * Check whether i exist already in the database.
   *
   * @param anSLDContext must be a valid open context.
   * @return (boolean) true if I exist in the DB.
   * @exception java.sql.SQLException
   */
  public boolean exists (
      SLDContext anSLDContext,  /* a connection context                   */
      boolean isFinestLoggingOn)/* debugging control                     */
  throws SQLException
  {
    String tMethodName  = null;
    if (isFinestLoggingOn)
    {
      tMethodName = "BC_RPROF_PROFILE.exists";
      tMethodName = tMethodName + " " + LocationLogger.CallNumber++;
      LocationLogger.som_finest(logger, tMethodName, "(com/sap/rprof/dbprofiles/jdbc/BC_RPROF_PROFILE.sqlj:188)");
      LocationLogger.finest(logger, "this", this, "(com/sap/rprof/dbprofiles/jdbc/BC_RPROF_PROFILE.sqlj:189)");
    }
    int tCount = 0;
    boolean tResult   = false;
    // SELECT COUNT(*) FROM BC_RPROF_PROFILE WHERE APPLNAME = ? AND FILENAME = ?
    Object sqlStatement = BC_RPROF_PROFILE_SJStatements.getSqlStatement(anSLDContext, 3);
    ConnectionContext dummyContext = ConnectionContextFactory.createFakeContext(anSLDContext, sqlStatement);
    ExecutionContext execContext = anSLDContext.getExecutionContext();
    String applName = ivarAPPLNAME;
    String fileName = ivarFILENAME;
    RTStatement statement = execContext.registerStatement(dummyContext, null, 0);
    RTResultSet resultSet;
    try
    {
      statement.setString(1, applName);
      statement.setString(2, fileName);
      resultSet = execContext.executeQuery();
    }
    finally
    {
      execContext.releaseStatement();
    }
    try
    {
      // COUNT(*) always returns exactly one row. The NoDataException and
      // CardinalityViolationException checks mirror select.
      if (!resultSet.next())
      {
        throw new NoDataException();
      }
      // Any count above zero means present, whether it is 1 or several.
      tCount = resultSet.getIntNoNull(1);
      if (resultSet.next())
      {
        throw new CardinalityViolationException();
      }
    }
    finally
    {
      resultSet.close();
    }
    if (tCount == 0)
    {
      tResult = false;
    }
    else
    {
      tResult = true;
    }
    if (isFinestLoggingOn)
    {
      LocationLogger.finest(logger, "tCount", tCount, "(com/sap/rprof/dbprofiles/jdbc/BC_RPROF_PROFILE.sqlj:212)");
      LocationLogger.finest(logger, "tResult", tResult, "(com/sap/rprof/dbprofiles/jdbc/BC_RPROF_PROFILE.sqlj:213)");
      LocationLogger.eom_finest(logger, tMethodName, "(com/sap/rprof/dbprofiles/jdbc/BC_RPROF_PROFILE.sqlj:214)");
    }
    return tResult;

  }   /* -- exists () -- */

  /**
   * Check whether I exist already in the database.
   *
   * @param anSLDContext must be a valid open context.
   * @param avarAPPLNAME APPLNAME
   * @param avarFILENAME FILENAME
   * @return (boolean) true if I exist in the DB.
   * @exception java.sql.SQLException
   */
  public static boolean s_exists (
      SLDContext anSLDContext,  /* a connection context                   */
      String avarAPPLNAME,      /* APPLNAME                                 */
      String avarFILENAME,      /* FILENAME                                 */
      boolean isFinestLoggingOn)  /* debugging control                      */
  throws SQLException
  {
    BC_RPROF_PROFILE tmpInstance =
        new BC_RPROF_PROFILE(
            avarAPPLNAME,
            avarFILENAME);

    return tmpInstance.exists (anSLDContext, isFinestLoggingOn);
  }   /* -- s_exists () -- */

  /**
   * Decides whether to insert or to update myself in the database.
   * @param anSLDContext a connection context
   * @param other (see update)
   * @exception java.sql.SQLException
   */
  public void modify (
      SLDContext anSLDContext,  /* a connection context                   */
      BC_RPROF_PROFILE  other,  /* the source for my new values           */
      boolean isFinestLoggingOn)/* debugging control                     */
  throws SQLException
  {
    String tMethodName  = null;
    if (isFinestLoggingOn)
    {
      tMethodName = "BC_RPROF_PROFILE.modify";
      tMethodName = tMethodName + " " + LocationLogger.CallNumber++;
      LocationLogger.som_finest(logger, tMethodName, "(com/sap/rprof/dbprofiles/jdbc/BC_RPROF_PROFILE.sqlj:239)");
    }
    // Existence is tested with this instance's keys. An existing row gets other's values through
    // update; otherwise other is inserted under other's own keys.
    if (this.exists (anSLDContext, isFinestLoggingOn))
    {
      this.update(anSLDContext, other, isFinestLoggingOn);
    }
    else
    {
      other.insert (anSLDContext, isFinestLoggingOn);
    }
    if (isFinestLoggingOn)
    {
      LocationLogger.eom_finest(logger, tMethodName, "(com/sap/rprof/dbprofiles/jdbc/BC_RPROF_PROFILE.sqlj:249)");
    }

  }   /* -- modify () -- */

  /**
   * Delete myself from the database.
   * @param anSLDContext a connection context.
   * @exception java.sql.SQLException
   */
  public void delete (
      SLDContext anSLDContext,  /* a connection context                   */
      boolean isFinestLoggingOn)/* debugging control                     */
  throws SQLException
  {
    String tMethodName  = null;
    if (isFinestLoggingOn)
    {
      tMethodName = "BC_RPROF_PROFILE.delete";
      tMethodName = tMethodName + " " + LocationLogger.CallNumber++;
      LocationLogger.som_finest(logger, tMethodName, "(com/sap/rprof/dbprofiles/jdbc/BC_RPROF_PROFILE.sqlj:264)");
      LocationLogger.finest(logger, "this (to be deleted)", this, "(com/sap/rprof/dbprofiles/jdbc/BC_RPROF_PROFILE.sqlj:265)");
    }
    // DELETE FROM BC_RPROF_PROFILE WHERE APPLNAME = ? AND FILENAME = ?
    Object sqlStatement = BC_RPROF_PROFILE_SJStatements.getSqlStatement(anSLDContext, 4);
    ConnectionContext dummyContext = ConnectionContextFactory.createFakeContext(anSLDContext, sqlStatement);
    ExecutionContext execContext = anSLDContext.getExecutionContext();
    String applName = ivarAPPLNAME;
    String fileName = ivarFILENAME;
    RTStatement statement = execContext.registerStatement(dummyContext, null, 0);
    try
    {
      statement.setString(1, applName);
      statement.setString(2, fileName);
      // As in update, the affected-row count is ignored, so deleting a key that is absent does not
      // fail.
      execContext.executeUpdate();
    }
    finally
    {
      execContext.releaseStatement();
    }
    if (isFinestLoggingOn)
    {
      LocationLogger.eom_finest(logger, tMethodName, "(com/sap/rprof/dbprofiles/jdbc/BC_RPROF_PROFILE.sqlj:276)");
    }

  }   /* -- delete () -- */

  /**
   * Delete my instance from the database by identifying it by key.
   * @param anSLDContext a connection context.
   * @param avarAPPLNAME APPLNAME
   * @param avarFILENAME FILENAME
   * @exception java.sql.SQLException
   */
  public static void s_delete (
      SLDContext anSLDContext,  /* a connection context                   */
      String avarAPPLNAME,      /* APPLNAME                                */
      String avarFILENAME,      /* FILENAME                                */
      boolean isFinestLoggingOn)/* debugging control                     */
  throws SQLException
  {
    BC_RPROF_PROFILE instance2delete =
        new BC_RPROF_PROFILE(
              avarAPPLNAME,
              avarFILENAME);

    instance2delete.delete (anSLDContext, isFinestLoggingOn);
  }  /* -- s_delete () -- */

  public void printOn (PrintStream outstream)
  {
    String formattedString = null;
    // APPLNAME
    Object instvarValue = ivarAPPLNAME;
    // Null fields print as "<null>" so that toString is never called on null.
    if(instvarValue == null)
    {
      instvarValue = "<null>";
    }
    // Column widths are 10 for APPLNAME and 60 for FILENAME. Longer values are cut to the width.
    formattedString = formatString(instvarValue.toString(), 10);
    outstream.print(formattedString + " | ");
    // FILENAME
    instvarValue = ivarFILENAME;
    if(instvarValue == null)
    {
      instvarValue = "<null>";
    }
    formattedString = formatString(instvarValue.toString(), 60);
    outstream.print(formattedString + " | ");
    // PROFILE
    instvarValue = ivarPROFILE;
    if(instvarValue == null)
    {
      instvarValue = "<null>";
    }
    // A width of -1 makes formatString use its default of 10 characters.
    formattedString = formatString(instvarValue.toString(), -1);
    outstream.print(formattedString + " | ");
    // PROFILE_XML
    instvarValue = ivarPROFILE_XML;
    if(instvarValue == null)
    {
      instvarValue = "<null>";
    }
    formattedString = formatString(instvarValue.toString(), -1);
    outstream.print(formattedString + " | ");

    outstream.println();
  }   /* -- printOn () -- */

  public static void printSelect (Iterator aBC_RPROF_PROFILESelection, String aHeading, PrintStream outstream)
  {
    if (aHeading != null)
    {
      outstream.println(aHeading);
    }
    while (aBC_RPROF_PROFILESelection.hasNext())
    {
      // Every element must be a BC_RPROF_PROFILE; anything else throws ClassCastException.
      BC_RPROF_PROFILE nextElement = (BC_RPROF_PROFILE) aBC_RPROF_PROFILESelection.next();
      // The empty header becomes 20 blanks followed by " ==> " before the row.
      nextElement.print(outstream);
    }
  }   /* -- printSelect () -- */

  public static void printSelect (Iterator aBC_RPROF_PROFILESelection, PrintStream outstream)
  {
    BC_RPROF_PROFILE.printSelect(aBC_RPROF_PROFILESelection, null, outstream);
  }   /* -- printSelect () -- */
}
