package com.sap.rprof.dbprofiles;

/**
 * This class implements the <code>IProfileFactory</code> interface for 
 * creating <code>IProfileAccess</code> and <code>IProfileLock</code> objects 
 * which access the local JDBC for profile storage purposes.
 */

public class JDBCProfileFactory implements IProfileFactory
{

	  private boolean myLoggingFlag;

	  /**
	   * Constructs a <code>JDBCProfileFactory</code> object.
	   * 
	   * @param logFlag If set, the created profile access objects log some information.
	   */
 	  public JDBCProfileFactory (boolean logFlag) 
	  {
		this.myLoggingFlag = logFlag;	  
	  }

	  
	  public void setMyLoggingFlag (boolean logFlag) {
		this.myLoggingFlag = logFlag;	  
	  }


	  /**
	   * Returns a new instance of a class that implements the
	   * <code>IProfileAccess</code> interface.
	   * 
	   * @return A new <code>IProfileAccess</code> object.
	   */
	  public IProfileAccess newProfileAccess()
	  {
	    return new JDBCProfile(this.myLoggingFlag);
	  }

	  
	  /**
	   * Returns a new instance of a class that implements the
	   * <code>IProfileLock</code> interface.
	   * 
	   * @return A new <code>IProfileLock</code> object.
	   */
	  public IProfileLock newProfileLock()
	  {
	    return new JDBCProfileLock();
	  }

}
