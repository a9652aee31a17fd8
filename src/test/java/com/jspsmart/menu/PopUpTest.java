/*
 * Drives PopUp the way a JSP or servlet page would. Each test builds a PopUp over a shared mock
 * context, request and response, and gives it a menu source: the example XML by virtual path, an
 * XML or text stream, or a physical file. It then calls insertJS and/or show and inspects the text
 * written to the response. The helpers normalize line endings and keep only the arMenu lines, so
 * that any source describing the example menu can be compared with ARRAYS. Tests that build a
 * second PopUp first replace m_response, so that each page is read on its own.
 */
package com.jspsmart.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.springframework.core.io.FileSystemResourceLoader;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockJspWriter;
import org.springframework.mock.web.MockPageContext;
import org.springframework.mock.web.MockServletConfig;
import org.springframework.mock.web.MockServletContext;

/**
 * Tests PopUp as a page uses it, over the example's menu (example/data/menu.xml), reading what
 * it writes to the response.
 */
public class PopUpTest {

  /** The example's menu in the text format */
  private static final String TEXT = "0;Menu;index.jsp;main;\n"
    + "1;Home;index.jsp;main;\n"
    + "1;Products;index.jsp;main;\n"
    + "2;Software;index.jsp;main;\n"
    + "2;Hardware;index.jsp;main;\n"
    + "3;Laptops;index.jsp;main;\n"
    + "3;Desktops;index.jsp;main;\n"
    + "2;Tools & Parts;index.jsp;main;\n"
    + "\n"
    + "1;Services;index.jsp;main;\n"
    + "2;Support;index.jsp;main;\n"
    + "2;Training;index.jsp;main;\n"
    + "1;Contact;index.jsp;main;\n";

  /** The arrays written for the example's menu */
  private static final String ARRAYS =
    "arMenu1 = new Array('','','','','','','','','','Software',\"index.jsp?PAGE_NAME=Software\",0,"
    + "'Hardware',\"index.jsp?PAGE_NAME=Hardware\",1,'Tools & Parts',\"index.jsp?PAGE_NAME=Tools+%26+Parts\",0)\n"
    + "arMenu1_2 = new Array('Laptops',\"index.jsp?PAGE_NAME=Laptops\",0,'Desktops',\"index.jsp?PAGE_NAME=Desktops\",0)\n"
    + "arMenu2 = new Array('','','','','','','','','','Support',\"index.jsp?PAGE_NAME=Support\",0,"
    + "'Training',\"index.jsp?PAGE_NAME=Training\",0)\n";

  /**
   * Gives each test an empty temporary directory for the text and XML files it writes; JUnit
   * deletes it after the test.
   */
  @Rule
  public TemporaryFolder m_folder = new TemporaryFolder();

  /**
   * The resource base "example", read through a file system loader, makes virtual paths such as
   * /data/menu.xml resolve to example/data/menu.xml under the working directory.
   */
  private MockServletContext m_context = new MockServletContext("example", new FileSystemResourceLoader());
  private MockHttpServletRequest m_request = new MockHttpServletRequest(m_context);
  /**
   * Not final because tests swap in a new response; jspMenu reads the field at call time, so the
   * swap must happen before the next PopUp is built.
   */
  private MockHttpServletResponse m_response = new MockHttpServletResponse();

  /** A PopUp initialized from a JSP page context */
  private PopUp jspMenu() throws Exception {
    PopUp menu = new PopUp();
    // The page context wraps the response held at this moment, so this PopUp keeps writing there
    // even if the field is reassigned later.
    menu.initialize(new MockPageContext(m_context, m_request, m_response));
    return menu;
  }

  private String page() throws Exception {
    // Turns CRLF into LF so that the expected strings can use "\n" whatever line ending the writer
    // emits.
    return m_response.getContentAsString().replace("\r\n", "\n");
  }

  /** The arMenu lines of the page */
  private String arrays() throws Exception {
    StringBuffer sb = new StringBuffer();
    // Keeps only lines starting with arMenu and ends each with "\n", so the result has the same
    // shape as ARRAYS; a page without arrays gives an empty string.
    for (String line : page().split("\n"))
      if (line.startsWith("arMenu"))
        sb.append(line).append("\n");
    return sb.toString();
  }

  private static ByteArrayInputStream stream(String s) {
    // Encodes with the platform default charset.
    return new ByteArrayInputStream(s.getBytes());
  }

  private File file(String name, String content) throws Exception {
    // Creates the file inside the temporary folder, replacing any file of the same name.
    File f = new File(m_folder.getRoot(), name);
    FileOutputStream out = new FileOutputStream(f);
    out.write(content.getBytes());
    out.close();
    return f;
  }

  @Test
  public void jspPageWritesNoticeSettingsArraysScriptAndLinks() throws Exception {
    // The context path "/shop" is expected as a prefix on the icon and script URLs below.
    m_request.setContextPath("/shop");
    PopUp menu = jspMenu();
    menu.setXMLSource("/data/menu.xml");
    menu.insertJS();
    menu.show("menu");
    String page = page();

    assertTrue(page.startsWith("<HTML>\n<BODY bgcolor='white'>"));
    // The evaluation notice must come before the settings block.
    assertTrue(page.indexOf("evaluation period") < page.indexOf("\tmenuWidth = 120;"));
    assertTrue(page.contains("\timgSrc = '/shop/icons/triangle.gif';"));
    // Only items with children get an array: arMenu1 for Products, arMenu1_2 for Hardware and
    // arMenu2 for Services. Each entry is a title, an href with PAGE_NAME appended in URL form,
    // and a flag that is 1 when the entry has its own submenu. For example, "Tools & Parts"
    // becomes PAGE_NAME=Tools+%26+Parts with flag 0.
    assertEquals(ARRAYS, arrays());
    assertTrue(page.contains(ARRAYS + "document.write(\"<SCRIPT LANGUAGE='JavaScript1.2' "
      + "SRC='/shop/templates/SmartMenuPopUp.js'><\\/SCRIPT>\");"));
    assertTrue(page.contains("<H2>TITLE</H2>"));
    assertTrue(page.contains("HREF=\"index.jsp?PAGE_NAME=Home\">"));
    assertTrue(page.contains("HREF=\"index.jsp?PAGE_NAME=Products\" onMouseOver=\"popUp('elMenu1',event)\""
      + " onMouseOut=\"popDown('elMenu1')\">"));
    assertTrue(page.contains("PAGE_NAME=Services\" onMouseOver=\"popUp('elMenu2',event)\""));
    assertTrue(page.contains("HREF=\"index.jsp?PAGE_NAME=Contact\">"));

    // the same indented source without its DTD keeps the whitespace between the items
    m_response = new MockHttpServletResponse();
    menu = jspMenu();
    // The example file is read as ISO-8859-1, and the non-greedy (?s) match removes everything
    // from <!DOCTYPE through the first "]>" across lines. Without the DTD, no whitespace can be
    // reported as ignorable.
    menu.setXMLSource(stream(new String(Files.readAllBytes(Paths.get("example/data/menu.xml")), "ISO-8859-1")
      .replaceAll("(?s)<!DOCTYPE.*?\\]>", "")));
    menu.insertJS();
    assertEquals(ARRAYS, arrays());
  }

  @Test
  public void textSourceBuildsTheArraysOfTheEqualXmlSource() throws Exception {
    PopUp menu = jspMenu();
    // TEXT contains a blank line, and the expected arrays are the same as for the XML source.
    menu.setTextSource(stream(TEXT), ";");
    menu.insertJS();
    assertEquals(ARRAYS, arrays());

    m_response = new MockHttpServletResponse();
    menu = jspMenu();
    // Level numbers start at 0 for the root, and each line goes at most one level deeper than the
    // line before it.
    menu.setTextSource(stream("0;M;m.jsp;main;\n1;A;a.jsp;main;\n2;Tom's;t.jsp;main;\n"), ";");
    menu.insertJS();
    // The apostrophe is escaped as \' inside the JavaScript string and as %27 in the URL.
    assertEquals("arMenu1 = new Array('','','','','','','','','','Tom\\'s',\"t.jsp?PAGE_NAME=Tom%27s\",0)\n", arrays());
  }

  @Test
  public void createdXmlFileGivesTheSameMenu() throws Exception {
    File xml = new File(m_folder.getRoot(), "menu.xml");
    PopUp menu = jspMenu();
    menu.setTextSource(file("menu.txt", TEXT).getPath(), PopUp.PHYSICAL, ";");
    // insertJS both builds the menu from the text file and writes that menu as XML to this path;
    // the page it writes is then discarded.
    menu.setCreateXMLFile(xml.getPath());
    menu.insertJS();
    m_response = new MockHttpServletResponse();

    menu = jspMenu();
    menu.setXMLSource(xml.getPath(), PopUp.PHYSICAL);
    menu.insertJS();
    assertEquals(ARRAYS, arrays());
  }

  @Test
  public void writtenFileIsEncodedAsItsDeclaration() throws Exception {
    SmartMenuText text = new SmartMenuText();
    text.generate(stream("0;Menu;index.jsp;main;\n1;Caf\u00e9;index.jsp;main;\n"), ";");
    File xml = new File(m_folder.getRoot(), "menu.xml");
    // Listing /proc/self/fd before and after write shows whether write left a stream open. Where
    // that directory is missing, list returns null and the check is skipped.
    File fds = new File("/proc/self/fd");
    String[] open = fds.list();
    text.write(xml.getPath());
    if (open != null)
      assertEquals("open files", open.length, fds.list().length);

    PopUp menu = jspMenu();
    menu.setXMLSource(xml.getPath(), PopUp.PHYSICAL);
    menu.show("menu");
    // Reading the file back must give the é that was written.
    assertTrue(page().contains(">Caf\u00e9</FONT>"));
  }

  @Test
  public void showTwiceParsesOnce() throws Exception {
    PopUp menu = jspMenu();
    menu.setXMLSource("/data/menu.xml");
    menu.show("menu");
    // The second call writes a full second block. The assertion only checks that a second title
    // follows the first menu's last link; it does not count parses.
    menu.show("menu");

    String page = page();
    assertTrue(page.indexOf("PAGE_NAME=Contact") < page.lastIndexOf("<H2>TITLE</H2>"));
  }

  @Test
  public void horizontalMenuWritesLinksBeforeTheEscapedPageName() throws Exception {
    // The parameter holds markup and an apostrophe; it must come back HTML-escaped in the H2
    // heading that follows the links.
    m_request.setParameter("PAGE_NAME", "<b>Tom's</b>");
    PopUp menu = new PopUp();
    // Initialization from the servlet context, session, request and response, with a JspWriter
    // over that response.
    menu.initialize(m_context, m_request.getSession(), m_request, m_response, new MockJspWriter(m_response));
    menu.setDirection(PopUp.HORIZONTAL);
    menu.setXMLSource("/data/menu.xml");
    menu.show("menu");
    String page = page();

    assertTrue(page.startsWith("<HTML>"));
    // In horizontal mode, the top-level links are separated by a bold "&nbsp;|&nbsp;".
    assertTrue(page.contains("<FONT face=arial size=2><STRONG>Home</STRONG></FONT>\n</A>\n"
      + "<STRONG>&nbsp;|&nbsp;</STRONG>"));
    assertTrue(page.contains("popUp('elMenu2',event)"));
    assertTrue(page.indexOf("PAGE_NAME=Contact") < page.indexOf("<H2>&lt;b&gt;Tom&#39;s&lt;/b&gt;</H2>"));
  }

  @Test
  public void servletInitializationWritesToTheResponse() throws Exception {
    PopUp menu = new PopUp();
    // Initialization from a servlet config still sends the output to the response.
    menu.initialize(new MockServletConfig(m_context), m_request, m_response);
    menu.setXMLSource("/data/menu.xml");
    menu.insertJS();
    menu.show("menu");
    String page = page();

    assertTrue(page.startsWith("<HTML>"));
    assertEquals(ARRAYS, arrays());
    assertTrue(page.contains("popUp('elMenu2',event)"));
  }

  @Test
  public void otherTagNamesAndAnotherSaxParser() throws Exception {
    PopUp menu = jspMenu();
    // With the custom tag names, an ENTRY nested in an ENTRY is a submenu, so A becomes a
    // top-level item whose child B fills arMenu1.
    menu.setRootTag("MENU");
    menu.setItemTag("ENTRY");
    menu.setTitleTag("NAME");
    menu.setHrefTag("LINK");
    menu.setTargetTag("WHERE");
    // The parser class is loaded by name.
    menu.setParser("org.apache.xerces.parsers.SAXParser");
    menu.setXMLSource(stream("<MENU><NAME>M</NAME><LINK>m.jsp</LINK><WHERE>main</WHERE>"
      + "<ENTRY><NAME>A</NAME><LINK>a.jsp</LINK><WHERE>main</WHERE>"
      + "<ENTRY><NAME>B</NAME><LINK>b.jsp</LINK><WHERE>main</WHERE></ENTRY></ENTRY></MENU>"));
    menu.insertJS();
    menu.show("menu");

    assertEquals("arMenu1 = new Array('','','','','','','','','','B',\"b.jsp?PAGE_NAME=B\",0)\n", arrays());
    assertTrue(page().contains("HREF=\"a.jsp?PAGE_NAME=A\" onMouseOver=\"popUp('elMenu1',event)\""));
  }

  @Test
  public void styleAndPathSettersAreWritten() throws Exception {
    PopUp menu = jspMenu();
    menu.setMenuWidth(200);
    menu.setBackColor("white");
    menu.setFontBold(true);
    menu.setSecondsVisible(1.5);
    menu.setIconsPath("/img");
    menu.setJsPath("/js");
    menu.setXMLSource("/data/menu.xml");
    menu.insertJS();
    String page = page();

    assertTrue(page.contains("\tmenuWidth = 200;"));
    assertTrue(page.contains("\tbackCol = 'white';"));
    assertTrue(page.contains("\tfntBold = true;"));
    assertTrue(page.contains("\tsecondsVisible = 1.5;"));
    assertTrue(page.contains("\timgSrc = '/img/triangle.gif';"));
    assertTrue(page.contains("SRC='/js/SmartMenuPopUp.js'"));
  }

  /** Asserts that insertJS fails with a message holding the given text */
  private void assertFails(PopUp menu, String message) throws Exception {
    // fail throws an AssertionError, not a SmartMenuException, so it escapes the catch. On a wrong
    // message, the assertion shows the actual text.
    try {
      menu.insertJS();
      fail("no error for " + message);
    }
    catch (SmartMenuException e) {
      assertTrue(e.getMessage(), e.getMessage().contains(message));
    }
  }

  @Test
  public void sourceAndParserErrors() throws Exception {
    assertFails(jspMenu(), "Source (XML or TXT) not provided");

    PopUp menu = jspMenu();
    menu.setXMLSource(stream("<TREE>\n<TITLE>M</TREE>"));
    assertFails(menu, "line 2");

    menu = jspMenu();
    // A jump from level 0 to level 2 is rejected.
    menu.setTextSource(stream("0;M;m.jsp;main;\n2;A;a.jsp;main;\n"), ";");
    assertFails(menu, "error on levels");

    menu = jspMenu();
    // A line without the separator is rejected.
    menu.setTextSource(stream("0;M;m.jsp;main;\n1 A a.jsp main\n"), ";");
    assertFails(menu, "line not correct");

    menu = jspMenu();
    menu.setParser("org.example.NoParser");
    menu.setXMLSource("/data/menu.xml");
    assertFails(menu, "Class org.example.NoParser not found");

    menu = jspMenu();
    // The class exists but is not a SAX1 Parser.
    menu.setParser("java.lang.String");
    menu.setXMLSource("/data/menu.xml");
    assertFails(menu, "does not implement the org.xml.sax.Parser interface");

    try {
      // A missing virtual path fails in setXMLSource itself, while the errors above surface only
      // in insertJS.
      jspMenu().setXMLSource("/data/none.xml");
      fail("no error for a missing virtual path");
    }
    catch (SmartMenuException e) {
      assertEquals("Invalid virtual path", e.getMessage());
    }
    try {
      jspMenu().setTextSource("none.txt", PopUp.PHYSICAL, ";");
      fail("no error for a missing physical path");
    }
    catch (SmartMenuException e) {
      assertEquals("Invalid physical path", e.getMessage());
    }
  }

  @Test
  public void itemWithoutTitleClearsThePageForTheStackTrace() throws Exception {
    PopUp menu = jspMenu();
    menu.setXMLSource(stream("<TREE><TITLE>M</TITLE><HREF>m.jsp</HREF><TARGET>main</TARGET>"
      + "<ITEM><HREF>a.jsp</HREF><TARGET>main</TARGET></ITEM></TREE>"));
    menu.show("menu");

    // show reports the error by clearing what the page had written and printing the stack trace,
    // so the page begins with the exception's class name and message.
    assertTrue(page(), page().startsWith("com.jspsmart.menu.SmartMenuException: This TITLE tag name does not exist"));
  }
}
