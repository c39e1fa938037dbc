package com.sap.rprof.remoteProfile.webui;

import com.sap.rprof.dbprofiles.log.Level;
import com.sap.rprof.dbprofiles.log.Logger;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.SortedSet;
import java.util.TreeSet;

import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspWriter;

/**
 * This class is a collection of several auxiliary functions used in the Web User Interface classes.
 */
public class Tool {

  /**
   * Returns formatted request String for a given request
   */
  public static String getRequestInfo(HttpServletRequest request) {
    StringBuffer debug = new StringBuffer(2048);
    debug.append("Request info:\n");
    debug.append("------ header info -------\n");
    debug.append(Tool.getRequestHeaders(request, false));
    debug.append("--- end of header info ---\n");
    debug.append("--- request parameters ---\n");

    Enumeration params = request.getParameterNames();
    while (params.hasMoreElements()) {
      String param = (String)params.nextElement();
      String[] values= request.getParameterValues(param);
      if (values == null || values.length == 0) {
        debug.append("No values for ").append(param).append("\n");
      }
      else {
        debug.append(param).append(" = ");
        for (int i=0; i<values.length; i++) {
          debug.append(values[i]).append(", ");
        }
        debug.append("\n");
      }
    }
    debug.append("--- end of parameters ---");
    return debug.toString();
  }  

  /**
   * Returns the header of a request as a String. Only the headers present at
   * request.getHeaderNames() are shown. The authorization header is not shown
   * @param htmlLinebreak
   */
  public static String getRequestHeaders(HttpServletRequest request, boolean htmlLinebreak) {
     StringBuffer buf = new StringBuffer(1024);
     for (Enumeration en = request.getHeaderNames(); en.hasMoreElements();) {
       String headername = (String)en.nextElement();
       if (headername.equalsIgnoreCase("Authorization")) continue;
       buf.append(headername).append(": ").append(request.getHeader(headername));
       if (htmlLinebreak)
         buf.append("<br>");
       else
         buf.append("\n");
     }

     return buf.toString();
   } //getRequestHeaders

  /**
   * Gets a string parameter. If parameter is missing, empty string is returned
   * @param name parameter name
   */
  public static String getStringParam(HttpServletRequest request, String name) {
    String s = request.getParameter(name);

    if (s == null)
      s = "";

    return s;
  }

  /**
   * Gets a String parameter and converts it to an int. If String has bad conversion format, 0 is returned
   * @param request reguest object
   * @param name parameter name
   * @return the int value of param, if param doesn't exist returns 0 
   */
  public static int getIntParam(HttpServletRequest request, String name) {
    String s = request.getParameter(name);

    if (s == null)
      return 0;

    try {
      return Integer.parseInt(s);
    }
    catch (NumberFormatException e) {
      return 0;
    }
  }

  public static void writeLevelSelect(JspWriter out, String level) throws IOException {
    Enumeration e = Level.listLevels();
    SortedSet sortedllevels = new TreeSet();
    while (e.hasMoreElements()) {
      sortedllevels.add(e.nextElement());
    }

    Iterator iter = sortedllevels.iterator();
    while (iter.hasNext()) {
      String name = (String) iter.next();
      out.print("<option");
      if (name.equals(level))
        out.print(" selected");
      out.println(" value=\"" + name + "\">" + name + "</option>");
    }
    return;
  }

  public static void writeLoggerSelect(JspWriter out, String category) throws IOException {
    Enumeration e = Logger.listLoggers();
    SortedSet sortedloggers = new TreeSet();
    while (e.hasMoreElements()) {
      sortedloggers.add(e.nextElement());
    }

    Iterator iter = sortedloggers.iterator();
    while (iter.hasNext()) {
      String name = (String) iter.next();
      out.print("<option");
      if (name.equals(category))
        out.print(" selected");
      out.println(" value=\"" + name + "\">" + name + "</option>");
    }
    return;
  }

  /**
   * Replaces each char c with the String s. It is used to format strings that are displayed in HTML code
   */
  public static void replaceChar(StringBuffer buff, char c, String s) {
    int len = s.length();
    for (int pos = buff.toString().indexOf(c); pos > -1; pos = buff.toString().indexOf(c, pos+len))
      buff.replace(pos, pos+1, s);
  }

  /**
   * Replaces each char '\n' with a html line break element '<br>'
   */
  public static String linebreaksToHtml(String arg) {
    StringBuffer buf = new StringBuffer(2*arg.length());
    int pos = arg.indexOf("\n");
    int oldpos = 0;
    while (pos >= 0) {
      buf.append(arg.substring(oldpos, pos)).append("<br>");
      oldpos = pos+1;
      pos = arg.indexOf("\n", oldpos);
    }

    buf.append(arg.substring(oldpos));
    return buf.toString();
  }

  /**
   * Checks if the request contains the parameter specified as the second
   * parameter and its value is "true" (ignoring case).
   */
  public static boolean isParameterSet(HttpServletRequest request, String name) {
    String s = request.getParameter(name);
    return (s != null && s.compareToIgnoreCase("true") == 0);
  }

  /**
   * Checks if the session contains the attribute specified as the second
   * parameter and its value is "true" (ignoring case).
   */
  public static boolean isSessionParameterSet(HttpServletRequest request,
    String name)
  {
    String s = (String)request.getSession().getAttribute(name);
    return (s != null && s.compareToIgnoreCase("true") == 0);
  }

  /**
   * Gets a String parameter. If parameter is empty, defaultvalue is returned
   * @param request  reguest object
   * @param name parameter name
   * @param defaultvalue return value if parameter is empty
   */
  public static String getRequestParameter(HttpServletRequest request, String name, String defaultvalue) {
    String s = request.getParameter(name);
    if (s == null || s.length() == 0)
      s = defaultvalue;
    return s;
  }

  public static String getSessionParameter(HttpServletRequest request, String name, String defaultvalue) {
    HttpSession session = request.getSession();
    String s = (String)session.getAttribute(name);
    if (s == null || s.length() == 0)
      s = defaultvalue;
    return s;
  }

  public static String escapeXMLChars(String s) {
    StringBuffer sb = new StringBuffer(s);
    replaceChar(sb, '&', "&amp;");
    replaceChar(sb, '"', "&quot;");
    replaceChar(sb, '<', "&lt;");
    replaceChar(sb, '>', "&gt;");
    replaceChar(sb, '\'', "&apos;");
    return sb.toString();
  }

  public static String getString(String s) {
    if (s == null)
      s = "";
    return s;
  }

  /**
   Replace '"', '<' and '>' by HTML quotes
   */
  public static String quoteHTML(String text) {
    StringBuffer buffer = new StringBuffer(text);
    // Search for the character
    for (int index = 0; index < buffer.length(); index++) {
      char current = buffer.charAt(index);
      if (current == '"') {
        buffer.replace(index, index + 1, "&quot;");
      } else
      if (current == '<') {
        buffer.replace(index, index + 1, "&lt;");
      } else
      if (current == '>') {
        buffer.replace(index, index + 1, "&gt;");
      }
    }
    return buffer.toString();
  }

  /**
   Replace "'" by "\'" since JavaScript is not too clever
   */
  public static String quoteSingleQuote(String text) {
    StringBuffer buffer = new StringBuffer(text);
    // Search for the character
    int index = 0;
    while (index < buffer.length()) {
      char current = buffer.charAt(index);
      if (current == '\'') {
        buffer.replace(index, index + 1, "\\'");
        index++;
      }
      index++;
    }
    return buffer.toString();
  }

  /**
   Replace blanks by an HTML NBSP
   */
  public static String makeNBSP(String text) {
    StringBuffer buffer = new StringBuffer(text);
    // Search for the character
    int index = 0;
    while (index < buffer.length()) {
      char current = buffer.charAt(index);
      if (current == ' ') {
        buffer.replace(index, index + 1, "&nbsp;");
        index++;
      }
      index++;
    }
    return buffer.toString();
  }

  /**
   * Turns a password string into a string of the form ******
   */
  public static String blankPassword( String password )
  {
    //
    // Precondition
    //
    if( password == null ) return( "" );
    String res = "";
    for( int i = 0; i < password.length(); i++ )
      res += '*';
    return( res );
  }

  /**
   * Checks if the passed password is non-empty and consists only of '*' characters
   */
  public static boolean isPasswordBlanked(String password)
  {
    if( password == null || password.length() == 0 ) return( false );
    for( int i = 0; i < password.length(); i++ )
    {
       if( password.charAt( i ) != '*' )
       {
          return( false );
       }
    }
    return( true );
  }

  
} //class Tool
