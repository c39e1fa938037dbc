/*
 * Reads, writes and deletes one serialized ProfileDestinationStore in the server's secure storage
 * service, under the alias held in SECSTORE_CONNECT_OBJ_ALIAS. It reaches the service only through
 * reflection and JNDI, so none of the secure storage classes are needed at compile time. Both
 * public methods first resolve three secure storage classes by name and swap the thread context
 * class loader to this class's loader. They then look up the runtime object over JNDI and get a
 * client context through getSecureStoreContextObject. Loading then calls retrieveObject on that
 * context, while storing calls deleteObject and then, for non-null input, storeObject. Failures
 * are logged and rethrown wrapped in AccessException, except the load cases that return null.
 */
package com.sap.rprof.dbprofiles.util;

import com.sap.rprof.dbprofiles.AccessException;
import com.sap.rprof.dbprofiles.ProfileDestinationStore;
import com.sap.rprof.dbprofiles.log.Logger;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
  *  Accesses the secure storage of the J2EE server. This is the reflective version which does not need the secure storage library.
  */

public class SecureStoreAccess {

  /**
   * JNDI name of the secure storage runtime object; the object found must be an instance of the
   * class named by SECSTORE_RTI_JAVA_CLASS_NAME, or both public methods throw.
   */
  static final String SECURE_STORE_JNDI_NAME = "tc~sec~securestorage~service";
  static final String SECSTORE_RTI_JAVA_CLASS_NAME = "com.sap.security.core.server.securestorage.SecureStorageRuntimeInterface";
  static final String SECSTORE_SFR_JAVA_CLASS_NAME = "com.sap.security.core.server.securestorage.SecureStorageServiceFrame";
  static final String SECSTORE_CCI_JAVA_CLASS_NAME = "com.sap.security.core.server.securestorage.remote.RemoteSecureStorageClientContextInterface";
  /**
   * Name of the int constant on the service-frame class that is passed as client type to the
   * two-argument variant of getSecureStorageClientContext.
   */
  static final String SECSTORE_SFR_APP_FIELD_NAME = "CLIENT_TYPE_WEB_APPLICATION";
  static final String SECSTORE_CC_JAVA_METHOD_NAME = "getSecureStorageClientContext";
  static final String SECSTORE_RO_JAVA_METHOD_NAME = "retrieveObject";
  static final String SECSTORE_ST_JAVA_METHOD_NAME = "storeObject";
  static final String SECSTORE_RM_JAVA_METHOD_NAME = "deleteObject";
  /**
   * One alias serves both as the client-context name and as the object key, so every read, store
   * and delete targets this same single entry.
   */
  static final String SECSTORE_CONNECT_OBJ_ALIAS = "RprofDestination";

  private static final Logger logger = Logger.getLogger(SecureStoreAccess.class.getName());

  /**
   * Only static members; no instances.
   */
  private SecureStoreAccess() {}

  /** Loads the configuration from the secure store.
    * @return null, if the secure storage classes are not available or no entry could be read from the secure store
    * @exception AccessException wraps any exceptions occured */
  public static ProfileDestinationStore loadConfigFromSecureStore() throws AccessException {
    // Names the reflective call now running, so the InvocationTargetException handlers can report
    // it; it stays "none" until the client context is requested.
    String currentMethodName = "none";

    ProfileDestinationStore result = null;
    Class secureStoreRtI;
    Class secureStoreCcI;
    Class secureStoreSFr;
    
    try {
      // check for secure storage in server & classes present?
      secureStoreRtI = Class.forName(SECSTORE_RTI_JAVA_CLASS_NAME);
      secureStoreCcI = Class.forName(SECSTORE_CCI_JAVA_CLASS_NAME);
      secureStoreSFr = Class.forName(SECSTORE_SFR_JAVA_CLASS_NAME);
    }
    catch (ClassNotFoundException cnfe) {
      // Without these classes the server has no secure storage, and loading reports this as null
      // rather than as an error, unlike storing.
      return null;
    }
    ClassLoader saveLoader = Thread.currentThread().getContextClassLoader();
    // The JNDI lookup and the reflective calls run with this class's loader as context loader; the
    // saved loader is put back in the finally block, also after the early returns and on
    // exceptions.
    Thread.currentThread().setContextClassLoader(SecureStoreAccess.class.getClassLoader());
    try {
      Context c = new InitialContext();
      Object secureStoreClientObj = c.lookup (SECURE_STORE_JNDI_NAME);
      // The methods about to be invoked are looked up on the runtime-interface class, so the JNDI
      // object must implement it; the AccessException thrown here passes unchanged through the
      // generic catch below.
      if (!secureStoreRtI.isInstance(secureStoreClientObj)) {
        logger.debug("JNDI lookup failed, secure storage context does not fit; class = "
          + secureStoreClientObj.getClass().getName() + " -> secure store version mismatch?");
        throw new AccessException("secure storage context does not fit");
      }
      
      currentMethodName = SECSTORE_CC_JAVA_METHOD_NAME;
      // Yields the client context for the alias, using whichever variant of
      // getSecureStorageClientContext the installed service offers.
      Object secureStoreContextObject = getSecureStoreContextObject(secureStoreSFr, secureStoreRtI, secureStoreClientObj);
      Method retObjMethod = secureStoreCcI.getDeclaredMethod(SECSTORE_RO_JAVA_METHOD_NAME, new Class [] {classForName("java.lang.String")});
      Object secureStoreResultObject = null;
      currentMethodName = SECSTORE_RO_JAVA_METHOD_NAME;
      // A failure inside retrieveObject itself is only logged at debug level and treated as no
      // stored configuration, so it returns null; the outer InvocationTargetException handler
      // therefore sees only failures from getting the client context.
      try {
        secureStoreResultObject = retObjMethod.invoke(secureStoreContextObject, new Object[] {SECSTORE_CONNECT_OBJ_ALIAS});
      }
      catch (InvocationTargetException targetEx) {
        Throwable cft = targetEx.getTargetException();
        logger.debug("Error during read access to secure store, method = " + currentMethodName
          + ", message = " + cft.getMessage() + " (see secure storage log for a " +
          "detailed analysis)");
        return null;
      }
      // A null from retrieveObject is the documented "no entry" case and also yields null.
      if (secureStoreResultObject == null) {
        logger.debug("Null returned by read access to secure store, method = " + currentMethodName);
        return null;
      }
      else if (! (secureStoreResultObject instanceof ProfileDestinationStore)) {
        logger.error("Invalid object retrieved from secure store, class = \""
          + secureStoreResultObject.getClass().getName() + "\", must be \""  + "HttpDestinationStore"
          + "\". Re-enter the profile destination to re-write the secure store object.");
        throw new AccessException("Invalid object retrieved from secure store");
      }
      result = (ProfileDestinationStore)secureStoreResultObject;
    }
    catch (NamingException ne) {
      logger.debug("JNDI lookup failed; secure store service not started?", ne);
      throw new AccessException(ne);
    }
    catch (IllegalAccessException iae) {
      logger.error("No permission to read from secure store. Check the grants" +
        "in the secure store service of the J2EE engine.", iae);
      throw new AccessException(iae);
    }
    catch (InvocationTargetException ite) {
      Throwable cft = ite.getTargetException();
      logger.warning("Error during read access to secure store, method = " + currentMethodName
        + ", message = " + cft.getMessage() + " (see secure storage log for a detailed analysis)."
        + " The error can be ignored, if no profile destinations have been configured so far.", cft);
      // The cause is unwrapped when it is an Exception, so callers get the secure storage error
      // itself; any other Throwable falls back to wrapping the InvocationTargetException.
      if (cft != null && cft instanceof Exception)
        throw new AccessException( (Exception)cft);
      else
        throw new AccessException(ite);
    }
    catch (Exception generalEx) {
      // AccessExceptions raised inside the try block, such as a type mismatch or a missing context
      // method, are rethrown as they are instead of being wrapped again.
      if (generalEx instanceof AccessException)
        throw (AccessException)generalEx;
      else {
        logger.error("Unspecific error during read access to secure store. Try to " +
          "repeat the activity and check the dbprofiles and Secure Store log", generalEx);
        throw new AccessException(generalEx);
      }
    }
    finally {
      Thread.currentThread().setContextClassLoader(saveLoader);
    }
    return result;
  }

  /** Stores the configured profile destinations in the secure store. If the parameter destinations is null, the
    * destination will be deleted from the secure store.
    * @param destinations the destinations to be stored in the configuration. If null, the configuration will not be
    *        stored in the secure storage
    * @throws AccessException wraps exception occurred
    */
  public static void storeConfigInSecureStore (ProfileDestinationStore destinations) throws AccessException {
    // Same role as in loadConfigFromSecureStore: names the running reflective call for the error
    // log.
    String currentMethodName = "none";
    Class secureStoreRtI;
    Class secureStoreCcI;
    Class secureStoreSFr;
    
    try {
      // check for secure storage in server & classes present?
      secureStoreRtI = Class.forName(SECSTORE_RTI_JAVA_CLASS_NAME);
      secureStoreCcI = Class.forName(SECSTORE_CCI_JAVA_CLASS_NAME);
      secureStoreSFr = Class.forName(SECSTORE_SFR_JAVA_CLASS_NAME);
    }
    catch (ClassNotFoundException cnfe) {
      // Unlike loading, absent classes are an error here, since nothing could be written.
      logger.error("Secure store service not available. Check the status of the secure store J2EE service.", cnfe);
      throw new AccessException("Secure store service not available");
    }
    ClassLoader saveLoader = Thread.currentThread().getContextClassLoader();
    Thread.currentThread().setContextClassLoader(SecureStoreAccess.class.getClassLoader());
    try {
      Context c = new InitialContext();
      Object secureStoreClientObj = c.lookup (SECURE_STORE_JNDI_NAME);
      if (!secureStoreRtI.isInstance(secureStoreClientObj)) {
        logger.error("Secure store service lookup failed. This may be caused by a secure store version mismatch. Check " +
          "the versions of your software components and deploy the latest Support Packages, if not yet installed.");
        throw new AccessException("JNDI lookup failed; secure store version mismatch");
      }
      currentMethodName = SECSTORE_CC_JAVA_METHOD_NAME;
      Object secureStoreContextObject = getSecureStoreContextObject(secureStoreSFr, secureStoreRtI, secureStoreClientObj);
      // deleteObject is named only for symmetry: cleanConfigInSecureStore handles its own
      // exceptions, so none of them reach the handlers below.
      currentMethodName = SECSTORE_RM_JAVA_METHOD_NAME;

      // always clean before write
      cleanConfigInSecureStore(secureStoreCcI, secureStoreContextObject);
      // With null the method only deletes, which removes the stored configuration; a failed delete
      // is only logged, so a non-null store still goes ahead.
      if (destinations != null) {
        // storeObject takes the object first and the alias second, while retrieveObject and
        // deleteObject take only the alias.
        Method storeObjMethod = secureStoreCcI.getDeclaredMethod(SECSTORE_ST_JAVA_METHOD_NAME, new Class [] {classForName("java.io.Serializable"), classForName("java.lang.String")});
        currentMethodName = SECSTORE_ST_JAVA_METHOD_NAME;
        storeObjMethod.invoke(secureStoreContextObject, new Object [] {destinations, SECSTORE_CONNECT_OBJ_ALIAS});
      }
    }
    catch (NamingException ne) {
      logger.error("Secure store service lookup failed. This may be caused by a stopped secure store service. Check " +
        "the status of the secure store J2EE service.", ne);
      throw new AccessException(ne);
    }
    catch (IllegalAccessException iae) {
      logger.error("No permission to write to the secure store. Check the grants" +
        "in the secure store service of the J2EE engine.", iae);
      throw new AccessException(iae);
    }
    catch (InvocationTargetException ite) {
      Throwable cft = ite.getTargetException();
      logger.error("Error during write access to secure store, method = " + currentMethodName
        + ", message = " + cft.getMessage() + " ("
        + "see secure storage log for a detailed analysis). Try to repeat the activity, "
        + "which caused this error.", cft);
      if (cft != null && cft instanceof Exception)
        throw new AccessException( (Exception)cft);
      else
        throw new AccessException(ite);
    }
    catch (Exception generalEx) {
      if (generalEx instanceof AccessException)
        throw (AccessException)generalEx;
      else {
        logger.error("Unspecific error during write access to secure store. Try to " +
          "repeat the activity and check the dbprofiles and Secure Store log", generalEx);
        throw new AccessException(generalEx);
      }
    }
    finally {
      Thread.currentThread().setContextClassLoader(saveLoader);
    }
  }

  /**
   * Tries getSecureStorageClientContext(String) first; if that method is absent it reads the int
   * client-type constant from the service-frame class and calls the (String, int) variant instead.
   * When neither method or the constant exists it throws AccessException, while errors raised
   * inside the invoked method reach the caller as InvocationTargetException.
   */
  private static Object getSecureStoreContextObject (Class secureStoreSFr, Class secureStoreRtI, Object secureStoreClientObj) throws IllegalAccessException, InvocationTargetException, AccessException {
    try {
      Method getCcIMethod = secureStoreRtI.getDeclaredMethod(SECSTORE_CC_JAVA_METHOD_NAME, new Class [] {classForName("java.lang.String")});
      Object [] cciParams = new Object [] {SECSTORE_CONNECT_OBJ_ALIAS};
      return getCcIMethod.invoke(secureStoreClientObj, cciParams);
    }
    catch (NoSuchMethodException nsme) {}
    // method not found => maybe old version of SecureStorageRuntimeInterface
    try {
      // find out constant for parameter type
      Field webAppConst = secureStoreSFr.getDeclaredField(SECSTORE_SFR_APP_FIELD_NAME);
      int webAppType = webAppConst.getInt(secureStoreSFr);
      Method getCcIMethod = secureStoreRtI.getDeclaredMethod(SECSTORE_CC_JAVA_METHOD_NAME, new Class [] {classForName("java.lang.String"), int.class});
      // invoke takes Object arguments, so the int is boxed here and unboxed by reflection for the
      // int parameter.
      Object [] cciParams = new Object [] {SECSTORE_CONNECT_OBJ_ALIAS, new Integer(webAppType)};
      return getCcIMethod.invoke(secureStoreClientObj, cciParams);
    }
    catch (NoSuchMethodException nsme1) {}
    catch (NoSuchFieldException nsfe) {}
    // Reached only when the one-argument method is absent and either the two-argument method or
    // the constant is missing too.
    throw new AccessException("Secure Storage method " + SECSTORE_CC_JAVA_METHOD_NAME + " not found");
  }

  /**
   * Deletes the aliased entry and swallows every Exception, logging only, so a failed delete never
   * stops the store that follows it.
   */
  private static void cleanConfigInSecureStore (Class secureStoreCcI, Object secureStoreContextObject) {
    try {
      Method deleteObjMethod = secureStoreCcI.getDeclaredMethod(SECSTORE_RM_JAVA_METHOD_NAME,
          new Class [] {classForName("java.lang.String")});
      deleteObjMethod.invoke(secureStoreContextObject, new Object [] {SECSTORE_CONNECT_OBJ_ALIAS});
    }
    catch (IllegalAccessException iae) {
      logger.warning("No permission to delete object in secure store. Check the grants" +
        "in the secure store service of the J2EE engine.", iae);
    }
    catch (InvocationTargetException ite) {
      Throwable cft = ite.getTargetException();
      // Errors raised by deleteObject itself are logged only at debug level, unlike permission and
      // unspecific errors.
      logger.debug("Failed to delete object in secure store, message = "
        + cft.getMessage() + " (see secure storage log for a detailed analysis)");
    }
    catch (Exception generalEx) {
      logger.warning("Unspecific error during delete in secure store. Try to " +
        "repeat the activity and check the dbprofiles and Secure Store log", generalEx);
    }
  }

  // loads a class by name, a missing class is reported as NoClassDefFoundError
  static Class classForName(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      // Being an Error, this escapes the catch (Exception) blocks of the callers and is not
      // wrapped in AccessException, though their finally blocks still restore the class loader.
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
