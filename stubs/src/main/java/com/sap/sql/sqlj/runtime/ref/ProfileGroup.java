/*
 * Stand-in for the SQLJ runtime (com.sap.sql.sqlj.runtime.ref.ProfileGroup): the serialized profiles of a context class. This runtime loads none: statements are pre-prepared from their text (StatementAnalyzer).
 */
package com.sap.sql.sqlj.runtime.ref;

import java.sql.SQLException;

import sqlj.runtime.profile.Loader;
import sqlj.runtime.profile.Profile;

public class ProfileGroup {

  public Object getProfileKey(Loader loader, String profileName) throws SQLException {
    throw new SQLException("Serialized SQLJ profiles are not supported: " + profileName);
  }

  public Profile getProfile(Object profileKey) {
    throw new UnsupportedOperationException("Serialized SQLJ profiles are not supported");
  }
}
