<%@ page import="com.sap.rprof.remoteProfile.webui.*" %><%
  String exportfile = (String) session.getAttribute("xiexportfile");
  if (exportfile == null && session.getAttribute(WebError.ERRPARAM) == null) {
    response.sendRedirect("Edit?export=true");
    return;
  }
  session.removeAttribute("xiexportfile");
%><html>
<head><title>Export</title></head>
<body>
<%= UIElements.createHead(null) %>
<%@ include file="/WEB-INF/error.jspf" %>
<% if (exportfile != null) { %>
<p>The profile is exported: <a href="<%= exportfile %>"><%= exportfile %></a></p>
<% } %>
</body>
</html>
