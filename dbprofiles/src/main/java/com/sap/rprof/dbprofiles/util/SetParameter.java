/*
 * Command-line tool that sets one parameter in the exchange profile: the nine arguments give the
 * connection data and then the section, parameter name and value. It sets the connection on
 * RemoteProfile, fetches the profile for update, sets the value and releases the changes. Any
 * failure prints the stack trace and exits with status 1.
 */
package com.sap.rprof.dbprofiles.util;

import com.sap.rprof.dbprofiles.ExchangeProfile;
import com.sap.rprof.dbprofiles.RemoteProfile;

/** 
  * Sets a parameter to the given value in the exchange profile 
  */ 
public class SetParameter extends CmdlineUtility {

  public static void main(String [] args) {

    // Exactly nine arguments are needed; any other count prints the usage together with the given
    // arguments and exits with status 1.
    if (args.length != 9) {
      printUsageAndArguments("Usage: SetParameter <client> <user> <password> <language>" +
                  " <hostname> <systemnumber> <section> <param> <value>",args);
      System.exit(1);
    }
    String client = args[0];
    String user = args[1];
    String password = args[2];
    String language = args[3];
    String hostname = args[4];
    String system = args[5];
    String section = args[6];
    String param = args[7];
    String value = args[8];

    RemoteProfile.setAbapConnect(client, user, password, language, hostname, system);
    try {
    RemoteProfile profileFromDb = ExchangeProfile.getExchangeProfileForUpdate();
    profileFromDb.setParameter(section,param,value);
      profileFromDb.releaseChanges();
    }
    catch (Exception e) {
      e.printStackTrace();
      System.exit(1);
    }
  }
}
