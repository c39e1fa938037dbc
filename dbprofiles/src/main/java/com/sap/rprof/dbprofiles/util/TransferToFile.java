/*
 * Command-line tool that copies a profile from the database into a local XML file. main checks for
 * nine or ten arguments and passes the result directory to the constructor as the file path.
 * transferProfile connects, then reads the database profile without asking for update, so there is
 * nothing to revert. In merge mode it loads the existing file, merges the database content into it
 * and writes it back. Otherwise it writes the database profile directly. The boolean result
 * reports the write; an AccessException turns into false, while a DBException propagates.
 */
package com.sap.rprof.dbprofiles.util;

import com.sap.rprof.dbprofiles.AccessException;
import com.sap.rprof.dbprofiles.DBException;
import com.sap.rprof.dbprofiles.RemoteProfile;

import java.io.File;

/**
 * Thin command line wrapper to get the content of a profile in the SAP Profile Manager database
 * into a local file.
 */
public class TransferToFile extends CmdlineUtility {
  String myClient;
  String myUser;
  String myPassword;
  String myLanguage;
  String myHostname;
  String mySysnr;
  String myFsPath;
  String transferMode;

  public TransferToFile(String client, String user, String password, String language,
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
    if (args.length == 10)
      transferOption = args[9];
    else if (args.length != 9) {
      printUsageAndArguments("Usage: TransferToFile <client> <user> <password> <language> "
          + "<hostname> <systemnumber> <application> <filename> <resultdir> [merge/replace]", args);
      System.exit(1);
    }
    // args[8], the result directory, serves as both the read location in merge mode and the write
    // location.
    TransferToFile myVehicle = new TransferToFile(args[0], args[1], args[2], args[3], args[4],
        args[5], args[8]);
    myVehicle.transferMode = transferOption;
    // retrieve and store the profile
    try {
      // false covers a failed write as well as a swallowed AccessException; both exit with status
      // 1.
      if (!myVehicle.transferProfile(args[6], args[7])) {
        System.out.println("ERROR: Unable to write result file, see log for details.");
        System.exit(1);
      } else {
        // File joins directory and name with the platform separator, so "out" and "p.xml" print as
        // "out/p.xml" on Unix.
        System.out.println("Profile written to " + new File(args[8], args[7]).toString());
      }
    } catch (DBException dbe) {
      System.out.println("ERROR: Unable to read source or target profile.");
      dbe.printStackTrace();
      System.exit(1);
    }
  }


  public boolean transferProfile(String applname, String filename) throws DBException {

    // establish connection with the db
    RemoteProfile.setAbapConnect(myClient, myUser, myPassword, myLanguage, myHostname, mySysnr);
    // get profile from db
    RemoteProfile profileFromDb = RemoteProfile.getRemoteProfile(applname, filename);
    try {

      if (transferMode != null && transferMode.equals("merge")) {
        // store profile contents from db in file contents
        RemoteProfile profileFromFile = RemoteProfile.getRemoteProfileFromFile(applname, filename,
                myFsPath, filename);
        // The file profile is the merge target here, so the database content is folded into what
        // the file already held.
        profileFromFile.mergeContent(profileFromDb);
        return profileFromFile.writeXMLToFile(myFsPath, filename);
      } else {
        return profileFromDb.writeXMLToFile(myFsPath, filename);
      }

    } catch (AccessException ace) {
      // After printing the trace, execution falls through to return false.
      ace.printStackTrace();
    }
    return false;

  }
}
