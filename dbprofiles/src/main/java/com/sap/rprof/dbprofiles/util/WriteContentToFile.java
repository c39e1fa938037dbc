/*
 * Exports the exchange profile from the database into an XML file. It takes eight or nine
 * arguments and connects before reading the profile. In merge mode it loads the existing file as a
 * scratch profile, merges the database content into it and writes it back. Otherwise it writes the
 * database profile directly. Every failure, including a write that returns false, ends in the
 * single catch, which prints the trace and exits with status 1.
 */
package com.sap.rprof.dbprofiles.util;

import com.sap.rprof.dbprofiles.DBException;
import com.sap.rprof.dbprofiles.ExchangeProfile;
import com.sap.rprof.dbprofiles.RemoteProfile;

/**
 * utility class to write the content of the Exchange Profile to a file in XML format.
 *
 */
public class WriteContentToFile extends CmdlineUtility {


  public static void main(String[] args) {

    RemoteProfile profileFromFile = null;
    RemoteProfile profileFromDb = null;
    String transferOption = "replace";
    // The ninth argument is the mode; any count other than eight or nine prints usage and exits.
    if (args.length == 9)
      transferOption = args[8];
    else if (args.length != 8) {
      printUsageAndArguments("Usage: WriteContentToFile <client> <user> "
          + "<password> <language> <hostname> <systemnumber> <filepath> <filename> "
          + "[merge/replace]", args);
      System.exit(1);
    }
    String client = args[0];
    String user = args[1];
    String password = args[2];
    String language = args[3];
    String hostname = args[4];
    String system = args[5];
    String pathname = args[6];
    String filename = args[7];

    try {
      RemoteProfile.setAbapConnect(client, user, password, language, hostname, system);
      profileFromDb = ExchangeProfile.getExchangeProfile();

      // Only the exact string "merge" merges; any other value replaces the file content.
      if (transferOption.equals("merge")) {
        // get scratch profile from file
        profileFromFile = ExchangeProfile.getExchangeProfileFromFile(pathname, filename);
        // do the merge
        profileFromFile.mergeContent(profileFromDb);
        // write file
        if ((profileFromFile == null) || !profileFromFile.writeXMLToFile(pathname, filename))
          throw new DBException("Failed to write content to file (" + pathname + "/" + filename);
      } else {
        // write the content to the file
        if (!profileFromDb.writeXMLToFile(pathname, filename))
          throw new DBException("Failed to write content to file (" + pathname + "/" + filename);
      }
    } catch (Exception e) {
      // Failed writes are thrown as DBException inside the try precisely so they reach this
      // handler.
      e.printStackTrace();
      System.exit(1);
    }


  } // end main


}
