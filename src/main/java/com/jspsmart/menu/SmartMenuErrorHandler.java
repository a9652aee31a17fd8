package com.jspsmart.menu;

import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/** Class used by the parser to report errors from
 * the XML tree parsing
 */
public class SmartMenuErrorHandler implements ErrorHandler
{

	/** Rejects parsing errors
	 * @param exception SAX parsing exception
	 * @throws SAXException SAX exception
	 */
	public void error(SAXParseException exception) throws SAXException
	{
		// Throwing stops the parse, and parse rethrows it as SmartMenuException. The line number
		// is -1 when the parser cannot report it.
		throw new SAXException("Parsing error, line " + exception.getLineNumber()
							   + " : " + exception.getMessage());
	}

	/** Rejects fatal parsing errors
	 * @param exception SAX parsing exception
	 * @throws SAXException SAX exception
	 */
	public void fatalError(SAXParseException exception) throws SAXException
	{
		throw new SAXException("Parsing fatal error, line " + exception.getLineNumber()
							   + " : " + exception.getMessage());
	}

	/** Prints parsing warnings
	 * @param exception SAX parsing exception
	 * @throws SAXException SAX exception
	 */
	public void warning(SAXParseException exception) throws SAXException
	{
		// Warnings go to standard output and parsing continues.
		System.out.println("Parsing warning, line " + exception.getLineNumber()
				   + " : " + exception.getMessage());
	}
}
