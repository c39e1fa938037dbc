package com.sap.rprof.dbprofiles.util;

import com.sap.engine.frame.core.configuration.Configuration;
import com.sap.engine.frame.core.configuration.ConfigurationException;
import com.sap.engine.frame.core.configuration.ConfigurationHandler;
import com.sap.engine.frame.core.configuration.ConfigurationLockedException;
import com.sap.engine.frame.core.configuration.NameAlreadyExistsException;
import com.sap.engine.frame.core.configuration.NameNotFoundException;
import com.sap.engine.frame.core.configuration.NoWriteAccessException;
import com.sap.rprof.dbprofiles.DBException;
import com.sap.rprof.dbprofiles.XiAccessException;
import com.sap.rprof.dbprofiles.XiProfileDestinationStore;
import com.sap.rprof.dbprofiles.log.Logger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 * Class XiSecureStoreAccess. The methods in this class provide the functionality
 * of reading and writing the destination information object for the profile 
 * destinations.
 */
public class XiSecureStoreAccess {
	//
	// Static constants.
	//
  /**
   * Max. number of lock requests for the destination configuration.
   */
	private static final int MAX_LOCK_REQUESTS = 60;
  
  /**
   * Time to wait between lock requests for the destination configuration [ms].
   */
	private static final long LOCK_REQUEST_WAIT = 1000L;
  
  /**
   * Name of the root configuration for the profile destination configuration.
   */
	private static final String DEST_OBJ_ROOTCONFIG_NAME = "rprof";
  
  /**
   * Name of the sub-configuration for the profile destination configuration.
   */
	private static final String DEST_OBJ_SUBCONFIG_NAME = "dest";
  
  /**
   * Whole name (ROOT/SUBTree) of the profile destination configuration:
   */
	private static final String DEST_OBJ_CONFIGURATION_NAME =
				DEST_OBJ_ROOTCONFIG_NAME + "/"+ DEST_OBJ_SUBCONFIG_NAME;
  
   /**
   * Name of the configuration entry.
   */
  private static final String CFGENTRY_CONNECT_OBJ_ALIAS = "stdobj";
	//
	// Static data members.
	//
  /**
   * Logger.
   */
	private static final Logger myLogger = 
                          Logger.getLogger(XiSecureStoreAccess.class.getName());
  
  /**
   * Configuration handler for application configurations.
   */
  private static ConfigurationHandler appCfgHandler = null;
	//
	// Constructor(s).
	//
	/**
	 * The private default constructor.
	 */
	private XiSecureStoreAccess() {
	}  // XiSecureStoreAccess()
	//
	// Interface methods.
	//
  /**
   * Returns the destination information from the secure store, if available.
   * In this case, the method expects a configuration handler already set.
   * @return the destination information from the secure store, if available.
   * @throws XiAccessException in case of communication problems.
   */
  public static XiProfileDestinationStore loadConfigFromSecureStore()
                                                throws XiAccessException {
    // Null selects the handler set via setConfigurationHandler.
    return loadConfigFromSecureStoreImpl(null);                                                       
  }  // loadConfigFromSecureStore()
  
  /**
   * Returns the destination information from the secure store, if available.
   * @param cfgHandler Configuration handler to be used.
   * @return the destination information from the secure store, if available.
   * @throws XiAccessException in case of communication problems.
   */
  public static XiProfileDestinationStore loadConfigFromSecureStore
          (ConfigurationHandler cfgHandler) throws XiAccessException {
    return loadConfigFromSecureStoreImpl(cfgHandler);                                                       
  }  // loadConfigFromSecureStore()
  
	//
	// Private methods.
	//
	/**
	 * Returns the destination information from the secure store, if available.
   * @param cfgHandler Configuration handler to be used.
	 * @return the destination information from the secure store, if available.
	 * @throws XiAccessException in case of communication problems.
	 */
	private static XiProfileDestinationStore loadConfigFromSecureStoreImpl
                              (ConfigurationHandler cfgHandler)
	            throws XiAccessException {
    // Check the configuration handler and replace a null parameter.
    ConfigurationHandler myConfigHandler = checkConfigurationHandler(cfgHandler);                                                
		// Open configuration for read (access mode 0):
		Configuration destConfiguration = 
                       getConfigurationForReadOrWrite(myConfigHandler, 0);
		// When the new configuration is missing, an entry from the old secure store is migrated:
		// it is written through the store path, which creates the configuration, and then the read
		// is retried once. If no old entry exists or the reopen still finds nothing, the method
		// returns null rather than throwing.
		if (destConfiguration == null) {
      // Try to read old dbconnect.properties from secure store.
      myLogger.debug("Trying to find dbconnect.properties in old secure store.", null);
      XiProfileDestinationStore oldProfDest = loadConfigFromOldSecureStore();
      if (oldProfDest != null) {
        // Transfer old destinations to new config manager based storage.
        myLogger.debug("Found dbconnect.properties in old secure store.", null);
        // Passing the caller's handler, which may be null, is deliberate: the store path resolves
        // it again with checkConfigurationHandler, so it ends up on the same handler as
        // myConfigHandler.
        storeConfigInSecureStoreImpl(oldProfDest, cfgHandler);
        myLogger.info("Destination in dbconnect.properties "
                      + "transfered successfully from old secure store "
                      + "to configuration manager.", null);
        // Try again to load the destination configuration.
        destConfiguration = 
                       getConfigurationForReadOrWrite(myConfigHandler, 0);
      } else {
        myLogger.debug("No dbconnect.properties found in old secure store.", null);
      }  // if (oldProfDest != null)
      if (destConfiguration == null) {
       // No destination configuration available.
       return null;
      }   // if (destConfiguration == null)
		}  // if (destConfiguration == null)
		InputStream destStream = null;
		XiProfileDestinationStore result = null;
		try {
			destStream = 
                destConfiguration.getFile(CFGENTRY_CONNECT_OBJ_ALIAS);
			ObjectInputStream destObjInputStream = new ObjectInputStream(destStream);
			result = (XiProfileDestinationStore) (XiProfileDestinationStore ) destObjInputStream.readObject();
		} catch (ClassNotFoundException cnfe) {
      myLogger.debug("Class not found during read of rprof destination object", cnfe);
			throw new XiAccessException(cnfe);
		} catch (NameNotFoundException nnfe) {
      myLogger.debug("Rprof destination configuration entry does not exist", nnfe);
			// Don't know how this could happen, because
			// - the configuration itself is checked for existence above and
			// - each time we store something in the configuration, an already 
			// existing destination information is overwritten. 
			result = null;
		} catch (IOException ioe) {
      myLogger.debug("IO error during read of rprof destination object", ioe);
			throw new XiAccessException(ioe);
		} catch (ConfigurationException ce) {
      myLogger.debug("Configuration exception during read of rprof destination object", ce);
			throw new XiAccessException(ce);
		} finally {
			try {
				if (destStream != null) {
					destStream.close();
				}  // if (destStream != null)
				// Only this configuration is closed here, not every configuration on the handler
				// as in the store path.
				destConfiguration.close();
			} catch (ConfigurationException ce) {
        myLogger.debug("Configuration exception "
                       + "when closing the rprof destination configuration handler", ce);
			} catch (IOException ioe) {
        myLogger.debug("IO exception "
                       + "when closing the rprof destination configuration handler", ioe);
			}  // try
		}  // try
		return result;
	}  // loadConfigFromSecureStoreImpl()
  /**
   * Returns the destination configuration after opening for read or write
   * and checking against potential exceptions. 
   * @param cfgHandler Configuration handler.
   * @param accessMode Access mode.
   * @return Configuration object.
   * @throws XiAccessException in case of an open failure.
   */
  private static Configuration getConfigurationForReadOrWrite
                            (ConfigurationHandler cfgHandler,
                             int accessMode)
                     throws XiAccessException {
    Configuration result = null;
    boolean cfgPrepared = false;
		try {
			// cfgPrepared is true even when a read open returns null for a missing configuration.
			// In that case nothing is closed here and the caller handles the null.
			result = getDestinationConfiguration(cfgHandler, accessMode);                                              
			cfgPrepared = true;
		} catch (DBException dbe) {
      throw new XiAccessException(dbe);
		} finally {
			if (!cfgPrepared) {
				try { 
          // After a failed open, everything opened on this handler is closed, so no configuration
          // or partial lock stays open on it.
          cfgHandler.closeAllConfigurations(); 
        } catch(ConfigurationException ce) { 
          myLogger.debug("Configuration exception "
                       + "when closing the rprof destination configuration handler", ce);
        }
      }
		}  // try
		return result;
  }  // getConfigurationForReadOrWrite()
  
	/**
	 * Stores the destination information into the secure store.
	 * @param destinations Destination information to be used.
	 * @throws XiAccessException in case of communication problems.
	 */
	public static void storeConfigInSecureStore(XiProfileDestinationStore destinations)
                                              throws XiAccessException {
    // Null selects the handler set via setConfigurationHandler.
    storeConfigInSecureStoreImpl(destinations, null);                                                    
	}  // storeConfigInSecureStore()
	
	/**
	 * Stores the destination information into the secure store.
	 * @param destinations Destination information to be used.
   * @param cfgHandler Configuration handler.
	 * @throws XiAccessException in case of communication problems.
	 */
	public static void storeConfigInSecureStore(XiProfileDestinationStore destinations,
                                              ConfigurationHandler cfgHandler)
                                              throws XiAccessException {
    storeConfigInSecureStoreImpl(destinations, cfgHandler);                                                    
	}  // storeConfigInSecureStore()
	//
	// Private methods.
	//
  /**
   * Stores the destination information object in the destination configuration.
   * @param destinations Destinations.
   * @param cfgHandler   Configuration handler.
   * @throws XiAccessException If store fails.
   */
  private static void storeConfigInSecureStoreImpl(XiProfileDestinationStore destinations,
                                                   ConfigurationHandler cfgHandler)
                                                       throws XiAccessException {
    // Check the configuration handler and replace a null parameter.
    ConfigurationHandler myConfigHandler = checkConfigurationHandler(cfgHandler);
		// Open configuration for write (access mode 1):
		Configuration destConfiguration = 
                      getConfigurationForReadOrWrite(myConfigHandler, 1);
    // convert destination data into a single byte array:
		try {
			ByteArrayOutputStream destOutputStream = new ByteArrayOutputStream();
			ObjectOutputStream destObjOutputStream = new ObjectOutputStream(destOutputStream);
			// The whole destination object is written as one serialized blob. A null argument is
			// stored as a serialized null, which the load path reads back as a null result.
			destObjOutputStream.writeObject(destinations);
			byte [] destBytes = destOutputStream.toByteArray();
			// Write Byte array to configuration:
			ByteArrayInputStream destInputStream = new ByteArrayInputStream(destBytes);
			// The first store adds the entry and later stores overwrite it, so the configuration
			// holds at most one "stdobj" entry.
			if (!destConfiguration.existsFile(CFGENTRY_CONNECT_OBJ_ALIAS)) {
				destConfiguration.addFileAsStream(CFGENTRY_CONNECT_OBJ_ALIAS, destInputStream, 1);
			} else {
				destConfiguration.updateFileAsStream(CFGENTRY_CONNECT_OBJ_ALIAS, destInputStream, 1);
			}
      // Without this commit the added or updated entry would not be persisted before the
      // configurations are closed.
      myConfigHandler.commit();
		} catch (NoWriteAccessException nwae) {
			// Should not occur, because the configuration has been opened for write before.
      myLogger.debug("Configuration not opened for write of rprof destination", nwae);
			throw new XiAccessException(nwae);
		} catch (IOException ioe) {
      myLogger.debug("IO error during write of rprof destination object", ioe);
			throw new XiAccessException(ioe);
		} catch (ConfigurationException ce) {
      myLogger.debug("Configuration exception during write of rprof destination", ce);
			throw new XiAccessException(ce);
		} finally {
			try { 
        // Runs on success and failure alike. It releases the write lock taken by
        // openConfigurationForWrite, and also closes destConfiguration.
        myConfigHandler.closeAllConfigurations(); 
      } catch (ConfigurationException ce) { 
          myLogger.debug("Configuration exception "
                       + "when closing the rprof destination configuration handler", ce);
      }
		}  // try
	}  // storeConfigInSecureStoreImpl()
  /**
   * Tests the configuration handler for a valid value. If null,
   * then return the application configuration handler, if any exists.
   * @param cfgHandler Configuration handler to be tested.
   * @return Valid configuration handler.
   */
  private static ConfigurationHandler checkConfigurationHandler(ConfigurationHandler cfgHandler)
                                              throws XiAccessException {
    ConfigurationHandler myConfigHandler;
    // An explicit handler takes precedence over the one set with setConfigurationHandler. If both
    // are null, null is returned.
    if (cfgHandler != null) {
      myConfigHandler = cfgHandler;
    } else {
      myConfigHandler = appCfgHandler;
    }  // if (cfgHandler == null)
    return myConfigHandler;
  }  // checkConfigurationHandler()
  
  /**
   * Set configuration handler for application configuration.
   * @param handler Configuration handler for application configuration.
   */
  public static void setConfigurationHandler(ConfigurationHandler handler) {
    // This static handler is the fallback for every load and store call that passes a null
    // handler, so it must be set before those calls.
    appCfgHandler = handler;
  }  // setConfigurationHandler()
  
  /**
   * Get configuration handler for application configuration.
   * @return Configuration handler for application configuration.
   */
  public static ConfigurationHandler getConfigurationHandler() {
    return appCfgHandler;
  }  // getConfigurationHandler()
  
	/**
	 * Returns the destination configuration for the given mode, i.e. read or write.
	 * @param cfgHandler Configuration handler to be used.
	 * @param mode read (0) or write (1) access mode.
	 * @return the destination configuration for the given mode, i.e. read or write.
	 * @throws DBException, if the configuration cannot be opened.
	 */
	private static Configuration getDestinationConfiguration(ConfigurationHandler cfgHandler,
                                                           int mode) 
                                             throws DBException, XiAccessException {
		Configuration result = null;
		// Only mode 1 opens for write with locking and retry. Any other value opens read-only.
		if (mode == 1) {
			try {
				result = openConfigurationForWrite(cfgHandler);
			} catch (ConfigurationException ce) {
        myLogger.debug("Configuration exception "
                       + "during open of rprof destination for write.", ce);
				throw new DBException(ce);
			}  // try
			// A write open must never yield null, because the store path uses the result without a
			// null check.
			if (result == null) {
        myLogger.debug("Opening the rprof destination configuration failed");
				throw new DBException("Failed to open rprof destination configuration");
			}  // if (result == null)
		} else {
			try {
				// A missing configuration in read mode yields null instead of an exception. The
				// load path relies on this to trigger migration.
				result = cfgHandler.openConfiguration(DEST_OBJ_CONFIGURATION_NAME, 0);
			} catch (NameNotFoundException nnfe) {
        myLogger.debug("Rprof destination does not exist", nnfe);
			} catch (ConfigurationException ce) {
        myLogger.debug("Configuration exception during read of rprof destination", ce);
				throw new DBException(ce);
			}  // try
		}  // if (mode == 1)
		return result;
	}  // getDestinationConfiguration()
	/**
	 * Locks the destination configuration. The method implements wait/retry
	 * loop, if the configuration is currently locked.
	 * @param cfgHandler ConfigurationHandler to be used.
	 * @return the destination configuration object; null in case of trouble.
	 * @throws XiAccessException in case of a final locking problem.
	 */
	private static Configuration openConfigurationForWrite
                                                (ConfigurationHandler cfgHandler) 
                  		             throws ConfigurationException, DBException, XiAccessException {
		Configuration result = null;
		boolean destLocked = false;
		// At most 60 attempts with a 1000 ms pause after each locked attempt, so a lock held by
		// someone else gets about 60 s before XiAccessException is thrown. An attempt that finds
		// the configuration missing creates it and retries without sleeping, but still uses up one
		// attempt.
		for(int i = 0; i < MAX_LOCK_REQUESTS; i++) {
			try {
        // If the lock succeeded, 'result' takes the config. object returned:
				result = cfgHandler.openConfiguration(DEST_OBJ_CONFIGURATION_NAME, 1);
				destLocked = true;
			} catch (ConfigurationLockedException cle) {
				// Try again later:
				try {
					// An interruption ends the retry loop at once with DBException instead of
					// making further attempts.
					Thread.sleep(LOCK_REQUEST_WAIT);          
				} catch (InterruptedException ie) {
          myLogger.debug("Rprof destination lock request interrupted", ie);
					throw new DBException(ie);
				}  // try
			} catch (NameNotFoundException nnfe) {
				// Establish the required configuration frame:
				setConfigurationRoot(cfgHandler);
			}   // try
			// Stop at the first successful open. result then holds the write-locked configuration.
			if (destLocked) break;
		}  // for(int i = 0; i < MAX_LOCK_REQUESTS; i++)
		if (!destLocked) {
      myLogger.debug("Rprof destination lock requests finally failed");
			throw new XiAccessException("Rprof destination locked");
		}  // if (!destLocked)
		return result;
	}  // openConfigurationForWrite()
	
	/**
	 * Establishes the root configuration for the profile destination and its sub tree.
	 * @param cfgHandler ConfigurationHandler to be used.
	 * @throws DBException if the configuration cannot be created.
	 */
	private static void setConfigurationRoot(ConfigurationHandler cfgHandler) 
				                                                 throws DBException {
		boolean rootExists = false;
		boolean configSet  = false;
		Configuration rootConfiguration = null;
		try {
			// This creates the root "rprof" configuration. An existing one raises
			// NameAlreadyExistsException, which is handled below.
			rootConfiguration = cfgHandler.createRootConfiguration(DEST_OBJ_ROOTCONFIG_NAME);
		}	catch (ConfigurationLockedException cle) {
      myLogger.debug("Configuration locked during root configuration creation "
                     + "for rprof destination", cle);
			throw new DBException(cle);
		} catch (NameAlreadyExistsException naee) {
			// An existing root is not an error. It is opened for write below so the
			// sub-configuration can still be added under it.
			rootExists = true;
		} catch (ConfigurationException ce) {
      myLogger.debug("Configuration exception during root configuration lock request "
                      + "for rprof destination", ce);
			throw new DBException(ce);
		}  // try
		try {
			if (rootExists) {
				// Open the RootConfiguration, if it already exists:
				rootConfiguration = cfgHandler.openConfiguration(DEST_OBJ_ROOTCONFIG_NAME, 1);
			}  // if (rootExists)
			rootConfiguration.createSubConfiguration(DEST_OBJ_SUBCONFIG_NAME);
			// The commit has to happen before the finally block's closeAllConfigurations. Closing
			// also releases the root's write lock, which lets the retry loop's next
			// openConfiguration lock the new sub-configuration.
			cfgHandler.commit();
			configSet = true;
		} catch (ConfigurationLockedException cle) {
      myLogger.debug("Configuration locked during configuration creation "
                     + "for rprof destination", cle);
			throw new DBException(cle);
		} catch (NameAlreadyExistsException naee) {
			// Should not occur, because opening for write is done above.
      myLogger.debug("Configuration already exists during configuration creation "
                     + "for rprof destination", naee);
			throw new DBException(naee);
		} catch (ConfigurationException ce) {
      myLogger.debug("Configuration exception during configuration lock request "
                     + "for rprof destination", ce);
			throw new DBException(ce);
		} finally {
			try {
				cfgHandler.closeAllConfigurations();
			} catch (ConfigurationException ce) {
        myLogger.debug("Configuration exception "
                       + "when closing the rprof destination configuration handler", ce);
			}  // try
		}  // try
		if (!configSet) {
      myLogger.debug("Configuration creation request failed for rprof destination");
			throw new DBException("Configuration of rprof destination failed");
		}  // if (!configSet)
	}  // setConfigurationRoot()
	
	//-----------------------------------------------------------------------------------------
  //--------------- Access to the old secure store (not using config framework) -------------
  //-----------------------------------------------------------------------------------------
  /**
   * Provider for the service classes.
   */
  private static IXiServiceClassProvider myServiceClassProvider = null;
  
  private static final String SECURE_STORE_JNDI_NAME = "tc~sec~securestorage~service";
  private static final String SECSTORE_CC_JAVA_METHOD_NAME = "getSecureStorageClientContext";
  private static final String SECSTORE_RO_JAVA_METHOD_NAME = "retrieveObject";
  private static final String SECSTORE_EXIST_JAVA_METHOD_NAME = "exist";
  
  private static final String SECSTORE_CONNECT_OBJ_ALIAS = "RprofDestination";
  private static final String SECSTORE_SFR_APP_FIELD_NAME = "CLIENT_TYPE_WEB_APPLICATION";
  
  /**
   * Sets the given service class provider to the static variable 
   * {@link #myServiceClassProvider}.
   * @param provImpl Service class provider. 
   */
  public static void setServiceClassProvider(IXiServiceClassProvider provImpl) {
    myServiceClassProvider = provImpl;
  }  // setServiceClassProvider()
  
  /**
   * Loads profile destination from former secure store.
   * @return Profile destination from old secure store, if any, otherwise null.
   * @throws XiAccessException If access to secure store fails.
   */
  private static XiProfileDestinationStore loadConfigFromOldSecureStore()
                                               throws XiAccessException {
    // Only possible, if a service class provider has been set:
    if (myServiceClassProvider == null) return null;
    // Shows as "none" in logs when a failure happens before any secure store method is chosen.
    String currentMethodName = "none";
    XiProfileDestinationStore result = null;
    Class<?> secureStoreRtI;
    Class<?> secureStoreCcI;
    Class<?> secureStoreSFr;
    try {
      // If the provider cannot supply the secure store classes, the old store is treated as absent
      // and null is returned, so nothing is migrated.
      secureStoreRtI = myServiceClassProvider.getSecureStorageRuntimeInterface();
      secureStoreCcI = myServiceClassProvider.getRemoteSecureStorageClientContextInterface();
      secureStoreSFr  = myServiceClassProvider.getSecureStorageServiceFrame();
    } catch (ClassNotFoundException cnfe) {
      // Secure store classes not available.
      return null;
    }
    // The JNDI lookup and the reflective calls resolve secure store classes through the thread
    // context class loader. It is switched to the provider's loader here and restored in the
    // finally block on every exit path, including the early returns.
    ClassLoader saveLoader = Thread.currentThread().getContextClassLoader();
    Thread.currentThread().setContextClassLoader(myServiceClassProvider.getServiceClassLoader());
    try {
      Context initialContext = new InitialContext();
      Object secureStoreClientObj = initialContext.lookup(SECURE_STORE_JNDI_NAME);
      // The looked-up object must implement the runtime interface as loaded by the provider. Any
      // other class, for example from a different loader or version, ends in XiAccessException.
      if (secureStoreRtI.isInstance(secureStoreClientObj)) {
        // Test passed -> use the interface.
        currentMethodName = SECSTORE_CC_JAVA_METHOD_NAME;
        Object secureStoreContextObject = getSecureStoreContextObject(secureStoreSFr,
                                                                      secureStoreRtI,
                                                                      secureStoreClientObj);
        // Check, if we have a stored object under the alias name:
        Method existObjMethod = secureStoreCcI.getDeclaredMethod(SECSTORE_EXIST_JAVA_METHOD_NAME,
                                                  new Class[] { String.class } );
        currentMethodName = SECSTORE_EXIST_JAVA_METHOD_NAME;
        Object secureStoreExistObject = null;
        try {
          // A failure inside exist() is logged and treated as "nothing stored", so migration is
          // skipped rather than aborting the load. Only invocation failures in
          // getSecureStoreContextObject reach the outer InvocationTargetException handler.
          secureStoreExistObject = existObjMethod.invoke(secureStoreContextObject,
                                                         new String[] { SECSTORE_CONNECT_OBJ_ALIAS } );
        } catch (InvocationTargetException iteore) {
          Throwable cft = iteore.getTargetException();
          myLogger.debug("Error during existence check in secure store, method = " + currentMethodName
          			  	                               + ", message = " + cft.getMessage()
                                       + " (see secure storage log for a detailed analysis)");
          return null;
        }  // try
        // A null from exist() is treated like "nothing stored".
        if (secureStoreExistObject == null) {
          myLogger.debug("Null returned by existence check in secure store, method = "
                         + currentMethodName);
          return null;
        }  // if (secureStoreExistObject == null)
        if (!(secureStoreExistObject instanceof Boolean)) {
          myLogger.error("Invalid object retrieved from secure store, class = \""
                         + secureStoreExistObject.getClass().getName() + "\", "
                         + "must be \"Boolean\".");
          throw new XiAccessException("Invalid object retrieved from secure store");
        }  // if (!(secureStoreExistObject instanceof Boolean))
        // Only a stored entry leads on to retrieveObject.
        if (!((Boolean) secureStoreExistObject).booleanValue()) {
          // No information in the secure store -> return null.
          return null;
        }  //  if (!(Boolean) secureStoreExistObject).booleanValue())
        // Retrieve the object dbconnect.properties from the secure store:
        Method retObjMethod = secureStoreCcI.getDeclaredMethod(SECSTORE_RO_JAVA_METHOD_NAME,
                                                  new Class[] { String.class } );
        currentMethodName = SECSTORE_RO_JAVA_METHOD_NAME;
        Object secureStoreResultObject = null;
        try {
          secureStoreResultObject = retObjMethod.invoke(secureStoreContextObject,
                                                  new String[] { SECSTORE_CONNECT_OBJ_ALIAS } );
        } catch (InvocationTargetException iteore) {
          Throwable cft = iteore.getTargetException();
          myLogger.debug("Error during read access to secure store, method = " + currentMethodName
          			  	                               + ", message = " + cft.getMessage()
                                       + " (see secure storage log for a detailed analysis)");
          return null;
        }  // try
        // A null object is treated as nothing to migrate.
        if (secureStoreResultObject == null) {
          myLogger.debug("Null returned by read access to secure store, method = "
                         + currentMethodName);
          return null;
        }  // if (secureStoreResultObject == null)
        // Any other stored type is rejected, so only a XiProfileDestinationStore is migrated into
        // the new configuration.
        if (!(secureStoreResultObject instanceof XiProfileDestinationStore)) {
          myLogger.error("Invalid object retrieved from secure store, class = \""
                         + secureStoreResultObject.getClass().getName() + "\", "
                         + "must be \"HttpDestinationStore\". Re-enter the profile destination"
                         + " to re-write the secure store object.");
          throw new XiAccessException("Invalid object retrieved from secure store");
        }  // if (!(secureStoreResultObject instanceof XiProfileDestinationStore))
        result = (XiProfileDestinationStore) secureStoreResultObject;
      } else {
        myLogger.debug("JNDI lookup failed, secure storage context does not fit; class = "
                       + secureStoreClientObj.getClass().getName()
                       + " -> secure store version mismatch?");
        throw new XiAccessException("secure storage context does not fit");
      }  // if (secureStoreRtI.isInstance(secureStoreClientObj))
    } catch (NamingException ne) {
      // Unlike missing classes, which return null, a failed lookup propagates. That makes the
      // whole load fail when a provider is set but the service cannot be reached.
      myLogger.debug("JNDI lookup failed; secure store service not started?", ne);
      throw new XiAccessException(ne);
    } catch (IllegalAccessException iae) {
      myLogger.error("No permission to read from secure store. Check the grants"
                     + "in the secure store service of the J2EE engine.", iae);
      throw new XiAccessException(iae);
    } catch (InvocationTargetException ite) {
      Throwable cft = ite.getTargetException();
      myLogger.warning("Error during read access to secure store, method = " + currentMethodName
      			                       + ", message = " + cft.getMessage() 
                                     + " (see secure storage log for a detailed analysis)."
                                     + " The error can be ignored, if no profile destinations "
                                     + "have been configured so far.", cft);
      // The target's own Exception is wrapped when possible so callers see the real cause. An
      // Error target is wrapped through its InvocationTargetException instead.
      if (cft instanceof Exception) {
        throw new XiAccessException((Exception) cft);
      } else {
        throw new XiAccessException(ite);
      }  //  if (cft instanceof Exception)
    } catch (Exception ore) {
      // The XiAccessExceptions thrown inside this try block (wrong type, wrong context, missing
      // method) also land in this generic catch. They are rethrown unchanged so they are not
      // wrapped twice.
      if (ore instanceof XiAccessException) throw (XiAccessException) ore;
      myLogger.error("Unspecific error during read access to secure store. "
                     + "Try to repeat the activity and check the dbprofiles and "
                     + "Secure Store log", ore);
      throw new XiAccessException(ore);
    } finally {
      Thread.currentThread().setContextClassLoader(saveLoader);
    }  // try
    return result;
  }  // loadConfigFromOldSecureStore()
  
  /**
   * Gets the 'client context object" from the secure store service; method depends
   * on the used runtime!
   * @param secureStoreSFr Secure Store service frame class.
   * @param secureStoreRtI Secure Store runtime interface.
   * @param secureStoreClientObj Secure Store client object (securestore_xi client).
   * @return "Client context object".
   * @throws IllegalAccessException If context object is not available.
   * @throws InvocationTargetException If context object is not available.
   * @throws XiAccessException If context object is not available.
   */
  private static Object getSecureStoreContextObject(Class<?> secureStoreSFr,
                                                    Class<?> secureStoreRtI,
                                                    Object secureStoreClientObj)
                                                          throws IllegalAccessException,
                                                                 InvocationTargetException, 
                                                                 XiAccessException {
    Object secureStoreContextObject = null;
    // Two runtime signatures exist for the context method: (String) is tried first, and (String,
    // int) is the fallback. getDeclaredMethod only sees methods declared directly on the given
    // interface, not inherited ones.
    try {
      // Try the method with the alias parameter only:
      Method getCcIMethod = secureStoreRtI.getDeclaredMethod(SECSTORE_CC_JAVA_METHOD_NAME,
          new Class[] { String.class } );
      Object[] cciParams = { SECSTORE_CONNECT_OBJ_ALIAS };
      secureStoreContextObject = getCcIMethod.invoke(secureStoreClientObj, cciParams);
    } catch (NoSuchMethodException nsme) {
      // Fall back to the method with an additional client type parameter:
      try {
        Field webAppConst = secureStoreSFr.getDeclaredField(SECSTORE_SFR_APP_FIELD_NAME);
        // The field is static, so the object argument to getInt is ignored. The resulting int is
        // passed as the client type to the two-argument variant.
        int webAppType = webAppConst.getInt(secureStoreSFr);
        Method getCcIMethod = secureStoreRtI.getDeclaredMethod(SECSTORE_CC_JAVA_METHOD_NAME,
                                     new Class[] { String.class, int.class } );  
        // invoke takes an Object array, so the int must be boxed.
        Object[] cciParams = { SECSTORE_CONNECT_OBJ_ALIAS, new Integer(webAppType) };
        secureStoreContextObject = getCcIMethod.invoke(secureStoreClientObj, cciParams);
       } catch (NoSuchMethodException nsme1) {
        // A missing method and a missing constant field both produce the same message, because
        // either way no usable context method is available.
        throw new XiAccessException("Secure Storage method " + SECSTORE_CC_JAVA_METHOD_NAME
                                     + " not found");
      } catch (NoSuchFieldException nsfe) {
        throw new XiAccessException("Secure Storage method " + SECSTORE_CC_JAVA_METHOD_NAME
                + " not found");
      }  // try
    }  // try
    return secureStoreContextObject;
  }  // getSecureStoreContextObject()
}  // class XiSecureStoreAccess
