/*
 * Command-line tool that copies a profile from a local file into the database. main accepts nine
 * or ten arguments, builds an instance from the first seven, sets the mode and hands the
 * application and file name to transferProfile. transferProfile first sets the ABAP connection,
 * which the profile lookups that follow rely on. It then reads the file profile and gets the
 * database profile for update. Finally it merges or substitutes the content and releases it,
 * reverting the changes before rethrowing if a write step fails.
 */
package com.sap.rprof.dbprofiles.util;

import com.sap.rprof.dbprofiles.AccessException;
import com.sap.rprof.dbprofiles.DBException;
import com.sap.rprof.dbprofiles.RemoteProfile;

/**
 * Thin command line wrapper to get the content of a local profile file into the SAP Profile Manager
 * database.
 */
public class TransferToDatabase extends CmdlineUtility {

  String myClient;
  String myUser;
  String myPassword;
  String myLanguage;
  String myHostname;
  String mySysnr;
  String myFsPath;
  /**
   * Only the exact string "merge" selects merging; null or any other value, a misspelling
   * included, replaces. main sets it after construction, since the constructor does not.
   */
  String transferMode;

  public TransferToDatabase(String client, String user, String password, String language,
      String hostname, String sysnr, String fspath) {
    myClient = client;
    myUser = user;
    myPassword = password;
    myLanguage = language;
    myHostname = hostname;
    mySysnr = sysnr;
    myFsPath = fspath;
  }


  public static void main(String[] args) {

    String transferOption = "replace";
    // With ten arguments the tenth is the mode; with nine the default "replace" stays. Any other
    // count prints usage and exits with status 1.
    if (args.length == 10)
      transferOption = args[9];
    else if (args.length != 9) {
      printUsageAndArguments("Usage: TransferToDatabase <client> <user> "
          + "<password> <language> <hostname> <systemnumber> "
          + "<sourcedir> <application> <filename> [merge/replace]", args);
      System.exit(1);
    }
    // args[6], the source directory, becomes the file system path; args[7] and args[8] go to
    // transferProfile as application and file name.
    TransferToDatabase myVehicle = new TransferToDatabase(args[0], args[1], args[2], args[3],
        args[4], args[5], args[6]);
    myVehicle.transferMode = transferOption;
    // retrieve and store the profile
    try {
      myVehicle.transferProfile(args[7], args[8]);
      // Reached only when transferProfile returns without throwing.
      System.out.println("Profile " + args[7] + ", " + args[8] + " written to database");
    } catch (DBException dbe) {
      System.out.println("ERROR: Unable to read or write profile.");
      dbe.printStackTrace();
      System.exit(1);
    } catch (AccessException ace) {
      System.out.println("ERROR: Unable to lock profile on DB.");
      ace.printStackTrace();
      System.exit(1);
    }
  }


  public void transferProfile(String applname, String filename) throws DBException, AccessException {

    // establish connection with the db
    RemoteProfile.setAbapConnect(myClient, myUser, myPassword, myLanguage, myHostname, mySysnr);
    // get profile from file
    RemoteProfile profileFromFile = RemoteProfile.getRemoteProfileFromFile(applname, filename,
        myFsPath, filename);
    // lock profile for writing
    RemoteProfile profileFromDb = RemoteProfile.getRemoteProfileForUpdate(applname, filename);

    // Only the write steps are guarded, because no database profile exists to revert until
    // getRemoteProfileForUpdate returns. Failures while connecting or reading propagate directly.
    try {

      // write content back to the profile
      if (transferMode != null && transferMode.equals("merge")) {
        profileFromDb.mergeContent(profileFromFile);
      } else {
        profileFromDb.substituteContent(profileFromFile);
      }
      // Releasing inside the try means a failure during release also triggers revertChanges.
      profileFromDb.releaseChanges();

    } catch (AccessException ace) {
      profileFromDb.revertChanges();
      // Rethrown after reverting so main can report the error and exit with status 1.
      throw ace;
    } catch (DBException dbe) {
      profileFromDb.revertChanges();
      throw dbe;
    }
  }
}
