/*
 * Writes dbconnect.properties into the given directory with the caller's client, user and password
 * and with fixed language EN, host localhost and system number 00, in the format Properties.store
 * produces, replacing any file already there.
 */
package com.sap.rprof.dbprofiles;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Path;
import java.util.Properties;

/** Writes dbconnect.properties for a logon to the remote system stand-in (host localhost, 00). */
public class DbConnectFile {

  public static void write(Path dir, String client, String user, String password) throws IOException {
    Properties props = new Properties();
    props.setProperty("client", client);
    props.setProperty("user", user);
    props.setProperty("password", password);
    props.setProperty("language", "EN");
    props.setProperty("hostname", "localhost");
    props.setProperty("systemNumber", "00");
    try (FileOutputStream out = new FileOutputStream(dir.resolve("dbconnect.properties").toFile())) {
      props.store(out, null);
    }
  }
}
