package SAXOperator;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Collects each struct element as a StructDom. A barcode struct's value is its codename.
 */
public class SAXParserHandle extends DefaultHandler {
    private List<StructDom> structs = new ArrayList<StructDom>();

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        if (!"struct".equals(qName)) {
            return;
        }
        String value = "objectbarcode".equals(attributes.getValue("structstype"))
                ? attributes.getValue("codename") : attributes.getValue("value");
        structs.add(new StructDom(attributes.getValue("id"), value));
    }

    public List<StructDom> getStructs() {
        return structs;
    }
}
