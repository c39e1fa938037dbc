/*
 * Gives the profile stored under application AIICOMMON and file exchange_profile.xml a typed
 * wrapper over RemoteProfile. The read and update factories load a generic RemoteProfile through
 * RemoteProfile's own static factories and move its state into a new ExchangeProfile through
 * setters. The update path also carries over the locker and the local-locking flag, and registers
 * the new object as the active locking instance. A third factory reads the same layout from an XML
 * file on disk. main is a command-line run that reads a file profile, locks the stored one,
 * replaces its content, edits it, writes it back and saves the result as XML.
 */
package com.sap.rprof.dbprofiles;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Properties;

/**
 * This class handles the Exchange Profile
 */
public class ExchangeProfile extends RemoteProfile {

    /**
     * These fixed names are used by the constructor and by both database factories, so every
     * instance addresses the same application and file pair.
     */
    public final static String exchangeApplication  = "AIICOMMON";
    public final static String exchangeProfileName  = "exchange_profile.xml";

    /**
     * Private so that instances come only from the static factories, which fill in the profile
     * content.
     */
    private ExchangeProfile() {
        super(exchangeApplication, exchangeProfileName);
    }
    
    /**
     * Get Exchange profile for Read by name from a protocol agnostic base file
     */
	public static ExchangeProfile getExchangeProfile() throws DBException {
	    // The temporary RemoteProfile serves only as a loader; its state is handed over below and
	    // the object itself is not returned.
	    RemoteProfile myRemoteProfile = RemoteProfile.getRemoteProfile(exchangeApplication, exchangeProfileName);
        ExchangeProfile myExchangeProfile = new ExchangeProfile();
        myExchangeProfile.setSectionHashmap(myRemoteProfile.getSectionHashMap());
        myExchangeProfile.setProfileMapFilled(myRemoteProfile.getProfileMapFilled());
        myExchangeProfile.setProfileDocument(myRemoteProfile.getProfileDocument());
        myExchangeProfile.setProfileForFile(myRemoteProfile.getProfileForFile());
        myExchangeProfile.setDataAccessFactory(myRemoteProfile.getDataAccessFactory());
		return myExchangeProfile;
    }
        
    /**
     * Get Exchange profile for Update by name from a protocol agnostic base file
     */
	public static synchronized ExchangeProfile getExchangeProfileForUpdate() throws AccessException, DBException {
	    // An AccessException or DBException from this call propagates unchanged, and no
	    // ExchangeProfile is built.
	    RemoteProfile myRemoteProfile = RemoteProfile.getRemoteProfileForUpdate(exchangeApplication, exchangeProfileName);
        ExchangeProfile myExchangeProfile = new ExchangeProfile();
        // Unlike the read path, the locker and the local-locking flag are transferred as well.
        myExchangeProfile.setProfileLocker(myRemoteProfile.getProfileLocker());
        myExchangeProfile.setSectionHashmap(myRemoteProfile.getSectionHashMap());
        myExchangeProfile.setProfileMapFilled(myRemoteProfile.getProfileMapFilled());
        myExchangeProfile.setProfileDocument(myRemoteProfile.getProfileDocument());
        myExchangeProfile.setProfileForFile(myRemoteProfile.getProfileForFile());
        myExchangeProfile.setDataAccessFactory(myRemoteProfile.getDataAccessFactory());
        myExchangeProfile.setDoLocalLocking(myRemoteProfile.isDoLocalLocking());
		// Registers this instance, not the loader, as the active locking instance for the
		// application and file pair. The class-level synchronized keeps two callers in one JVM
		// from interleaving the load and this registration.
		RemoteProfile.setActiveLockingInstance(exchangeApplication, exchangeProfileName, myExchangeProfile);
        return myExchangeProfile;
    }

	/**
     * Get Exchange profile for Read by name from an XML base file
     */
	public static ExchangeProfile getExchangeProfileFromFile(String realFilePath, String realFileName) throws DBException {
		ExchangeProfile theProfile = new ExchangeProfile();
        // Reads from the given directory and file instead of the stored profile, and then sets the
        // for-file flag on the result.
        theProfile.readRemoteProfileFromFile(realFilePath, realFileName);
        theProfile.setProfileForFile(true);
        return theProfile;
    }	
	
	/**
     * Test Methods for Exchange Profiles
     */
    public static void main(String[] args) {
        // write a properties file
        Properties connectProperties = new Properties();
        // Expects six arguments in this order: client, user, password, language, hostname and
        // system number. With fewer, this line throws ArrayIndexOutOfBoundsException before
        // anything is written.
        connectProperties.setProperty("client", args[0]);
        connectProperties.setProperty("user", args[1]);
        connectProperties.setProperty("password", args[2]);
        connectProperties.setProperty("language", args[3]);
        connectProperties.setProperty("hostname", args[4]);
        connectProperties.setProperty("systemNumber", args[5]);
        try {
           // Saves the connection data as dbconnect.properties in the working directory; any
           // failure here is ignored and the run continues.
           FileOutputStream outStream = new FileOutputStream("dbconnect.properties");
           connectProperties.store(outStream, "Properties for Access to the Exchange Profile");
           outStream.close();
        } 
        catch (Exception e) {
            // do nothing
        }
        // set DB Connect Data
        com.sap.rprof.dbprofiles.RemoteProfile.setAbapConnect(args[0], args[1], args[2], args[3], args[4], args[5]);

        // try to read the profile from DB and from the File.
        // in case of error write a message and exit
        ExchangeProfile fileProfile = null;
        try {
            // Reads exchange_profile.xml from the working directory; on failure the run stops
            // before any lock is taken.
            fileProfile = ExchangeProfile.getExchangeProfileFromFile(".", ExchangeProfile.exchangeProfileName);
        } 
        catch (DBException de) {
            System.out.println("Unable to read the profile from file " + ExchangeProfile.exchangeProfileName);
            return;
        }
        
        ExchangeProfile dbProfile = null;
        try {
            // From here on the stored profile is locked for update. Later substitute or edit
            // failures are caught, and the run still reaches releaseChanges.
            dbProfile = ExchangeProfile.getExchangeProfileForUpdate();
        } 
        catch (AccessException ae) {
            System.out.println("Cannot access profile for update: " + ae.getMessage());
            return;
        }
        catch (DBException de) {
            System.out.println("Error during read profile from DB");
            return;
        }

        // get the parameter description of a parameter from Application Profile
        System.out.println("Description of parameter PersistenceMode");
        System.out.println("======================================================");
        // This description comes from the file profile, not from the locked one.
        System.out.println(fileProfile.getParameterDescription("LandscapeDirectory", "PersistenceMode"));
        
        // get a list of all parameters from Application Profile
        ArrayList fileContent = null;
        fileContent = fileProfile.listContent();
        System.out.println("File content: (section / name / value)");
        System.out.println("======================================================");
        for (int i = 0; i < fileContent.size(); i++) {
            // Each entry is a String array holding section, parameter name and value, as
            // listContent returns it.
            String[] paraLine = (String[])fileContent.get(i);
            System.out.println(paraLine[0] + " / " + paraLine[1] + " / " + paraLine[2]);
        }
        
        // get a list of all parameters from Database Profile
        ArrayList oldContent = null;
        oldContent = dbProfile.listContent();
        System.out.println("======================================================");
        System.out.println("Old DB content: (section / name / value)");
        System.out.println("======================================================");
        for (int i = 0; i < oldContent.size(); i++) {
            String[] paraLine = (String[])oldContent.get(i);
            System.out.println(paraLine[0] + " / " + paraLine[1] + " / " + paraLine[2]);
        }

        // substitute the Database Profile content with Application Profile content
        try {
            // Replaces the whole locked content with the file content; the listing after this
            // shows the effect.
            dbProfile.substituteContent(fileProfile);
        } 
        catch (AccessException ae) {
            System.out.println("Unable to subsitute profile content: " + ae.getMessage());
        }

        // get a list of all parameters from Database Profile after substitute
        ArrayList newContent = null;
        newContent = dbProfile.listContent();
        System.out.println("======================================================");
        System.out.println("New DB content: (section / name / value)");
        System.out.println("======================================================");
        for (int i = 0; i < newContent.size(); i++) {
            String[] paraLine = (String[])newContent.get(i);
            System.out.println(paraLine[0] + " / " + paraLine[1] + " / " + paraLine[2]);
        }
        
        // test some methods to handle Keys in the Database
        System.out.println("======================================================");
        System.out.println("              Data Manipulation Tests");
        System.out.println("======================================================");
        // An AccessException anywhere in this block skips the remaining edits but not
        // releaseChanges.
        try {
            // Lists every section that holds a parameter named host.
            String[] hostSections = dbProfile.findParameter("host");
            for (int i = 0; i < hostSections.length; i++) {
                System.out.println("Section with parameter \"host\": " + hostSections[i]);
            }
            
            // delete some parameters
            dbProfile.deleteParameter("default", "LandscapeDirectoryPort");
            dbProfile.deleteParameter("default", "FantasieParameter");
            System.out.println("2 Parameters in section \"default\" deleted");
            
            // update a value
            dbProfile.setParameter("LandscapeDirectory", "PersistenceMode", "FPERS");
            System.out.println("Parameter \"PersistenceMode\" in section \"LandscapeDirectory\" changed");
            String updatedValue = dbProfile.getParameter("LandscapeDirectory", "PersistenceMode");
            System.out.println("Updated value = " + updatedValue);
            
            // create a new section add 2 parameters an read one
            dbProfile.createSection("LandscapeDirectory2");
            dbProfile.setParameter("LandscapeDirectory2", "host", "P12345");
            dbProfile.setParameter("LandscapeDirectory2", "port", "1080");
            String insertedValue = dbProfile.getParameter("LandscapeDirectory2", "host");
            System.out.println("Inserted value = " + insertedValue);
            
            // remove 2 sections
            dbProfile.clearSection("IntegrationRepository");
            dbProfile.clearSection("Fantasie-Section");
            System.out.println("Sections IntegrationRepository and Fantasie-Section removed");
        }
        catch (AccessException ae) {
            System.out.println("Access Exception: " + ae.getMessage());
        }

        // release the changes
        try {
            // Writes the edited content back; on AccessException or DBException the run ends
            // without producing the XML output file.
            dbProfile.releaseChanges();
        } 
        catch (AccessException ae) {
            System.out.println("Unable to release profile content: " + ae.getMessage());
            return;
        }
        catch (DBException dbe) {
            System.out.println("Unable to write profile content to DB: " + dbe.getMessage());
            return;
        }
        
        ExchangeProfile writeProfile = dbProfile;
        // writeXMLToFile reports failure by returning false rather than by throwing.
        if (writeProfile.writeXMLToFile(".", "exchange_prof_new.xml")) {
            System.out.println("XML Result written to file " + "exchange_prof_new.xml");
        } else {
            System.out.println("Error during write to file");
        }

    }
}
