package com.sap.rprof.dbprofiles;

  /**
   * The Class XiAccessException which is thrown for all kinds of problems accessing
   * Xi.
   */
  public class XiAccessException extends WrapperException {
    /** Class versions for serialization */
    private static final long serialVersionUID = -1026400921526238070L;
    
    /**
     * Instantiates a new xi access exception without a message.
     */
    public XiAccessException () {
      super();
    }
    
    /**
     * Instantiates a new xi access exception with a message.
     *
     * @param msg the message of the exception.
     */
    public XiAccessException(String msg) {
      super(msg);
    }
    
    /**
     * Constructor for wrapping other exception.
     *
     * @param t the the Throwable which is wrapped.
     */
    public XiAccessException(Exception t) {
      // Only an Exception can be wrapped here, not an arbitrary Throwable such as an Error; the
      // wrapping itself is left to WrapperException.
      super(t);
    }
    
  }
