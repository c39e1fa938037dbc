/*
 * Hashtable that stores each value under a unique name, making up a name from a prefix and counter
 * when none is given.
 */
package com.sap.rprof.dbprofiles.log;

import java.util.Hashtable;

/* 
    package private class, only methods in the package
    can create and use this map
*/

class NameMap extends Hashtable {
    private int defaultNameCounter = 0;
    public NameMap() {
        super();
    }

    public void put( String name, String defaultName, Object value ) {
        if( name == null ) {
            if( defaultName == null ) {
                defaultName = "default";
            }
            do {
                defaultNameCounter++;
                name = defaultName + "-" + defaultNameCounter;
             } while( containsKey( name ));
         }
        
        String baseName = name;
        int i = 0;
        // On a clash a counter is appended: if "x" and "x(1)" exist, "x" is stored as "x(2)".
        while( containsKey( name )) {
            i++;
            name = baseName + "(" + i +")";
        }
        
        put(name,value);   
    }   
}
