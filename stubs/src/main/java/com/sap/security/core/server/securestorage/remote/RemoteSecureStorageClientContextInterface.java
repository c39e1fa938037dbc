/*
 * Stand-in for the application server's secure storage service
 * (com.sap.security.core.server.securestorage.remote.RemoteSecureStorageClientContextInterface):
 * one client's objects, stored and retrieved by alias.
 */
package com.sap.security.core.server.securestorage.remote;

import java.io.IOException;
import java.io.Serializable;

public interface RemoteSecureStorageClientContextInterface {

  /** The stored object, or null when nothing is stored under the alias. */
  Object retrieveObject(String alias) throws IOException, ClassNotFoundException;

  void storeObject(Serializable object, String alias) throws IOException;

  void deleteObject(String alias);
}
