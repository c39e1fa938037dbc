<%@ page import="com.sap.rprof.remoteProfile.webui.*" %><html>
<head><title>Import</title></head>
<body>
<%= UIElements.createHead(null) %>
<%@ include file="/WEB-INF/error.jspf" %>
<form action="Edit" method="post" enctype="multipart/form-data">
<p>Profile file (XML or zip): <input type="file" name="importfile"></p>
<p><input type="radio" name="substitute" value="false" checked> Merge into the profile
<input type="radio" name="substitute" value="true"> Substitute the profile</p>
<p><input type="submit" value="Import"></p>
</form>
</body>
</html>
