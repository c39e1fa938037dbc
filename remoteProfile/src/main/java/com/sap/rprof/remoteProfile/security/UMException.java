/*
 * Checked exception for user-management failures, such as an unsendable login challenge.
 */
package com.sap.rprof.remoteProfile.security;

public class UMException extends Exception {

    public UMException(){
        
    }
    
    public UMException( String msg){
        super(msg);
    }
}
