package com.mividex.config;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * One element of a configuration XML file (assets esconfig.xml, bleConfig.xml): its attributes,
 * text and child elements. Built from a stream it is the document's root element.
 */
public class XMLElement {
    private final Element element;

    public XMLElement(InputStream in) throws IOException {
        try {
            element = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    private XMLElement(Element element) {
        this.element = element;
    }

    /** The attribute's value, or null when the element has none of that name. */
    public String getAttribute(String name) {
        return element.hasAttribute(name) ? element.getAttribute(name) : null;
    }

    public String getText() {
        return element.getTextContent();
    }

    /** The first direct child of that name, or null. */
    public XMLElement getChildByName(String name) {
        List<XMLElement> children = getChildrenByName(name);
        return children == null ? null : children.get(0);
    }

    /** The direct children of that name, or null when there is none. */
    public List<XMLElement> getChildrenByName(String name) {
        List<XMLElement> list = new ArrayList<XMLElement>();
        NodeList nodes = element.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            Node n = nodes.item(i);
            if (n.getNodeType() == Node.ELEMENT_NODE && name.equals(n.getNodeName())) {
                list.add(new XMLElement((Element) n));
            }
        }
        return list.isEmpty() ? null : list;
    }
}
