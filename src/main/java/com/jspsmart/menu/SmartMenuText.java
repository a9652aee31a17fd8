/*
 * Converts a line-based menu description into an XML DOM tree and can save it as a file. Each
 * non-blank line holds a level, title, href and target, each ended by the boundary string.
 * generate reads lines through readLine, and getElement cuts fields off the current line in that
 * order. generateTree handles one line per recursive call and places each new item as a sibling, a
 * child, or a child of an ancestor according to its level. The built XmlDocument is then read with
 * getDocument or saved with write.
 */
package com.jspsmart.menu;

import com.sun.xml.tree.XmlDocument;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

import org.w3c.dom.Element;

/**
 * Reads a text representation of a SmartMenu tree
 * and generates a XML file.
 */
public class SmartMenuText {

    /**
     * Unconsumed rest of the current input line; each getElement call removes one field from its
     * front.
     */
    private String m_line;
    private String m_rootTag;
    private String m_itemTag;
    private String m_titleTag;
    private String m_hrefTag;
    private String m_targetTag;
    /**
     * Level read from the first line; every later line must have a greater level, so the tree has
     * a single root.
     */
    private int m_rootLevel;
    private int m_lastLevel;
    private BufferedReader in = null;
    private XmlDocument m_doc;
    // The root of the XML document.
    private Element m_root = null;
    /**
     * Field terminator; with ";" the line "1;Home;/index.jsp;_top;" yields 1, Home, /index.jsp and
     * _top.
     */
    private String m_boundary;

    public SmartMenuText() {
        this("TREE", "ITEM", "TITLE", "HREF", "TARGET");
    }

    /**
     * Tag names are not checked here; a name the document rejects fails later, during generate, as
     * a SmartMenuException.
     */
    public SmartMenuText(String rootTag, String itemTag, String titleTag,
                         String hrefTag, String targetTag) {
        m_rootTag = rootTag;
        m_itemTag = itemTag;
        m_titleTag = titleTag;
        m_hrefTag = hrefTag;
        m_targetTag = targetTag;
        m_doc = new XmlDocument();
    }

    private void addElement(Element item, String tag, String tagout) throws SmartMenuException {
        Element elt = null;

        try {
            elt = m_doc.createElement(tag);
            // The text is the next field consumed from m_line, so the order of calls in
            // addElements fixes which field lands in which tag.
            elt.appendChild(m_doc.createTextNode(getElement()));
            item.appendChild(elt);
        } catch (Exception e) {
            throw new SmartMenuException("Invalid " + tagout + " tag name");
        }
    }

    private void addElements(Element elt) throws SmartMenuException {
        // Same order as the fields on each line and as the declared content model: title, href,
        // target, then child items.
        addElement(elt, m_titleTag, "TITLE");
        addElement(elt, m_hrefTag, "HREF");
        addElement(elt, m_targetTag, "TARGET");
    }

    private Element addItem(Element elt) throws SmartMenuException {
        Element item = null;
        try {
            item = m_doc.createElement(m_itemTag);
            elt.appendChild(item);
        } catch (Exception e) {
            throw new SmartMenuException("Invalid ITEM tag name");
        }
        return item;
    }

    private Element addRoot() throws SmartMenuException {
        Element root = null;
        try {
            root = m_doc.createElement(m_rootTag);
            // Kept so that generateTree can walk down from the root to find the parent of an item
            // at a shallower level.
            m_root = root;
            root = (Element)m_doc.appendChild(root);
        } catch (Exception e) {
            throw new SmartMenuException("Invalid ROOT tag name");
        }
        return root;
    }

    public void generate(InputStream is, String bd) throws Exception {
        m_boundary = bd;
        in = new BufferedReader(new InputStreamReader(is));
        generateCall();
    }

    public void generate(String filename, String bd) throws Exception {
        m_boundary = bd;
        in = new BufferedReader(new FileReader(filename));
        try {
            generateCall();
        } finally {
            in.close();
        }
    }

    private void generateCall() throws Exception {
        // Builds element declarations from the configured tag names: root and item each hold
        // title, href, target and any number of items.
        String doctype = "";

        doctype += "    <!ELEMENT " + m_rootTag + " (" +
                                      m_titleTag + ", " +
                                      m_hrefTag + ", " +
                                      m_targetTag + ", " +
                                      m_itemTag + "*)>\n\n";
        doctype += "    <!ELEMENT " + m_itemTag + " (" +
                                      m_titleTag + ", " +
                                      m_hrefTag + ", " +
                                      m_targetTag + ", " +
                                      m_itemTag + "*)>\n";
        doctype += "    <!ELEMENT " + m_titleTag + " (#PCDATA)>\n";               
        doctype += "    <!ELEMENT " + m_hrefTag + " (#PCDATA)>\n";
        doctype += "    <!ELEMENT " + m_targetTag + " (#PCDATA)>\n\n";

        m_doc.setDoctype(null, null, doctype);
        // The null parent and level -1 are placeholders that the root branch replaces with values
        // from the first line.
        generateTree(null, -1, true);
    }

    private void generateTree(Element parent, int old_level, boolean isroot) throws Exception {
        Element elt = parent;
        int current_level = old_level;

        if (!isroot) {
            elt = addItem(parent);
        }
        else {
            if ((m_line = readLine()) == null) {
                throw new SmartMenuException("Empty text file or input stream");
            }
            // The first field of the first line sets the root level.
            m_rootLevel = Integer.parseInt(getElement());
            old_level = m_rootLevel;
            elt = addRoot();
        }
        addElements(elt);

        if ((m_line = readLine()) != null) {
            // A non-numeric level makes parseInt throw NumberFormatException.
            current_level = Integer.parseInt(getElement());

            // The level may rise by at most one per line and must stay above the root level; with
            // root 0 and previous 1, level 3 is rejected and so is level 0.
            if ((current_level >= old_level + 2) || (current_level <= m_rootLevel)) {
                    throw new SmartMenuException("Invalid text file or input stream : error on levels");
            }
            // Same level: the new item is a sibling under the same parent.
            if (current_level == old_level) {
                generateTree(parent, current_level, false);
            }
            else if (current_level <= old_level) {
                Element p = m_root;

                // Each step moves to the last child, which is the newest item because title, href
                // and target are added before any children. With root level 0, level 1 takes no
                // steps and attaches to the root; level 2 takes one step, to the root's latest
                // item.
                for (int i=m_rootLevel; i < current_level -1 ; i++) {
                    p = (Element)p.getLastChild();
                }
                generateTree(p, current_level, false);
            }
            else {
                // One level deeper: the next item is a child of this one.
                generateTree(elt, current_level, false);
            }
        }
    }

    public XmlDocument getDocument() {
        return m_doc;
    }

    private String getElement() throws SmartMenuException {
        String result = "";
        
        // A boundary must follow every field that is read; text after the fourth boundary on a
        // line is never read.
        int index = m_line.indexOf(m_boundary);
        if (index == -1)
            throw new SmartMenuException("line not correct");
        result = m_line.substring(0, index);
        m_line = m_line.substring(index + m_boundary.length());
        
        return result;
    }

    public static void main(String argv[]) throws Exception {
        // Builds the tree from a fixed file path with ";" as boundary and does not call write.
        new SmartMenuText().generate("c:\\apache\\tomcat\\jspsmartmenu\\data\\txt\\acme2.txt", ";");
    }

    /**
     * Skips blank and whitespace-only lines. Returns null at end of input; a read error is printed
     * and thrown.
     */
    private String readLine() throws IOException {
        String line = null;

        try {
            // The empty loop body only skips lines that are empty after trimming.
            while (((line = in.readLine()) != null) && (line.trim().equals(""))) {
            }
        } catch (Exception e) {
            System.out.println("erreur readline : " + e.getMessage());
            throw e;
        }
        return line;
    }

    public void write(String filename) throws IOException {
      // ISO-8859-1 is the default encoding.
      write(filename, "ISO-8859-1");
    }

    public void write(String filename, String encoding) throws IOException {
      // The same encoding name goes to both the writer and m_doc.write; the file stream is closed
      // even if writing fails.
      OutputStreamWriter out = new OutputStreamWriter(new FileOutputStream(filename), encoding);
      try {
        m_doc.write(out, encoding);
      } finally {
        out.close();
      }
    }
}
