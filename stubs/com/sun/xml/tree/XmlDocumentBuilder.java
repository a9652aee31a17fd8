/*
 * Stand-in for the XmlDocumentBuilder class of the old com.sun.xml parser library, which
 * no registry serves. Builds an XmlDocument from the events of a SAX1 parser.
 */
package com.sun.xml.tree;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.AttributeList;
import org.xml.sax.DocumentHandler;
import org.xml.sax.Locator;
import org.xml.sax.Parser;

/** SAX1 document handler that builds an XmlDocument */
public class XmlDocumentBuilder implements DocumentHandler
{
	/** Document being built */
	private XmlDocument m_doc;

	/** Node receiving the next children */
	private Node m_current;

	/** Character data not yet added, so that adjacent chunks make one text node */
	private StringBuffer m_text = new StringBuffer();

	/** Makes this builder the document handler of the parser
	 * @param p SAX1 parser
	 */
	public void setParser(Parser p)
	{
		p.setDocumentHandler(this);
	}

	/** Gets the document built by the last parse */
	public XmlDocument getDocument()
	{
		return m_doc;
	}

	public void setDocumentLocator(Locator locator)
	{
	}

	public void startDocument()
	{
		m_doc = new XmlDocument();
		m_current = m_doc;
		m_text.setLength(0);
	}

	public void endDocument()
	{
	}

	public void startElement(String name, AttributeList atts)
	{
		addText();
		Element elt = m_doc.createElement(name);
		for (int i = 0; i < atts.getLength(); i++)
			elt.setAttribute(atts.getName(i), atts.getValue(i));
		m_current.appendChild(elt);
		m_current = elt;
	}

	public void endElement(String name)
	{
		addText();
		m_current = m_current.getParentNode();
	}

	public void characters(char[] ch, int start, int length)
	{
		m_text.append(ch, start, length);
	}

	/** Whitespace between elements that the DTD declares is dropped */
	public void ignorableWhitespace(char[] ch, int start, int length)
	{
	}

	public void processingInstruction(String target, String data)
	{
	}

	/** Adds the pending character data as one text node */
	private void addText()
	{
		if (m_text.length() > 0)
		{
			m_current.appendChild(m_doc.createTextNode(m_text.toString()));
			m_text.setLength(0);
		}
	}
}
