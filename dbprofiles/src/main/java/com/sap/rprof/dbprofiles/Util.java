package com.sap.rprof.dbprofiles;

import java.io.UnsupportedEncodingException;

/**
 * Conversion of profile text to and from its UTF-8 bytes as kept in the database;
 * null stays null.
 */
public class Util {

	private static final String PROFILE_ENCODING = "UTF-8";

	public static byte[] toUTF8(String text) {
		if (text == null) {
			return null;
		}
		try {
			return text.getBytes(PROFILE_ENCODING);
		}
		catch (UnsupportedEncodingException unsee) {
			throw new InternalError(unsee.toString());
		}
	}

	public static String fromUTF8(byte[] bytes) {
		if (bytes == null) {
			return null;
		}
		try {
			return new String(bytes, PROFILE_ENCODING);
		}
		catch (UnsupportedEncodingException unsee) {
			throw new InternalError(unsee.toString());
		}
	}
}
