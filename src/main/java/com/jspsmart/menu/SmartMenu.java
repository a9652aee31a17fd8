package com.jspsmart.menu;

import com.sun.xml.tree.XmlDocument;
import com.sun.xml.tree.XmlDocumentBuilder;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.util.Calendar;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.Parser;
import org.xml.sax.SAXException;

/** Abstract base class of the menu implementations.
 * Defines the methods and the attributes common to them.
 */
public abstract class SmartMenu
{
	/** Constant to use a virtual file source path*/
	public static final int VIRTUAL = 1;

	/** Constant to use a physical file source path*/
	public static final int PHYSICAL = 2;

	/** Icons default path */
	protected static final String ICONS_PATH = "/icons/";

	/** JavaScript default path */
	protected static final String JS_PATH = "/templates/";

	/** Default name of the tag which appears once in the source */
	protected static final String ROOT_TAG = "TREE";

	/** Default name of the tag identifying an item */
	protected static final String ITEM_TAG = "ITEM";

	/** Default name of the tag which indicates the item's title */
	protected static final String TITLE_TAG = "TITLE";

	/** Default name of the tag which indicates the item's HREF */
	protected static final String HREF_TAG = "HREF";

	/** Default name of the tag which indicates the item's TARGET */
	protected static final String TARGET_TAG = "TARGET";

/*******************************************************************************
/*								TEXT SOURCE							   		*/

	/** Indicates by default whether the parsing creates a file containing the XML tree */
	private static final boolean CREATE_XML_FILE = false;

	/** Indicates if the source is in XML or TXT format
	 * @see #setXMLSource(String)
	 * @see #setXMLSource(String,int)
	 * @see #setXMLSource(InputStream)
	 * @see #setTextSource(String,String)
	 * @see #setTextSource(String,int,String)
	 * @see #setTextSource(InputStream,String)
	 */
	private static final boolean IS_XML_SOURCE = true;

	/** Indicates if the default source is a file */
	private static final boolean TXT_FROM_FILE = true;

	/** Indicates if the text source is given with setXMLSource() or setTextSource()*/
	private static final boolean SOURCE_GIVEN = false;

	/** Indicates if the source is in XML or TXT format.
	 * It is set by the initialization of IS_XML_SOURCE
	 * but can be modified by the methods setTextSource
	 * @see #setXMLSource(String)
	 * @see #setXMLSource(String,int)
	 * @see #setXMLSource(InputStream)
	 * @see #setTextSource(String,String)
	 * @see #setTextSource(String,int,String)
	 * @see #setTextSource(InputStream,String)
	 */
	private boolean m_isXMLSource = IS_XML_SOURCE;

	/** Indicates if the text source is read from a file */
	private boolean m_txtFromFile = TXT_FROM_FILE;

	/** Indicates if the parsing will create a file containing the XML tree */
	private boolean m_createXMLFile = CREATE_XML_FILE;

	/** Indicates if the source path or InputStream has been given */
	private boolean m_sourceGiven = SOURCE_GIVEN;

	/** XMLTree file name */
	private String m_XMLFileName;

	/** String sequence to distinguish the different items in the input  */
	private String m_boundary;

	/** InputStream text source */
	private InputStream m_txtInputStream;

	/** Physical path for the source  */
	private String m_physicalPath = null;

/*******************************************************************************/

/*******************************************************************************
/*							XML SOURCE							   		*/

	/** Canonical name of the SAX parser  */
	private static final String PARSER_NAME = "com.sun.xml.parser.Parser";

	/** jspSmartMenu XML tree document*/
	protected XmlDocument doc;

	/** InputStream for the SAX parser*/
	protected InputStream m_input;

/*******************************************************************************/

	/** jspSmartMenu name. */
	protected String m_name;

	/** XML tag for the root of the source */
	protected String m_rootTag = ROOT_TAG;

	/** XML tag for an item */
	protected String m_itemTag = ITEM_TAG;

	/** XML tag for a title */
	protected String m_titleTag = TITLE_TAG;

	/** XML tag for an HREF */
	protected String m_hrefTag = HREF_TAG;

	/** XML tag for a TARGET*/
	protected String m_targetTag = TARGET_TAG;

	/** Icons path */
	protected String m_iconsPath = ICONS_PATH;

	/** JavaScript path */
	protected String m_jsPath = JS_PATH;

	/** Canonical name of the SAX parser  */
	protected String m_parserName = PARSER_NAME;

	/** Flag to indicate if the parsing has been done */
	protected boolean isAlreadyParsed = false;

	/** Indicates the method used to initialize smartmenu.
	 * @see #initialize(ServletConfig,HttpServletRequest,HttpServletResponse)
	 * @see #initialize(PageContext)
	 * @see #initialize(ServletContext,HttpSession,HttpServletRequest,HttpServletResponse,JspWriter)
	 */
	protected int m_initialize = 0;

	/** An object of type ServletConfig which provides the context for the jsp */
	protected ServletConfig m_config;

	/** An object of type ServletContext */
	protected ServletContext m_application;

	/** An object of type HttpServletRequest which provides request information for HTTP servlets*/
	protected HttpServletRequest m_request;

	/** An object of type HttpServletResponse which provides response information for HTTP servlets*/
	protected HttpServletResponse m_response;

	/** A session for every different user for a jsp page */
	protected HttpSession m_session;

	/** PrintWriter to send text output to the client */
	protected PrintWriter m_outServlet;

	/** JspWriter obtained from the page context to be used by jspSmartMenu*/
	protected JspWriter m_outJsp;

	/** Servlet/jsp environment */
	protected PageContext m_pageContext;

	/** Indicates the language of the icons */
	protected Locale currentIcon = new Locale("", "");

	/** Resource containing the paths of the icons*/
	protected ResourceBundle icons = ResourceBundle.getBundle("com.jspsmart.menu.SmartMenuIcons", currentIcon);

	/**
	 * Obtains the context path of the request. When HttpServletRequest
	 * does not provide getContextPath(), it is computed from the request URI
	 * and the servlet path.
	 */
	protected String getContextPath() throws NoSuchMethodException, IOException
	{
		String contextPath = null;

		try
		{
			// Throws NoSuchMethodException when the servlet API in use lacks getContextPath, which
			// sends control to the fallback before the call on the next line is tried.
			HttpServletRequest.class.getMethod("getContextPath", null);
			contextPath = m_request.getContextPath();
		}
		catch(NoSuchMethodException e)
		{

			String requestURI = "";
			String servletPath = "";

			if (m_request.getRequestURI() != null)
				requestURI = m_request.getRequestURI();

			if (m_request.getServletPath() != null)
				servletPath = m_request.getServletPath();

			// The context path is the URI prefix before the servlet path. Example: URI
			// "/shop/menu/page.jsp" with servlet path "/menu/page.jsp" gives "/shop". An empty
			// servlet path matches at index 0 and gives "".
			contextPath = requestURI.substring(0, requestURI.indexOf(servletPath));

		}
		catch(NoSuchMethodError e)
		{
			// Same fallback, for a request object that fails to link getContextPath when it is
			// called.
			String requestURI = "";
			String servletPath = "";

			if (m_request.getRequestURI() != null)
				requestURI = m_request.getRequestURI();

			if (m_request.getServletPath() != null)
				servletPath = m_request.getServletPath();

			contextPath = requestURI.substring(0, requestURI.indexOf(servletPath));
		}
		catch(Exception e)
		{
			// Same fallback, for any other exception raised while looking up or calling the
			// method.
			String requestURI = "";
			String servletPath = "";

			if (m_request.getRequestURI() != null)
				requestURI = m_request.getRequestURI();

			if (m_request.getServletPath() != null)
				servletPath = m_request.getServletPath();

			contextPath = requestURI.substring(0, requestURI.indexOf(servletPath));
		}
		return contextPath;

	}

	/** Generic method used to get information from an XML element
	 * @param elem XML element
	 * @param tagName tag name : TITLE, HREF, TARGET
	 * @param tagType tag type : TITLE, HREF, TARGET
	 * @throws SmartMenuException If the tag does not exist
	 */
	private String getElement(Element elem, String tagName, String tagType) throws SmartMenuException
	{
		NodeList nl = null;
		String strElement = null;

		// getElementsByTagName searches all descendants in document order. A tag inside a nested
		// item is found when the element itself lacks one, and only the first match is read.
		nl = elem.getElementsByTagName(tagName);

		if (nl.getLength() == 0)
			throw new SmartMenuException("This "+tagType+" tag name does not exist");

		else
		{

			// Only the first child node is read. An empty tag yields "", and a first child that is
			// an element rather than text has a null node value.
			Node node =nl.item(0).getFirstChild();
			if (node == null)
				strElement = "";
			else
				strElement = node.getNodeValue();

			return strElement;
		}
	}

	/** Gets the first child item from an XML element
	 * @param elem XML element
	 */
	protected Element getFirstChild(Element elem)
	{
		// Searches all descendants, not only direct children, and takes the first match in
		// document order. Returns null when there is none.
		return (Element)(elem.getElementsByTagName(m_itemTag).item(0));
	}

	/** Gets the HREF of the Element
	 * @param elem XML element
	 * @param tagName HREF tag name
	 */
	protected String getHref(Element elem, String tagName) throws SmartMenuException
	{
		return getElement(elem, tagName, HREF_TAG);
	}

	/** Gets the next sibling of a given Element
	 * @param elem XML element
	 */
	protected Element getNextSibling(Element elem)
	{
		// Skips text and comment nodes between the items. Returns null after the last sibling.
		Node node = elem.getNextSibling();
		while (node != null && node.getNodeType() != Node.ELEMENT_NODE)
			node = node.getNextSibling();
		return (Element)node;
	}

	/** Gets the TARGET of an element
	 * @param elem XML element
	 * @param tagName TARGET tag name
	 */
	protected String getTarget(Element elem, String tagName) throws SmartMenuException
	{
		return getElement(elem, tagName, TARGET_TAG);
	}

	/** Gets the title of the element
	 * @param elem XML element
	 * @param tagName title tag name
	 */
	protected String getTitle(Element elem, String tagName) throws SmartMenuException
	{
		return getElement(elem, tagName, TITLE_TAG);
	}

	/** Indicates whether a given node has children
	 * @param elem XML element
	 */
	protected boolean hasChild(Element elem)
	{
		 // Counts items nested at any depth, so this is true whenever any descendant is an item.
		 return (elem.getElementsByTagName(m_itemTag).getLength() != 0);
	}

	/** Indicates if the current element has a sibling
	 * @param elem XML element
	 */
	protected boolean hasSibling(Element elem)
	{
		// Skips the same nodes as getNextSibling.
		return getNextSibling(elem) != null;
	}

	/**
	 * Initialization for jsp.
	 * This method is called when the jspSmartMenu extension component is used by a
	 * jsp that uses the standard jsp syntax. This function gets the requested information
	 * from the page context. It also checks if the evaluation period has expired.
	 * @param pageContext Servlet/jsp environment
	 * @throws IOException If an output stream cannot be created
	 */
	public final void initialize(PageContext pageContext) throws IOException
	{
		// 2 marks the page-context path. responseWrite prints to m_outServlet only for 1, so the
		// JspWriter fetched below receives the output.
		m_initialize = 2;
		m_pageContext = pageContext;
		m_application = m_pageContext.getServletContext();
		m_session = m_pageContext.getSession();
		m_request = (HttpServletRequest)m_pageContext.getRequest();
		m_response = (HttpServletResponse)m_pageContext.getResponse();
		m_outJsp = m_pageContext.getOut();

		// set(year, month, day) keeps the current time of day, and its month argument is
		// zero-based.
		Calendar actual = Calendar.getInstance();
		Calendar freeTime = Calendar.getInstance();
		freeTime.set(2002,11,01);

		// The notice is written, but the method still returns normally, so the caller's output
		// continues after it.
		if(actual.after(freeTime))
		{
			responseWriteLn("<HTML>");
			responseWriteLn("<BODY bgcolor='white'>");
			responseWriteLn("<font face=helv,helvetica size=2 color='red'>");
			responseWriteLn("The evaluation period of jspSmartMenu is over..<br>");
			responseWriteLn("If you would like to continue to use jspSmartMenu<br>");
			responseWriteLn("you should purchase the licensed version.<br><br>");
			responseWriteLn("</strong></font>");
			responseWriteLn("<font face=helv,helvetica color='blue' size=2>");
			responseWriteLn("buy jspSmartdCalendar online at <br>");
			responseWriteLn("<a href='http://www.menu-vendor.example'>");
			responseWriteLn("http://www.menu-vendor.example</a>.<br>");
			responseWriteLn("</font>");
			responseWriteLn("</BODY>");
			responseWriteLn("</HTML>");
		}
	}

	/**
	 * Initialization for a servlet.
	 * This function gets the requested information from
	 * the ServletConfig parameter. It also checks if the evaluation period has expired.
	 * @param servletConfig A servlet configuration object used by a servlet container to pass information to a servlet during initialization.
	 * @param request An HttpServletRequest
	 * @param response An HttpServletResponse
	 * @throws IOException If an output stream cannot be created
	 * @see #initialize(ServletContext,HttpSession,HttpServletRequest,HttpServletResponse,JspWriter)
	 */
	public final void initialize(ServletConfig servletConfig, HttpServletRequest request, HttpServletResponse response) throws IOException
	{
		// 1 selects m_outServlet in responseWrite. No session is taken on this path, so m_session
		// keeps its previous value.
		m_initialize = 1;
		m_config = servletConfig;
		m_application = m_config.getServletContext();
		// Once getWriter has been called, the response can no longer be written through
		// getOutputStream.
		m_outServlet = response.getWriter();
		m_request = request;
		m_response = response;

		Calendar actual = Calendar.getInstance();
		Calendar freeTime = Calendar.getInstance();
		freeTime.set(2002,11,01);

		// Same expiry check as initialize(PageContext).
		if(actual.after(freeTime))
		{
			responseWriteLn("<HTML>");
			responseWriteLn("<BODY bgcolor='white'>");
			responseWriteLn("<font face=helv,helvetica size=2 color='red'>");
			responseWriteLn("The evaluation period of jspSmartMenu is over..<br>");
			responseWriteLn("If you would like to continue to use jspSmartMenu<br>");
			responseWriteLn("you should purchase the licensed version.<br><br>");
			responseWriteLn("</strong></font>");
			responseWriteLn("<font face=helv,helvetica color='blue' size=2>");
			responseWriteLn("buy jspSmartdCalendar online at <br>");
			responseWriteLn("<a href='http://www.menu-vendor.example'>");
			responseWriteLn("http://www.menu-vendor.example</a>.<br>");
			responseWriteLn("</font>");
			responseWriteLn("</BODY>");
			responseWriteLn("</HTML>");
		}
	}

	/**
	 * Initialization from the individual objects.
	 * This function gets the requested information
	 * from the different parameters. It also checks if the evaluation period has expired.
	 * @param context A servlet context object
	 * @param session An HttpSession
	 * @param request An HttpServletRequest
	 * @param response An HttpServletResponse
	 * @param out JspWriter used for the output
	 * @throws IOException If an output stream cannot be created
	 * @see #initialize(ServletConfig,HttpServletRequest,HttpServletResponse)
	 */
	public final void initialize(ServletContext context, HttpSession session, HttpServletRequest request, HttpServletResponse response, JspWriter out) throws IOException
	{
		// 3 also routes output to m_outJsp. Every object is taken from the arguments as given.
		m_initialize = 3;
		m_application = context;
		m_session = session;
		m_request = request;
		m_response = response;
		m_outJsp = out;

		Calendar actual = Calendar.getInstance();
		Calendar freeTime = Calendar.getInstance();
		freeTime.set(2002,11,01);

		// Same expiry check as the other initializers.
		if(actual.after(freeTime))
		{
			responseWriteLn("<HTML>");
			responseWriteLn("<BODY bgcolor='white'>");
			responseWriteLn("<font face=helv,helvetica size=2 color='red'>");
			responseWriteLn("The evaluation period of jspSmartMenu is over..<br>");
			responseWriteLn("If you would like to continue to use jspSmartMenu<br>");
			responseWriteLn("you should purchase the licensed version.<br><br>");
			responseWriteLn("</strong></font>");
			responseWriteLn("<font face=helv,helvetica color='blue' size=2>");
			responseWriteLn("buy jspSmartdCalendar online at <br>");
			responseWriteLn("<a href='http://www.menu-vendor.example'>");
			responseWriteLn("http://www.menu-vendor.example</a>.<br>");
			responseWriteLn("</font>");
			responseWriteLn("</BODY>");
			responseWriteLn("</HTML>");
		}
	}

	/**
	 * Abstract method to be implemented.
	 * Inserts the appropriate JavaScript code to manage the menu.
	 */
	abstract public void insertJS() throws Exception;


	/**
	 * Parsing of the source.
	 * This method interprets the XML/TXT source and fills
	 * the field <i>doc</i> of type
	 * <i>com.sun.xml.tree.XmlDocument</i> for later
	 * treatment.
	 */
	protected void parse() throws Exception
	{
		// A source must be set first. The branch depends on m_isXMLSource, which only the
		// setTextSource methods change, and only to false.
		if (!m_sourceGiven)
			throw new SmartMenuException("Source (XML or TXT) not provided. Call setXMLSource or setTextSource methods.");

		// Checks if the source is a text file
		if (!m_isXMLSource)
		{
			// Creates the object SmartMenuText
			SmartMenuText text = new SmartMenuText(m_rootTag, m_itemTag, m_titleTag, m_hrefTag, m_targetTag);

			// Checks if there is a source text file
			if (m_txtFromFile)

				text.generate(m_physicalPath, m_boundary);

			else
				text.generate(m_txtInputStream, m_boundary);

			// On this branch the tree comes from SmartMenuText, and no SAX parser is created.
			doc = text.getDocument();

			// Writes the Tree to an XML file if requested
			if (m_createXMLFile)

				text.write(m_XMLFileName);

		}
		// The source is an XML file
		else
		{
			// first create an instance of the parser

			Object saxParser = null;
			try
			{
				// The class is loaded by name so that setParser can choose another
				// org.xml.sax.Parser. InstantiationException and IllegalAccessException are not
				// wrapped and reach the caller as thrown.
				saxParser = (Class.forName(m_parserName)).newInstance();
			}
			catch(ClassNotFoundException e)
			{
				throw new SmartMenuException("Class "+m_parserName+" not found (check your CLASSPATH) : "+e.getMessage());
			}
			catch (ExceptionInInitializerError e)
			{
				throw new SmartMenuException("The initialization provoked by this method fails : "+e.getMessage());
			}
			catch(LinkageError e)
			{
				throw new SmartMenuException("Linkage error (the linkage fails) : "+e.getMessage());
			}

			Parser p;

			try
			{
				// The cast fails when the named class does not implement org.xml.sax.Parser.
				p = (Parser) saxParser;
			}
			catch (ClassCastException e)
			{
				throw new SmartMenuException("This class is not a correct SAX parser because it does not implement the org.xml.sax.Parser interface : "+e.getMessage());
			}

			// next create a document builder
			XmlDocumentBuilder builder = new XmlDocumentBuilder();
			try
			{
				builder.setParser(p);
			}
			catch(Exception e)
			{
				throw new SmartMenuException("Error in XmlDocumentBuilder.setParser()"+e.getMessage());
			}

			// link between parser and document builder
			p.setErrorHandler(new SmartMenuErrorHandler());
			try
			{
				// SmartMenuErrorHandler turns errors and fatal errors into SAXException, which
				// ends parsing here. Warnings are only printed and parsing continues.
				p.parse(new InputSource(m_input));
				doc = builder.getDocument();
			}
			catch (SAXException e)
			{
				// Only the message is kept; the SAXException itself is not chained.
				throw new SmartMenuException(e.getMessage());
			}
		}
	}

	/**
	 * Writes refering to the initialization method called
	 * @param out String
	 * @see #initialize(ServletConfig, HttpServletRequest, HttpServletResponse)
	 * @see #initialize(PageContext)
	 * @see #initialize(ServletContext, HttpSession, HttpServletRequest, HttpServletResponse, JspWriter)
	 * @throws IOException If an output stream cannot be created
	 */
	protected void responseWrite(String out) throws IOException
	{

		// Any value other than 1, including 0 before any initialize call, writes to m_outJsp, so
		// an initialize method must run first.
		if (m_initialize == 1)
			m_outServlet.print(out);

		else
			m_outJsp.print(out);
	}

	/**
	 * Writes refering to the initialization method called
	 * @param out String
	 * @see #initialize(ServletConfig, HttpServletRequest, HttpServletResponse)
	 * @see #initialize(PageContext)
	 * @see #initialize(ServletContext, HttpSession, HttpServletRequest, HttpServletResponse, JspWriter)
	 * @throws IOException If an output stream cannot be created
	 */
	protected void responseWriteLn(String out) throws IOException
	{
		// Same routing as responseWrite.
		if (m_initialize == 1)
			m_outServlet.println(out);

		else
			m_outJsp.println(out);
	}

	/**
	 * Indicates if the parsing will create a file containing the XML tree.
	 * @param XMLFileName XML file name
	 */
	public void setCreateXMLFile(String XMLFileName)
	{
		// Only the text branch of parse writes this file; XML sources ignore it.
		m_createXMLFile = true;
		m_XMLFileName = XMLFileName;
	}

	/** Sets the HREF tag name ("" ignored)
	 * @param hrefTag HREF tag
	 */
	public void setHrefTag(String hrefTag)
	{
		if(!"".equals(hrefTag))
			m_hrefTag = hrefTag;
	}

	/** Loads the icons for the given language
	 * @param language Language
	 */
	public void setIcons(String language)
	{
		// An empty country selects the bundle for the language alone.
		setIcons(language, "");
	}

	/** Loads the icons for the given language
	 * @param language Language
	 * @param country Country
	 */
	protected void setIcons(String language, String country)
	{
		// A null language or country leaves the current bundle in place.
		if (language != null && country != null)
		{
			Locale locale = new Locale(language,country);
			// Follows ResourceBundle fallback, ending at the base SmartMenuIcons class when no
			// closer match exists.
			icons = ResourceBundle.getBundle("com.jspsmart.menu.SmartMenuIcons", locale);
		}
	}

	/** Sets the icons path
	 * @param iconsPath Icons path
	 */
	public void setIconsPath(String iconsPath)
	{
		// A trailing slash is added so that icon file names can be appended directly. Example:
		// "/img" becomes "/img/".
		if("/".equals(iconsPath))
			m_iconsPath = iconsPath;
		else
			m_iconsPath = iconsPath + "/";
	}

	/** Sets the item tag name ("" ignored)
	 * @param itemTag Item tag
	 */
	public void setItemTag(String itemTag)
	{
		if(!"".equals(itemTag))
			m_itemTag = itemTag;
	}

	/** Sets the JavaScript path
	 * @param jsPath JavaScript path
	 */
	public void setJsPath(String jsPath)
	{
		// A trailing slash is added so that script file names can be appended directly.
		if("/".equals(jsPath))
			m_jsPath = jsPath;
		else
			m_jsPath = jsPath + "/";
	}

	/** Sets another parser. It has to implement the org.xml.sax.Parser interface
	 * @param parserName
	 */
	public void setParser(String parserName)
	{
		// The name is only stored here; the class is loaded and checked in parse.
		m_parserName = parserName;
	}

	/** Sets the physical path of either the text
	 * or XML source
	 * @param path Source path/name
	 * @param pathType VIRTUAL or PHYSICAL file source path
	 * @throws SmartMenuException If the path does not exist
	 */
	private void setPhysicalPath(String path, int pathType) throws SmartMenuException
	{
		boolean validPath = false;


		// Any pathType other than VIRTUAL is handled as a physical path.
		if (pathType == VIRTUAL)
		{
			// getRealPath returns null when the container cannot map the virtual path to a file.
			if(m_application.getRealPath(path) != null)
			{
				m_physicalPath = m_application.getRealPath(path);
				// m_physicalPath is assigned before the existence check, so it keeps the mapped
				// path even when this method throws.
				if (new File(m_physicalPath).exists())
					validPath = true;
			}

			if(!validPath)
				throw new SmartMenuException("Invalid virtual path");
		}
		else
		{
			// A relative physical path resolves against the JVM working directory.
			if(new File(path).exists())
				m_physicalPath = path;
			else
				throw new SmartMenuException("Invalid physical path");
		}

	}

	/** Sets the root tag name ("" ignored)
	 * @param rootTag Root tag
	 */
	public void setRootTag(String rootTag)
	{
		if(!"".equals(rootTag))
			m_rootTag = rootTag;
	}

	/** Sets the TARGET tag ("" ignored)
	 * @param targetTag TARGET tag
	 */
	public void setTargetTag(String targetTag)
	{
		if(!"".equals(targetTag))
			m_targetTag = targetTag;
	}

	/** Sets the text source
	 * @param input InputStream text source
	 * @param boundary String sequence to distinguish the different items in the input
	 */
	public void setTextSource(InputStream input, String boundary)
	{
		// Switches parse to the text branch for the rest of this object's life.
		m_isXMLSource = false;
		m_boundary = boundary;
		m_txtFromFile = false;
		m_txtInputStream = input;
		m_sourceGiven = true;
	}

	/** Sets the text source
	 * @param path Source path/name
	 * @param pathType VIRTUAL or PHYSICAL file source path
	 * @param boundary String sequence to distinguish the different items in the input
	 */
	public void setTextSource(String path, int pathType, String boundary) throws Exception
	{
		m_isXMLSource = false;
		m_boundary = boundary;
		m_txtFromFile = true;
		// These flags are set before the path check, so they stay set if setPhysicalPath throws.
		m_sourceGiven = true;
		setPhysicalPath(path, pathType);
	}

	/** Sets the text source
	 * @param path Virtual path/file name
	 * @param boundary String sequence to distinguish the different items in the input
	 */
	public void setTextSource(String path, String boundary) throws Exception
	{
		setTextSource(path,VIRTUAL, boundary);
	}

	/** Sets the title tag name ("" ignored)
	 * @param titleTag Title tag
	 */
	public void setTitleTag(String titleTag)
	{
		if(!"".equals(titleTag))
			m_titleTag = titleTag;
	}

	/** Sets the XML source
	 * @param input InputStream for the SAX parser
	 */
	public void setXMLSource(InputStream input)
	{
		// m_isXMLSource is left unchanged, so after any setTextSource call parse still takes the
		// text branch.
		m_input = input;
		m_sourceGiven = true;
	}

	/** Sets the XML source
	 * @param path Virtual path/file name
	 */
	public void setXMLSource(String path) throws Exception
	{
		setXMLSource(path,VIRTUAL);
	}

	/** Sets the XML source
	 * @param path Source path/name
	 * @param pathType VIRTUAL or PHYSICAL file source path
	 */
	public void setXMLSource(String path, int pathType) throws Exception
	{
		// The path is validated first, so an invalid path throws before any file is opened.
		setPhysicalPath(path, pathType);

		m_input = new FileInputStream(m_physicalPath);
		m_sourceGiven = true;
	}

	/**
	 * Shows the jspSmartMenu object inside the page
	 * with the given name
	 * @param name Name of the jspSmartMenu
	 */
	public void show(String name) throws Exception
	{
		m_name = name;
		// Parsing and the context-path prefix share this gate, which closes after the first run,
		// so the prefix is added once. Example: "/shop" and "/icons/" give "/shop/icons/".
		// getContextPath reads m_request, so initialize must come first.
		if(!isAlreadyParsed)
		{
			parse();
			m_iconsPath = getContextPath() + m_iconsPath;
			isAlreadyParsed = true;
		}
		// Runs on every call, using doc and the m_name set above.
		showTree();
	}

	/**
	 * Abstract method to be implemented.
	 */
	abstract protected void showTree() throws Exception;

}
