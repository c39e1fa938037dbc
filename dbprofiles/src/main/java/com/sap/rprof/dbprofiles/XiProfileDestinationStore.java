package com.sap.rprof.dbprofiles;

import com.sap.rprof.dbprofiles.util.XiSecureStoreAccess;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Properties;

  /**
   * A class to manage the required information to access the Xi Repository via JCO
   */
public class XiProfileDestinationStore implements Serializable {
    
    /** Class version for serialization */
    static final long serialVersionUID = -1695705939745603560L;

    /** The property name for the SAP-client name */
    public static final String RPROF_CLIENT_PARAM_NAME = "client";

    /** The property name for the SAP application server host  */
    public static final String RPROF_HOST_PARAM_NAME = "hostname";

    /** The property name for the SAP-user to access JCO  */
    public static final String RPROF_USER_PARAM_NAME = "user";

    /** The property name for the SAP-password to access JCO */
    public static final String RPROF_PWD_PARAM_NAME = "password";

    /** The property name for the SAP-Language to access JCO */
    public static final String RPROF_LANG_PARAM_NAME = "language";

    /** The property name for the SAP System-number to access JCO */
    public static final String RPROF_SYSNUM_PARAM_NAME = "systemNumber";
    
    /**
     * Text used as comment when storing the destination properties
     */
    public static final String destinationComment = "Destination properties to access the Exchange Profile";

    
    // Additional properties used for Load-balanced connects  
    /** The property name for the SAP message server host */
    public static final String RPROF_MSGHOST_PARAM_NAME = "msghost";

    /** The property name for the SAP system ID  */
    public static final String RPROF_SYSID_PARAM_NAME = "systemID";

    /** The property name for the SAP logon group  */
    public static final String RPROF_LOGGRP_PARAM_NAME = "logonGroup";

    /** The class version for this serialzable object */
    private static final int classVersion = 0;
    
    /** The deserialized version of the class */
    private int instanceVersion = 0;
    
    /** The destination properties in serialized form */
    byte[] destinationStream = null;
    
    /** The properties to access JCO */
    transient Properties destinationProperties;
    
    /**
     * Create an empty destination Properties object which can later be used as a
     * data-store.
     */
    public XiProfileDestinationStore() {
      destinationProperties = new Properties();
    }

    public XiProfileDestinationStore(Properties connectProperties) {
      // Cloned so that later changes to the caller's Properties do not reach this store. A null
      // argument throws NullPointerException.
      destinationProperties = ( Properties )connectProperties.clone();
    }
    
    /**
     * Gets an properties object suitable to access JCO
     * 
     * @return an JCO connect properties object
     * @throws XiAccessException
     *           if there was a problem loading the destination properties
     */
    public static XiProfileDestinationStore getProfileDestination() throws XiAccessException {
        XiProfileDestinationStore currentDests = XiSecureStoreAccess.loadConfigFromSecureStore();
        return currentDests;
    }

    /**
     * Sets the parameters for a direct JCO destination.
     * 
     * @param user
     *          user to connect to JCO server
     * @param password
     *          password for JCO server access
     * @param language
     *          logon language
     * @param client
     *          SAP client to connect to
     * @param host
     *          host to connect to
     * @param sysnum
     *          system number to use
     */
    public void setProfileDestination(String client, String host, String user, String password, String language,
        String sysnum) {
      // Properties rejects null values, so every argument must be non-null. Keys from the
      // load-balanced setter are not removed, so both sets of keys can end up in one store.
      destinationProperties.setProperty(RPROF_CLIENT_PARAM_NAME, client);
      destinationProperties.setProperty(RPROF_HOST_PARAM_NAME, host );
      destinationProperties.setProperty(RPROF_USER_PARAM_NAME, user);
      destinationProperties.setProperty(RPROF_PWD_PARAM_NAME, password);
      destinationProperties.setProperty(RPROF_LANG_PARAM_NAME, language);
      destinationProperties.setProperty(RPROF_SYSNUM_PARAM_NAME, sysnum);
    }

    /**
     * Sets the parameters for a load-balanced JCO destination.
     * 
     * @param user
     *          user to connect to JCO server
     * @param password
     *          password for JCO server access
     * @param language
     *          logon language
     * @param client
     *          SAP client to connect to
     * @param msghost
     *          message host to use for load-balanced connect
     * @param systemID
     *          system ID to use for load-balanced connect
     * @param logonGroup
     *          logon group to use for load-balanced connect
     */
    public void setProfileDestination(String client, String msghost, String user, String password, String language,
        String systemID, String logonGroup) {
      // Same null rule as the direct setter. Host and system number from an earlier direct setup
      // stay in place.
      destinationProperties.setProperty(RPROF_CLIENT_PARAM_NAME, client);
      destinationProperties.setProperty(RPROF_MSGHOST_PARAM_NAME, msghost );
      destinationProperties.setProperty(RPROF_USER_PARAM_NAME, user);
      destinationProperties.setProperty(RPROF_PWD_PARAM_NAME, password);
      destinationProperties.setProperty(RPROF_LANG_PARAM_NAME, language);
      destinationProperties.setProperty(RPROF_SYSID_PARAM_NAME, systemID);
      destinationProperties.setProperty(RPROF_LOGGRP_PARAM_NAME, logonGroup);
    }

    /**
     * Returns the host to connect to.
     * 
     * @return String the host name
     */
    public String getHost() {
      return destinationProperties.getProperty(RPROF_HOST_PARAM_NAME);
    }
    
    /**
     * Returns the system number to connect to.
     * For load-balanced connects, this return -1
     * 
     * @return the system number if specified or -1 otherwise
     */
    public int getSystemNumber() {
        // Both a missing value and a non-numeric value give -1. For example, "00" gives 0 and "ab"
        // gives -1.
        String port = destinationProperties.getProperty(RPROF_SYSNUM_PARAM_NAME);
        if (port == null) {
          return -1;
        }
        try {
          int iport = Integer.parseInt(port);
          return iport;
        } catch (NumberFormatException nfe) {
          return -1;
        }
      }


    	/**
    	 * Returns the system number to connect to.
    	 * 
    	 * @return String the connect string to the system number
    	 */
    	public String getSystemNumberStr() {
    		// Returns the raw text with leading zeros kept, for example "00", which
    		// getSystemNumber turns into 0.
    		return destinationProperties.getProperty(RPROF_SYSNUM_PARAM_NAME);
    	}

    	/** 
    	 * Returns the user to connect with.
    	 * 
    	 * @return String the user name
    	 */
    	public String getUser() {
    		return destinationProperties.getProperty(RPROF_USER_PARAM_NAME);
    	}
    	
    	/**
    	 * Returns the password to connect with.
    	 * 
    	 * @return String the password
    	 */
    	String getPwd() {
    		return destinationProperties.getProperty(RPROF_PWD_PARAM_NAME);
    	}
    	
    	/**
    	 * Returns the SAP-logon language to connect with.
    	 * 
    	 * @return String the SAP logon language
    	 */
    	public String getLanguage() {
    		return destinationProperties.getProperty(RPROF_LANG_PARAM_NAME);	
    	}

    	/**
    	 * Returns the SAP client to connect to.
    	 * 
    	 * @return String the SAP client
    	 */
    	public String getClient() {
    		return destinationProperties.getProperty(RPROF_CLIENT_PARAM_NAME);
    	}

        /**
         * Returns the SAP load balancing message server to connect to
         * or null if this destination does not support load-balanced connects
         * 
         * @return String the SAP message-server
         */
        public String getMsgServerHost() {
            return destinationProperties.getProperty(RPROF_MSGHOST_PARAM_NAME);
        }
    	
        /**
         * Returns the System-ID to connect to
         * 
         * @return String the system-ID
         */
        public String getSystemID() {
            return destinationProperties.getProperty(RPROF_SYSID_PARAM_NAME);
        }
    	
        /**
         * Returns the logon group to connect to
         * 
         * @return String the logon group
         */
        public String getLogonGRoup() {
            return destinationProperties.getProperty(RPROF_LOGGRP_PARAM_NAME);
        }
    	
        /**
         * Returns a properties object suitable to connect to JCO
         * 
         * @return properties contain the JCO connect properties
         */
    	public Properties getProperties() {
    	  // Returns the live object, so changes made by the caller write straight into this store.
    	  return destinationProperties;
    	}
    	
    	/**
    	 * Checks only the logon data (client, user, password, language). Whether direct or
    	 * load-balanced connect data is present is checked separately.
    	 */
    	public boolean isValid() {
    		if ( (getClient() == null) ||
    		  (getUser() == null ) ||
    		  (getPwd() == null) ||
    		  (getLanguage() == null) ) {
    			return false;
    		}
    		return true;
    	}

        /**
         * True only when message host, system ID and logon group are all set.
         */
        public boolean isLoadBalancedAccess() {
            if ( (getMsgServerHost() == null) ||
              (getSystemID() == null ) ||
              (getLogonGRoup() == null) ) {
                return false;
            }
            return true;
        }

        /**
         * Needs the host and the system number text; the number is not checked to be numeric.
         */
        public boolean isDirectAccess() {
            if ( (getHost() == null) ||
              (getSystemNumberStr() == null ) ) {
                return false;
            }
            return true;
        }
        
        /**
         * destinationProperties is transient, so it is rebuilt here from destinationStream. Every
         * stored version takes the same path and is reset to version 0.
         */
        private void readObject(ObjectInputStream objIn) throws IOException, ClassNotFoundException {
          objIn.defaultReadObject();
          switch ( instanceVersion ) {
          default:
            instanceVersion = 0;
            buildDerivedProperties();
          }
        }    
        
          private void writeObject(ObjectOutputStream objOut)
          throws IOException {
            // Must run before defaultWriteObject so that the transient properties are carried in
            // destinationStream.
            buildSerializedContent();
            objOut.defaultWriteObject();
          }

        private void buildDerivedProperties() throws IOException {
          // If no stream was stored, destinationProperties stays null after deserialization.
          if ( destinationStream != null ) {
            destinationProperties = new Properties();
            destinationProperties.load( new ByteArrayInputStream(destinationStream));
          }
        }

        private void buildSerializedContent() throws IOException
        {
          ByteArrayOutputStream destOut = new ByteArrayOutputStream();
          // Writes the comment line, a timestamp line and escaped key=value lines, which
          // Properties.load reads back into the same entries.
          destinationProperties.store( destOut, destinationComment);
          destinationStream = destOut.toByteArray();
        }

        void dummyMethod() throws IOException, ClassNotFoundException {
          // Writes this object and reads it back through the custom serialization methods
          ByteArrayOutputStream testBAOS = new ByteArrayOutputStream();
          ObjectOutputStream testOut = new ObjectOutputStream( testBAOS );
          testOut.writeObject( this );
          testOut.flush();
          byte[] testBA = testBAOS.toByteArray();
          new ObjectInputStream( new ByteArrayInputStream( testBA )).readObject();
        }
  }
