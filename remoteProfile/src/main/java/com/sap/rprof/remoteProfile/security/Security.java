package com.sap.rprof.remoteProfile.security;

public class Security {
    private static final BasicAuthentication basicAuthentication = new BasicAuthentication();
     
    
    private Security(){
    }
    
    /**
     * Provides an implementation for the generic Authentication Interface
     * 
     * @return The implementation of the authentication
     */
    public static IAuthentication getAuthentication(){
        return basicAuthentication;
    }
}
