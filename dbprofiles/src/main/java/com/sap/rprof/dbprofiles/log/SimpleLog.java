/*
 * Prints prefixed messages to standard output through static calls; info prints unless
 * setInfo(false) turns it off, debug prints only after setDebug(true), and error always prints.
 */
package com.sap.rprof.dbprofiles.log;

class SimpleLog {

    private static boolean printDebug = false;
    private static boolean printInfo = true;

    public static void setDebug( boolean x ) {
	printDebug = x;
    }
    
    public static void setInfo( boolean x ) {
	printInfo = x;
    }

    public static void error( String message ) {  
        System.out.println("ERROR: "+ message);
    }

    public static void error( String message , Throwable t ) {  
        System.out.println("ERROR: "+ message);
	// The message goes to standard output but the stack trace to standard error, so the two may
	// show up apart.
	t.printStackTrace(System.err);
    }

    public static void info( String message ) {  
        if ( printInfo )
	    System.out.println("INFO: "+ message);
    }

    public static void debug( String message ) {  
        if ( printDebug )
	    System.out.println("DEBUG: "+ message);
    }
}
