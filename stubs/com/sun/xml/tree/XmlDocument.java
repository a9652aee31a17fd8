/*
 * Stand-in for the XmlDocument class of the old com.sun.xml parser library, which no
 * registry serves. A full DOM Document from Xerces, with the internal DTD subset and
 * the write method that the menu library calls.
 */
package com.sun.xml.tree;

import java.io.IOException;
import java.io.Writer;

import org.apache.xerces.dom.DocumentImpl;
import org.w3c.dom.ls.DOMImplementationLS;
import org.w3c.dom.ls.LSSerializer;

/** DOM document that keeps an internal DTD subset and writes itself as XML */
public class XmlDocument extends DocumentImpl
{
	/** Internal DTD subset, written in the DOCTYPE */
	private String m_internalSubset;

	/** Sets the DOCTYPE; only the internal subset is kept
	 * @param publicId Public identifier (unused)
	 * @param systemId System identifier (unused)
	 * @param internalSubset Declarations written between the DOCTYPE brackets
	 */
	public void setDoctype(String publicId, String systemId, String internalSubset)
	{
		m_internalSubset = internalSubset;
	}

	/** Writes the XML declaration, the DOCTYPE and the tree
	 * @param out Writer, which must encode with the given encoding
	 * @param encoding Encoding named in the XML declaration
	 */
	public void write(Writer out, String encoding) throws IOException
	{
		out.write("<?xml version=\"1.0\" encoding=\"" + encoding + "\"?>\n");
		if (m_internalSubset != null)
			out.write("<!DOCTYPE " + getDocumentElement().getNodeName() + " [\n" + m_internalSubset + "]>\n");
		LSSerializer serializer = ((DOMImplementationLS)getImplementation()).createLSSerializer();
		serializer.getDomConfig().setParameter("xml-declaration", Boolean.FALSE);
		out.write(serializer.writeToString(getDocumentElement()));
		out.write("\n");
		out.flush();
	}
}
