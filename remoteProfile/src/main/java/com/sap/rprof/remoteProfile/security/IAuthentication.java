package com.sap.rprof.remoteProfile.security;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public interface IAuthentication {
    IUser getLoggedInUser( HttpServletRequest request, HttpServletResponse response);

    /**
     * Forces the user to login, if not already logged in
     * @param request the client request
     * @param response the servlet response
     * @return a valid authenticated user or null (waiting for user action)
     * @throws UMException if an error occurs with the user management
     */
    IUser forceLoggedInUser( HttpServletRequest request, HttpServletResponse response) 
        throws UMException;
}
