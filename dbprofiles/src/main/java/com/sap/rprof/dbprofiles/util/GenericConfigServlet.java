package com.sap.rprof.dbprofiles.util;

import com.sap.rprof.dbprofiles.AccessException;
import com.sap.rprof.dbprofiles.DBException;
import com.sap.rprof.dbprofiles.ProfileDestinationStore;
import com.sap.rprof.dbprofiles.RemoteProfile;
import com.sap.rprof.dbprofiles.log.Logger;

import java.io.IOException;
import java.util.Properties;

/**
 * Abstract servlet that reads a properties-formatted request body and
 * stores the profile destination in the secure store, or removes it,
 * answering with a small XML result document.
 */
public abstract class GenericConfigServlet extends StreamedGenericConfigServlet {

    private static final Logger myLogger = 
      Logger.getLogger( GenericConfigServlet.class.getName() );

    private static final String ERR_RESULT_CODE = "ERR";
    private static final String OK_RESULT_CODE = "OK";
    private static final String REMOVE_PARAM_NAME = "removeConfiguration";
    private static final String SERVER_LOG_HINT = " (see server log for details)";

    /**
     * Serves the POST request
     */
    protected void servePost() {
	servePostForSecureStorage();
    }

    /**
     * Serves the GET request
     */
    protected void serveGet() {
	// GET is answered exactly like POST, reading the request body as properties.
	servePostForSecureStorage();
    }

    /**
     * Stores or removes the profile destination in the secure store and
     * writes the result to the response.
     */
    protected void servePostForSecureStorage() {
	String aResultCode = OK_RESULT_CODE;
	String aResultMessage = "";

	// The body is parsed only when Content-Type names charset ISO-8859-1, the encoding that
	// Properties.load(InputStream) reads.
	if ( !isRequiredCharSet( "ISO-8859-1" ) ) {
		
	    aResultMessage = "Wrong character set found in secure storage request";
	    myLogger.error( aResultMessage );
	    aResultCode = ERR_RESULT_CODE;
	
	} else {
	    Properties connProps = new Properties();
	    try {
		connProps.load( this.inputStream );
	    } catch ( IOException ioe ) {
		aResultMessage = "Unable to load properties from secure storage request";
		myLogger.error( aResultMessage , ioe );
		aResultCode = ERR_RESULT_CODE;
	    }
	
	    // parse request parameters
	    String  removeRequest = connProps.getProperty( REMOVE_PARAM_NAME );

	    if ( aResultCode.equals( ERR_RESULT_CODE ) ) {
		// a request body read only in part is neither stored nor removed
	    }
	    // get rid of old values in the secure store
	    else if ( removeRequest != null ) {
		try {
		    // removeConfiguration only has to be present; its value is never checked. Passing null
		    // asks the store to drop the destinations, as the log line below reports.
		    SecureStoreAccess.storeConfigInSecureStore( null );
		    myLogger.info( "Profile destinations in secure store deleted" );
		} catch ( AccessException lce ) {
		    aResultMessage = "Failed to delete profile connection from secure storage";
		    myLogger.error( aResultMessage );
		    aResultCode = ERR_RESULT_CODE;
		}
	    }
		// store new values in secure store
	    else {
		try {
		    ProfileDestinationStore dest = new ProfileDestinationStore( connProps );
		    // An incomplete destination is never written, so whatever the store held before stays
		    // in place.
		    if ( dest.isValid() ) {
			SecureStoreAccess.storeConfigInSecureStore( dest );
			myLogger.info( "Profile destination written to secure store" );
		    } else {
			aResultMessage = "Missing parameters in secure storage request";
			myLogger.error( aResultMessage );
			aResultCode = ERR_RESULT_CODE;
	    }
		} catch ( AccessException lce ) {
		    aResultMessage = "Failed to store profile connection in secure storage";
		    myLogger.error( aResultMessage );
		    aResultCode = ERR_RESULT_CODE;
		}
	    }
	}

	// the next profile read uses the destination now stored (or the fallback after a removal)
	if ( aResultCode.equals( OK_RESULT_CODE ) ) {
	    try {
		RemoteProfile.refreshAbapConnect();
	    } catch ( DBException dbe ) {
		myLogger.debug( "Unable to refresh ABAP connection", dbe );
	    }
	}

	// The document looks like "<store><returncode>OK</returncode><message></message></store>". On
	// success the message stays empty.
	String aResultHeader = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + 
				 "<!-- Response of " + 
				 this.getClass() + 
				 " --><store><returncode>";
	String aResultDelim = "</returncode><message>";
	String aResultFooter = "</message></store>";
	String theResult;

	// Only an error result gets the hint pointing to the server log.
	if ( aResultCode.equals( ERR_RESULT_CODE ) ) {
	    theResult = aResultHeader + 
		aResultCode + 
		aResultDelim + 
		aResultMessage + 
		SERVER_LOG_HINT + 
		aResultFooter;
	} else {
	    theResult = aResultHeader + 
		aResultCode + 
		aResultDelim + 
		aResultMessage + 
		aResultFooter;
	}
	
	try {
	    // A write failure is only logged; the store or remove step has already taken effect.
	    this.outputStream.write( toUTF8( theResult ) );
	} catch ( Exception e ) {
	    myLogger.error( "Unable to response secure storage request" , e );
	}
    }

    
    /**
     * Tests the passed character set against the content type
     * of the request.
     * @return boolean true if the charset is present in request header
     */
    private boolean isRequiredCharSet( String reqCharSet ) {
	String param;
	String paramKey;
	String paramValue;
	
	// Returns false when the header is missing, has no parameter, or its key is not "charset". The
	// key and value comparisons ignore case.
	String typeHeader = this.request.getHeader( "Content-Type" );

	// Get character set name from content type header:
	if (typeHeader != null) {
	    param = StreamedGenericConfigServlet.getParameter( typeHeader );
	    if ( param != null ) {
		paramKey = StreamedGenericConfigServlet.getParamKey( param );
		if ( paramKey.equalsIgnoreCase( "charset" )) {
		    paramValue = StreamedGenericConfigServlet.getParamValue( param );
		    if (( paramValue != null) &&
			( paramValue.equalsIgnoreCase( reqCharSet ) )) {
			return true;
		    }
		}
	    }
	}
	
	return false;
    }
}
