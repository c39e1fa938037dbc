package com.sap.rprof.dbprofiles;

import com.sap.mw.jco.JCO;
import com.sap.rprof.dbprofiles.log.Logger;
import com.sap.rprof.dbprofiles.util.SecureStoreAccess;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.util.Properties;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

/************************************************************
*@Description: This class encapsulates the setup of different
* 				jCO connection possibilities to establish
*				a connection to an ABAP system.
*				- direct connection via hostname and instance number
*				- load balanced connection
*				- fast connection
*
*				The standard connect is kept in a profile
*				which is only reachable when a naming service
*				provides the database pool. If a connection
*				is set up manually this class can be used
*				in other environments as well.
*
*************************************************************/
public class AbapConnect
  implements Serializable
{
	public static final boolean DBPROFILES_TRACING = false;

	//properties for local use
	private static final String DB_CON_PROP_FILENAME =
		"dbconnect.properties";

	//profile stuff for web AS
	public static final String UPLOAD_DIR_PARAMETER =
		"java:comp/env/UploadDirectory";
	public static final String SYS_DIR_PARAM_NAME  =
		"com.sap.systemdir";
	public static final String SYS_DIR_PARAM_NAME2 =
		"sys.global.dir";
	public static final String POOL_ALIAS_PARAMETER =
		"jdbc/SAP/BC_SLD";
	private static final String ABAP_PROFILE_FILE =
		"dbconnect.xml";
	private static final String ABAP_SECT = "default";
	private static final String ABAP_ENV_CLIENT = "RprofAbapClient";
	private static final String ABAP_ENV_USER = "RprofAbapUser";
	private static final String ABAP_ENV_PWD = "RprofAbapPwd";
    private static final String ABAP_ENV_LANG = "RprofAbapLanguage";
    private static final String ABAP_ENV_HOST = "RprofAbapHost";
    private static final String ABAP_ENV_SYSNR = "RprofAbapSysNr";

	//simple encryption for jco password
	private static final String CFACTOR = "Hendrix";
	private static final int CRADIX = 21;

    //Usual infrastructure (logger)
    private static final Logger myLogger =
		Logger.getLogger(AbapConnect.class.getName());

    private static AbapConnect standardAbapConnect = null;

	private String jCOClient = null;
	private String jCOUser = null;
	private String jCOPassword = null;
	private String jCOLanguage = null;

	private String jCOHostname = null;
    private String jCOSystemNumber = null;

	private String jCORouter = null;
    private String jCOSysId = null;
    private String jCOLogonGroup = null;

	private boolean jCOFastConnection = true;
	private boolean jCOLoadBalanced = false;
	private boolean jCOActivated = false;

	/*************
	*@Description: method to setup the jCO connection
	* 				to a target ABAP system. It reads
	*				the jCO connection from the secure store
	*				or, as a fallback, from the properties
	*				file in the file system.
	*				The fast connection will not be used
	*				if a hostname or an instance number is given.
	*@Returns:		void
	*@Exceptions: 	<code>DBException</code>
	**************/
	public void setupDefaultJcoCommunication()
	throws DBException
	{
		//First trial: secure storage
		//assume we can get it
		boolean fromSecStore = true;
		ProfileDestinationStore profileDest = null;

		try
		{
			profileDest = SecureStoreAccess.loadConfigFromSecureStore();
			if(profileDest != null)
				myLogger.debug("Current ABAP connect in secure store " +
						"points to " + profileDest.getHost() + "_" +
						profileDest.getSystemNumberStr());
			else
				myLogger.debug("No ABAP connect found in secure store");
		}
		catch(AccessException ace)
		{
			//in all cases of account problems switch to FS fallback
			myLogger.debug("Access Exception, switching to FS fallback", ace);
			profileDest = null;
		}
		if(profileDest == null)
		{
	        //second trial: file system
			Properties prop = new Properties();
			//check if absolute path is available
			String systemDir = getDefaultWorkDir();
			if(systemDir == null)
			{
				systemDir = ".";
			}
			File propFile = new File( systemDir, DB_CON_PROP_FILENAME);

			if(!propFile.exists())
			{
				//give it a try with smaller effort
				//if properties file does not exist
				//there is no way to distinguish between clusterware
				//and global installation. So just try if
				//propFile is available in the user dir.
				propFile = new File(".", DB_CON_PROP_FILENAME );
			}

			//Load defaults from dbconnect.properties
			try (InputStream propIn = new FileInputStream(propFile))
			{
				prop.load(propIn);
			}
			catch(IOException e)
			{
				throw new DBException("dbconnect.prop: failed to load properties file " + propFile.toString());
			}

			profileDest = new ProfileDestinationStore(prop);

			myLogger.debug("Current ABAP connect in file system " +
					"points to " + profileDest.getHost() + "_" +
					profileDest.getSystemNumberStr());

			fromSecStore = false;
		}

		//Setup the connection
		String origin = (fromSecStore) ? (" in secure store") : (" in file system"); 
		jCOLoadBalanced = false;

		//Get the ABAP client
		jCOClient = profileDest.getClient();
		if(jCOClient == null)
		{
            throw new DBException("dbconnect.properties: client: no such property" + origin);
		}

		//Get the user name
		jCOUser = profileDest.getUser();
		if(jCOUser == null)
		{
            throw new DBException("dbconnect.properties: user: no such property" + origin);
		}

		//Get the password
		String password = profileDest.getPwd();
		if(password == null)
		{
            throw new DBException("dbconnect.properties: password: no such property" + origin);
		}
		jCOPassword = buildEncWrd(password);

		//Get the user language
		jCOLanguage = profileDest.getLanguage();
		if(jCOLanguage == null)
		{
            throw new DBException("dbconnect.properties: language: no such property" + origin);
		}

        //--Get the Hostname or MS Hostname
		//Test for direct connection via application hostname
		jCOHostname = profileDest.getHost();

		//Test for the instance number or R3Name
		int sysnum = profileDest.getSystemNumber();
		if(sysnum >= 0)
		{
			jCOSystemNumber = profileDest.getSystemNumberStr();
		}
		else
		{
			jCOSystemNumber = null;
		}

		//check if a proper connection will be used,
		//otherwise a fast connection is OK
		if( (jCOSystemNumber != null) || (jCOHostname != null) )
		{
			jCOFastConnection = false;
		}
	}

	public static String getDefaultWorkDir()
	{
		//this is the standard place
		String globalDir;
		try
		{
			globalDir = System.getProperty(SYS_DIR_PARAM_NAME2);
			if(globalDir != null)
			{
				return (new File(globalDir)).toString();
			}
		}
		catch(RuntimeException e)
		{
		}

		//this is the standard place in WebAS
		try
        {
            Context initialContext = new InitialContext();
            globalDir = initialContext.lookup(UPLOAD_DIR_PARAMETER).toString();
			if(globalDir != null)
			{
				return (new File(globalDir)).toString();
			}
        }
        catch(NamingException ne)
        {

        }

        //try another system property
		try
		{
			globalDir = System.getProperty(SYS_DIR_PARAM_NAME);
			if(globalDir != null)
			{
				return (new File(globalDir)).toString();
			}
		}
		catch(RuntimeException e)
		{
		}

		return null;
	}

	/*************
	*@Description: method to write this connection
	* 				definition to a properties file.
	*				It overrides an existing profile
	*				and will be only necessary if a
	*				parameter was changed. The password
	*				is written decrypted.
	*@Returns:		void
	*@Exceptions: 	<code>DBException</code>
	**************/
    public void writeDefaultJcoCommunicationToFile()
    throws DBException
    {
		Properties prop = new Properties();

	    prop.setProperty("client", jCOClient);
        prop.setProperty("user", jCOUser);
        prop.setProperty("password", getJcoPassword());
        prop.setProperty("language", jCOLanguage);
        //a fast connection has neither
        if(jCOHostname != null)
        {
            prop.setProperty("hostname", jCOHostname);
        }
        if(jCOSystemNumber != null)
        {
            prop.setProperty("systemNumber", jCOSystemNumber);
        }

        try
        {
    	    //the file that setupDefaultJcoCommunication reads first, where there is one
    	    String systemDir = getDefaultWorkDir();
    	    File propFile = new File((systemDir == null) ? "." : systemDir, DB_CON_PROP_FILENAME);
    	    OutputStream out =
    	        new FileOutputStream(propFile.exists() ? propFile : new File(DB_CON_PROP_FILENAME));

			prop.store(out, "Destination properties to access the Exchange Profile");
			out.close();
		}
		catch(IOException ioe)
		{
			throw new DBException(ioe);
		}
    }

	/*************
	*@Description: method to query the jCO client
	* 				entry of this connection definition.
	*				It does not matter if the fast
	*				connection will be used (which
	*				is defined by jCOFastConnection flag)
	*				when createJcoClientInstance()
	*				is called for up creating a jCO connection.
	*@Returns:		ID of the jCO client
	*@Exceptions: 	none
	**************/
    public String getJcoClient()
    {
    	return jCOClient;
    }

	/*************
	*@Description: method to query the jCO user
	* 				entry of this connection definition.
	*				It does not matter if the fast
	*				connection will be used (which
	*				is defined by jCOFastConnection flag)
	*				when createJcoClientInstance()
	*				is called for up creating a jCO connection.
	*@Returns:		ID of the jCO user
	*@Exceptions: 	none
	**************/
    public String getJcoUser()
    {
    	return jCOUser;
    }

	/*************
	*@Description: method to query the jCO password
	* 				entry of this connection definition.
	*				It does not matter if the fast
	*				connection will be used (which
	*				is defined by jCOFastConnection flag)
	*				when createJcoClientInstance()
	*				is called for up creating a jCO connection.
	*@Returns:		password of the jCO user (decrypted)
	*@Exceptions: 	none
	**************/
    String getJcoPassword()
    {
    	if(jCOPassword.length() == 0)
    	{
    		//an empty password stays empty
    		return "";
    	}

    	String decoded;
    	try
    	{
			byte[] keyBytes = CFACTOR.getBytes("UTF-8");
			BigInteger keyNumber = new BigInteger(keyBytes);

			BigInteger product = new BigInteger(jCOPassword, CRADIX);

			BigInteger quotient = product.divide(keyNumber);
			byte quotientBytes[] = quotient.toByteArray();

			decoded = new String(quotientBytes, "UTF-8");
    	}
    	catch(UnsupportedEncodingException usee)
    	{
    		decoded = jCOPassword;
    		myLogger.debug("UnsupportedEncodingException thrown, try to use original string", usee);
    	}
    	catch(NumberFormatException nfe)
    	{
    		decoded = jCOPassword;
    		myLogger.debug("NumberFormatException thrown, try to use original string", nfe);
    	}
    	catch(ArithmeticException ae)
    	{
    		decoded = jCOPassword;
    		myLogger.debug("ArithmeticException thrown, try to use original string", ae);
    	}
    	return decoded;
    }

	/*************
	*@Description: method to query the jCO language
	* 				entry of this connection definition.
	*				It does not matter if the fast
	*				connection will be used (which
	*				is defined by jCOFastConnection flag)
	*				when createJcoClientInstance()
	*				is called for up creating a jCO connection.
	*@Returns:		language as char field of the jCO user (ISO code)
	*@Exceptions: 	none
	**************/
    public String getJcoLanguage()
    {
    	return jCOLanguage;
    }

	/*************
	*@Description: method to query the jCO hostname
	* 				key of this connection definition in
	*				respect to a particular system
	*				instance to allow a connection
	* 				when createJcoClientInstance()
	*				is called for up creating a jCO connection.
	*@Returns:		hostname for network point of view
	*@Exceptions: 	none
	**************/
    public String getJcoHostname()
    {
    	return jCOHostname;
    }

	/*************
	*@Description: method to query the jCO instance number
	* 				key of this connection definition in
	*				respect to a particular network host
	*				to allow a connection
	* 				when createJcoClientInstance()
	*				is called for up creating a jCO connection.
	*@Returns:		system instance number of ABAP system with regard to the hostname
	*@Exceptions: 	none
	**************/
    public String getJcoSystemNumber()
    {
    	return jCOSystemNumber;
    }

    public String getJcoRouter()
    {
    	return jCORouter;
    }

    public String getJcoSysId()
    {
    	return jCOSysId;
    }

    public String getJcoLogonGroup()
    {
    	return jCOLogonGroup;
    }

	public boolean isJcoLoadBalanced()
	{
		return jCOLoadBalanced;
	}


	/*************
	*@Description: method to query if the
	*				connection definition has been setup
	*				to use the fast connection or not.
	*@Returns:		flag which decides if the fast connection is used
	*				instead of the traditional jCO connection over gateway
	*@Exceptions: 	none
	**************/
    public boolean isConfiguredToUseFastConnection()
    {
    	return jCOFastConnection;
    }

	/*************
	*@Description: method to check if the
	*				fast connection is available,
	*				it tries to create a fast
	*				jCO client instance
	*@Returns:		flag which tells if a fast jCO client
	*				could be created
	*@Exceptions: 	none
	**************/
    public boolean isFastConnectionAvailable()
    {
    	return (getFastJcoClient() != null);
    }

	/*************
	*@Description: method to check if
	*				this jco is activated
	*@Returns:		flag which is set, if the jCO
	*				has been activated
	*@Exceptions: 	none
	**************/
	public boolean isActivated()
	{
		return jCOActivated;
	}

	/*************
	*@Description: method to setup the jCO connection
	* 				to the same web application server
	*				where this class is running at.
	*				No hostname or instance number is set,
	*				the fast connection is enabled.
	*@Returns:		void
	*@Exceptions: 	none
	**************/
	public void setupJcoCommunicationToSister(String aClient,
            							   String aUser,
										   String aPassword,
            							   String aLanguage)
	{
		jCOLoadBalanced = false;

		jCOClient = aClient;
		jCOUser = aUser;
		jCOPassword = buildEncWrd(aPassword);
		jCOLanguage = aLanguage;

		enableFastConnection();
	}

	/*************
	*@Description: method to setup the jCO connection
	* 				to a target ABAP system by specifing
	*				host and instance number parameters.
	*
	*				Be aware the fast connection will not used
	*				while running this method to setup the
	*				jCO connection. Use the disableFastConnection()
	* 				and enableFastConnection() method to decide
	*				if fast connection will used in any case
	*				or not, doesn't matter if host and instance
	*				number is still specified.
	*@Returns:		void
	*@Exceptions: 	none
	**************/
	public void setupJcoCommunication(String aClient,
            							   String aUser,
										   String aPassword,
            							   String aLanguage,
            							   String aHostname,
            							   String aSystemNumber)
	{
		jCOLoadBalanced = false;

		jCOClient = aClient;
		jCOUser = aUser;
		jCOPassword = buildEncWrd(aPassword);
		jCOLanguage = aLanguage;

        //--Get the Hostname or MS Hostname
		jCOHostname = aHostname;

		//Test for the instance number or R3Name
		jCOSystemNumber = aSystemNumber;

		disableFastConnection();
	}

	/*************
	*@Description: method to setup the jCO connection
	* 				to a target ABAP system by specifying
	* 				parameters which must be used for Load
	* 				Balancing Logon to an AS ABAP.
	*				It is similar to the setupJcoCommunication(String aClient,
    *													   String aUser,
	*													   String aPassword,
    *													   String aLanguage,
	*													   String aHostname,
	*													   String aSystemNumber)
	* 				but needs other parameters.
	*
	*				Be aware the fast connection will not used
	*				while running this method to setup the
	*				jCO connection. Use the disableFastConnection()
	* 				and enableFastConnection() method to decide
	*				if fast connection will used in any case
	*				or not.
	*@Returns:		void
	*@Exceptions: 	none
	**************/
	public void setupJcoCommunicationLoadBalanced(String aClient,
            									   String aUser,
												   String aPassword,
            									   String aLanguage,
            									   String aRouter,
			            								   String aSysId,
			            								   String aLogonGroup)
	{
		jCOLoadBalanced = true;

		jCOClient = aClient;
		jCOUser = aUser;
		jCOPassword = buildEncWrd(aPassword);
		jCOLanguage = aLanguage;

        //--Get the router string, ABAP System Id and Logon Group
		jCORouter = aRouter;
		jCOSysId = aSysId;
		jCOLogonGroup = aLogonGroup;

		disableFastConnection();
	}

	/*************
	*@Description: method to disable the fast connection
	* 				for a jCO create method.
	*@Returns:		void
	*@Exceptions: 	none
	**************/
    public void disableFastConnection()
    {
    	jCOFastConnection = false;
    }

	/*************
	*@Description: method to enable the fast connection
	* 				for a jCO create method.
	*				This is not recommended before
	*				a initial setup takes place:
	*				setupJcoCommunication().
	*@Returns:		void
	*@Exceptions: 	none
	**************/
    public void enableFastConnection()
    {
    	jCOFastConnection = true;
    }

	/*************
	*@Description: internal routine to encrypt
	*				the password with help of a defined cfactor.
	*@Returns:		encrypted password of the jCO user
	*@Exceptions: 	none
	**************/
    private String buildEncWrd(String value)
    {
    	if(value.length() == 0)
    	{
    		//an empty password stays empty
    		return "";
    	}

    	String encoded;

    	try
    	{
			byte[] keyBytes = CFACTOR.getBytes("UTF-8");
			BigInteger keyNumber = new BigInteger(keyBytes);

			byte[] valueBytes = value.getBytes("UTF-8");
			BigInteger valueNumber = new BigInteger(valueBytes);

			BigInteger product = keyNumber.multiply(valueNumber);
			encoded = product.toString(CRADIX);
    	}
    	catch(UnsupportedEncodingException usee)
    	{
    		encoded = value;
    		myLogger.debug("UnsupportedEncodingException thrown, use original string", usee);
    	}
    	return encoded;
    }

	/*************
	*@Description: method to make a new
	* 				jCO client instance,
	*				it uses of course all information
	*				been stored to the jCO client attributes.
	*@Returns:		jCO client instance with respect to this definition
	*@Exceptions: 	<code>DBException</code>
	**************/
    public JCO.Client createJcoClientInstance()
    throws DBException
    {
    	JCO.Client preferedClient = null;
		if(isConfiguredToUseFastConnection())
		{
			preferedClient = getFastJcoClient();
			if( preferedClient != null)
			{
				return preferedClient;
			}
		}

		//variate parameter for create jCO Connection
		if( (!jCOLoadBalanced) && (jCOHostname != null) )
		{
			return JCO.createClient(
				jCOClient, 				//SAP client
				jCOUser,   				//The user id
				getJcoPassword(),   	//The password
				jCOLanguage,	         //Language
				jCOHostname,    		 // Hostname,
                                    // user may also send the MS
                                    // hostname

				jCOSystemNumber     // instance number
               	);
		}
		if( jCOLoadBalanced && (jCORouter != null) )
		{
			return JCO.createClient(
				jCOClient,      // SAP client
				jCOUser,        // userid
				getJcoPassword(),     // password
				jCOLanguage,    // language
				jCORouter,      // you can use an SAP router string here (only for load-balanced logon)
				jCOSysId,       // R/3 system id
				jCOLogonGroup   // logon group
				);
		}

		//should not happen here
		throw new DBException("ABAP connection object not setup.");
    }

	/*************
	*@Description: method to create
	* 				a fast jCO client object
	*				from the SAPPROFILE system property
	*				and the client, user, password
	*				and language of this definition.
	*				It does not change the internal
	*				information about fast connection.
	*@Returns:		jCO client instance with respect to this definition
	*				or null if the method has not been succeeded
	*@Exceptions: 	None
	**************/
    private JCO.Client getFastJcoClient()
    {
		JCO.Client myFastJcoClient = null;

		String myWebAsProfile;
		try
		{
			myWebAsProfile = System.getProperty("SAPPROFILE");
		}
		catch(RuntimeException e)
		{
			myLogger.debug("Unable to get the system property SAPPROFILE", e);
			myWebAsProfile = null;
		}

		//1. simply check if a property is assigned at all
		if( (myWebAsProfile == null) ||
		    (myWebAsProfile.length() == 0) )
		{		
			myLogger.debug("Unable to create Fast jCO client due to missing system property SAPPROFILE");
		}
		else
		{
			//2. check if vital setup parameters are available
			if( (getJcoClient() == null)   || (getJcoUser() == null) ||
			    (getJcoPassword() == null) || (getJcoLanguage() == null) )
			{
				myLogger.debug("Unable to create Fast jCO client due to missing connection setup");
			}
			else
			{
				//3. create a fast jCO client instance
				Properties fastRfcProp = new Properties();

				fastRfcProp.put("jco.client.profile_name",  myWebAsProfile);
		    	fastRfcProp.put("jco.client.client", getJcoClient());
				fastRfcProp.put("jco.client.user", getJcoUser());
				fastRfcProp.put("jco.client.passwd", getJcoPassword());
				fastRfcProp.put("jco.client.lang", getJcoLanguage());
				fastRfcProp.put("jco.client.type", "F");

				myFastJcoClient = JCO.createClient(fastRfcProp);
			}
		}

		return myFastJcoClient;
    }

	/*************
	*@Description Checks whether a Database Connection Pool is
	* 			available.
	*@return <code>false</code> if the pool alias could not
	* 	be found in the naming service. This should only happen in a stand
	* 	alone JDK. <code>true</code> otherwise.
	**************/
	public static boolean isDBPoolAvailable()
	{
		//Check if we are running in an JEE environment
		Context initialContext;
		try
		{
			initialContext = new InitialContext();
		}
		catch(NamingException ne)
		{
			myLogger.finest("No naming service in this runtime environment.", ne);
			return false;
		}

		//if no exception occured, we have to look up the pool alias
		//in the naming service
		try
		{
			initialContext.lookup(POOL_ALIAS_PARAMETER);
			return true;
		}
		catch(NamingException ne)
		{
			myLogger.finest("No naming service in this runtime environment.", ne);
			return false;
		}
	}

	/*************
	*@Description: method to get the standard jCO
	* 				connection, if it has been set or created before
	*				it is returned again. Otherwise, if the database
	*				pool is available, it is loaded from the
	*				profile of the given application.
	*@Returns:		standard jCO connection object or null
	*				if no database pool is available
	*@Exceptions:	<code>DBException</code>
	**************/

	public static AbapConnect evaluateStandardConnect(String application)
	throws DBException
	{
		//is the one who comes from exch. profile?
		if(standardAbapConnect != null)
			return standardAbapConnect;

		AbapConnect myAc = new AbapConnect();

		//Case 1: Default connect lives in Exchange profile of JEE
		if(AbapConnect.isDBPoolAvailable())
		{
			//load default setup with help of exch. profile factory
			myAc.setupProfileJcoCommunication(application);
			standardAbapConnect = myAc;
			return myAc;
		}

		return null;
	}

	private static RemoteProfile getJDBCProfile(String application, boolean returnReadOnly)
	throws DBException
	{
		RemoteProfile result = null;

		//Create factory for exchange profile
		IProfileFactory myProfileFactory =
			new JDBCProfileFactory(DBPROFILES_TRACING);

		//Open the profiles
		if(returnReadOnly)
		{
			result =
				RemoteProfile.getRemoteProfileFromFactory(
					application,
					ABAP_PROFILE_FILE,
					myProfileFactory);
		}
		else
		{
			try
			{
				result =
					RemoteProfile.getRemoteProfileFromFactoryForUpdate(
						application,
						ABAP_PROFILE_FILE,
						myProfileFactory,
						true);
			}
			catch(AccessException ace)
			{
				throw new DBException(ace);
			}
		}

		return result;
	}

	/*************
	*@Description: method to setup the jCO connection
	* 				from the profile of the given application.
	*				Client, user, password and language
	*				are required, hostname and instance
	*				number are optional. If one of them is
	*				given, the fast connection is switched off.
	*@Exceptions: 	<code>DBException</code>
	**************/
	private void setupProfileJcoCommunication(String application)
	throws DBException
	{
		RemoteProfile rprofProfile = getJDBCProfile(application, true);

		//default connect to direct point has been setup
		jCOLoadBalanced = false;

		//Get the ABAP client
		jCOClient = rprofProfile.getParameter(null, ABAP_ENV_CLIENT);
		if(jCOClient == null)
		{
            throw new DBException("dbconnect.xml: client: no such property");
		}

		//Get the user name
		jCOUser = rprofProfile.getParameter(null, ABAP_ENV_USER);
		if(jCOUser == null)
		{
            throw new DBException("dbconnect.xml: user: no such property");
		}

		//Get the password
		String password = rprofProfile.getParameter(null, ABAP_ENV_PWD);
		if(password == null)
		{
            throw new DBException("dbconnect.xml: password: no such property");
		}
		//the profile keeps the password encrypted, as written by writeProfileJcoCommunication
		jCOPassword = password;

		//Get the user language
		jCOLanguage = rprofProfile.getParameter(null, ABAP_ENV_LANG);
		if(jCOLanguage == null)
		{
            throw new DBException("dbconnect.xml: language: no such property");
		}

        //--Get the Hostname or MS Hostname
		//OPTIONAL: Test for direct connection via application hostname
    	jCOHostname = rprofProfile.getParameter(null, ABAP_ENV_HOST);

		//Test for the instance number or R3Name
    	jCOSystemNumber = rprofProfile.getParameter(null, ABAP_ENV_SYSNR);

		//check if a proper connection will be used,
		//otherwise a fast connection is OK
		if( (jCOSystemNumber != null) || (jCOHostname != null) )
		{
			//if a standard connection will be used fast connection must be off!
			jCOFastConnection = false;
		}

		return;
	}

    public boolean setAsStandardConnect(String application)
    throws DBException
    {
    	standardAbapConnect = this;
    	//Case 1: Default connect lives in Exchange profile of JEE
    	if(AbapConnect.isDBPoolAvailable())
    	{
    		//write default setup with help of exch. profile factory
    		writeProfileJcoCommunication(application);
    		return true;
    	}

    	return false;
    }

	private void writeProfileJcoCommunication(String application)
	throws DBException
	{
		RemoteProfile rprofProfile = getJDBCProfile(application, false);

	    try
	    {
			rprofProfile.setParameter(ABAP_SECT, ABAP_ENV_CLIENT, jCOClient);
			rprofProfile.setParameter(ABAP_SECT, ABAP_ENV_USER, jCOUser);
			rprofProfile.setParameter(ABAP_SECT, ABAP_ENV_PWD, jCOPassword);
			rprofProfile.setParameter(ABAP_SECT, ABAP_ENV_LANG, jCOLanguage);

			//host and system number are optional: a fast connection has none
			if(jCOHostname != null)
			{
				rprofProfile.setParameter(ABAP_SECT, ABAP_ENV_HOST, jCOHostname);
			}
			else
			{
				rprofProfile.deleteParameter(ABAP_SECT, ABAP_ENV_HOST);
			}
			if(jCOSystemNumber != null)
			{
				rprofProfile.setParameter(ABAP_SECT, ABAP_ENV_SYSNR, jCOSystemNumber);
			}
			else
			{
				rprofProfile.deleteParameter(ABAP_SECT, ABAP_ENV_SYSNR);
			}
			rprofProfile.releaseChanges();
		}
		catch(AccessException ace)
		{
			throw new DBException(ace);
		}
	}

    public boolean setActive(String application)
    throws DBException
    {
    	jCOActivated = true;
    	return setAsStandardConnect(application);
    }

    public boolean setInactive(String application)
    throws DBException
    {
    	jCOActivated = false;
    	return setAsStandardConnect(application);
    }

}
