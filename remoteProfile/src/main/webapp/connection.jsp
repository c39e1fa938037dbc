<%@ page import="com.sap.rprof.remoteProfile.webui.*" %><html>
<head><title>Connection</title></head>
<body>
<%= UIElements.createHead(null) %>
<%@ include file="/WEB-INF/error.jspf" %>
<form action="Edit" method="post">
<input type="hidden" name="doaction" value="connectionsettings">
<table>
<tr><td>Client</td><td><input name="client"></td></tr>
<tr><td>Host name</td><td><input name="hostname"></td></tr>
<tr><td>System number</td><td><input name="systemnumber"></td></tr>
<tr><td>User</td><td><input name="user"></td></tr>
<tr><td>Password</td><td><input type="password" name="password"></td></tr>
<tr><td>Language</td><td><input name="language"></td></tr>
</table>
<p><input type="submit" value="Save"></p>
</form>
</body>
</html>
