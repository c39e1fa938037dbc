/*
 * Answers an ABAP function call by reading one profile parameter and writing it back into the same
 * function object. processFunction checks the function name, reads SECTION and NAME from the
 * import list, looks the value up in the exchange profile and sets VALUE on the export list. Any
 * failure becomes an ABAP exception keyed EP_ERROR. The lifecycle callbacks are empty.
 */
package com.sap.rprof.remoteProfile.ejb;

import com.sap.mw.jco.JCO;
import com.sap.rprof.dbprofiles.ExchangeProfile;
import com.sap.rprof.dbprofiles.RemoteProfile;
import com.sap.rprof.dbprofiles.log.Logger;

import java.rmi.RemoteException;

import javax.ejb.EJBException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

public class GetProfileParameterBean implements SessionBean
{
  static final Logger logger = Logger.getLogger(GetProfileParameterBean.class.getName());
  /**
   * Key of every ABAP exception this bean raises. Only the message changes when the caller does
   * not declare the key.
   */
  private static final String EXC_RPROF_EXCEPTION            = "EP_ERROR";

  public void ejbCreate() {}
  public void ejbRemove() throws EJBException {}

  public void ejbActivate() throws EJBException {}
  public void ejbPassivate() throws EJBException {}

  public void setSessionContext(SessionContext context) throws EJBException {}

  public JCO.Function processFunction(JCO.Function aFunction) 
  throws RemoteException, JCO.J2EEAbapException 
  {
      String                     EJB_NAME = "LCRBEAN_GET_PROFILE_PARAMETER";
      String                     value = null;
      // Read before the name check so that both error paths can match the key against the caller's
      // declared exceptions.
      JCO.AbapException[]        abapExceptions = aFunction.getExceptionList();      
      
      logger.finest("received call from ABAP function " + aFunction.getName());
        
      
      // This check sits outside the try block, so its exception reaches the caller directly and is
      // not rewrapped by the catch below.
      if (!aFunction.getName().equals(EJB_NAME)) {
          String msg = "ABAP function " + aFunction.getName() + " mapped to wrong EJB " + EJB_NAME;
          logger.debug(msg);
          throw new JCO.J2EEAbapException ( 
          createAbapException ("EJB mapping corrupt", EXC_RPROF_EXCEPTION, abapExceptions, null));  
      }
      
      // Any exception raised here, from reading, lookup or setValue, becomes an EP_ERROR ABAP
      // exception, and its cause is logged.
      try {
		  JCO.ParameterList inputParams = aFunction.getImportParameterList();
		  JCO.ParameterList outputParams = aFunction.getExportParameterList();

		  String section = inputParams.getString("SECTION");
		  String name = inputParams.getString("NAME");
  	  
		  logger.finest("section: " + section + "  /  name: " + name);
  	    	  
		  RemoteProfile aRemoteProfile = ExchangeProfile.getExchangeProfile();
		  value = aRemoteProfile.getParameter(section, name);
  	  	  								
		  outputParams.setValue(value, "VALUE");
							    	
		  return aFunction;  
				  	
      } catch(Exception ex) {
          String msg = "Failed to read parameter from XI profile";
          logger.debug(msg, ex);
          throw new JCO.J2EEAbapException( 
          createAbapException ("Exception during profile read", EXC_RPROF_EXCEPTION, abapExceptions, ex));
      }      
  }
  
  /**
   * The declared exception only confirms that the key exists, and a new one is always built. For
   * example, a declared EP_ERROR carries "Exception during profile read". An undeclared key
   * carries "Invalid exception key EP_ERROR".
   */
  private JCO.AbapException createAbapException(String aMsg, String aJCOExceptionKey, JCO.AbapException[] abapExceptions, Exception anException)
  {
      if (anException != null) {
          logger.debug("Throwing ABAP exception " + aJCOExceptionKey + " caused by " + anException.getMessage(), anException);
      }
      JCO.AbapException anExcp = getAbapException(aJCOExceptionKey, abapExceptions);
      if (anExcp == null) {
          anExcp = new JCO.AbapException(EXC_RPROF_EXCEPTION, "Invalid exception key " + aJCOExceptionKey);
      } 
      else {
          anExcp = new JCO.AbapException(aJCOExceptionKey, aMsg);
      }      
      return anExcp;
  }
  /**
   * Returns the first exception whose key equals key, or null if none does. The array must not be
   * null.
   */
  private JCO.AbapException getAbapException(String key, JCO.AbapException[] abapExceptions)
  {
      for (int i=0; i<abapExceptions.length; i++) {
	      if (key.equals(abapExceptions[i].getKey())) {
	          return abapExceptions[i];
	      }
	  }
	  return null;
  }

}
