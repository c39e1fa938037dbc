<%@ page import="com.sap.rprof.remoteProfile.webui.*" %><%
  ProfileWebTree webtree = Edit.getWebTree(session);
  String no = request.getParameter("expand") != null ? request.getParameter("expand") : request.getParameter("collapse");
  if (no != null) {
    WebTreeItem webtreeitem = webtree.getWebTreeItem(Integer.parseInt(no));
    if (webtreeitem != null) {
      webtreeitem.setExpanded(request.getParameter("expand") != null);
    }
  }
%><html>
<head>
<title>Profile</title>
<style type="text/css">.highlight { background-color: #cfdff0; }</style>
<script type="text/javascript">
function selectItem(no) { parent.item.location.href = "Edit?no=" + no; }
function expandItem(no) { location.href = "tree.jsp?expand=" + no; }
function collapseItem(no) { location.href = "tree.jsp?collapse=" + no; }
</script>
</head>
<body>
<%@ include file="/WEB-INF/error.jspf" %>
<%= webtree.getHTML() %>
</body>
</html>
