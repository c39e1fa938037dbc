package com.sap.rprof.dbprofiles;

import java.util.HashMap;

/**
 * This class represents a section in the profile
 */
public class ProfileSection
{
    /** name of the section */
    private final String name;
    /** description string of the section */
    private String description;
    /** the parameters of the section */
    private final HashMap<String, ProfileParameter> parameterMap;

    /** 
     * standard internal constructor, sets the section name.
     * @param name name of the section
     */
    public ProfileSection(String name)
    {
        this.name = name;
        parameterMap = new HashMap<String, ProfileParameter>();
    }

    /** 
     * @return description of the section
     */
    public String getDescription()
    {
        return description;
    }

    /** 
     * @return name of the section
     */
    public String getName()
    {
        return name;
    }

    /** 
     * @return parameter map of the section
     */
    public HashMap<String, ProfileParameter> getParameterMap()
    {
        return parameterMap;
    }

    /** 
     * set description of the section.
     * @param description description
     */
    public void setDescription(String description)
    {
        this.description = description;
    }

}
