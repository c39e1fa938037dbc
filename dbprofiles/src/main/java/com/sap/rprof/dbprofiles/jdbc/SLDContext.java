/*
 * A SQLJ connection context in which every constructor hands one static ProfileGroup to
 * UrlContextImpl, so all instances share the same profile registry. getProfileKey and getProfile
 * delegate to that group. A context can wrap an open JDBC connection, reuse another context, or
 * open its own connection from a URL with credentials or properties.
 */
package com.sap.rprof.dbprofiles.jdbc;

import com.sap.sql.sqlj.runtime.ref.ProfileGroup;
import com.sap.sql.sqlj.runtime.ref.UrlContextImpl;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Properties;

import sqlj.runtime.ConnectionContext;
import sqlj.runtime.profile.Loader;
import sqlj.runtime.profile.Profile;

public class SLDContext extends UrlContextImpl implements
		ConnectionContext {
	public SLDContext(Connection conn) throws SQLException {
		super(profiles, conn);
	}

	public SLDContext(ConnectionContext other) throws SQLException {
		super(profiles, other);
	}

	/**
	 * Always throws, whatever setDefaultContext has stored, so callers have to supply a context
	 * explicitly.
	 */
	public static SLDContext getDefaultContext() {
		throw new UnsupportedOperationException(
				"Method getDefaultContext is not supported by Open SQL / SQLJ");
	}

	public static void setDefaultContext(SLDContext ctx) {
		defaultContext = ctx;
	}

	private static SLDContext defaultContext = null;

	public static Object getProfileKey(Loader loader, String profileName)
			throws SQLException {
		return profiles.getProfileKey(loader, profileName);
	}

	/**
	 * Shared by all instances and by both static lookups, so a key obtained here resolves for any
	 * instance.
	 */
	private static final ProfileGroup profiles = new ProfileGroup();

	public static Profile getProfile(Object profileKey) {
		return profiles.getProfile(profileKey);
	}

	public SLDContext(String url, String user, String password,
			boolean autoCommit) throws SQLException {
		super(profiles, url, user, password, autoCommit);
	}

	public SLDContext(String url, Properties info, boolean autoCommit)
			throws SQLException {
		super(profiles, url, info, autoCommit);
	}

	public SLDContext(String url, boolean autoCommit) throws SQLException {
		super(profiles, url, autoCommit);
	}
}
