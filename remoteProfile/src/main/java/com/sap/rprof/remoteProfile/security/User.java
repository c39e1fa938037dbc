/*
 * Represents a caller as a name plus one flag per simplified role, in the order of IRoles.ROLES.
 * The flags are filled once, at construction, by asking the container which roles the request
 * holds and widening each held role through the INCLUDED_ROLES matrix. isInRole and checkRole then
 * read only these cached flags. The ALMIGHTY instance has every flag set.
 */
package com.sap.rprof.remoteProfile.security;

import com.sap.rprof.dbprofiles.log.Logger;

import java.security.AccessControlException;

import javax.servlet.http.HttpServletRequest;

public class User implements IUser {
    
    private static final Logger logger = Logger.getLogger( User.class.getName());
        
    public static final IUser ALMIGHTY = new User();
    
    private String user;
    private boolean[] roles;

    User(){
        user = "ALMIGHTY";
        roles = new boolean[ IRoles.ROLES.length]; 
        for( int i=0; i<roles.length; i++){
            roles[i] = true;
        }
    }

    /**
     * Instanciates a user from a HTTP-Servlet-Request. 
     * Neither UM-Adapters nor UME related stuff is needed here!
     */
    User( HttpServletRequest request){
        if( request == null){
            throw new NullPointerException( "HttpServletRequest must not be null.");
        }
        this.user = request.getRemoteUser();
        roles = getRolesFromRequest( request);
    }
    
    boolean[] getRolesFromRequest( HttpServletRequest request){
        boolean[] roles = new boolean[ IRoles.ROLES.length];
        for( int i=0; i<IRoles.ROLES.length; i++){
            if( request.isUserInRole( IRoles.ROLES[i])){
                for( int j=0; j<IRoles.ROLES.length; j++){
                    // Row i of INCLUDED_ROLES lists every role that role i implies. A user in
                    // "administer" (row 1: true, true) also gets "display", while "display" alone
                    // (row 0: true, false) yields {true, false}.
                    roles[j]|=IRoles.INCLUDED_ROLES[i][j];
                }
            }
        }
        return roles;
    }
    

    public String getName() {
        return this.user;
    }

    public boolean isInRole(String roleid) {
        boolean result = false;
        for( int i=0; i<IRoles.ROLES.length; i++){
            if( IRoles.ROLES[i].equals( roleid)){
                // A role id that matches no entry stays false.
                result = roles[i];
                break;
            }
        }
        logger.debug(getClass().getName() + ": Is user " + user + " in role " + roleid + "? " + result);
        return result;
    }

    public void checkRole(String role) {
        if( !isInRole( role)){
            if( user == null){
                throw new AccessControlException( "Access denied for unauthenticated users.");
            }
            throw new AccessControlException( "Access denied. '" + user + "' is not in role '" + role + "'.");
        }
    }
}
