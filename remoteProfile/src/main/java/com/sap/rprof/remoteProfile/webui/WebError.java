package com.sap.rprof.remoteProfile.webui;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.StringTokenizer;

import javax.servlet.http.HttpSession;

/**
 * An error for the web interface, providing a message and details to be shown in the
 * error page. The class stores itself in the session under the attribute ERRPARAM.
 */
public class WebError {

   /** The session attribute under which the error is stored */
  public final static String ERRPARAM = "errobj";

  private String message;
  private String details = "";

  public WebError(String message, HttpSession session) {
    this.message = message;
    storeInSession(session);
  }

  public WebError(String message, String details, HttpSession session) {
    this.message = message;
    this.details = details;
    storeInSession(session);
  }

  public WebError(Exception ex, HttpSession session) {
    message = ex.getMessage();
    StringWriter sw = new StringWriter();
    PrintWriter pw= new PrintWriter(sw);
    ex.printStackTrace(pw);

    String stackTrace = sw.toString();

    // retrieve stack trace's tokens 
    StringTokenizer st = new StringTokenizer(stackTrace, "\n");
    String cleanStackTrace = "";
    
    st.nextElement(); // skip first message line
    
    // get and show stack trace line-by-line
    while(st.hasMoreTokens()){      
       cleanStackTrace = cleanStackTrace + st.nextToken().trim() + "\n";        
    }

    details = "Stack Trace " + ex.getClass() + ":<br><pre>" + cleanStackTrace +
       "</pre>" ;

    storeInSession(session);
  }

  public void storeInSession(HttpSession session) {
    session.setAttribute(ERRPARAM, this);
  }

  public String getMessage() {
    return message;
  }

  public String getDetails() {
    return details;
  }

}
