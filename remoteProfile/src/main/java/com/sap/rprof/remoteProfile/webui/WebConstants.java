package com.sap.rprof.remoteProfile.webui;

/**
 * A collection of global constants used across Web classes
 */
public class WebConstants {

  public final static String select = "- Select -";

  public final static String nothingToChoose = "Nothing Available";

  public final static String incompleteInput = "Incomplete Input";

  /**The width of big button in the menu (service depend)*/
  public final static int bigButtonWidth = 180;
  /**The width of medium button in the menu (select/unselect)*/
  public final static int mediumButtonWidth = 120;
  /**The width of short button in the menu (template)*/
  public final static int shortButtonWidth = 80;

  public final static String defaultHelp = "doc/LCRDevGuide.pdf";

  public final static String URLPREFIX = "";
}
