/*
 * Stand-in for the Parser class of the old com.sun.xml parser library, which no registry
 * serves. A SAX1 parser that hands on to the SAX2 XMLReader that XMLReaderFactory finds.
 */
package com.sun.xml.parser;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.XMLReaderAdapter;

/** SAX1 parser over a SAX2 XMLReader */
public class Parser extends XMLReaderAdapter
{
	public Parser() throws SAXException
	{
		super();
	}
}
