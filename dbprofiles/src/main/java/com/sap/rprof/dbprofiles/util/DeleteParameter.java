package com.sap.rprof.dbprofiles.util;

import com.sap.rprof.dbprofiles.ExchangeProfile;
import com.sap.rprof.dbprofiles.RemoteProfile;

/** Deletes an existing profile parameter from the DB profile.
<br>
Profile DB location is provided in the call parameters.
<p> Usage: <code>java DeleteParameter <client> <user> <password> <language> <hostname>
       <systemnumber> <section> <param></code>
<p> <code>section</code> : profile section
<p> <code>param</code> : parameter name
 *
 */
public class DeleteParameter extends CmdlineUtility {

    public static void main( String[] args ) {

        // Exactly eight arguments are needed: six connection values, then the section and the
        // parameter name.
        if ( args.length != 8 ) {
		   printUsageAndArguments( "Usage: DeleteParameter <client> <user> <password> <language> <hostname> <systemnumber> <section> <param>",
			args );   
	   System.exit( 1 );
        }
	   
	String client    = args[0];
	String user      = args[1];
	String password  = args[2];
	String language  = args[3];
	String hostname  = args[4];
	String system    = args[5];
	String section   = args[6];
	String param     = args[7];
	
	RemoteProfile.setAbapConnect( client, user, password, language, hostname, system );

	  try {
		   // The update variant is used because this tool changes the profile; the reading tools
		   // call getExchangeProfile.
		   RemoteProfile profileFromDb = ExchangeProfile.getExchangeProfileForUpdate();
		   profileFromDb.deleteParameter( section , param );
		   
		   // Reached only if deleteParameter did not throw.
		   profileFromDb.releaseChanges();
	   } catch ( Exception e ) {
		   e.printStackTrace();
		   System.exit( 1 );
	   }
    }
    
}
