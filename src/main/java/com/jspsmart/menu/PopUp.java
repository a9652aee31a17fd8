/*
 * Turns a parsed XML menu document into a pop-up navigation menu of HTML and JavaScript, written
 * out through the inherited response methods. insertJS parses the document, writes
 * browser-detection script, then the style variables taken from the fields, then one JavaScript
 * array per element with children, and finally a script tag that loads SmartMenuPopUp.js. showTree
 * writes the visible first-level links and a page title, with mouse handlers naming elMenu1,
 * elMenu2 and so on. buildMenu numbers the top-level arrays the same way, counting only items that
 * have children. The setters only store values, which are read when insertJS or showTree next
 * writes output.
 */
package com.jspsmart.menu;

import java.net.URLEncoder;

public class PopUp extends SmartMenu {

  /**
   * Writes one array for the run of siblings that starts at parent, named arMenu plus idx, and
   * only then recurses into each sibling that has children. So every array is complete before any
   * child array starts; for example, with idx "2" the children of the third sibling become
   * arMenu2_3.
   */
  private void buildArray(org.w3c.dom.Element parent, String idx)
    throws Exception {
    boolean done = false;
    org.w3c.dom.Element e = parent;

    responseWrite("arMenu" + idx + " = new Array");
    responseWrite("(");

    // top-level arrays start with nine empty placeholder entries
    if (idx.indexOf("_") == -1)
      responseWrite("'','','','','','','','','',");

    int i = 0;

    while (!done) {
      String label = getTitle(e, m_titleTag);

      i++;

      // Each item adds three entries: label, link with PAGE_NAME, and 1 or 0 for whether it has
      // children. For example 'X',"x?PAGE_NAME=X",0. Backslashes and quotes in the label are
      // escaped for the single-quoted string.
      responseWrite("'" + label.replace("\\", "\\\\").replace("'", "\\'") + "',");

      String href = getHref(e, m_hrefTag);
      // The label is URL-encoded so spaces and reserved characters survive in the query string;
      // for example "A B" becomes PAGE_NAME=A+B.
      String param = "PAGE_NAME=" + URLEncoder.encode(label);
      responseWrite("\"" + href + "?" + param + "\",");

      if (hasChild(e))
        responseWrite("1");
      else
        responseWrite("0");

      // A comma goes between items only, so the last triple has no trailing comma before the
      // closing parenthesis.
      if (hasSibling(e)) {
        responseWrite(",");
        e = getNextSibling(e);
      } else
        done = true;
    }

    boolean done2 = false;

    responseWriteLn(")");

    e = parent;

    // Here i is the 1-based position among all siblings, childless ones included, unlike
    // buildMenu. For example, for siblings A (no children) and B (children) under idx "1", B's
    // array is arMenu1_2.
    i = 1;

    while (!done2) {
      // build children array
      if (hasChild(e)) {
        buildArray(getFirstChild(e), idx + "_" + i);
      }
      if (hasSibling(e)) {
        i++;
        e = getNextSibling(e);
      } else
        done2 = true;
    }
  }

  /**
   * Starts buildArray on the children of each first-level element and numbers only the elements
   * that have children. For example, first-level X (none), Y and Z (both with children) give
   * arMenu1 for Y and arMenu2 for Z, and X gets no array. Nothing is written if the root has no
   * children.
   */
  private void buildMenu() throws Exception {
    boolean done = false;

    // get root node
    org.w3c.dom.Element e = doc.getDocumentElement();
    if (!hasChild(e)) return;

    // get 1st level child
    e = getFirstChild(e);
    int i = 0;

    while (!done) {
      if (hasChild(e)) {
        i++;
        buildArray(getFirstChild(e), Integer.toString(i));
      }
      if (hasSibling(e))
        e = getNextSibling(e);
      else
        done = true;
    }
  }

  public void insertJS() throws Exception {
    // parse file
    parse();

    // complete path
    m_iconsPath = getContextPath() + m_iconsPath;

    isAlreadyParsed = true;
    responseWriteLn("<SCRIPT LANGUAGE='JavaScript'>");
    // These globals come from browser object detection: NS4 is true where document.layers exists,
    // and isMenu excludes IE on a Mac.
    responseWriteLn("\tNS4 = (document.layers);");
    responseWriteLn("\tIE4 = (document.all);");
    responseWriteLn("\tver4 = (NS4 || IE4);");
    responseWriteLn("\tisMac = (navigator.appVersion.indexOf('Mac') != -1);");
    responseWriteLn("\tisMenu = (NS4 || (IE4 && !isMac));");
    responseWriteLn("\tif (!ver4) event = null;");
    responseWriteLn("</SCRIPT>");

    // The property block is guarded by isMenu, so it has to follow the detection script that
    // defines that variable.
    setJSProperties();

    responseWriteLn("<SCRIPT LANGUAGE='JavaScript1.2'>");
    responseWriteLn("if (ver4)");
    responseWriteLn("{");
    // The menu arrays are written inside the ver4 block, ahead of the tag that loads
    // SmartMenuPopUp.js.
    buildMenu();
    // The closing tag inside the string is written as <\/SCRIPT> so the browser does not end the
    // enclosing script block at that point.
    responseWriteLn("document.write(\"<SCRIPT LANGUAGE='JavaScript1.2' SRC='"
      + getContextPath() + m_jsPath + "SmartMenuPopUp.js'><\\/SCRIPT>\");");
    responseWriteLn("}");
    responseWriteLn("</SCRIPT>");
  }

// -------- Properties --------------------

  // Final

  private static final boolean MENU_VERSION = true;

  private static final boolean CLICK_START = false;

  private static final boolean CLICK_KILL = true;

  private static final boolean KEEP_HILITE = true;

  private static final boolean HAS_FRAMES = false;

  private static final boolean NS_FONT_OVER = true;

  /**
   * setDirection accepts these values, and m_direction selects the link layout in showTree.
   */
  public static final int VERTICAL = 1;
  public static final int HORIZONTAL = 2;

  // Var

  private String m_title            = "TITLE";
  private int m_direction           = VERTICAL;
  private int m_triangleIconSize    = 10;
  private int m_fontSize            = 10;
  private boolean m_fontBold         = false;
  private boolean m_fontItal         = false;
  private String m_fontFamily       = "sans-serif";
  private String m_fontColor        = "black";
  private String m_fontColorOver    = "red";
  private int m_menuWidth           = 120;
  private String m_backColor        = "#3399FF"; // washed blue
  private String m_overColor        = "#55BBFF";
  private String m_borderStyle      = "solid";
  private String m_borderColor      = "#0000FF"; // blue
  private int m_borderWidth         = 2;
  private int m_itemPad             = 3;
  private int m_separator           = 1;
  private String m_separatorColor   = "black";
  private boolean m_menuVersion     = MENU_VERSION;
  private boolean m_clickStart      = CLICK_START;
  private boolean m_clickKill       = CLICK_KILL;
  private boolean m_keepHilite      = KEEP_HILITE;
  /**
   * Written verbatim into the script as the Java text of the double, for example 0.5.
   */
  private double m_secondsVisible   = .5;
  private int m_childOverLap        = 10;
  private int m_childOffset         = 5;
  private int m_percentOver         = 0;
  private boolean m_hasFrames       = HAS_FRAMES;
  private String m_mainFrameName    = "main";
  private String m_showVisited      = "green";
  private String m_navFrLoc         = "left";
  private boolean m_NSFontOver      = NS_FONT_OVER;

  // Properties

  public void setBackColor(String s)
  {
    m_backColor = s;
  }

  public void setBorderColor(String s)
  {
    m_borderColor = s;
  }

  public void setBorderStyle(String s)
  {
    m_borderStyle = s;
  }

  public void setBorderWidth(int i)
  {
    m_borderWidth = i;
  }

  public void setChildOffset(int i)
  {
    m_childOffset = i;
  }

  public void setChildOverLap(int i)
  {
    m_childOverLap = i;
  }

  public void setClickKill(boolean b)
  {
    m_clickKill = b;
  }

  public void setClickStart(boolean b)
  {
    m_clickStart = b;
  }

  // Default VERTICAL
  public void setDirection(int i) {
    // Any value other than HORIZONTAL, including 0 or an unknown number, selects VERTICAL.
    if (i == HORIZONTAL)
      m_direction = HORIZONTAL;
    else
      m_direction = VERTICAL;
  }

  public void setFontBold(boolean b)
  {
    m_fontBold = b;
  }

  public void setFontColor(String s)
  {
    m_fontColor = s;
  }

  public void setFontColorOver(String s)
  {
    m_fontColorOver = s;
  }

  public void setFontFamily(String s)
  {
    m_fontFamily = s;
  }

  public void setFontItal(boolean b)
  {
    m_fontItal = b;
  }

  public void setFontSize(int i)
  {
    m_fontSize = i;
  }

  private void setHasFrames(boolean b)
  {
    m_hasFrames = b;
  }

  public void setItemPad(int i)
  {
    m_itemPad = i;
  }

  /**
   * Copies each field into a global JavaScript variable. Strings go inside single quotes as they
   * are, while numbers and booleans are written as Java prints them, which JavaScript reads as
   * literals; for example menuWidth = 120; and clickKill = true;.
   */
  private void setJSProperties() throws Exception {
    responseWriteLn("<SCRIPT LANGUAGE='JavaScript1.2'>");
    responseWriteLn("if (isMenu)");
    responseWriteLn("{");
    responseWriteLn("\tmenuVersion = " + m_menuVersion + ";");
    responseWriteLn("\tmenuWidth = " + m_menuWidth + ";");
    responseWriteLn("\tchildOverlap = " + m_childOverLap + ";");
    responseWriteLn("\tchildOffset = " + m_childOffset + ";");
    responseWriteLn("\tperCentOver = " + m_percentOver + ";");
    responseWriteLn("\tsecondsVisible = " + m_secondsVisible + ";");
    responseWriteLn("\tfntCol = '" + m_fontColor + "';");
    responseWriteLn("\tfntSiz = " + m_fontSize + ";");
    responseWriteLn("\tfntBold = " + m_fontBold + ";");
    responseWriteLn("\tfntItal = " + m_fontItal + ";");
    responseWriteLn("\tfntFam = '" + m_fontFamily + "';");
    responseWriteLn("\tbackCol = '" + m_backColor + "';");
    responseWriteLn("\toverCol = '" + m_overColor + "';");
    responseWriteLn("\toverFnt = '" + m_fontColorOver + "';");
    responseWriteLn("\tborWid = " + m_borderWidth + ";");
    responseWriteLn("\tborCol = '" + m_borderColor + "';");
    responseWriteLn("\tborSty = '" + m_borderStyle + "';");
    responseWriteLn("\titemPad = " + m_itemPad + ";");
    // The icon URL is the prefixed icons path followed by the Triangle entry of icons.
    responseWriteLn("\timgSrc = '" + m_iconsPath + icons.getString("Triangle") + "';");
    responseWriteLn("\timgSiz = " + m_triangleIconSize + ";");
    responseWriteLn("\tseparator = " + m_separator + ";");
    responseWriteLn("\tseparatorCol = '" + m_separatorColor + "';");
    responseWriteLn("\tisFrames = " + m_hasFrames + ";");
    responseWriteLn("\tnavFrLoc =  '" + m_navFrLoc + "';");
    responseWriteLn("\tmainFrName = '" + m_mainFrameName + "';");
    responseWriteLn("\tclickStart = " + m_clickStart + ";");
    responseWriteLn("\tclickKill = " + m_clickKill + ";");
    responseWriteLn("\tkeepHilite = " + m_keepHilite + ";");
    responseWriteLn("\tNSfontOver = " + m_NSFontOver + ";");
    responseWriteLn("\tshowVisited = '" + m_showVisited + "';");
    responseWriteLn("}");
    responseWriteLn("</SCRIPT>");
  }

  public void setKeepHilite(boolean b)
  {
    m_keepHilite = b;
  }

  private void setMainFrameName(String s)
  {
    m_mainFrameName = s;
  }

  private void setMenuVersion(boolean b)
  {
    m_menuVersion = b;
  }

  public void setMenuWidth(int i)
  {
    m_menuWidth = i;
  }

  private void setNavFrLoc(String s)
  {
    m_navFrLoc = s;
  }

  private void setNSFontOver(boolean b)
  {
    m_NSFontOver = b;
  }

  public void setOverColor(String s)
  {
    m_overColor = s;
  }

  public void setPercentOver(int i)
  {
    m_percentOver = i;
  }

  public void setSecondsVisible(double i)
  {
    m_secondsVisible = i;
  }

  public void setSeparator(int i)
  {
    m_separator = i;
  }

  public void setSeparatorColor(String s)
  {
    m_separatorColor = s;
  }

  private void setShowVisited(String s)
  {
    m_showVisited = s;
  }

  public void setTitle(String s)
  {
    m_title = s;
  }

  public void setTriangleIconSize(int i)
  {
    m_triangleIconSize = i;
  }

  /**
   * Writes the first-level items as one centered row of links with pipe separators. Items with
   * children get popUp and popDown handlers for elMenu plus i, where i counts only items with
   * children, matching buildMenu's arMenu numbering.
   */
  private void showHorizontalLinks() throws Exception {
    boolean done = false;
    org.w3c.dom.Element e;
    String strHtml = null;

    // get root node
    e = doc.getDocumentElement();
    if (!hasChild(e)) return;

    // get 1st level child
    e = getFirstChild(e);
    int i = 0;
    responseWriteLn("<CENTER>");
    responseWriteLn("<TABLE width=450>");
    responseWriteLn("<TR>");
    responseWriteLn("<TD align=center>");

    while (!done)
    {
      String label = getTitle(e, m_titleTag);
      String href = getTitle(e, m_hrefTag);

      if (hasChild(e))
      {     
        i++;
        responseWriteLn("<A STYLE='text-decoration:none;color=#000000' HREF=\"" +
          href + "?" + "PAGE_NAME=" + URLEncoder.encode(label) +
            "\" onMouseOver=\"popUp('elMenu" + i +
              "',event)\" onMouseOut=\"popDown('elMenu" + i + "')\">");
      }
      else
        responseWriteLn("<A STYLE='text-decoration:none;color=#000000' HREF=\"" +
          href + "?" + "PAGE_NAME=" + URLEncoder.encode(label) + "\">");

      responseWriteLn("<FONT face=arial size=2><STRONG>" + label + "</STRONG></FONT>");
      responseWriteLn("</A>");

      // The separator is written only between items, never after the last one.
      if (hasSibling(e))
      {
        responseWriteLn("<STRONG>&nbsp;|&nbsp;</STRONG>");
        e = getNextSibling(e);
      }
      else
        done = true;
    }
    responseWriteLn("</TD></TR></TABLE></CENTER>");
  }

  /**
   * Takes the title from the PAGE_NAME parameter that the generated links carry and escapes it,
   * since it comes from the request; for example <b> is shown as &lt;b&gt;. Without that parameter
   * the configured m_title is written as it is.
   */
  private void showTitle() throws Exception {
    String title = m_request.getParameter("PAGE_NAME");
    if (title == null) title = m_title;
    else title = escapeHtml(title);
    responseWriteLn("<CENTER><H2>" + title + "</H2></CENTER>");
  }

  // escapes HTML special characters of request-supplied text
  private static String escapeHtml(String s) {
    // The buffer starts at the input length and grows when entities lengthen the text, as when a'b
    // becomes a&#39;b.
    StringBuffer sb = new StringBuffer(s.length());
    for (int k = 0; k < s.length(); k++) {
      char c = s.charAt(k);
      switch (c) {
        case '<': sb.append("&lt;"); break;
        case '>': sb.append("&gt;"); break;
        case '&': sb.append("&amp;"); break;
        case '"': sb.append("&quot;"); break;
        case '\'': sb.append("&#39;"); break;
        default: sb.append(c);
      }
    }
    return sb.toString();
  }

  // override from base class
  protected void showTree() throws Exception {
    try {
      // Horizontal layout puts the link bar above the title, while vertical puts the title above
      // the link table.
      if (m_direction == HORIZONTAL)
      {
        showHorizontalLinks();
        showTitle();
      }
      else
      {
        showTitle();
        showVerticalLinks();
      }
    }
    catch (Exception e)
    {
      // On any exception, clear discards the output still buffered and the stack trace is written
      // to the page in its place.
      m_outJsp.clear();
      e.printStackTrace(new java.io.PrintWriter(m_outJsp));
    }
  }

  /**
   * Writes each first-level item as its own table row. Items with children get popUp handlers
   * numbered the same way as in showHorizontalLinks and buildMenu.
   */
  private void showVerticalLinks() throws Exception {
    boolean done = false;
    org.w3c.dom.Element e = null;

    // get root node
    e = doc.getDocumentElement();
    if (!hasChild(e)) return;

    // get 1st level child
    e = getFirstChild(e);
    int i = 0;
    responseWriteLn("<TABLE>");

    while (!done)
    {
      responseWriteLn("<TR>");
      responseWriteLn("<TD align=left>");
      String label = getTitle(e, m_titleTag);
      String href = getTitle(e, m_hrefTag);

      if (hasChild(e))
      {
        i++;
        responseWriteLn("<A STYLE='text-decoration:none;color=#000000' HREF=\"" +
          href + "?" + "PAGE_NAME=" + URLEncoder.encode(label) +
            "\" onMouseOver=\"popUp('elMenu" + i +
              "',event)\" onMouseOut=\"popDown('elMenu" + i + "')\">");
      }
      else
        responseWriteLn("<A STYLE='text-decoration:none;color=#000000' HREF=\"" +
          href + "?" + "PAGE_NAME=" + URLEncoder.encode(label) + "\">");

      responseWriteLn("<FONT face=arial size=2>" + label + "</FONT>");
      responseWriteLn("</A>");

      // Moving to the next sibling before closing the row is harmless, because this row's label
      // and href were already read.
      if (hasSibling(e))
        e = getNextSibling(e);
      else
        done = true;

      responseWriteLn("</TD>");
      responseWriteLn("</TR>");
    }
    responseWriteLn("</TABLE>");
  }
}
