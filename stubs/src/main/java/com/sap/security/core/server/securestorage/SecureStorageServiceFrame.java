/*
 * Stand-in for the application server's secure storage service
 * (com.sap.security.core.server.securestorage.SecureStorageServiceFrame): the client types.
 */
package com.sap.security.core.server.securestorage;

public class SecureStorageServiceFrame {

  public static final int CLIENT_TYPE_WEB_APPLICATION = 2;
}
