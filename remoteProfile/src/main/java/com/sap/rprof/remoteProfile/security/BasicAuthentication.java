/*
 * Implements HTTP Basic authentication on top of the servlet container: a request counts as logged
 * in when the container reports a remote user, and otherwise a 401 challenge is sent so the
 * browser asks for credentials and retries.
 */
package com.sap.rprof.remoteProfile.security;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class BasicAuthentication 
    implements IAuthentication {

    BasicAuthentication(){
    }
    
    public void forceLogin( HttpServletResponse response) throws IOException {
        response.setHeader( "WWW-Authenticate", "Basic realm=\"remoteProfile\"");
        response.sendError( HttpServletResponse.SC_UNAUTHORIZED, "Wrong user or password" );
        
    }

    public IUser getLoggedInUser(HttpServletRequest request, HttpServletResponse response) {
        return (request.getRemoteUser() == null)? null: new User(request);
    }

    public IUser forceLoggedInUser(HttpServletRequest request, 
        HttpServletResponse response) throws UMException {
        IUser result = getLoggedInUser( request, response);
        if( result != null){
            return result;
        }
        else {
            try {
                forceLogin( response);
            }
            catch (IOException ioex) {
                throw new UMException( "Unable to send login challenge: " + ioex.toString());
            }
        }
        
        // Null after a challenge means the 401 has been sent, and the caller must stop handling
        // the request.
        return null;
    }

}
