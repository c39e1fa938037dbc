<%@ page import="com.sap.rprof.remoteProfile.webui.*" %><html>
<head><title>Reset Lock</title></head>
<body>
<%= UIElements.createHead(null) %>
<%@ include file="/WEB-INF/error.jspf" %>
<form action="Edit" method="post">
<p>Removes the locks that sessions of this server hold on the profile.</p>
<p><button type="submit" name="resetlock" value="true">Reset Lock</button></p>
</form>
</body>
</html>
