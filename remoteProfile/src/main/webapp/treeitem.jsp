<%@ page import="com.sap.rprof.remoteProfile.webui.*" %><%
  TreeItem treeitem = (TreeItem) session.getAttribute("cimtreeitem");
  boolean newinstance = Tool.isSessionParameterSet(request, "newinstance");
  boolean updatetree = Tool.isParameterSet(request, "updatetree") || request.getParameter("no") != null;
%><html>
<head>
<title>Profile</title>
<script type="text/javascript">
function isDigit(e) {
  var c = e.which ? e.which : e.keyCode;
  return c < 32 || (c >= 48 && c <= 57);
}
</script>
</head>
<body<% if (updatetree) { %> onload="parent.tree.location.reload()"<% } %>>
<%= UIElements.createHead(null) %>
<%@ include file="/WEB-INF/error.jspf" %>
<% if (treeitem != null) { %>
<h3><%= Tool.quoteHTML(treeitem.getDisplayName()) %></h3>
<form name="treeitem" action="Edit" method="post">
<%= treeitem.getHTML(newinstance, false) %>
<p>
<% if (newinstance || treeitem.isInstance()) { %>
<button type="submit" name="saveInstance" value="true">Save</button>
<% } %>
<% if (!newinstance && treeitem.isInstance()) { %>
<button type="submit" name="removeInstance" value="true">Remove</button>
<% } %>
<% if (!newinstance && !treeitem.isInstance()) { %>
<button type="submit" name="createInstance" value="true">New Parameter</button>
<% } %>
</p>
</form>
<% } else { %>
<p>Select a section or a parameter in the tree.</p>
<% } %>
</body>
</html>
