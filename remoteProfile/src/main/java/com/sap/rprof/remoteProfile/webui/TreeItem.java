package com.sap.rprof.remoteProfile.webui;

import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;

/**
  Interface for generic tree items. Mainly to refer to "abstract" objects and prototypes. The objects
  created by JSP class TagEdit use this interface. This TreeItem interface has different intpl  depending
  on the type of the tree
  */
public interface TreeItem {

  public static final int CLASSINSTANCE   = 100;
  public static final int ASSOCIATIONINSTANCE  = 200;
  public static final int CLASS       = 300;
  public static final int ASSOCIATION    = 400;

  public static final int PRODUCTLINE   = 500;
  public static final int PRODUCT     = 510;
  public static final int INSTALLEDPRODUCT   = 520;
  public static final int BUSINESSSYSTEM   = 530;

  public static final int PROFILESECTION  = 600;
  public static final int PROFILEPARAM  = 610;

  public final static String DISPLAYNAMENOTSET = "(Caption not set)";

  public void setWebTreeItem(WebTreeItem webtreeitem);

  public int getType();

  public boolean isAbstract();

  public boolean isInstance();

  public boolean isLandscape();

  public boolean isComponent();

  public boolean hasDetails();

  public boolean hasXML();

  public String getDisplayName();

  public String getName();

  public String getClassName();

  public String getNewName();

  public Iterator getChildren();

  public String getHTML(boolean newinstance, boolean showdetails);

  public String getXML();

  public TreeItem createNewInstance(HttpServletRequest request) throws Exception;

  public void updateInstance(HttpServletRequest request)  throws Exception;

  public void removeInstance(HttpServletRequest request) throws Exception;

}
