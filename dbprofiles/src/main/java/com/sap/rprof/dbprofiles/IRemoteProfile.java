package com.sap.rprof.dbprofiles;

import java.util.ArrayList;

import org.w3c.dom.Document;

/**
 * A profile made of named sections holding key/value parameters, with per-parameter metadata:
 * default, description, type, severity, visibility, owner, first and last release. Readers return
 * null for a missing key and fall back to the default section when sectionName is null.
 * listContent entries are String[3] of section, name and value. Changes go to an in-memory copy.
 * generateDocument makes them visible to getParameter, releaseChanges writes them back, and
 * revertChanges discards them. The write methods throw AccessException when the instance is not
 * fit for writing.
 */
public interface IRemoteProfile {
    
    /**
     * Type specification names for parameters. The password type is spelled "pwd", not "password",
     * so compare against these constants rather than literal type names.
     */
    public static final String TYPE_STRING = "string";
    public static final String TYPE_INTEGER = "integer";
    public static final String TYPE_NUMERIC = "numeric";
    public static final String TYPE_BOOLEAN = "boolean";
    public static final String TYPE_PASSWORD = "pwd";

    /**
     * Severity names for parameters, as plain lowercase strings; compare them with equals, since
     * the values are stored text.
     */
    public static final String SEVERITY_LOW = "low";
    public static final String SEVERITY_MEDIUM = "medium";
    public static final String SEVERITY_HIGH = "high";
    public static final String SEVERITY_CRITICAL = "critical";
    
    /**
     * The function reads a parameter value.
     * The parameter name is written in the key variable. The section name is written in the sectionName variable.
     * If the section is set to NULL, then the parameter value is taken from the default section.
     * If the key does not exist in the specified section, NULL is returned.
     * 
     * @param key           name of the parameter whose associated value is to be returned
     * @param sectionName   the section, where the parameter is to be searched
     * @return              value of parameter, or null if parameter does not exist in the remote profile
     */
    public String getParameter(String sectionName, String key);

    /**
     * This method has the same effect as IRemoteProfile#getParameter but reads an internal default data file
     *
     * @param key           name of the parameter whose associated value is to be returned
     * @param sectionName   the section, where the parameter is to be searched
     * @return              value of parameter, or null if parameter does not exist in the remote profile
     */
    public abstract String getParameterDefault(String sectionName, String key);

    /**
     * This method has the same effect as IRemoteProfile#getParameter but reads an internal description data file
     *
     * @param key           name of the parameter whose description is to be returned
     * @param sectionName   the section, where the parameter is to be searched
     * @return              description of parameter, or null if parameter does not exist in the remote profile
     */
    public abstract String getParameterDescription(String sectionName, String key);

    /**
     * This method has the same effect as IRemoteProfile#getParameter but reads an internal Type data file
     *
     * @param key           name of the parameter whose type specification is to be returned
     * @param sectionName   the section, where the parameter is to be searched
     * @return              type specification of parameter, or null if parameter does not exist in the remote profile
     */
    public abstract String getParameterType(String sectionName, String key);

    /**
     * This method has the same effect as IRemoteProfile#getParameter but reads an internal Severity data file
     *
     * @param key           name of the parameter whose severity is to be returned
     * @param sectionName   the section, where the parameter is to be searched
     * @return              severity of parameter, or null if parameter does not exist in the remote profile
     */
    public abstract String getParameterSeverity(String sectionName, String key);

    /**
     * This method has the same effect as IRemoteProfile#getParameter but reads an internal Visibility data file
     *
     * @param key           name of the parameter whose visibility is to be checked
     * @param sectionName   the section, where the parameter is to be searched
     * @return              true if the parameter is visible, or false if parameter does not exist in the remote profile
     */
    public abstract boolean isParameterVisible(String sectionName, String key);

    /**
     * This method has the same effect as IRemoteProfile#getParameter but reads an internal owner data file
     *
     * @param key           name of the parameter whose owner specification is to be returned
     * @param sectionName   the section, where the parameter is to be searched
     * @return              owner specification of parameter, or null if parameter does not exist in the remote profile
     */
    public abstract String getParameterOwner(String sectionName, String key);

    /**
     * This method has the same effect as IRemoteProfile#getParameter but reads an internal first kernel release data file
     *
     * @param key           name of the parameter whose first kernel release specification is to be returned
     * @param sectionName   the section, where the parameter is to be searched
     * @return              first kernel release specification of parameter, or null if parameter does not exist in the remote profile
     */
    public abstract String getParameterFirstRelease(String sectionName, String key);

    /**
     * This method has the same effect as IRemoteProfile#getParameter but reads an internal last kernel release data file
     *
     * @param key           name of the parameter whose last kernel release specification is to be returned
     * @param sectionName   the section, where the parameter is to be searched
     * @return              last kernel release specification of parameter, or null if parameter does not exist in the remote profile
     */
    public abstract String getParameterLastRelease(String sectionName, String key);

    /**
     * This method returns all sections, that holds the searched parameter as an Array.
     * 
     * @param key               name of the parameter to be searched
     * @return                  String array, holding all the sections that own the searched parameter
     */
    public abstract String[] findParameter(String key);

    /**
     * This method returns all parameters within the profile file as an ArrayList.
     * The list holds String[] elements containing
     * section name at index 0, parameter name at index 1 and value at index 2.
     * 
     * @return                  List of all parameters
     */
    public abstract ArrayList listContent();

    /**
     * This method returns all parameters within a remote profile section as an ArrayList.
     * The section name is written in the sectionName variable.
     * If the section is set to null, then the parameter names are taken from the default section.
     * If the section does not exist, an empty ArrayList is returned.
     * 
     * @return  ArrayList holding all parameters in the remote profile section  
     */
    public abstract ArrayList listSection(String sectionName);

    /**
     * This method returns the description of a remote profile section.
     * The section name is written in the sectionName variable.
     * If the section is set to null, then the description is taken from the default section. 
     * 
     * @param sectionName   the section to be checked
     * @return              description of section found
     */
    public abstract String getSectionDescription(String sectionName);
    
    /**
     * This method generates a new XML Document containing the current content of the internal HashMap
     * The getParameter() function then reads its values from that Document instead of the HashMap
     * Therefore all changes applied by this instance of a profile will become visible at once
     * 
     * @return the generated XML Document
     */
    public abstract Document generateDocument();
    
    /**
     * The function adds a new section to the remote profile.
     * 
     * @param sectionName name of the section to be created
     * @throws AccessException 
     */
    public abstract void createSection(String sectionName) throws AccessException;

    /**
     * The function sets or adds a parameter in the remote profile.
     * 
     * @param key name of the parameter to be set within the remote profile
     * @param value value to be set to the parameter 
     * @throws AccessException
     */
    public abstract void setParameter(String sectionName, String key, String value) throws AccessException ;

    /**
     * The function sets the default value of a parameter in a remote profile section.
     * 
     * @param key name of the parameter whose default value is to be set
     * @param value default value to be set to the parameter 
     * @throws AccessException
     */
    public abstract void setParameterDefault(String sectionName, String key, String value) throws AccessException;

    /**
     * The function deletes the parameter from a remote profile section.
     * 
     * @param key name of the parameter to be deleted within the remote profile
     * @throws AccessException
     */
    public abstract void deleteParameter(String sectionName, String key) throws AccessException;

    /**
     * The function resets a parameter from a remote profile section to it's
     * default value if such exists.
     * 
     * @param key name of the parameter to be reset within the remote profile
     * @throws AccessException
     */
    public abstract void resetParameter(String sectionName, String key) throws AccessException;

    /**
     * The function removes a complete remote profile section.
     * 
     * @param sectionName the name of the section in the remote profile
     * @throws AccessException 
     */
    public abstract void clearSection(String sectionName) throws AccessException;

    /**
     * The function removes the existing profile in the internal hashtable and 
     * replaces it with the content of a given IRemoteProfile instance.
     * 
     * @param profileWithNewContent the profile holding the new content
     * @throws AccessException 
     */
    public abstract void substituteContent(IRemoteProfile profileWithNewContent) throws AccessException;
    
    /**
     * The function merges the content of a given IRemoteProfile instance
     * into the existing profile.
     * 
     * @param profileWithNewContent the profile holding the content to be merged
     * @throws AccessException 
     */
    public abstract void mergeContent(IRemoteProfile profileWithNewContent) throws AccessException;
    
    /**
     * The function writes the current remote profile back to the database application table and updated the internal document.
     * @throws DBException 
     * 
     * @throws AccessException if the profile instance is not suitable for writing
     */
     public abstract void releaseChanges() throws AccessException, DBException;

    /**
     * The function reverts all changes done in a remote profile before or after
     * a substitute.
     * 
     * @throws DBException 
     * @throws AccessException if the profile instance is not suitable for writing
     */
     public abstract void revertChanges() throws AccessException, DBException;

}
