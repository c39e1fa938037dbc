package com.sap.rprof.dbprofiles.util;

import com.sap.rprof.dbprofiles.DBException;
import com.sap.rprof.dbprofiles.ExchangeProfile;
import com.sap.rprof.dbprofiles.RemoteProfile;

/**
 * utility class to write the content of an Exchange Profile file in XML format to the database.
 *
 */
public class WriteTemplateToDatabase extends CmdlineUtility {


  public static void main(String[] args) {

    RemoteProfile profileFromFile = null;
    RemoteProfile profileFromDb = null;
    String transferOption = "replace";
    // Eight arguments are fixed and the ninth is optional; anything but "merge" substitutes the
    // database content.
    if (args.length == 9)
      transferOption = args[8];
    else if (args.length != 8) {
      printUsageAndArguments("Usage: WriteTemplateToDatabase <client> <user> "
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

    // get profile from file
    try {
      // The template is read before connecting, so a bad file exits before any database lock is
      // taken.
      profileFromFile = ExchangeProfile.getExchangeProfileFromFile(pathname, filename);
    } catch (DBException e) {
      System.out.println("*** Failed to get remote profile from file ***");
      System.exit(1);
    }

    // lock and write the values to the exchange profile in db
    try {
      RemoteProfile.setAbapConnect(client, user, password, language, hostname, system);
      profileFromDb = ExchangeProfile.getExchangeProfileForUpdate();
      if (transferOption.equals("merge")) {

        // do the merge
        profileFromDb.mergeContent(profileFromFile);

      } else {

        // substitute the content
        profileFromDb.substituteContent(profileFromFile);
      }

      profileFromDb.releaseChanges();

    } catch (Exception e) {
      e.printStackTrace();
      // profileFromDb is still null if the connect or the lock failed, and then there is nothing
      // to revert.
      if (profileFromDb != null)
        try {
          // Errors from revertChanges are ignored, so the exit status stays 1.
          profileFromDb.revertChanges();
        } catch (Exception e1) {
        }
      System.exit(1);
    }


  } // end main


}
