/*
 * Stand-in for the application server's secure storage service
 * (com.sap.security.core.server.securestorage.SecureStorageRuntimeInterface): the service's
 * runtime interface, found under JNDI name tc~sec~securestorage~service.
 */
package com.sap.security.core.server.securestorage;

import com.sap.security.core.server.securestorage.remote.RemoteSecureStorageClientContextInterface;

public interface SecureStorageRuntimeInterface {

  RemoteSecureStorageClientContextInterface getSecureStorageClientContext(String clientName);
}
