package com.sap.rprof.dbprofiles.util;

import com.sap.rprof.dbprofiles.ExchangeProfile;
import com.sap.rprof.dbprofiles.RemoteProfile;

/** Looks for a parameter name in the profile sections and prints
every result line.
<br>
Profile DB location is provided in the call parameters.
<p> Usage: <code>java FindParameter <client> <user> <password> <language> <hostname>
    <systemnumber> <param></code>
<p> <code>param</code> : parameter name
 *
 */
public class FindParameter extends CmdlineUtility {

    public static void main( String[] args ) {

        // Seven arguments are needed: six connection values and the parameter name. No section is
        // given because the search runs over all sections.
        if ( args.length != 7 ) {
	   printUsageAndArguments( "Usage: FindParameter <client> <user> <password> <language> <hostname> <systemnumber> <param>",
		args );   
	   System.exit( 1 );
        }
	   
	String client    = args[0];
	String user      = args[1];
	String password  = args[2];
	String language  = args[3];
	String hostname  = args[4];
	String system    = args[5];
	String param     = args[6];
	
	RemoteProfile.setAbapConnect( client, user, password, language, hostname, system );

	try {
	    RemoteProfile profileFromDb = ExchangeProfile.getExchangeProfile();
	    String[] result = profileFromDb.findParameter( param );
	    // Each result line is printed as returned; an empty array prints nothing and the exit
	    // status stays 0.
	    for ( int i=0; i < result.length; i++ ) {
		System.out.println( result[i] );
	    }
	} catch ( Exception e ) {
	    e.printStackTrace();
	    System.exit( 1 );
	} 
    }
}
