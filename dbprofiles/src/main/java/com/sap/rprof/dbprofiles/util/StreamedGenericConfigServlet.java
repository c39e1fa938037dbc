package com.sap.rprof.dbprofiles.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/** Class providing additional HTTP header names and parameter processing for direct streamed communication through
  * ServletInputStream and ServletOutputStream between servlet and client.
  */
public abstract class StreamedGenericConfigServlet extends HttpServlet {

  // charset and http header names
  public static final String UTF8 = "UTF-8";
  public static final String LATIN1 = "ISO-8859-1";
  public static final String HDR_ACCEPT = "Accept";
  public static final String HDR_ACCEPT_CS = "Accept-Charset";
  public static final String HDR_ACCEPT_ENC = "Accept-Encoding";
  public static final String HDR_ACCEPT_LANG = "Accept-Language";
  public static final String HDR_ACCEPT_RANGES = "Accept-Ranges";
  public static final String HDR_ALLOW = "Allow";
  public static final String HDR_AUTHORIZATION = "Authorization";
  public static final String HDR_CACHE = "Cache-Control";
  public static final String HDR_CONTENT_ENC = "Content-Encoding";
  public static final String HDR_CONTENT_LANG = "Content-Language";
  public static final String HDR_CONTENT_TYPE = "Content-Type";
  public static final String HDR_PROXY_AUTHENTICATE = "Proxy-Authenticate";
  public static final String HDR_WWW_AUTHENTICATE = "WWW-Authenticate";
  public static final String HDR_COOKIE = "Cookie";
  public static final String HDR_SET_COOKIE = "Set-Cookie";

  protected HttpServletRequest request;
  protected HttpServletResponse response;
  protected OutputStream outputStream;
  protected InputStream inputStream;

  /**
   * Keeps the current request, response and their streams in fields so the serve methods can use
   * them without parameters.
   */
  void init(HttpServletRequest aRequest, HttpServletResponse aResponse)
    throws IOException
  {
    request = aRequest;
    response = aResponse;
    inputStream = aRequest.getInputStream();
    outputStream = aResponse.getOutputStream();
  }

  /**
   * doPost and doGet both call init before serving. Overrides of servePost and serveGet rely on
   * the fields set there, so one request is served at a time.
   */
  public synchronized void doPost(HttpServletRequest aRequest, HttpServletResponse aResponse)
    throws ServletException, IOException
  {
    init(aRequest, aResponse);
    servePost();
  }

  public synchronized void doGet(HttpServletRequest aRequest, HttpServletResponse aResponse)
    throws ServletException, IOException
  {
    init(aRequest, aResponse);
    serveGet();
  }

  /** get the option part from a header string */
  public static String getParameter(String arg) {
    // Text after the first ';', trimmed. For example, "text/html; charset=UTF-8" gives
    // "charset=UTF-8". Returns null when there is no ';'.
    int i = arg.indexOf(";");
    if (i == -1)
      return(null);
    else
      return (arg.substring(i+1).trim());
  }

  public static String getParamKey(String arg) {
    // Text before the first '=', trimmed. With no '=', the whole trimmed argument is the key, so "
    // gzip " gives "gzip".
    int i = arg.indexOf("=");
    if (i == -1)
      return (arg.trim());
    else
      return(arg.substring(0,i).trim());
  }

  public static String getParamValue(String arg) {
    // Text after the first '=', trimmed. "charset=UTF-8" gives "UTF-8" and "a=b=c" gives "b=c".
    // Returns null when there is no '='.
    int i = arg.indexOf("=");
    if (i == -1)
      return(null);
    else
      return (arg.substring(i+1).trim());
  }

  /** convert string to UTF-8 conforming byte array */
  public static byte[] toUTF8(String text) {
          try {
              return text.getBytes(UTF8);
          } catch (UnsupportedEncodingException ex) {
              // Every Java platform must support UTF-8, so this only satisfies the checked
              // exception.
              throw new InternalError(ex.toString());
          }
  }

  // application specific serving

  /** default POST handling; only reports on stdout */
  protected void servePost() {
    System.out.println(getClass() + ".servePost() - default implementation executing");
  }

  /** default GET handling; reports on stdout and writes a fixed response */
  protected void serveGet() {
    System.out.println(getClass() + ".serveGet() - default implementation executing");
    writeBrowserResponse();
  }

  // helpers

  /** write a fixed message to the browser */
  protected void writeBrowserResponse() {
    String aResponse = "***" + getClass() + " honestly serving your GET request ***";
    try {
      // getBytes() uses the platform default charset here. A write failure is only reported on
      // stdout, and no error status is sent.
      outputStream.write(aResponse.getBytes());
    }
    catch (IOException e) {
      System.out.println("Failed to write GET response");
    }
  }

}
