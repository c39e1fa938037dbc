package com.sap.rprof.dbprofiles.util;

/**
 * Base class for all command line utilities: prints usage message
 * if wrong number of call parameters.
 *
 */
public abstract class CmdlineUtility {

	/**
	 * Lists each argument with its zero-based index, for example "  #0: 100". An empty array
	 * prints a fixed note instead.
	 */
	public static void printUsageAndArguments( String usageString , String[] arguments ) {
		System.out.println( usageString );

		if ( arguments.length != 0 ) {
			System.out.println( "Current call parameters:" );
			for ( int i=0; i<arguments.length; i++ ) {
				System.out.println( "  #"+ i +": "+ arguments[i] );
			}
			return;
		}

		System.out.println( "No parameters in current call" );
	}
}
