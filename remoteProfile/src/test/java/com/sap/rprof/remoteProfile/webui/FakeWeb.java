/*
 * Stands in for the servlet container in tests by building servlet API objects as dynamic proxies
 * over this object's fields. A test fills params, headers, body, user and roles, then hands
 * request(session) and response() to the servlet. Afterwards it reads redirect, status,
 * responseHeaders and out. The proxies read the fields each time they are called, so later changes
 * are still seen, except the input stream, which is built when request() is called. Methods not
 * handled answer null, and Proxy throws NullPointerException for an unhandled method with a
 * primitive return type.
 */
package com.sap.rprof.remoteProfile.webui;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.servlet.ReadListener;
import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletInputStream;
import javax.servlet.ServletOutputStream;
import javax.servlet.WriteListener;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * One request to a servlet as the container hands it over: parameters or a body, the logged-in
 * user with roles, and the session; the response records redirect, status, headers and output.
 */
public class FakeWeb {

  final Map<String, String> params = new HashMap<>();
  public final Map<String, String> headers = new HashMap<>();
  final Set<String> roles = new HashSet<>();
  String user;
  public byte[] body = new byte[0];

  String redirect;
  /**
   * Starts at 200, so a servlet that never sets a status reads as success; sendRedirect, sendError
   * and setStatus overwrite it.
   */
  int status = 200;
  final Map<String, String> responseHeaders = new HashMap<>();
  public final ByteArrayOutputStream out = new ByteArrayOutputStream();

  public FakeWeb(String user, String... roles) {
    this.user = user;
    this.roles.addAll(Arrays.asList(roles));
  }

  FakeWeb param(String name, String value) {
    params.put(name, value);
    return this;
  }

  /**
   * Each call makes a session with its own attribute map. Pass the same session to several
   * request() calls to keep attributes between requests. Every session reports the same id.
   */
  public static HttpSession session() {
    Map<String, Object> attributes = new HashMap<>();
    return (HttpSession) Proxy.newProxyInstance(FakeWeb.class.getClassLoader(), new Class<?>[] {HttpSession.class},
        (proxy, method, args) -> {
          switch (method.getName()) {
            case "getAttribute": return attributes.get(args[0]);
            case "setAttribute": attributes.put((String) args[0], args[1]); return null;
            case "removeAttribute": attributes.remove(args[0]); return null;
            case "getId": return "session";
            default: return null;
          }
        });
  }

  /**
   * getRealPath resolves the path under webRoot: with webRoot /tmp/w, "index.html" gives
   * /tmp/w/index.html on Unix. All other context and config methods answer null.
   */
  static ServletConfig config(File webRoot) {
    ServletContext context = (ServletContext) Proxy.newProxyInstance(FakeWeb.class.getClassLoader(),
        new Class<?>[] {ServletContext.class},
        (proxy, method, args) -> method.getName().equals("getRealPath") ? new File(webRoot, (String) args[0]).getPath() : null);
    return (ServletConfig) Proxy.newProxyInstance(FakeWeb.class.getClassLoader(), new Class<?>[] {ServletConfig.class},
        (proxy, method, args) -> method.getName().equals("getServletContext") ? context : null);
  }

  public HttpServletRequest request(HttpSession session) {
    // The stream reads from the start of body each time request() is called, so two requests made
    // from one instance both see the whole body.
    ByteArrayInputStream in = new ByteArrayInputStream(body);
    ServletInputStream input = new ServletInputStream() {
      public int read() {
        return in.read();
      }

      public boolean isFinished() {
        // An empty body counts as finished at once.
        return in.available() == 0;
      }

      public boolean isReady() {
        return true;
      }

      public void setReadListener(ReadListener listener) {
      }
    };
    return (HttpServletRequest) Proxy.newProxyInstance(FakeWeb.class.getClassLoader(),
        new Class<?>[] {HttpServletRequest.class},
        (proxy, method, args) -> {
          switch (method.getName()) {
            case "getParameter": return params.get(args[0]);
            case "getRemoteUser": return user;
            case "isUserInRole": return roles.contains(args[0]);
            case "getHeader": return headers.get(args[0]);
            // The content type is taken from headers, so a test sets it under the exact key
            // "Content-Type", since the HashMap lookup is case-sensitive.
            case "getContentType": return headers.get("Content-Type");
            case "getContentLength": return body.length;
            case "getInputStream": return input;
            case "getSession": return session;
            // Every request reports POST, whatever the servlet expects.
            case "getMethod": return "POST";
            default: return null;
          }
        });
  }

  public HttpServletResponse response() {
    ServletOutputStream output = new ServletOutputStream() {
      public void write(int b) {
        // Output from all responses made by this instance collects in the same out buffer.
        out.write(b);
      }

      public boolean isReady() {
        return true;
      }

      public void setWriteListener(WriteListener listener) {
      }
    };
    return (HttpServletResponse) Proxy.newProxyInstance(FakeWeb.class.getClassLoader(),
        new Class<?>[] {HttpServletResponse.class},
        (proxy, method, args) -> {
          switch (method.getName()) {
            case "sendRedirect": redirect = (String) args[0]; status = 302; return null;
            // Both sendError overloads land here, and only the status code is kept.
            case "sendError": status = (Integer) args[0]; return null;
            case "setStatus": status = (Integer) args[0]; return null;
            // A repeated name replaces the earlier value. addHeader and the other setters fall to
            // the default case and are not recorded.
            case "setHeader": responseHeaders.put((String) args[0], (String) args[1]); return null;
            case "getOutputStream": return output;
            default: return null;
          }
        });
  }
}
