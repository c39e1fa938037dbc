package com.sap.rprof.remoteProfile.security;

/**
 * Role definitions for simplified Remote Profile Administration security concept
 */
public interface IRoles {

    /**
     * simplified roles: READ-Rolle
     */
    static final String USER = "display";

    /**
     * simplified roles: WRITER-Rolle
     */
    static final String WRITER = "administer";
    
    /**
     * All simplified roles are in this order in the ROLES Array
     */
    static final String[] ROLES = new String[]{ USER, WRITER };
    
    /**
     * Dependencies with the UME roles
     */
    static final boolean[][] INCLUDED_ROLES = new boolean[][]{ 
        { true, false     },
        { true, true      },
    };

}
