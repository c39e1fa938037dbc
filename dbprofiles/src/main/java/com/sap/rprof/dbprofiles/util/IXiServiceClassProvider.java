/*
 * Supplies secure storage runtime, service frame and remote client context types as Class objects,
 * plus a ClassLoader; lookups may throw ClassNotFoundException.
 */
package com.sap.rprof.dbprofiles.util;

public interface IXiServiceClassProvider {
	Class<?> getSecureStorageRuntimeInterface() throws ClassNotFoundException;

	Class<?> getSecureStorageServiceFrame() throws ClassNotFoundException;

	Class<?> getRemoteSecureStorageClientContextInterface()
			throws ClassNotFoundException;

	ClassLoader getServiceClassLoader();
}
