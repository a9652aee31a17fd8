<%@ page contentType="text/html; charset=ISO-8859-1" %>
<jsp:useBean id="menu" scope="page" class="com.jspsmart.menu.PopUp" />
<%
  menu.initialize(pageContext);
  menu.setXMLSource("/data/menu.xml");
  menu.setTitle("jspSmartMenu example");
  menu.insertJS();
%>
<% menu.show("menu"); %>
<P>Move the pointer over a link with a menu to open it.</P>
