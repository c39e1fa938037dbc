package com.sap.rprof.dbprofiles;

/**
 * AccessException um Lesen und schreiben von Profilen auf Filesystemebene
 * abzufangen
 *
 */
public class AccessException extends WrapperException {

    /**
     * Constructor for AccessException which creates an Exception with the same
     * message as the given Exception
     * @param e Exception for which an AccessException with the same message should be generated
     */
    public AccessException(Exception e) {
        super(e);
    }

    /**
     *  Constructor for AccessException
     *
     */
    public AccessException() {
        super();
    }

    /**
     * Constructor for AccessException which creates an Exception with the given message
     * @param s Message which should be contained in the AccessException
     */
    public AccessException(String s) {
        super(s);
    }

}
