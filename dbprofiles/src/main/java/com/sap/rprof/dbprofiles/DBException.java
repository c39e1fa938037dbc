package com.sap.rprof.dbprofiles;

/**
 * DBException um Lesen und schreiben von Profilen auf Filesystemebene
 * abzufangen
 * 
 */
public class DBException extends WrapperException {
    
    
   /**
    * Constructor for DBException which creates an Exception with the same message as the given Exception
    * @param e Exception for which a DBException with the same message should be generated
    */
    public DBException(Exception e) {
        super(e);
    }
    
    
    /**
     *  Constructor for DBException
     *
     */
    public DBException() {
        super();
    }

    /**
     * Constructor for DBException which creates an Exception with the given message
     * @param s Message which should be contained in the DBException
     */
    public DBException(String s) {
        super(s);
    }
}
