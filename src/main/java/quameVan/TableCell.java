/*
 * Holds the plain text of one table cell, built by FromXml from the cell element's children. Each
 * paragraph child contributes its ranges that are not marked deleted plus its other element
 * children, and any other child contributes its whole text. Each child's text has newlines removed
 * and is trimmed; blank results are skipped, and the rest are joined with "\n".
 */
package quameVan;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class TableCell {

    private String id = "";

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Set by FromXml and read by Table.getStingByColname.
     */
    private String text = "";

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    private int colindex = 0;

    public int getColindex() {
        return colindex;
    }

    public void setColindex(int colindex) {
        this.colindex = colindex;
    }

    /**
     * Example: paragraphs holding " ab ", "", and "c\nd" give the text "ab\ncd".
     */
    public void FromXml(Element e) throws Exception {
        NodeList elelist = e.getChildNodes();
        String str = "";
        int len;
        String stn;
        for (int i = 0; i < elelist.getLength(); i++) {
            Node node = elelist.item(i);
            if (node.getNodeType() == Node.ELEMENT_NODE) {
                String text = "";
                if (node.getNodeName().equals("paragraph")) {
                    NodeList rangelist = node.getChildNodes();
                    for (int j = 0; j < rangelist.getLength(); j++) {
                        Node range = rangelist.item(j);
                        if (range.getNodeType() == Node.ELEMENT_NODE) {
                            if ("range".equals(range.getNodeName())) {
                                // only ranges that were not deleted in revision tracking
                                Element revision = (Element) DOMUtil.parseForNode((Element) range, "prop/revision");
                                // A range without prop/revision throws a NullPointerException
                                // here; only a deleter of exactly "-1" keeps the range.
                                String del = revision.getAttribute("deleter");
                                if ("-1".equals(del)) {
                                    stn = range.getTextContent();
                                    if (stn == null) stn = "";
                                    text += stn;
                                }
                            } else {
                                stn = range.getTextContent();
                                if (stn == null) stn = "";
                                text += stn;
                            }
                        }
                    }
                } else {
                    text = node.getTextContent();
                    if (text == null) text = "";
                }
                // Newlines inside one child are removed, so "\n" only ever separates children.
                text = text.replaceAll("\n", "");
                if (!"".equals(text.trim()))
                    str += text.trim() + "\n";
            }
        }
        len = elelist.getLength();
        // Drops the separator added after the last non-blank child.
        if (len > 0 && str.length() > 0)
            str = str.substring(0, str.length() - 1);
        this.text = str;
    }
}
