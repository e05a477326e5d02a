package quameVan;

import java.util.ArrayList;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Holds a table row's cells as read from XML, in document order.
 */
public class TableRow {

    private String id = "";
    private boolean title = false;
    private ArrayList<TableCell> cells = new ArrayList<TableCell>();

    public void setId(String id) {
        this.id = id;
    }

    /**
     * One TableCell for each tablecell child; the row is a title row when prop/general/@title is
     * "True".
     */
    public void FromXml(Element e) throws Exception {
        Element general = (Element) DOMUtil.parseForNode(e, "prop/general");
        title = general != null && "True".equals(general.getAttribute("title"));
        NodeList celllist = DOMUtil.parseForNodeList(e, "tablecell");
        for (int i = 0; i < celllist.getLength(); i++) {
            TableCell cell = new TableCell();
            cell.FromXml((Element) celllist.item(i));
            cells.add(cell);
        }
    }

    public boolean isTitle() {
        return title;
    }

    public TableCell getCell(int index) {
        return index < cells.size() ? cells.get(index) : null;
    }

    /**
     * True when every cell's text is blank.
     */
    public boolean IsEmpty() {
        for (TableCell cell : cells) {
            if (!"".equals(cell.getText().trim())) {
                return false;
            }
        }
        return true;
    }
}
