package com.sap.rprof.remoteProfile.security;

public interface IUser {

    
    /**
     * Provides the name of the user
     * @return name of the user
     */
    String getName();

    /**
     * Checks whether the user is in the given role
     * 
     * @param roleid The id of that role
     * @return true if the user is assigned to that role
     */
    boolean isInRole( String roleid);

    /**
     * Throws a {@link java.security.AccessControlException AccessControlException} if the
     * user does not have the required role
     * 
     * @param role The role to check
     */
    void checkRole( String role);

}
