package com.sap.rprof.dbprofiles;

import com.sap.rprof.dbprofiles.log.Logger;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * This class provides  methods to read and write the specified (java) configuration
 * profile to a (relational) database and to update individual parameters and sections in the profile.
 * <p>
 * On each read of a profile, the profile is copied into a local data structure. Writes
 * to the database  use the local copy. The local data structure is populated 
 * on invocation of getRemoteProfile or getRemoteProfileForUpdate.  It can be re-populated 
 * from the database  by re-invoking getRemoteProfile or getRemoteProfileForUpdate.
 * The database is accessed through a IProfileAccess or IProfileLock object which is
 * created by a IProfileFactory
 * 
 * @see IRemoteProfile
 */
public class RemoteProfile implements IRemoteProfile {
  /** Logger instance for RemoteProfile class */
  private final static Logger  myLogger = Logger.getLogger(RemoteProfile.class.getName());
  /** Max length of applName id */
  public final static int MAXLEN_APPLNAME = 10;
  /** Max length of profile name */
  public final static int MAXLEN_FILENAME = 60;
  /// Character encoding for the profile document
  private final static String PROFILE_ENCODING = "UTF-8";
  /// Graphical representation of separator between application name and filename
  private final static String KEY_SEPARATOR_STRING = "/";
  /// Tag for profile document root element
  public static final String PROFILE_TAG = "aiiparameters";
  /// Tag for section definitions = 1st level element child of PROFILE_TAG
  public static final String SECTION_TAG = "section";
  /// Tag for parameter definitions = 1st level element child of SECTION_TAG
  public static final String PARAMETER_TAG = "parameter";
  /// Tag for description entries = 2nd level element within PARAMETER_TAG
  public static final String DESCRIPTION_TAG = "description";
  /// Tag for value entries = 2nd level element within PARAMETER_TAG
  public static final String VALUE_TAG = "value";
  /// Name of name attributes
  public static final String NAME_ATTR = "name";
  /// Tag representing the default section
  private static final String DEFAULT_SECTION = "default";
  /// Default timeout for profile locks in ms
  private final static long TIMEOUT=3600000L; // 1 hour ...
  
  /// Reference to the JCO connection metadata
  private static AbapConnect abapConnect=null;
  
  /**
   * Hash map for locking objects of profiles in "update" state.
   * <p>
   * This map registers the profile objects locking the individual profiles 
   * (via application and profile name). The keys are combined from the profile name
   * and the application name. It is required to check for collisions of profile updates
   * within a local JVM in addition to the global lock at the JCO layer.
   */
  /// Locking map for profile instances
  protected static HashMap activeLockMap = new HashMap();
  
  /**
   * XML generator instance.
   * <p>
   * This DOM factory instance is used to parse profile documents and to generate new
   * profile documents in case no DOM or parsed document exists yet (e.g. after clear
   * without transfer from other profile).
   */
  private static javax.xml.parsers.DocumentBuilderFactory domFactory = null;
  
  /// Name of the profile application this profile belongs to
  private String myApplication = null;
  /// Name of the current profile including profile extension
  private String myProfileName = null;
  /// (optional) lock object for write access to the current profile
  private IProfileLock profileLocker = null;
  /// Container for all sections of this profile
  private HashMap remoteSectionHashMap = new HashMap();
  /// Flag indicating that the remote profile map is filled
  private boolean remoteProfileMapFilled = false;
  /// Reference to a parsed XML document if existing, overriding sectionMap
  private org.w3c.dom.Document remoteProfileDocument = null;
  /// Flag indicating that the profile should be retrieved (read/write) from file
  private boolean remoteProfileForFile = false;
  /// Factory for creating the profile access and lock objects
  private IProfileFactory dataAccessFactory = null;
  /// Flag indicating that local locking via hash map should be used
  private boolean doLocalLocking = true;
  /// XML utility instance
  private XMLUtil myXMLUtil;
  
  /**
   * Standard constructor (only to be used via the factory methods).
   * <p>
   * The standard constructor is only used via the factory methods like 
   * getRemoteProfile or getRemoteProfileForUpdate.
   * <p>
   * No factory is set, this has to be done explicitly.
   *
   * @param applname the name of the application owning the profiles
   * @param filename the (file)name of the profile itself
   */
  protected RemoteProfile (String applname, String filename) {
    // Names longer than the limits are cut: a 12-character application name keeps its first 10
    // characters, and a 75-character profile name keeps its first 60. Null arguments throw
    // NullPointerException here.
    if (applname.length() > MAXLEN_APPLNAME) {
      myApplication = applname.substring(0, MAXLEN_APPLNAME);
    }
    else {
      myApplication = applname;
    }
    if (filename.length() > MAXLEN_FILENAME) {
      myProfileName = filename.substring(0, MAXLEN_FILENAME);
    }
    else {
      myProfileName = filename;
    }
    myXMLUtil = new XMLUtil();
    // The factory is shared by all instances and created only once. The context class loader is
    // switched so the JAXP lookup resolves through this class's loader, and finally restores it
    // even if the lookup throws.
    if (domFactory == null) {
      Thread currentThread = Thread.currentThread();
      ClassLoader savedLoader = currentThread.getContextClassLoader();
      currentThread.setContextClassLoader(RemoteProfile.class.getClassLoader());
      try {
        domFactory = DocumentBuilderFactory.newInstance();
      } finally {
        currentThread.setContextClassLoader(savedLoader);
      }
      // Keep external entities and DTDs out of the profile parsing
      try {
        domFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
        domFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        domFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
      } catch (ParserConfigurationException pce) {
        // The first unsupported feature ends this block, so the features after it are not set. The
        // factory is kept and parsing proceeds with its defaults for those features.
        myLogger.debug("Unable to disable external entities for the DOM parser", pce);
      }
    }
  }
  
  public static void setAbapConnect(String aClient,String aUser,String aPassword,String aLanguage,String aHostname,String aSystemNumber)
  {
	  // This replaces the cached connection used by getRemoteProfile and
	  // getRemoteProfileForUpdate. A later refreshAbapConnect discards these values in favour of
	  // the default destination.
	  abapConnect=new AbapConnect();
	  abapConnect.setupJcoCommunication(aClient,aUser,aPassword,aLanguage,aHostname,aSystemNumber);
  }
  
  /**
   * Create a new profile instance for the specified profile in the corresponding
   * ABAP DB.
   * 
   * @param applname is the name of the ABAP application this profile belongs to,
   *        will be truncated to the maximum size 
   * @param filename is the name of the profile, will be truncated to the maximum size
   * @return a new profile object as a local container of the profile instance,
   *         exceptions will be thrown on errors during the profile read
   */
  public static RemoteProfile getRemoteProfile(String applname, String filename) throws DBException {
    // Every call creates a new JCO client and factory from the cached connection data. No lock is
    // taken and nothing is registered locally.
    AbapConnect stdConnect = getAbapConnect();
    myLogger.debug("Getting profile from "+stdConnect.getJcoHostname()+"_"+stdConnect.getJcoSystemNumber());
    IProfileFactory myDataAccessFactory = new DBProfileFactory (stdConnect.createJcoClientInstance());
    return getRemoteProfileFromFactory (applname, filename, myDataAccessFactory);
  }
  
  /**
   * Create a new profile instance for the specified profile in the corresponding
   * ABAP DB and lock the profile from (local) updates.
   * <p>
   * If a profile instance had been created via this method it will be locked from 
   * updates by other profile instances in the same local JVM until it will be 
   * destroyed again via a call to releaseChanges.
   * 
   * @param applname is the name of the ABAP application this profile belongs to,
   *        will be truncated to the maximum size
   * @param filename is the name of the profile, will be truncated to the maximum size
   * @return a new profile object as a local container of the profile instance,
   *         exceptions will be thrown on errors during the profile read or if another
   *         instance already exists for "update" (read + write)
   */
  public static synchronized RemoteProfile getRemoteProfileForUpdate(String applname, String filename)
                                throws AccessException, DBException {
    // Same connection setup as getRemoteProfile, followed by the locked read path with local
    // locking always on.
    AbapConnect stdConnect = getAbapConnect();
    myLogger.debug("Getting profile for update from "+stdConnect.getJcoHostname()+"_"+stdConnect.getJcoSystemNumber());
    IProfileFactory myDataAccessFactory = new DBProfileFactory (stdConnect.createJcoClientInstance());
    return getRemoteProfileFromFactoryForUpdate (applname, filename, myDataAccessFactory, true);
  }
  
  /**
   * Create a new profile instance for the specified profile in the corresponding
   * ABAP DB, but utilizing an explicit (service) factory for access to the DB.
   * 
   * @param applname is the name of the ABAP application this profile belongs to,
   *        will be truncated to the maximum size
   * @param filename is the name of the profile, will be truncated to the maximum size
   * @param aProfileFactory is a user specified factory for creating access objects for
   *        database or file system
   * @return a new profile object as a local container of the profile instance,
   *         exceptions will be thrown on errors during the profile read
   */
  public static RemoteProfile getRemoteProfileFromFactory(String applname, String filename,
                                                                                     IProfileFactory aProfileFactory) throws DBException {
    RemoteProfile theProfile = new RemoteProfile (applname, filename);
    theProfile.setDataAccessFactory(aProfileFactory);
    theProfile.readRemoteProfileFromMedia();
    return theProfile;
  }
  
  /**
   * Create a new profile instance for the specified profile in the corresponding
   * ABAP DB and lock the profile from (local) updates, 
   * but utilizing an explicit (service) factory for access to the DB.
   * <p>
   * If a profile instance had been created via this method it will be locked from 
   * updates by other profile instances in the same local JVM until it will be 
   * destroyed again via a call to releaseChanges.
   * 
   * @param applname is the name of the ABAP application this profile belongs to,
   *        will be truncated to the maximum size
   * @param filename is the name of the profile, will be truncated to the maximum size
   * @param aProfileFactory is a user specified factory for creating access objects for
   *        database or file system
   * @param withLocalLocking is the flag if the profile instance is to be locked against
   *        updates by other (local) instances in the same local JVM until it will be 
   *        destroyed again.
   * @return a new profile object as a local container of the profile instance,
   *         exceptions will be thrown on errors during the profile read or if another
   *         instance already exists for "update" (read + write)
   */
  public static synchronized RemoteProfile getRemoteProfileFromFactoryForUpdate(String applname, String filename,
                                                IProfileFactory aProfileFactory, boolean withLocalLocking)
                                throws AccessException, DBException {
    // The names are cut to their maximum lengths as the instance keeps them, so that lock,
    // registration and later lookups use the same key.
    applname = (applname.length() > MAXLEN_APPLNAME) ? applname.substring(0, MAXLEN_APPLNAME) : applname;
    filename = (filename.length() > MAXLEN_FILENAME) ? filename.substring(0, MAXLEN_FILENAME) : filename;
    // Check for an active (update) locking instance within the local JVM
    if (withLocalLocking) {
      // The local check runs under the class monitor of this synchronized method, so two threads
      // in this JVM cannot both pass it for the same key. An entry older than TIMEOUT (3600000 ms,
      // one hour) counts as absent, so a stale registration no longer blocks a new update.
      RemoteProfile activeModifier = getActiveLockingInstance (applname ,filename, TIMEOUT);
      if (activeModifier != null) {
        throw new AccessException ("Profile locked by another local session, please retry later.");
      }
    }
    // Create and lock the profile locker
    IProfileLock lockingInstance = aProfileFactory.newProfileLock();
    // The DB lock is taken before the read, so the content loaded below is the state the lock
    // protects. If lockProfile throws, no instance is created and nothing is registered locally.
    lockingInstance.lockProfile (applname, filename);
    // Create the responding profile modifier instance
    RemoteProfile profileModifier = new RemoteProfile (applname, filename);
    profileModifier.setDataAccessFactory(aProfileFactory);
    profileModifier.setDoLocalLocking(withLocalLocking);
    profileModifier.setProfileLocker(lockingInstance);
    // Populate the profile modifier from DB with error catch (to free lock on errors)
    try {
      profileModifier.readRemoteProfileFromMedia();
    }
    catch (DBException dbe) {
      // Without this, the DB lock would stay held with no instance left to release it, because the
      // local registration below has not happened yet.
      profileModifier.removeProfileLock();   // Free lock in case of error
      throw dbe;                             // Re-throw exception for further handling
    }
    // Register the profile modifier with local locking
    if (withLocalLocking) {
      // Registration happens only after a successful read. It replaces any expired entry under the
      // same key and restarts its timeout.
      setActiveLockingInstance (applname ,filename, profileModifier);
    }
    return profileModifier;
  }
  
  /**
   * Create a new profile instance from the specified file.
   * 
   * @param applname is the name of the ABAP application this profile belongs to,
   *        will be truncated to the maximum size
   * @param filename is the name of the profile, will be truncated to the maximum size
   * @param realFilePath is the directory name of the profile
   * @param realFileName is the name of the profile file
   * @return a new profile object as a local container of the profile instance,
   *         exceptions will be thrown on errors during the profile read
   */
  public static RemoteProfile getRemoteProfileFromFile(String applname, String filename,
                                                      String realFilePath, String realFileName) throws DBException {
    // The file is parsed before any factory is set because readRemoteProfileFromFile reads the
    // file directly. Marking the instance as file-based makes checkAccess skip the local lock
    // check. The file factory is built from the same joined directory and file name that was read.
    RemoteProfile theProfile = new RemoteProfile (applname, filename);
    theProfile.readRemoteProfileFromFile(realFilePath, realFileName);
    theProfile.remoteProfileForFile = true;
    FSProfileFactory myDataAccessFactory = new FSProfileFactory (new File(realFilePath, realFileName).toString());
    theProfile.setDataAccessFactory(myDataAccessFactory);
    return theProfile;
  }
  
  /**
   * Get a currently registered locking instance of a profile for the given local JVM.
   * <p>
   * Internal method of this class.
   *
   * @param applname is the name of the ABAP application this profile belongs to
   * @param filename is the name of the profile
   * @param timeout is the timeout in milliseconds to consider this even a hanging lock
   * @return the locking instance of the profile if an instance is registered for the
   *         provided application and profile names
   */
  protected static synchronized RemoteProfile getActiveLockingInstance(String applname, String filename,
                                                                                    long timeout) {
    String profileKey = applname + KEY_SEPARATOR_STRING + filename;
    if (activeLockMap.containsKey(profileKey)) {
      // Each value is a two-element list: index 0 holds the locking RemoteProfile and index 1 the
      // Date it was registered.
      ArrayList lockMapValue = (ArrayList) activeLockMap.get(profileKey);
      // A timeout of 0 or less ignores the entry's age. This is how checkAccess, releaseChanges
      // and revertChanges still recognize their own registration after the hour has passed.
      if (timeout > 0) {
        Date lockDate = (Date)lockMapValue.get(1);
        // The difference must be strictly greater than the timeout. With 3600000, an entry 3600001
        // ms old is ignored and one 3600000 ms old is still returned. A stale entry stays in the
        // map until it is overwritten or removed.
        if ((new Date().getTime() - lockDate.getTime()) > timeout) {
          return null;
        }
        else {
          return (RemoteProfile) lockMapValue.get(0);
        }
      }
      else {
        return (RemoteProfile) lockMapValue.get(0);
      }
    }
    else {
      return null;
    }
  }
  
  /**
   * Internal method of this class: register a locking instance of a profile for the given local JVM.
   * <p>
   * This will also be used to check the locks wrt. timeout situations.
   *
   * @param applname is the name of the ABAP application this profile belongs to
   * @param filename is the name of the profile
   * @param aRemoteProfile is the current locking instance of the profile if an instance is to be
   *        registered for the provided application and profile names
   */
  protected static synchronized void setActiveLockingInstance(String applname, String filename,
                                                                                    RemoteProfile aRemoteProfile) {
    // Key example: applname "test" and filename "prof.xml" give "test/prof.xml".
    String profileKey = applname + KEY_SEPARATOR_STRING + filename;
    if (activeLockMap.containsKey(profileKey)) {
      activeLockMap.remove(profileKey);
    }
    // This value layout is what getActiveLockingInstance reads: [0] the owner instance, [1] the
    // registration time.
    ArrayList lockMapValue = new ArrayList();
    lockMapValue.add(0, aRemoteProfile);
    lockMapValue.add(1, new Date());
    activeLockMap.put(profileKey, lockMapValue);
  }
  
  /**
   * Internal method of this class: remove a locking instance of a profile for the given local JVM.
   * <p>
   * If an active locking instance is registered for the provided application and profile names
   * it will be removed from the locking map.
   *
   * @param applname is the name of the ABAP application this profile belongs to
   * @param filename is the name of the profile
   */
  protected static synchronized void removeActiveLockingInstance(String applname, String filename) {
    String profileKey = applname + KEY_SEPARATOR_STRING + filename;
    if (activeLockMap.containsKey(profileKey)) {
      activeLockMap.remove(profileKey);
    }
    return;
  }
  
  /**
   * Clean up all currently registered profile locks for this local JVM, e.g. for abnormal 
   * termination situations.
   * <p>
   * The individual hanging locks are derived from the application and profile name combination
   * taken from the lock map (hash map key). The application name can be separated by the string
   * {@link #KEY_SEPARATOR_STRING}.<br>
   * If the whole key does not contain any such separator, it is to be interpreted as a profile name
   * (without application qualification).<br>
   * If the key starts directly with this separator the application name part should be empty,
   * that is the rest of the key string is the pure profile name (without application qualification).<br>
   * If the key ends with this separator, the profile name should be empty.<br>
   * On multiple occurences of the separator, the first one is used for splitting application and
   * profile name.
   */
  public static synchronized void cleanHangingLocks() {
    // One helper instance is reused for every entry. The setters below assign names directly,
    // without the constructor's truncation. It frees each lock through the factory and lock
    // object of the instance registered for it.
    RemoteProfile unlockProfile = new RemoteProfile("", "");
    Set lockMapKeySet = activeLockMap.keySet();
    Iterator lockMapIter = lockMapKeySet.iterator();
    while (lockMapIter.hasNext()) {
      // One entry represents an active profile update lock
      String nextLockMapKey = (String) lockMapIter.next();
      // The key is split at the first separator: "test/prof.xml" gives "test" and "prof.xml",
      // "a/b/c" gives "a" and "b/c", and "/x" gives "" and "x".
      int sepIndex = nextLockMapKey.indexOf(KEY_SEPARATOR_STRING);
      String nextApplName;
      String nextFileName;
      if (sepIndex < 0) {
        // Missing separator: whole key is interpreted as profile name
        nextApplName = "";
        nextFileName = nextLockMapKey;
      }
      else if (sepIndex < nextLockMapKey.length()) {
        // Normal delimiter, this is used for profile name splitting
        nextApplName = nextLockMapKey.substring(0, sepIndex);
        nextFileName = nextLockMapKey.substring(sepIndex+1);
      }
      else {
        // Separator at the end of the key: interpret the whole key as application name
        nextApplName = nextLockMapKey;
        nextFileName = "";
      }
      unlockProfile.setApplication(nextApplName);
      unlockProfile.setProfileName(nextFileName);
      RemoteProfile lockOwner = (RemoteProfile) ((ArrayList) activeLockMap.get(nextLockMapKey)).get(0);
      unlockProfile.setDataAccessFactory(lockOwner.dataAccessFactory);
      unlockProfile.setProfileLocker(lockOwner.profileLocker);
      // A failure on one entry is only logged, so the remaining entries are still processed.
      try {
        unlockProfile.removeProfileLock();
      }
      catch (DBException dbe) {
        myLogger.debug("DB Exception thrown during lock cleanup", dbe);
      }
      catch (AccessException ace) {
        myLogger.debug("Access Exception thrown during lock cleanup", ace);
      }
    }
    // Clearing after the loop rather than removing inside it keeps the key set iterator valid. The
    // map ends up empty whatever the individual outcomes were.
    activeLockMap.clear();
    myLogger.debug("All profile locks cleaned up.");
    return;
  }
  
  /**
   * Free the lock for a profile (if existing).
   * <p>
   * Remove the lock, e.g. after failed change/write operations.
   * 
   * @throws AccessException in case we are not the locking owner of
   * the profile although a lock object exists
   * @throws DBException if no data access factory is set or the lock cannot be freed
   */
  private void removeProfileLock() throws AccessException, DBException {
    // With no lock object held, as for an instance created by a read-only factory method, a fresh
    // one from the factory frees the lock by application and profile name.
    if (profileLocker == null) {
      if (dataAccessFactory == null) {
        throw new DBException("Data access factory not set");
      }
      profileLocker = dataAccessFactory.newProfileLock();
    }
    try {
      profileLocker.freeProfile(myApplication, myProfileName);
    }
    catch (DBException dbe) {
      myLogger.debug("Error during free of a profile", dbe);
      throw dbe;
    }
  }
  
  /**
   * Getter for   myApplication
   * @return  Returns the String
   */
  protected String getApplication() {
    return myApplication;
  }
  
  /**
   * Setter for  myApplication
   * @param applname String for set
   */
  protected void setApplication(String applname) {
    myApplication = applname;
  }
  
  /**
   * Getter for   myProfileName
   * @return  Returns the String
   */
  protected String getProfileName() {
    return myProfileName;
  }
  
  /**
   * Setter for  myProfileName
   * @param filename String for set
   */
  protected void setProfileName(String filename) {
    myProfileName = filename;
  }
  
  /**
   * Getter for   profileLocker
   * @return  Returns the IProfileLock
   */
  protected IProfileLock getProfileLocker() {
    return profileLocker;
  }
  
  /**
   * Setter for  profileLocker
   * @param aProfilesLock IProfileLock for set
   */
  protected void setProfileLocker(IProfileLock aProfilesLock) {
    profileLocker = aProfilesLock;
  }
  
  /**
   * Getter for   dataAccessFactory
   * @return  Returns the IProfileFactory
   */
  protected IProfileFactory getDataAccessFactory() {
    return dataAccessFactory;
  }
  
  /**
   * Setter for  dataAccessFactory
   * @param aProfileFactory IProfileFactory for set
   */
  protected void setDataAccessFactory(IProfileFactory aProfileFactory) {
    this.dataAccessFactory = aProfileFactory;
  }
  
  /**
   * Getter for   doLocalLocking
   * @return  Returns the boolean
   */
  protected boolean isDoLocalLocking() {
    return doLocalLocking;
  }
  
  /**
   * Setter for  doLocalLocking
   * @param aLockingFlag boolean for set
   */
  protected void setDoLocalLocking(boolean aLockingFlag) {
    doLocalLocking = aLockingFlag;
  }
  
  /**
   * Getter for   remoteSectionHashMap
   * @return  Returns the HashMap
   */
  protected HashMap getSectionHashMap() {
    return remoteSectionHashMap;
  }
  
  /**
   * Setter for  remoteSectionHashMap
   * @param aSectionHashMap HashMap for set
   */
  protected void setSectionHashmap(HashMap aSectionHashMap) {
    remoteSectionHashMap = aSectionHashMap;
  }
  
  /**
   * Getter for   remoteProfileMapFilled
   * @return  Returns the boolean
   */
  protected boolean getProfileMapFilled() {
    return remoteProfileMapFilled;
  }
  
  /**
   * Setter for  remoteProfileMapFilled
   * @param aFlag boolean for set
   */
  protected void setProfileMapFilled(boolean aFlag) {
    remoteProfileMapFilled = aFlag;
  }
  
  /**
   * Getter for   remoteProfileDocument
   * @return  Returns the org.w3c.dom.Document
   */
  protected org.w3c.dom.Document getProfileDocument() {
    return remoteProfileDocument;
  }
  
  /**
   * Setter for  remoteProfileDocument
   * @param aProfileDocument org.w3c.dom.Document for set
   */
  protected void setProfileDocument(org.w3c.dom.Document aProfileDocument) {
    remoteProfileDocument = aProfileDocument;
  }
  
  /**
   * Getter for   remoteProfileForFile
   * @return  Returns the boolean
   */
  protected boolean getProfileForFile() {
    return remoteProfileForFile;
  }
  
  /**
   * Setter for  remoteProfileForFile
   * @param aFlag boolean for set
   */
  protected void setProfileForFile(boolean aFlag) {
    remoteProfileForFile = aFlag;
  }
  
  /**
   * Get the current profile parameter value in the given section.
   * <p>
   * The value is searched in the following order :
   * <ul>
   * <li>- the given section
   * <li>- default
   * </ul>
   * 
   * @param section - Section name
   * @param name - Parameter name
   * @return Value of the requested parameter
   */
  public String getParameter(String section, String name) {
    ProfileParameter parameter = getParameterFromMap (section, name);
    if (parameter != null) {
      return parameter.getValue();
    }
    else {
      return null;
    }
  }
  
  /**
   * Internal helper method to retrieve a parameter from the parameter map.
   * <p>
   * The parameter is searched in the following order :
   * <ul>
   * <li>- the given section
   * <li>- default
   * </ul>
   *
   * @param section - Section name
   * @param name - Parameter name
   * @return Requested parameter from the profile parameter map
   */
  private ProfileParameter getParameterFromMap (String section, String name) {
    // Null, empty or "default" section names skip the section lookup and go straight to the
    // default section. Example: with p only in "default", looking up p in "S" returns the
    // default's p. With p in both, the entry in "S" wins.
    if ((section != null) && (section.length() != 0) && (!section.equals(DEFAULT_SECTION))) {
      Object reqSectionObject = remoteSectionHashMap.get(section);
      if (reqSectionObject != null) {
        HashMap reqSectionMap = ((ProfileSection)reqSectionObject).getParameterMap();
        Object reqParamObject = reqSectionMap.get(name);
        if (reqParamObject != null) {
          return ((ProfileParameter)reqParamObject);
        }
      }
    }
    Object defaultSectionObject = remoteSectionHashMap.get(DEFAULT_SECTION);
    if (defaultSectionObject != null) {
      HashMap defaultSectionMap = ((ProfileSection)defaultSectionObject).getParameterMap();
      Object defaultParamObject = defaultSectionMap.get(name);
      if (defaultParamObject != null) {
        return ((ProfileParameter)defaultParamObject);
      }
    }
    // Null when the name is in neither the given section nor the default section, or when there is
    // no default section.
    return null;
  }
  
  /**
   * Get the default profile parameter value in the given section
   * without evaluating the current section inheritance or any substitutions.
   * 
   * @param section - Section name 
   * @param name - Parameter name
   * @return Default value of the requested parameter
   */
  public String getParameterDefault(String section, String name) {
    // Uses the same section-then-default lookup as getParameter.
    ProfileParameter parameter = getParameterFromMap (section, name);
    if (parameter != null) {
      return parameter.getDefaultValue();
    }
    else {
      return null;
    }
  }
  
  /**
   * Get the Parameter definition for the given parameter from the repository 
   *
   * @param section - Section name
   * @param name - Parameter name
   * @return Definition text of the requested parameter
   */
  public String getParameterDescription(String section, String name) {
    ProfileParameter parameter = getParameterFromMap (section, name);
    if (parameter != null) {
      return parameter.getDescription();
    }
    else {
      return null;
    }
  }
  
  /**
   * Get the Parameter type for the given parameter from the repository 
   *
   * @param section - Section name
   * @param name - Parameter name
   * @return Parameter type for the required parameter
   */
  public String getParameterType(String section, String name) {
    ProfileParameter parameter = getParameterFromMap (section, name);
    if (parameter != null) {
      return parameter.getType();
    }
    else {
      return null;
    }
  }
  
  /**
   * Get the owner of the given parameter from the repository 
   *
   * @param section - Section name
   * @param name - Parameter name
   * @return Parameter owner for the required parameter
   */
  public String getParameterOwner(String section, String name) {
    ProfileParameter parameter = getParameterFromMap (section, name);
    if (parameter != null) {
      return parameter.getOwner();
    }
    else {
      return null;
    }
  }
  
  /**
   * Get the Parameter severity for the given parameter from the repository 
   *
   * @param section - Section name
   * @param name - Parameter name
   * @return Parameter severity as a String
   */
  public String getParameterSeverity(String section, String name) {
    ProfileParameter parameter = getParameterFromMap (section, name);
    if (parameter != null) {
      return parameter.getSeverity();
    }
    else {
      return null;
    }
  }
  
  /**
   * Get the current parameter visibility.
   * <p>
   * Get the visibility of the parameter from repository
   *
   * @param section - Section name
   * @param name - Parameter name
   * @return Flag indicating the parameter visibility
   */
  public boolean isParameterVisible(String section, String name) {
    ProfileParameter parameter = getParameterFromMap (section, name);
    if (parameter != null) {
      return parameter.isVisible();
    }
    else {
      // An unknown parameter reads as not visible.
      return false;
    }
  }
  
  /**
   * Get the Parameter's first release for the given parameter from the repository 
   *
   * @param section - Section name
   * @param name - Parameter name
   * @return the first release for the requested parameter as a String
   */
  public String getParameterFirstRelease(String section, String name) {
    ProfileParameter parameter = getParameterFromMap (section, name);
    if (parameter != null) {
      return parameter.getSince();
    }
    else {
      return null;
    }
  }
  
  /**
   * Get the Parameter's last release for the given parameter from the repository 
   *
   * @param section - Section name
   * @param name - Parameter name
   * @return the last release for the requested parameter as a String
   */
  public String getParameterLastRelease(String section, String name) {
    ProfileParameter parameter = getParameterFromMap (section, name);
    if (parameter != null) {
      return parameter.getTill();
    }
    else {
      return null;
    }
  }
  
  /**
   * Get the section definition for the given section from the repository
   *
   * @param sectionName Name of the section
   * @return Description text of the specified section
   */
  public String getSectionDescription(String sectionName) {
    // Unlike the parameter lookups, there is no fallback to the default section. A null or empty
    // name gives null.
    if ((sectionName != null) && (sectionName.length() != 0)) {
      Object reqSectionObject = remoteSectionHashMap.get(sectionName);
      if (reqSectionObject != null) {
        return ((ProfileSection)reqSectionObject).getDescription();
      }
    }
    return null;
  }
  
  /**
   * Find a parameter in the current profile
   * <p>
   * Searches for the described parameter and returns an array of sections in which
   * the parameter occurs. Empty parameter name or null means that we look for all parameters.
   *
   * @param name Parameter name pattern to be searched.
   * @return Array of section names in which the specified parameter occurs
   * or all sections in case of empty name specification
   */
  public String[] findParameter(String name) {
    ArrayList foundSections = new ArrayList();
    Set allSections = remoteSectionHashMap.entrySet();
    Iterator iter = allSections.iterator();
    while (iter.hasNext()) {
      Map.Entry nextEntry = (Map.Entry) iter.next();
      HashMap nextMap = ((ProfileSection) nextEntry.getValue()).getParameterMap();
      // The name is matched as an exact key, not as a pattern. Null or empty returns every
      // section. The order of the returned names follows HashMap iteration and is unspecified.
      if ((name == null) || (name.length() == 0) || nextMap.containsKey(name)) {
        foundSections.add(nextEntry.getKey());
      }
    }
    return (String[])foundSections.toArray(new String[0]);
  }
  
  /**
   * List the section and parameter content of this profile 
   *
   * @return a list of the profile content: per section, there will be one line 
   * with empty parameter and value and lines for all parameters and values 
   * of this section.
   */
  public ArrayList listContent() {
    ArrayList paramList = new ArrayList();
    Set sectionEntries = remoteSectionHashMap.entrySet();
    Iterator sectionIter = sectionEntries.iterator();
    while (sectionIter.hasNext()) {
      Map.Entry nextSectionEntry = (Map.Entry) sectionIter.next();
      // Example: section "A" with parameter p = "1" yields the rows {"A", "", ""} and {"A", "p",
      // "1"}. A section with no parameters yields only its header row. Section and parameter order
      // are unspecified.
      String[] sectElem = new String[3];
      sectElem[0] = (String)nextSectionEntry.getKey();
      sectElem[1] = "";
      sectElem[2] = "";
      paramList.add(sectElem);
      HashMap nextParameterMap = ((ProfileSection) nextSectionEntry.getValue()).getParameterMap();
      Set parameterEntries = nextParameterMap.entrySet();
      Iterator parameterIter = parameterEntries.iterator();
      while (parameterIter.hasNext()) {
        Map.Entry nextParameterEntry = (Map.Entry) parameterIter.next();
        ProfileParameter nextParam = (ProfileParameter)nextParameterEntry.getValue();
        String[] nextElem = new String[3];
        nextElem[0] = (String)nextSectionEntry.getKey();
        nextElem[1] = (String)nextParameterEntry.getKey();
        nextElem[2] = nextParam.getValue();
        paramList.add(nextElem);
      }
    }
    return paramList;
  }
  
  /**
   * List the content of the given section of this profile 
   *
   * @param sectionName Name of the section to be listed
   * @return a list of the section content, there will be a line for each parameter containing
   * the parameter name and the parameter value
   */
  public ArrayList listSection(String sectionName) {
    ArrayList paramList = new ArrayList();
    // An unknown or null section gives an empty list, never null. Each row is {name, value}.
    Object reqSectionObject = remoteSectionHashMap.get(sectionName);
    if (reqSectionObject != null) {
      HashMap reqSectionMap = ((ProfileSection)reqSectionObject).getParameterMap();
      Set parameterEntries = reqSectionMap.entrySet();
      Iterator parameterIter = parameterEntries.iterator();
      while (parameterIter.hasNext()) {
        Map.Entry nextParameterEntry = (Map.Entry) parameterIter.next();
        ProfileParameter nextParam = (ProfileParameter)nextParameterEntry.getValue();
        String[] nextElem = new String[2];
        nextElem[0] = (String)nextParameterEntry.getKey();
        nextElem[1] = nextParam.getValue();
        paramList.add(nextElem);
      }
      return paramList;
    }
    return paramList;
  }
  
  /**
   * Return an XML document for the current profile data.
   * <p>
   * This method can be used to transform the  profile in XML into various transformations.
   * The document is generated out of the internal parsed and transformed XML document
   * describing the profile as this provides all information about the original XML view
   * the client had for the profile data. Internal maps for section and parameters  may
   * contain other data than the original XML due to type conversions or profile update operations.
   *
   * @return Document root of the profile XML view as org.w3c.dom.Document 
   * or null in case of an internal error
   */
  public org.w3c.dom.Document generateDocument() {
    DocumentBuilder DomBuilder;
    try {
      // JAXP does not guarantee that the shared factory is thread-safe, so builder creation is
      // serialized on it.
      synchronized(domFactory) {
        DomBuilder = domFactory.newDocumentBuilder();
      }
    }
    catch (ParserConfigurationException pce) {
      myLogger.debug("XML parser not configured", pce);
      return null;
    }
    // Without a parsed document (after clearing the whole profile or reading an empty one), the
    // document is built from the section map.
    if (remoteProfileDocument == null)  {
      return myXMLUtil.createProfileDocument(DomBuilder, remoteSectionHashMap);
    }
    else {
      // With a parsed document, it is serialized and re-parsed into a throwaway instance, so the
      // caller gets an independent copy. Changes to the result do not reach this profile's DOM.
      // buildXMLString gets a non-null document here, so it does not call back into
      // generateDocument.
      String xmlRepresentation = buildXMLString(remoteProfileDocument);
      if (xmlRepresentation == null) {
        myLogger.debug ("Internal XML parser error, unable to build the XML document for the profile.");
        return null;
      }
      RemoteProfile copyProfile = new RemoteProfile (myApplication, myProfileName);
      try {
        copyProfile.readRemoteProfile (new InputSource (new ByteArrayInputStream(xmlRepresentation.getBytes(PROFILE_ENCODING))));
      }
      catch (DBException dbe) {
        // If the serialized form cannot be parsed again, the caller still gets a document, built
        // from the section map instead of copied from the DOM.
        myLogger.debug ("XML parser error during transform + parse, a new document is generated instead of a copy", dbe);
        return myXMLUtil.createProfileDocument(DomBuilder, remoteSectionHashMap);
      }
      catch (UnsupportedEncodingException unsee) {
        // UTF-8 is a charset every Java platform must support, so this branch is not expected to
        // run.
        throw new InternalError (unsee.toString());
      }
      return copyProfile.remoteProfileDocument;
    }
  }
  
  /**
   * Check if we are allowed to modify the current profile.
   * <p>
   * Local update (modify) or delete operations will be allowed for this profile instance
   * if a local locking has been used and this instance is the registered and currently 
   * valid locking instance
   * <p>
   * The string fields will be used for error information only.
   * 
   * @param operation is the kind of operation which should be allowed for a 
   * specified parameter or section: change, create, delete, clear, ...
   * @param section is the section name for the item to check
   * @param name is the parameter name for the item to check or can be null for 
   * section check
   * @param value is a parameter value to check (e.g. for create section) or can be null 
   * if no value information is available/required
   * @exception AccessException in case we are not allowed to modify this profile as
   * the locking instance map contains another instance for this profile
   */
  private void checkAccess (String operation, String section, String name, String value)
                                                                                  throws AccessException {
    // File-based profiles and instances without local locking are never checked. Timeout 0 means
    // the owner's registration still counts after the one-hour limit used when acquiring.
    if (doLocalLocking && !remoteProfileForFile) {
      RemoteProfile activeModifier = getActiveLockingInstance (myApplication, myProfileName, 0);
      if (activeModifier != this) {
        // Example message for setParameter("S", "p", "v") on an unlocked instance: Profile not
        // locked for change of "p, v" in section "S".
        String objMsg = null;
        if (name != null) {
          objMsg = " of \"" + name.toString();
          if (value != null) {
            objMsg += ", " + value.toString();
          }
        }
        if (objMsg != null) {
          objMsg += "\" in section \"" + section + "\"";
        }
        else {
          objMsg = " of section \"" + section + "\"";
        }
        String errMsg = ("Profile not locked for " + operation + objMsg);
        myLogger.debug (errMsg);
        throw new AccessException (errMsg);
      }
    }
  }
  
  /**
   * Create a new section in the current profile.
   * 
   * @param section Section name
   * @exception AccessException an access exception will be thrown
   * if 'create' is not allowed  
   */
  public void createSection(String section) throws AccessException {
    // The access check comes before the name check, so an unlocked instance throws even for a null
    // or empty section name.
    checkAccess ("create", section, null, null);
    if ((section == null) || (section.length() == 0)) return;
    if (!remoteSectionHashMap.containsKey(section)) {
      ProfileSection mySection = new ProfileSection(section);
      remoteSectionHashMap.put(section, mySection);
    }
    // An existing section is left as it is. The DOM is updated too, so the section survives
    // serialization when a DOM exists.
    myXMLUtil.findOrAddSection(remoteProfileDocument, section);
  }
  
  /**
   * Set the value for an existing / new parameter in a section inside the current profile.
   * 
   * @param section Section name
   * @param name Parameter name
   * @param value New parameter value
   * @exception AccessException an access exception will be thrown
   * if 'change' is not allowed  
   */
  public void setParameter(String section, String name, String value)
                                                                throws AccessException {
    checkAccess ("change", section, name, value);
    if ((section == null) || (section.length() == 0)) return;
    if ((name == null) || (name.length() == 0)) return;
    HashMap mySectionMap;
    ProfileParameter currParameter;
    if (!remoteSectionHashMap.containsKey(section)) {
      ProfileSection mySection = new ProfileSection(section);
      mySectionMap = mySection.getParameterMap();
      remoteSectionHashMap.put(section, mySection);
    }
    else {
      mySectionMap = ((ProfileSection)remoteSectionHashMap.get(section)).getParameterMap();
    }
    currParameter = (ProfileParameter) mySectionMap.get(name);
    if (currParameter != null) {
      currParameter.setValue(value);
    }
    else {
      currParameter = new ProfileParameter (null, name, value);
      mySectionMap.put(name, currParameter);
    }
    // The DOM is updated along with the map because releaseChanges serializes the DOM whenever one
    // exists. A change made only in the map would not be written.
    myXMLUtil.updateOrInsertParameter(remoteProfileDocument, section, currParameter);
  }
  
  /**
   * Set a new default value for an existing parameter object in a section
   * inside the current profile in memory.
   * <p>
   * <b>The default value is only set in the RemoteProfile object in memory, there is 
   * no update of a local or remote profile on this method invocation.</b>
   * 
   * @param section Section name
   * @param name Parameter name
   * @param value New parameter value
   * @exception AccessException an access exception will be thrown
   * in case we try to set a default value for a non-existing parameter.
   */
  public void setParameterDefault(String section, String name, String value)
                                                                    throws AccessException {
    // There is no checkAccess here, so the default can be changed on an instance that holds no
    // update lock.
    ProfileParameter parameter = getParameterFromMap (section, name);
    if (parameter != null) {
      parameter.setDefaultValue (value);
      // The DOM is changed as well as the map, so a later releaseChanges on a locked instance
      // serializes this default.
      myXMLUtil.setParameterDefault(remoteProfileDocument, section, name, value);
    }
    else {
      String errMsg = ("Name not found to set the default value: \"" + name + "\" in section \""
                                                                               + section + "\"");
      myLogger.debug (errMsg);
      throw new AccessException (errMsg);
    }
  }
  
  /**
   * Delete a parameter from an existing section inside the current profile.
   * <p>
   * If the parameter does not exist in the given section, no error is thrown.
   * 
   * @param section Section name
   * @param name Parameter name
   * @exception AccessException an access exception will be thrown
   * if 'delete' is not allowed  
   */
  public void deleteParameter(String section, String name) throws AccessException {
    checkAccess ("delete", section, name, null);
    if ((section == null) || (section.length() == 0)) return;
    if ((name == null) || (name.length() == 0)) return;
    // Unknown sections and parameters are ignored without error.
    if (!remoteSectionHashMap.containsKey(section)) return;
    HashMap mySectionMap = ((ProfileSection)remoteSectionHashMap.get(section)).getParameterMap();
    if (mySectionMap.containsKey(name)) {
      mySectionMap.remove(name);
      // The DOM is kept in step with the map, since the DOM is what releaseChanges writes when one
      // exists.
      myXMLUtil.deleteParameter(remoteProfileDocument, section, name);
    }
    myLogger.debug("Parameter " + name + " in section " + section + " of profile "
                                   + myApplication + ", " + myProfileName + " deleted." );
  }
  
  /**
   * Reset a parameter to its default or an empty value.
   * <p>
   * The parameter is searched in the given section and then in the default section.
   * 
   * @param section Section name
   * @param name Parameter name
   * @exception AccessException an access exception will be thrown
   * in case the parameter is not found or 'change' is not allowed.
   */
  public void resetParameter(String section, String name) throws AccessException {
    ProfileParameter parameter = getParameterFromMap (section, name);
    if (parameter != null) {
      String defValue = parameter.getDefaultValue();
      // A parameter without a default is reset to the empty string. setParameter then performs the
      // lock check, so an AccessException can come either from a missing name or from a missing
      // lock.
      if (defValue == null) {
        defValue = "";
      }
      setParameter (section, name, defValue);
    }
    else {
      String errMsg = ("Name not found to reset the value: \"" + name + "\" in section \""
                                                                               + section + "\"");
      myLogger.debug (errMsg);
      throw new AccessException (errMsg);
    }
  }
  
  /**
   * Clear a section or the whole profile completely
   *
   * @param section - Section name
   * @exception AccessException an access exception will be thrown
   * in case the profile is not locked properly for update
   */
  public void clearSection(String section) throws AccessException {
    checkAccess ("clear", section, null, null);
    // Null or empty clears everything and drops the DOM, so the next generateDocument builds an
    // empty document from the map.
    if ((section == null) || (section.length() == 0)) {
      remoteSectionHashMap.clear();
      this.remoteProfileDocument=null;
    }
    else {
      // Only sections known to the map are cleared. The map entries removed are exactly the names
      // returned by XMLUtil.clearSection.
      if (!remoteSectionHashMap.containsKey(section)) {
        return;
      }
      List clearedSections = myXMLUtil.clearSection(remoteProfileDocument, section);
      Iterator iter = clearedSections.iterator();
      while (iter.hasNext()) {
        String nextSectionName = (String)iter.next();
        remoteSectionHashMap.remove(nextSectionName);
      }
    }
    if (section == null) {
      myLogger.debug("All sections of profile " + myApplication + ", " + myProfileName + " cleared.");
    }
    else {
      myLogger.debug("Section " + section + " of profile " + myApplication + ", " + myProfileName + " cleared.");
    }
  }
  
  /**
   * Substitute the content of the current profile (XML doc, section map) by an
   * external profile (in-place).
   * <p>
   * To be used for entire profile substitution or update.
   *
   * @param anRemoteProfile a profile which shall be used to replace the content 
   * of this profile
   * @exception AccessException an access exception will be thrown
   * in case the XML document of the other profile cannot be generated
   */
  public void substituteContent(IRemoteProfile anRemoteProfile) throws AccessException {
    // Take a generated copy of the document of the other profile
    remoteProfileDocument = anRemoteProfile.generateDocument();
    // Null means the other profile could not be serialized or copied.
    if (remoteProfileDocument == null) {
      throw new AccessException ("Failed to copy XML document (internal parser error)");
    }
    // Eliminate the D (delete) flags in the copied document
    myXMLUtil.cleanDeleteElements(remoteProfileDocument);
       
    // There is no checkAccess here. The map is rebuilt from the copied document so map and DOM
    // describe the same content.
    remoteSectionHashMap.clear();

    // Scan document to refill the map with new elements
    Element docRootElem = remoteProfileDocument.getDocumentElement();
    myXMLUtil.scanDocument(remoteProfileDocument, docRootElem, remoteSectionHashMap);
    myLogger.debug("Profile content substituted for " + myApplication + ", " + myProfileName);
  }
  
  /**
   * Merge the content of an external profile into the current profile (XML doc, section map).
   *
   * @param anRemoteProfile a profile which shall be merged into the content 
   * of this profile
   * @exception AccessException an access exception will be thrown
   * in case the XML document of the other profile cannot be generated
   */
  public void mergeContent(IRemoteProfile anRemoteProfile) throws AccessException {
    // Take a generated copy of the document of the other profile
    remoteProfileDocument = anRemoteProfile.generateDocument();
    // The copy of the other profile becomes this profile's document. adaptMergeTarget reads the
    // current section map, so it must run before the map is cleared below.
    if (remoteProfileDocument == null) {
      throw new AccessException ("Failed to copy XML document (internal parser error)");
    }
    // Adapt the merged document to the current section map
    myXMLUtil.adaptMergeTarget(remoteProfileDocument, remoteSectionHashMap);
    // Now clear the rest of the profile
    remoteSectionHashMap.clear();
    // Scan document to refill the map with new elements
    Element docRootElem = remoteProfileDocument.getDocumentElement();
    // The map is then rebuilt entirely from the merged document, so map and DOM describe the same
    // content.
    myXMLUtil.scanDocument(remoteProfileDocument, docRootElem, remoteSectionHashMap);
    myLogger.debug("Profile content merged for " + myApplication + ", " + myProfileName);
  }
  
  /**
   * Release an intended (or executed) change operation for the profile.
   * <p>
   * This also kills a possibly held DB lock for the profile.
   *
   * @exception AccessException an access exception will be thrown
   * in case this instance has not been used to lock the profile for modifications
   */
  public void releaseChanges() throws AccessException, DBException {
    // Timeout 0 lets the owner release even after its registration has passed the one-hour limit,
    // as long as no other instance has replaced it.
    if (doLocalLocking) {
      RemoteProfile activeModifier = getActiveLockingInstance (myApplication, myProfileName, 0);
      if (activeModifier != this) {
        String errMsg = ("Profile not locked for release of this instance");
        myLogger.debug (errMsg);
        throw new AccessException (errMsg);
      }
    }
    if (dataAccessFactory != null) {
      IProfileAccess profileAccessor = dataAccessFactory.newProfileAccess();
      try {
        // Null serializes the current state through generateDocument: the DOM if one exists,
        // otherwise the section map.
        String xmlRepresentation = buildXMLString (null);
        if (xmlRepresentation != null) {
          profileAccessor.setProfile (myApplication, myProfileName, xmlRepresentation);
        }
        else {
          // Nothing is written in this case, but the finally block below still frees both locks.
          myLogger.error ("Unable to save profile changes due to an internal parser error. Please try to change the profile again.");
        }
      }
      catch (DBException dbe) {
        myLogger.debug("unable to write the profile to media", dbe);
        throw dbe;
      }
      finally {
        // Runs after a successful write and after a failed one, so both the DB lock and the local
        // registration are released in either case. Making further changes then needs a new
        // getRemoteProfileForUpdate.
        removeProfileLock();
        if (doLocalLocking) {
          removeActiveLockingInstance (myApplication, myProfileName);
        }
      }
    }
    else {
      // Without a factory, nothing is written and no lock is freed.
      throw new DBException("Data access factory not set");
    }
  }
  
  /**
   * Revert all currently intended (or pending) change operations for 
   * the profile.
   * <p>
   * This is performed by freeing the DB lock and the local lock
   * without writing the changes.
   *
   * @exception AccessException an access exception will be thrown
   * in case this instance has not been used to lock the profile for modifications
   */
  public void revertChanges() throws AccessException, DBException {
    // Check for an active (update) locking instance within the local JVM
    if (doLocalLocking) {
      // Same ownership rule as releaseChanges. Nothing is written, and the edits stay in this
      // instance's map and DOM.
      RemoteProfile activeModifier = getActiveLockingInstance (myApplication, myProfileName, 0);
      if (activeModifier != this) {
        String errMsg = ("Profile not locked for revert of this instance");
        myLogger.debug (errMsg);
        throw new AccessException (errMsg);
      }
    }
    // Free the DB lock and the local lock
    removeProfileLock();
    if (doLocalLocking) {
      removeActiveLockingInstance (myApplication, myProfileName);
    }
  }
  
  /**
   * Read the current profile content into a local data structure from a database table.
   * <p>
   * Possible errors are database connection problems or general database access 
   * exceptions. If an empty profile is read, the section map is cleared and no
   * document is kept.
   */
  protected void readRemoteProfileFromMedia() throws DBException {
    String profileString;
    if (dataAccessFactory != null) {
      IProfileAccess profileAccessor = dataAccessFactory.newProfileAccess();
      try {
        profileString = profileAccessor.getProfile (myApplication, myProfileName);
        int lp = profileString.length();
        if (lp == 0) myLogger.debug("Empty profile read");
      }
      catch (DBException dbe) {
        myLogger.debug("Unable to read the profile from media", dbe);
        throw dbe;
      }
      // An empty profile is not parsed, because empty input is not a well-formed XML document and
      // the parser would reject it. The result is a filled, empty profile with no DOM, so
      // generateDocument builds from the map.
      if (profileString.length() == 0) {
        remoteSectionHashMap.clear();
        remoteProfileDocument = null;
        remoteProfileMapFilled = true;
      }
      else {
        try {
          // The string is encoded as UTF-8 to match PROFILE_ENCODING. A ByteArrayInputStream also
          // lets logInputStream reset to the start and log the whole content after a parse error.
          readRemoteProfile(new InputSource(new ByteArrayInputStream(profileString.getBytes(PROFILE_ENCODING))));
        }
        catch (UnsupportedEncodingException unsee) {
          throw new InternalError (unsee.toString());
        }
      }
    }
    else {
      throw new DBException ("Data access factory not set");
    }
  }
  
  /**
   * Read the current profile content into a local data structure from a file.
   * <p>
   * Possible errors are file system or IO exceptions (wrapped into DBException for 
   * error handling). 
   * 
   * @param filePath is the path name for the file to be read
   * @param fileName is the name of the file to be read
   */
  protected void readRemoteProfileFromFile(String filePath, String fileName) throws DBException {
    BufferedReader reader;
    File readFile = new File(filePath, fileName);
    try {
      // The file is decoded as UTF-8 through a Reader. Given a character stream, the parser does
      // not use the encoding named in the XML declaration.
      reader = new BufferedReader(new InputStreamReader(new FileInputStream(readFile), PROFILE_ENCODING));
    }
    catch (FileNotFoundException fnfe) {
      myLogger.debug("Input file " + readFile.toString() + " not found", fnfe);
      throw new DBException(fnfe);
    }
    catch (UnsupportedEncodingException uee) {
      myLogger.debug("Unsupported encoding "+PROFILE_ENCODING, uee);
      throw new DBException(uee);
    }
    try {
      readRemoteProfile(new InputSource(reader));
    }
    finally {
      try {
        reader.close();
      }
      catch (IOException ioe) {
        myLogger.debug("IO error during close of file " + readFile.toString(), ioe);
      }
    }
  }
  
  /**
   * Internal method to read an updated profile content from a JavaXML input source.
   * <p>
   * The input source is locally parsed into an (unvalidated) DOM structure and then
   * the hash map is filled.<br>
   * Exceptions for parser problems are catched to write a meaningful error message.
   *
   * @param profileContent Input source containing the profile
   * @throws DBException in case of a problem in the document parsing
   */
  private void readRemoteProfile(InputSource profileContent) throws DBException {
    org.w3c.dom.Document document = null;
    DocumentBuilder builder;
    try {
      synchronized(domFactory) {
        builder = domFactory.newDocumentBuilder();
      }
      // Parsing finishes before the map is touched, so a failed parse leaves the previous map and
      // DOM unchanged.
      document = builder.parse(profileContent);
    }
    catch (IOException ioe) {
      myLogger.debug("I/O error during read of a profile", ioe);
      logInputStream (profileContent);
      throw new DBException(ioe);
    }
    catch (SAXException saxe) {
      myLogger.debug("DOM parser error during read of a profile", saxe);
      logInputStream (profileContent);
      throw new DBException(saxe);
    }
    catch (ParserConfigurationException pce) {
      myLogger.debug ("DOM parser not configured for profile read", pce);
      logInputStream (profileContent);
      throw new DBException(pce);
    }
    // The map is rebuilt from scratch. The DOM and the filled flag are replaced only after a
    // successful parse.
    remoteSectionHashMap.clear();
    if (document != null) {
      Element docRootElem = document.getDocumentElement();
      myXMLUtil.scanDocument(document, docRootElem, remoteSectionHashMap);
    }
    remoteProfileDocument = document;
    remoteProfileMapFilled = true;
  }
  
  /**
   * Internal method to generate a String representation (XML formatted) from the profile.
   * <p>
   * The profile string is formatted out of either the given document or out of the
   * document generated for this profile.<br>
   * Exceptions for transformation problems are catched to write a meaningful error message.
   *
   * @param source is an org.w3c.dom.Document from which the XML string shall be 
   * generated or null if the existing internal profile document has to be used.
   * @return A string containing the profile (encoding UTF-8) or null in case of an 
   * unexpected transformation failure.
   */
  private String buildXMLString(org.w3c.dom.Document source) {
    // 64 KiB is only the initial buffer size. ByteArrayOutputStream grows beyond it as needed.
    ByteArrayOutputStream writeStream = new ByteArrayOutputStream (65536);
    // Temporarily set the thread context classloader for the TransformerFactory lookup
    Thread currentThread = Thread.currentThread();
    ClassLoader savedLoader = currentThread.getContextClassLoader();;
    // Same class loader switch as in the constructor, here for the TransformerFactory lookup, and
    // restored in finally.
    currentThread.setContextClassLoader(this.getClass().getClassLoader());
    javax.xml.transform.TransformerFactory factory;
    try {
      factory = javax.xml.transform.TransformerFactory.newInstance();
    }
    finally {
      currentThread.setContextClassLoader(savedLoader);
    }
    try {
      javax.xml.transform.Transformer transformer = factory.newTransformer();
      // JavaXML transform properties: output method = XML, no line breaks in output, encoding UTF-8
      transformer.setOutputProperty("method", "xml");
      // No indentation means no whitespace text nodes are added, so generateDocument gets the same
      // node structure back when it re-parses this output.
      transformer.setOutputProperty("indent", "no");
      transformer.setOutputProperty("encoding", PROFILE_ENCODING);
      org.w3c.dom.Document writeDoc;
      if (source == null) {
        writeDoc = generateDocument();
      }
      else {
        writeDoc = source;
      }
      if (writeDoc == null) {
        myLogger.debug("Null returned by transform, unable to generate XML");
        return null;
      }
      transformer.transform(new DOMSource(writeDoc), new StreamResult(writeStream));
    }
    catch (Exception e) {
      // Any failure, including a transformer configuration error, yields null. Callers treat null
      // as an internal parser error.
      myLogger.debug("Unspecific exception in XML transform, unable to build the XML representation of the profile.", e);
      return null;
    }
    try {
      // The transformer wrote UTF-8 bytes, so they are decoded with the same charset.
      return writeStream.toString(PROFILE_ENCODING);
    }
    catch (UnsupportedEncodingException unsee) {
      throw new InternalError (unsee.toString());
    }
  }
  
  /**
   * Log an InputSource if available (e.g. in failure cases)
   *
   * @param inputSource is the InputSource instance to be logged
   */
  private void logInputStream (InputSource inputSource)
  {
    // Content is logged in portions of at most 132 characters or bytes per read, one fine entry
    // each. A 300-byte ByteArrayInputStream gives entries of 132, 132 and 36 bytes.
    final int PORTION_SIZE=132;
    myLogger.fine("Logging profile input source ...");
    InputStream contIn = inputSource.getByteStream();
    String logString;
    if (contIn == null) {
      Reader contRe = inputSource.getCharacterStream();
      if (contRe != null) {
        char[] logPortion = new char[PORTION_SIZE];
        int nb;
        try {
          // A BufferedReader that was never marked throws here. The error is only logged, and
          // reading continues from wherever the parser stopped.
          contRe.reset();
        }
        catch (IOException ioe) {
          myLogger.debug("Unable to reset input reader during log of profile input source", ioe);
        }
        do {
          try {
            nb = contRe.read(logPortion, 0, PORTION_SIZE);
            if (nb <= 0) {
              myLogger.fine("End of profile input reader");
              return;
            }
            logString = new String(logPortion, 0, nb);
            myLogger.fine(logString);
          }
          catch (IOException ioe) {
            myLogger.debug("IO exception during log of input reader", ioe);
            return;
          }
        } while (nb > 0);
      }
      else {
        myLogger.fine("No profile content found to log.");
        return;
      }
    }
    else {
      byte[] logPortion = new byte[PORTION_SIZE];
      int nb;
      try {
        // For a ByteArrayInputStream, reset returns to the start, so the full content is logged.
        contIn.reset();
      }
      catch (IOException ioe) {
        myLogger.debug("Unable to reset input stream during log of profile input source", ioe);
      }
      do {
        try {
          myLogger.fine("Number of remaining bytes = " + contIn.available());
          nb = contIn.read(logPortion, 0, PORTION_SIZE);
          if (nb <= 0) {
            myLogger.fine("End of profile input stream");
            return;
          }
          try {
            // Each portion is decoded on its own, so a multi-byte UTF-8 character split at a
            // 132-byte boundary appears garbled across two entries.
            logString = new String(logPortion, 0, nb, PROFILE_ENCODING);
          }
          catch (UnsupportedEncodingException uee) {
            logString = "UnsupportedEncodingException";
          }
          myLogger.fine(logString);
        }
        catch (IOException ioe) {
          myLogger.debug("IO exception during log of input stream", ioe);
          return;
        }
      } while (nb > 0);
    }
  }
  
  /**
   * Write the profile to an external XML file (e.g. for documentation or 
   * transformation purposes).
   *
   * @param filePath is the output file directory name
   * @param fileName is the output file name
   * @return true if the write operation was successful, false if there were an 
   * error during the operation ...
   */
  public boolean writeXMLToFile (String filePath, String fileName) {
    File proFile = new File(filePath, fileName);
    // Temporarily set the thread context classloader for the TransformerFactory lookup
    Thread currentThread = Thread.currentThread();
    ClassLoader savedLoader = currentThread.getContextClassLoader();;
    currentThread.setContextClassLoader(this.getClass().getClassLoader());
    TransformerFactory factory;
    try {
      factory = TransformerFactory.newInstance();
    }
    finally {
      currentThread.setContextClassLoader(savedLoader);
    }
    try {
      Transformer transformer = factory.newTransformer();
      transformer.setOutputProperty("method", "xml");
      // Unlike buildXMLString, the output here is indented.
      transformer.setOutputProperty("indent", "yes");
      transformer.setOutputProperty("encoding", PROFILE_ENCODING);
      org.w3c.dom.Document writeDoc = generateDocument();
      if (writeDoc == null) {
        myLogger.debug("Null returned by transform, unable to generate XML for file");
        return false;
      }
      // The target file is created or overwritten.
      FileOutputStream fos = new FileOutputStream(proFile);
      try {
        transformer.transform(new DOMSource(writeDoc), new StreamResult(fos));
      }
      finally {
        fos.close();
      }
      return true;
    }
    catch (Exception e) {
      // Any exception, including one from opening the file, is logged and turned into false.
      myLogger.error ("Unspecific exception during transform, unable to write the profile to file "
                                                                           + proFile.toString(), e);
      return false;
    }
  }

    /**
   * Return the standard JCO connect definition as used for DB access.
   * <p>
   * The metadata are locally cached in a new AbapConnect as soon as they had been read from
   * a JCO destination the first time.
   *
   * @return an AbapConnect instance with the connect metadata as defined for this instance / server
   * @see AbapConnect.setupDefaultJcoCommunication
   * @see #refreshAbapConnect
   */
  private static AbapConnect getAbapConnect() throws DBException {
    // Connection data are created lazily from the default destination on first use and then cached
    // in a static field.
    if (abapConnect == null) {
      AbapConnect newConnect = new AbapConnect();
      newConnect.setupDefaultJcoCommunication();
      abapConnect = newConnect;
    }
    return abapConnect;
  }

  /**
   * Re-read the (default) Jco destination and update the RemoteProfile object.
   * <p>
   * This method should only be used in exceptional cases, e.g. after reconfiguration of the
   * (default) destination during Jco client runtime.
   * Usual applications can/should use getAbapConnect() as defined above.
   *
   * @see #getAbapConnect
   */
  public static AbapConnect refreshAbapConnect() throws DBException {
    // Dropping the cache makes getAbapConnect read the default destination again.
    abapConnect = null;
    return getAbapConnect();
  }

  /**
   * Test main updating or creating file based profiles, changing individual
   * parameters or sections, merging a second profile and then writing the changes.
   * 
   * @param args command line arguments: not used
   */  
  public static void main(String[] args) {
    // Interactive driver. It reads the profile file name, the merge file name and the directory
    // from standard input, then runs reads, edits, a merge and a write against file-system
    // profiles.
    BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
    
    try {
      System.out.println("Enter file name to be modified or created:");
      System.out.print (" file name = ");
      String workFileName = in.readLine();
      System.out.println("Enter second file name to be merged to the first one:");
      System.out.print (" file name = ");
      String mergeFileName = in.readLine();
      System.out.println("Enter path to these files:");
      System.out.print (" path = ");
      String workPath = in.readLine();

      IProfileFactory myProfileFactory = new FSProfileFactory(workPath);
      // Both profiles are opened for update under different application names, so their local lock
      // keys do not collide.
      RemoteProfile testProfile = getRemoteProfileFromFactoryForUpdate ("test", workFileName,
                                                                            myProfileFactory, true);
      RemoteProfile mergeProfile = getRemoteProfileFromFactoryForUpdate ("merge", mergeFileName,
                                                                            myProfileFactory, true);
      String value1 = testProfile.getParameter(null, "LandscapeDirectoryDataProvider.user");
      System.out.println("value 1 = " + value1);
      String value2 = mergeProfile.getParameter("LandscapeDirectory", "com.sap.aii.landscapedirectory.serviceuser.language");
      System.out.println("value 2 = " + value2);
      String value2a = testProfile.getParameter("default", "com.sap.aii.repository.serviceuser.pwd");
      System.out.println("value 2a = " + value2a);
      String value3 = testProfile.getParameterDefault("LandscapeDirectory", "com.sap.aii.landscapedirectory.serviceuser.language");
      System.out.println("default value = " + value3);
      String value4 = testProfile.getParameterDescription("LandscapeDirectory", "com.sap.aii.landscapedirectory.serviceuser.language");
      System.out.println("parameter description = " + value4);
      String value5 = testProfile.getParameterType("LandscapeDirectory", "com.sap.aii.landscapedirectory.serviceuser.language");
      System.out.println("parameter type 1 = " + value5);
      String value6 = testProfile.getParameterType("LandscapeDirectory", "LcrTraceLevel");
      System.out.println("parameter type 2 = " + value6);
      String value7 = testProfile.getParameterSeverity("LandscapeDirectory", "PersistenceMode");
      System.out.println("parameter severity = " + value7);
      boolean value8 = testProfile.isParameterVisible("LandscapeDirectory", "com.sap.aii.landscapedirectory.serviceuser.pwd");
      System.out.println("parameter visibility = " + value8);
      String value9 = testProfile.getParameterOwner("LandscapeDirectory", "com.sap.aii.landscapedirectory.serviceuser.name");
      System.out.println("parameter owner = " + value9);
      String value10 = testProfile.getParameterFirstRelease("LandscapeDirectory", "com.sap.aii.landscapedirectory.serviceuser.language");
      System.out.println("parameter start = " + value10);
      String value11 = testProfile.getParameterLastRelease("LandscapeDirectory", "TestFlag");
      System.out.println("parameter end = " + value11);
      String[] value12 = testProfile.findParameter("formatter[FullTrace]");
      System.out.println(value12.toString());
      ArrayList value13 = testProfile.listSection("LandscapeDirectory");
      System.out.println(value13.toString());
      ArrayList value14 = testProfile.listContent();
      System.out.println(value14.toString());
      String value15 = testProfile.getSectionDescription("LandscapeDirectory");
      System.out.println("section description = " + value15);
      
      Document value16 = testProfile.generateDocument();
      System.out.println(value16.toString());
      
      /* Perform edit operations */
      testProfile.createSection("NewSection");
      testProfile.setParameter("NewSection", "TestParameter", "X");
      testProfile.setParameter("LandscapeDirectory", "NeuerParameter", "XXX");
      testProfile.setParameter("LandscapeDirectory", "LcrTraceLevel", "6");
      testProfile.setParameterDefault("LandscapeDirectory", "NeuerParameter", "default");
      testProfile.setParameterDefault("LandscapeDirectory", "LcrTraceLevel", "1");
      testProfile.deleteParameter("default", "com.sap.aii.server.name.repository");
      testProfile.resetParameter("LandscapeDirectory", "LcrTraceLevel");
      testProfile.clearSection("XiBasisOas.ExclusiveLockService.Implementation");
      testProfile.mergeContent (mergeProfile);
      // Writes testProfile through the factory and frees its locks.
      testProfile.releaseChanges();
    }
    // File read error
    catch (IOException ioe) {
      ioe.printStackTrace();
    }
    // Access error (cannot re-synch)
    catch (AccessException ace) {
      System.out.println("Profile locked, aborted");
    }
    // DB access error (cannot re-synch)
    catch (DBException dbe) {
      dbe.printStackTrace();
    }
    
  } // main
}
