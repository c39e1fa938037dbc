/*
 * Command-line tool that loads a remote profile from a template file, applies one or more section,
 * parameter and value triples, and writes it back as XML to the same path and file name. A failed
 * load or set exits with status 1. The file is written only after every triple has been applied.
 */
package com.sap.rprof.dbprofiles.util;

import com.sap.rprof.dbprofiles.AccessException;
import com.sap.rprof.dbprofiles.DBException;
import com.sap.rprof.dbprofiles.ExchangeProfile;
import com.sap.rprof.dbprofiles.RemoteProfile;

/** 
  * Sets a parameter to the given value in remote profile template file 
  */ 
public class SetParameterInTemplate extends CmdlineUtility {

  public static void main(String [] args) {

    RemoteProfile profile = null;

    // Two file arguments plus whole triples give 5, 8, 11 and so on; for example 7 is rejected
    // because 7 % 3 is 1.
    if (args.length < 5 || args.length % 3 != 2) {
      printUsageAndArguments("Usage: SetParameterInTemplate <filepath> <filename> "  + 
        "[<nameOfSection> <nameOfParam2Set> <valueOfParam2Set>]+", args);
      System.exit(1);
    }

    String filepath = args[0];
    String filename = args[1];

    try {
      profile = ExchangeProfile.getExchangeProfileFromFile(filepath,filename);
    }
    catch (DBException e) {
      System.out.println("*** Failed to get remote profile from file ***");
      System.exit(1);
    }

    // Triples start at index 2; with 8 arguments the loop reads indexes 2 to 4, then 5 to 7, and
    // stops at 8.
    int nextTripleStart = 2;
    while (nextTripleStart < args.length) {

      String section = args[nextTripleStart];
      String param = args[nextTripleStart+1];
      String value = args[nextTripleStart+2];
      nextTripleStart +=3;
      try {
      profile.setParameter(section,param,value);
      }
      catch (AccessException e) {
        e.printStackTrace();
        System.exit(1);
      }
    }

    profile.writeXMLToFile(filepath,filename); 
  }
}
