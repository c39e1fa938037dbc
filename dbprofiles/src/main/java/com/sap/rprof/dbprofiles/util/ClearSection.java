package com.sap.rprof.dbprofiles.util;

import com.sap.rprof.dbprofiles.ExchangeProfile;
import com.sap.rprof.dbprofiles.RemoteProfile;

/** Clears one profile section.
<br>
Profile DB location is provided in the call parameters.
<p> Usage: <code>java ClearSection <client> <user> <password> <language> <hostname>
    <systemnumber> <section></code>
<p> <code>section</code> : profile section
 *
 */
public class ClearSection extends CmdlineUtility {

    /**
     * Exits with status 1 on a wrong argument count or any exception. Otherwise it returns
     * normally with status 0.
     */
    public static void main( String[] args ) {

        if ( args.length != 7 ) {
	   printUsageAndArguments( "Usage: ClearSection <client> <user> <password> <language> <hostname> <systemnumber> <section>",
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
	
	// Connection settings are set statically before the profile is fetched for update.
	RemoteProfile.setAbapConnect( client, user, password, language, hostname, system );

	try {
	    RemoteProfile profileFromDb = ExchangeProfile.getExchangeProfileForUpdate();
	    profileFromDb.clearSection( section );
		 
	    // releaseChanges runs only when clearSection did not throw; the catch below prints the
	    // trace and exits instead.
	    profileFromDb.releaseChanges();	    
	} catch ( Exception e ) {
	    e.printStackTrace();
	    System.exit( 1 );
	}
    }

}
