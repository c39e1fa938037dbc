package com.sap.rprof.dbprofiles.util;

import com.sap.rprof.dbprofiles.ExchangeProfile;
import com.sap.rprof.dbprofiles.RemoteProfile;

/** Looks for a parameter value by section name and parameter name
and prints it, if found.
<br>
Profile DB location is provided in the call parameters.
<p> Usage: <code>java GetParameter <client> <user> <password> <language> <hostname>
				     <systemnumber> <section> <param></code>
<p> <code>section</code> : profile section
<p> <code>param</code> : parameter name
 *
 */
public class GetParameter extends CmdlineUtility {

	public static void main( String[] args ) {

		// Eight arguments are needed: six connection values, the section and the parameter name.
		if ( args.length != 8 ) {
			printUsageAndArguments( "Usage: GetParameter <client> <user> <password> "
					+ "<language> <hostname> <systemnumber> <section> <param>", 
									args );
			System.exit( 1 );
		}

		String client   = args[0];
		String user     = args[1];
		String password = args[2];
		String language = args[3];
		String hostname = args[4];
		String system   = args[5];
		String section  = args[6];
		String param    = args[7];
		
		// The connection must be set before the profile is read below.
		RemoteProfile.setAbapConnect( client, user, password, language, hostname, system );

		try {
			RemoteProfile profileFromDb = ExchangeProfile.getExchangeProfile();
			String result = profileFromDb.getParameter( section, param );
			// A null result prints nothing, and the exit status stays 0.
			if (result != null) {
				System.out.println( result );
			}
		} catch ( Exception e ) {
			// Any exception prints its trace and exits with status 1.
			e.printStackTrace();
			System.exit( 1 );
		}
	}

}
