/*
 * Wraps the exchange profile's XML as tree nodes for the web editor: a section item holds its
 * section Element, and a parameter item holds only its name plus its parent section's name.
 * Children are built on each getChildren call from the section element's child elements. getHTML
 * renders the edit form for one parameter. The create, update and remove methods each fetch a
 * profile for update, change it, then call update, which releases the changes and reloads the read
 * profile into this item's shared profile field.
 */
package com.sap.rprof.remoteProfile.webui;

import com.sap.rprof.dbprofiles.ExchangeProfile;
import com.sap.rprof.dbprofiles.IRemoteProfile;
import com.sap.rprof.dbprofiles.log.Logger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 TreeItems used by the TAG edit classes, to provide a uniform interface.
 This function implements TreeItem for the Exchange Profile
 */

public class ProfileTreeItem implements TreeItem  {
  private final static Logger logger = Logger.getLogger(ProfileTreeItem.class.getName());
  protected final ProfileTreeItem parent;
  private WebTreeItem webtreeitem = null;
  private IRemoteProfile profile;
  private Element xmlelement;
  private final int type;
  private final String name;
  /**
   * Section key for profile calls: a section's own name, or the enclosing section's name for a
   * parameter.
   */
  private String section = null;  // belongs to a parameter

  /**
   Creates a new profile section  
   */
  public ProfileTreeItem(IRemoteProfile profile, Element xmlelement, ProfileTreeItem parent) {
    this.profile = profile;
    this.xmlelement = xmlelement;
    this.parent = parent;
    // The "name" attribute gives both the displayed name and the section key.
    this.name = xmlelement.getAttribute("name");
    this.section = name;
    this.type = PROFILESECTION;
  }

  /**
   Creates a new profile parameter  
   */
  public ProfileTreeItem(IRemoteProfile profile, String paramname, ProfileTreeItem parent) {
    this.profile = profile;
    this.name = paramname;
    this.parent = parent;
    this.type = PROFILEPARAM;
    // Requires a non-null parent, since the section is taken from the parent's name; xmlelement
    // stays null for parameters.
    this.section = parent.name;
  }

  public void setWebTreeItem(WebTreeItem webtreeitem) {
    this.webtreeitem = webtreeitem;
  }

  //
  // begin of TreeItem interface
  //

  public int getType() {
    return type;
  }

  public boolean isAbstract() {
    if (type == PROFILESECTION)
      return false;
    else
      return true;
  }

  public boolean isInstance()  {
    return type == PROFILEPARAM;
  }

  public boolean isLandscape()  {
    return false;
  }

  public boolean isComponent()  {
    return false;
  }

  public boolean hasDetails()  {
    return false;
  }

  public boolean hasXML()  {
    return false;
  }

  public String getDisplayName()  {
    return getName();
  }

  public String getName()  {
    return name;
  }

  public String getClassName()  {
    return getName();
  }

  public String getNewName() {
    return "Parameter";
  }

  public Iterator getChildren() {
    List list = new ArrayList();

    // Parameters are leaves and have no element to walk, so they return an empty iterator here.
    if (type == PROFILEPARAM)
      return list.iterator();

    NodeList children = xmlelement.getChildNodes();

    for (int i=0; i<children.getLength(); i++) {
      if (children.item(i).getNodeType() == Node.ELEMENT_NODE) {
        Element child = (Element)children.item(i);
        if (child.getNodeName().equals("section"))
          list.add(new ProfileTreeItem(profile, child, this));
        else if (child.getNodeName().equals("parameter")){
          String paramname = child.getAttribute("name");
          // Visibility is asked with this section's name, so hidden parameters never become tree
          // items.
          if (profile.isParameterVisible(name, paramname))
            list.add(new ProfileTreeItem(profile, paramname, this));
        }
      }
    }
    return list.iterator();
  }

  public String getHTML(boolean newinstance, boolean showdetails) {
    StringBuffer buffer = new StringBuffer();

    // The new-parameter form is the same for every type; its fields "newparam" and "newvalue" are
    // what createNewInstance reads.
    if (newinstance){
      buffer.append("New Parameter Name: <input name=\"newparam\">"+
                    " Value: <input name=\"newvalue\">");
    }
    else { //update
      String value = "";
      String description = "";
      // Sections have no value to edit, so only parameters get a form.
      if (type == PROFILESECTION)
        return "";
      // If a lookup fails, the error is logged and the form still renders with whatever was read
      // before the failure.
      try {
        value = profile.getParameter(section, name);
        if (value == null)
          value = "";
        description = profile.getParameterDescription(section, name);
        if (description == null)
          description = "";
      }
      catch (Exception ex) {
        logger.error("can't edit", ex);
      }

      buffer.append("<p>" + Tool.quoteHTML(description) + "</p>");

      // A name ending in ".pwd" is rendered as a password whatever type the profile reports.
      String type = profile.getParameterType(section, name);
      // password has a special type in remote profile
      if (name.endsWith(".pwd"))
        type = "pwd";

      // A value other than true or false, such as "yes", adds a leading empty option and leaves
      // both real options unselected.
      if ( type.equals("boolean") ) {
         //
         // This is a boolean field, present true and false values in SELECT list box
         //
         buffer.append( Tool.quoteHTML(name) +  ": <select name=\"" + Tool.quoteHTML(name) +"\">\n");
               //
               // If value is not true or false, make it blank
               //
         if (! ( value.equalsIgnoreCase("true") || value.equalsIgnoreCase("false")))
            buffer.append("<option" + " value=\"\"" + "></option>");
            // selected for boolean field
         buffer.append( "<option" + " value=\"true\" " 
	                                     + (value.equalsIgnoreCase("true") ? "selected" : "") + ">true</option>");
                        // selected for boolean field
         buffer.append( "<option" + " value=\"false\" "
	                                     + (value.equalsIgnoreCase("false") ? "selected" : "") + ">false</option>");
         buffer.append( "</select>\n");
      }
      else if ( type.equals("integer") ) {
           //
           // This is an integer field, perform client-side verification
           // if only integer (digits) has been entered
           //
         buffer.append( Tool.quoteHTML(name) + ": <input name=\"" + Tool.quoteHTML(name) + "\" value=\"" + Tool.quoteHTML(value) + "\"" + " onKeyPress=\"return isDigit(event)\">");
      }
      else {
         if ( type.equals("pwd") ) {
           // The password field shows one '*' per character of the stored value, so "abc" appears
           // as "***".
           buffer.append( Tool.quoteHTML(name) +": <input size=\"60\" type=\"password\" name=\"" + Tool.quoteHTML(name) + "\" value=\"" + Tool.quoteHTML( Tool.blankPassword( value ) ) + "\">");
         } else {
           buffer.append( Tool.quoteHTML(name) + ": <input size=\"60\" name=\"" + Tool.quoteHTML(name) + "\" value=\"" + Tool.quoteHTML( value ) + "\">");
         }
      }
    }
    return buffer.toString();
  }

  public String getXML() {
    return xmlelement.toString();
  }

  public TreeItem createNewInstance(HttpServletRequest request) throws Exception{

    //returns a new copy
    String newparamname = request.getParameter("newparam");
    // For a section item the section key is its own name, so the new parameter lands in this
    // section and the returned item has this as parent.
    profile = ExchangeProfile.getExchangeProfileForUpdate();
    profile.setParameter(section, newparamname, request.getParameter("newvalue"));

    update(request.getSession());

    return new ProfileTreeItem(profile, newparamname, this);
  }

  public void updateInstance(HttpServletRequest request) throws Exception {
    // The request field is named after the parameter, matching the input name written by getHTML.
    String value = request.getParameter(name);
    String type = profile.getParameterType(section, name);
    // password has a special type in remote profile
    if (name.endsWith(".pwd"))
      type = "pwd";

    // An all-asterisk value such as "****" means the password field was left as shown, so nothing
    // is stored; an empty value is not treated as blanked and is saved.
    if ( type.equals("pwd") && Tool.isPasswordBlanked( value ) ) {
      //
      // Don't do anything with the password
      //
      return;
    }
    profile = ExchangeProfile.getExchangeProfileForUpdate();
    profile.setParameter(section, name, value);
    update(request.getSession());
  }

  public void removeInstance(HttpServletRequest request) throws Exception {
    profile = ExchangeProfile.getExchangeProfileForUpdate();
    profile.deleteParameter(section, name);
    update(request.getSession());
  }

  private void update(HttpSession session) {
    try {
      // Changes are released before the read profile is fetched again so the reload sees them; if
      // either step fails, profile stays the update handle and a WebError is stored in the
      // session.
      profile.releaseChanges();
      // have to retrieve new profile with changes
      profile = ExchangeProfile.getExchangeProfile();
    }
    catch (Exception ex) {
      logger.error("can't update", ex);
      new WebError(ex, session);
    }
  }
}
