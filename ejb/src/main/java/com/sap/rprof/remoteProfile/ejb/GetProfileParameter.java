/*
 * Remote interface through which a JCo function call is passed to the profile-parameter bean.
 */
package com.sap.rprof.remoteProfile.ejb;

import com.sap.mw.jco.JCO;

import java.rmi.RemoteException;

import javax.ejb.EJBObject;

public interface GetProfileParameter extends EJBObject
{
  public JCO.Function processFunction(JCO.Function aFunction)
	  throws RemoteException, JCO.J2EEAbapException;
}
