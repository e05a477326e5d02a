/*
 * Reads struct values from template XML through two independent paths. loadXml SAX-parses the text
 * into a list of StructDom entries that getValueById scans by id. loadXml2 builds a DOM document
 * that getValueById2 queries with XPath. Each getter sees only what its own loader stored. A parse
 * failure is printed and leaves the earlier state in place, and both getters return an empty
 * string when nothing matches.
 */
package dom;

import SAXOperator.SAXParserHandle;
import SAXOperator.StructDom;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

import quameVan.DOMUtil;

public class TemplateOperatorFast {
    /**
     * Null until a loadXml parse succeeds; getValueById treats a null list and an empty one alike.
     */
    private List<StructDom> list;
    private Document doc;
    public void loadXml(String xml){
        SAXParserFactory factory = SAXParserFactory.newInstance();
        SAXParser parser = null;
        try {
            // Do not resolve external entities from the template
            factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            parser = factory.newSAXParser();
            SAXParserHandle dh = new SAXParserHandle();
            // The text reaches the parser as UTF-8 bytes; a null xml throws NullPointerException,
            // which none of the catches below handles.
            InputStream is = new ByteArrayInputStream(xml.getBytes("utf-8"));
            parser.parse(is, dh);
            list = dh.getStructs();

        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }



    public String getValueById(String key){
        if (list==null||list.size()==0) return "";
        for(StructDom s:list){
            if(s==null) continue;
            // The first entry with a matching id wins; an entry with a null id met before the
            // match throws NullPointerException.
            if(s.getId().equals(key)){
                return s.getValue();
            }
        }
        return "";
    }

    public void loadXml2(String xml){
        try {
            doc = DOMUtil.parseForDoc(xml, "UTF-8");
        } catch (SAXException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        }
    }

    public String getValueById2(String key){
        if(doc==null) return "";
        try {
            // An id holding both quote kinds cannot be quoted safely in the XPath literal
            if (key != null && key.indexOf('\'') >= 0 && key.indexOf('"') >= 0) return "";
            // Picks the quote the key lacks: O'Brien yields //struct[@id="O'Brien"], while A1
            // yields //struct[@id='A1'].
            String quote = key != null && key.indexOf('\'') >= 0 ? "\"" : "'";
            Element obj = (Element)DOMUtil.parseForNode(doc.getDocumentElement(), "//struct[@id="+quote+key+quote+"]");
            if (obj == null) return "";
            // Barcode structs answer with their codename attribute instead of value.
            if(obj.getAttribute("structstype").equals("objectbarcode")) return obj.getAttribute("codename");
            return obj.getAttribute("value");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";

    }
}
