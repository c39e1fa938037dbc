package com.sap.rprof.dbprofiles.util;

import com.sap.rprof.dbprofiles.ExchangeProfile;
import com.sap.rprof.dbprofiles.RemoteProfile;

import java.util.ArrayList;
import java.util.Iterator;

/** Lists the profile content, one entry per line with three fields
separated by a space character.
<br>
Profile DB location is provided in the call parameters.
<p> Usage: <code>java ListContent <client> <user> <password> <language> <hostname>
    <systemnumber></code>
 *
 */
public class ListContent extends CmdlineUtility {

    public static void main( String[] args ) {

        // Only the six connection values are taken; there is no section or parameter argument.
        if ( args.length != 6 ) {
	   printUsageAndArguments( "Usage: ListContent <client> <user> <password> <language> <hostname> <systemnumber>",
		args );   
	   System.exit( 1 );
        }
	   
	String client   = args[0];
	String user     = args[1];
	String password = args[2];
	String language = args[3];
	String hostname = args[4];
	String system   = args[5];
	
	RemoteProfile.setAbapConnect( client, user, password, language, hostname, system );

	try {
	    System.out.println( "*** Trying: RemoteProfile.getRemoteProfile();");
	    RemoteProfile profileFromDb = ExchangeProfile.getExchangeProfile();
	    System.out.println( "*** Trying: profileFromDb.listContent();");
	    // Each entry is cast to String[], and its first three fields are printed separated by
	    // single spaces.
	    ArrayList result = profileFromDb.listContent();
	    // A null list prints nothing beyond the two progress lines.
	    if ( result != null ) {
		Iterator iter = result.iterator();
		while ( iter.hasNext()) {
		    String[] entry = (String[]) iter.next();
		    System.out.println( entry[0] + " " + entry[1] + " " + entry[2] );
		}
	    }
	} catch ( Exception e ) {
	    // Any exception, including a failed cast of an entry, prints the trace and exits with
	    // status 1.
	    e.printStackTrace();
	    System.exit (1 );
	}
    }
    
}
