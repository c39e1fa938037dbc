package com.sap.rprof.dbprofiles;

import com.sap.rprof.dbprofiles.util.SecureStoreAccess;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Properties;

/** This class contains all the necessary information needed
 * to access the exchange profile.
 * This information is stored in the secure store.
 * Following destinationproperties exists:
 * <ul>
 * <li>client:		The client of the ABAP application server</li>
 * <li>systemNumber: The instance number of the application server</li>
 * <li>hostname:		The host name of the application server</li>
 * <li>user:			The user name for the ABAP application server</li>
 * <li>password: 	The password of the user</li>
 * <li>language:	The locale of the user on the ABAP application server</li>
 * </ul>
 */
public class ProfileDestinationStore implements Serializable{

	static final long serialVersionUID = -1695705939745603560L;

	/**
	 * These constants represent the keys in the destination properties. They must not be changed.
	 */
	static final String RPROF_CLIENT_PARAM_NAME = "client";
	static final String RPROF_HOST_PARAM_NAME = "hostname";
	static final String RPROF_USER_PARAM_NAME = "user";
	static final String RPROF_PWD_PARAM_NAME = "password";
	static final String RPROF_LANG_PARAM_NAME = "language";
	static final String RPROF_SYSNUM_PARAM_NAME = "systemNumber";
	final static String destinationComment = "Destination properties to access the Exchange Profile";
	private final static int classVersion = 0;
	private int instanceVersion = 0;

	byte[] destinationStream = null;
	transient Properties destinationProperties;

	/** must exist for all Serializable classes
	 * 
	 */
	public ProfileDestinationStore() {
		destinationProperties = new Properties();
	}

	/** initializes a ProfileDestinationStore instance by reading the 
	 * properties from a Properties object instance.
	 * @param connectProperties The properties to be used to initialize the object.
	 */
	public ProfileDestinationStore(Properties connectProperties) {
		destinationProperties = (Properties) connectProperties.clone();
	}




	public static ProfileDestinationStore getProfileDestination() throws AccessException {
		return SecureStoreAccess.loadConfigFromSecureStore();
	}

	public  void setProfileDestination (String client,
			String host,
			String user,
			String password,
			String language,
			String sysnum) {

		destinationProperties.setProperty(RPROF_CLIENT_PARAM_NAME, client);
		destinationProperties.setProperty(RPROF_HOST_PARAM_NAME, host);
		destinationProperties.setProperty(RPROF_USER_PARAM_NAME, user);
		destinationProperties.setProperty(RPROF_PWD_PARAM_NAME, password);
		destinationProperties.setProperty(RPROF_LANG_PARAM_NAME, language);
		destinationProperties.setProperty(RPROF_SYSNUM_PARAM_NAME, sysnum);
	}

	public String getHost () {
		return destinationProperties.getProperty(RPROF_HOST_PARAM_NAME);
	}

	public int getSystemNumber () {
		final String port = destinationProperties.getProperty(RPROF_SYSNUM_PARAM_NAME);
		if (port == null) {
			return -1;
		}
		try {
			return Integer.parseInt(port);
		}
		catch (NumberFormatException nfe) {
			// System number is not numeric.
			return -1;
		}
	}

	public String getSystemNumberStr () {
		return destinationProperties.getProperty(RPROF_SYSNUM_PARAM_NAME);
	}

	public String getUser() {
		return destinationProperties.getProperty(RPROF_USER_PARAM_NAME);
	}

	String getPwd() {
		return destinationProperties.getProperty(RPROF_PWD_PARAM_NAME);
	}

	public String getLanguage() {
		return destinationProperties.getProperty(RPROF_LANG_PARAM_NAME);
	}

	public String getClient() {
		return destinationProperties.getProperty(RPROF_CLIENT_PARAM_NAME);
	}


	/** get the Properties object from the destination info.
	 * This enables the caller to get access further properties
	 * that may be part of the connect string.
	 * @return Properties object containing the connect string from the destination.
	 */
	public Properties getProperties() {
		return destinationProperties;
	}

	/**
	 *  Checks whether all parameters have values without trying to log on.
	 *
	 *  @return True, if all parameters have a value, false otherwise.
	 */

	public boolean isValid () {

		if (this.getClient() != null && this.getClient().length() != 0 &&
				this.getUser() != null && this.getUser().length() != 0 &&
				this.getPwd() != null && this.getPwd().length() != 0 &&
				this.getLanguage() != null && this.getLanguage().length() != 0) {
			return true;
		}
		return false;
	}

	private void readObject(java.io.ObjectInputStream objIn) throws java.io.IOException, java.lang.ClassNotFoundException {
		objIn.defaultReadObject();

		switch (instanceVersion) {
		default :
			{
				// every version is read like the current one.
			}
		}

		// set to current version if read successfully.
		instanceVersion = classVersion;
		// now build derived content
		buildDerivedProperties();
	}

	/**
	 * method to write the serial content of this object.
	 * since all of the serial content is built into the Property object.
	 * this method needs to refresh those Properties prior to the serialisation.
	 *
	 * @param objOut the Output stream the object should write itself to.
	 * @throws IOException thrown by default impl.
	 */
	private void writeObject(java.io.ObjectOutputStream objOut) throws java.io.IOException {
		//transform the currently held Properties into a simple ByteStream
		buildSerializedContent();
		objOut.defaultWriteObject();
	}


	private void buildDerivedProperties() throws IOException {
		if (destinationStream != null) {
			// create properties
			destinationProperties = new Properties();
			destinationProperties.load(new ByteArrayInputStream(destinationStream));
		}
	}

	private void buildSerializedContent() throws IOException {
		// save current properties to the byteStream
		final ByteArrayOutputStream destOut = new ByteArrayOutputStream();
		destinationProperties.store(destOut, destinationComment);
		destinationStream = destOut.toByteArray();
	}

	// method to test the serialization and deserialisation code.
	// simulates the serialization
	void dummyMethod() throws IOException, java.lang.ClassNotFoundException{
		final ByteArrayOutputStream testBAOS = new ByteArrayOutputStream();
		final ObjectOutputStream testOut = new ObjectOutputStream(testBAOS);
		testOut.writeObject(this);
		testOut.flush();
		final byte[] testBA = testBAOS.toByteArray(); 
		new ObjectInputStream(new ByteArrayInputStream(testBA)).readObject();

	}

}
