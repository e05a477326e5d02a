package quameVan;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.UUID;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * DOM helpers shared by the template classes: parsing, XPath lookups and serializing.
 */
public class DOMUtil {

    /**
     * Parses the text into a document. The text is read as characters, so a declared encoding in
     * its XML header does not change how it is read.
     */
    public static Document parseForDoc(String xml, String encoding)
            throws SAXException, IOException, ParserConfigurationException {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        InputSource source = new InputSource(new StringReader(xml));
        source.setEncoding(encoding);
        return factory.newDocumentBuilder().parse(source);
    }

    /**
     * A new document whose root is a deep copy of the node.
     */
    public static Document parseForDoc(Node node) throws ParserConfigurationException {
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        doc.appendChild(doc.importNode(node, true));
        return doc;
    }

    /**
     * The first node the XPath selects from the given node, or null.
     */
    public static Node parseForNode(Node node, String xpath) throws XPathExpressionException {
        return (Node) XPathFactory.newInstance().newXPath().evaluate(xpath, node, XPathConstants.NODE);
    }

    /**
     * Every node the XPath selects from the given node; an empty list when nothing matches.
     */
    public static NodeList parseForNodeList(Node node, String xpath) throws XPathExpressionException {
        return (NodeList) XPathFactory.newInstance().newXPath().evaluate(xpath, node, XPathConstants.NODESET);
    }

    /**
     * The node as XML text, led by {@code <?xml version="1.0" encoding="..."?>}.
     */
    public static String nodeToString(Node node, String encoding) {
        try {
            Transformer trans = TransformerFactory.newInstance().newTransformer();
            trans.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
            StringWriter writer = new StringWriter();
            trans.transform(new DOMSource(node), new StreamResult(writer));
            return "<?xml version=\"1.0\" encoding=\"" + encoding + "\"?>" + writer.toString();
        } catch (Exception ex) {
            ex.printStackTrace();
            return "";
        }
    }

    /**
     * Appends to the paragraph a visible range holding the text, styled by a copy of the font.
     */
    public static void NewRange(Document doc, Node paragraph, String text, Element font) {
        String guid = getRandomGUID(false);
        Element range = doc.createElement("range");
        Element prop = doc.createElement("prop");
        range.appendChild(prop);
        Element key = doc.createElement("key");
        key.setAttribute("id", guid);
        key.setAttribute("name", guid);
        key.setAttribute("visible", "True");
        prop.appendChild(key);
        if (font != null) {
            prop.appendChild(font.cloneNode(true));
        }
        Element revision = doc.createElement("revision");
        revision.setAttribute("deleter", "-1");
        prop.appendChild(revision);
        Element txt = doc.createElement("text");
        txt.setTextContent(text);
        range.appendChild(txt);
        paragraph.appendChild(range);
    }

    /**
     * A new GUID as 32 upper-case hex characters, e.g. 1B4E28BA2FA111D2883F0016D3CCA427.
     */
    public static String getRandomGUID(boolean secure) {
        return UUID.randomUUID().toString().replace("-", "").toUpperCase();
    }
}
