/*
 * Hands out file-system profile access bound to the directory given at construction, paired with a
 * lock whose lock and free calls do nothing.
 */
package com.sap.rprof.dbprofiles;

public class FSProfileFactory implements IProfileFactory {
    
    String myProfileDir;
    
    public FSProfileFactory(String aPath) {
        myProfileDir = aPath;
    }
    
    public IProfileAccess newProfileAccess() {
        return new FSProfileAccess(myProfileDir);
    }

    public IProfileLock newProfileLock() {
        return new FSProfileLock();
    }

}
