/*
 * Home interface whose create method returns the remote profile-parameter bean interface.
 */
package com.sap.rprof.remoteProfile.ejb;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface GetProfileParameterHome extends EJBHome
{
  public GetProfileParameter create() throws RemoteException, CreateException;
}
