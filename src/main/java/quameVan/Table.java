/*
 * Reads and rewrites a table element of an XML document through DOMUtil path lookups. The
 * tablegrid/tablecol children give the columns, which are matched to each row's tablecell children
 * by position. FromXml or InitCols fills cols, which getStingByColname and the data-source refresh
 * read. initTable must run before any method that uses rowNodes, colNodes or doc; until then
 * rowLength and colLength stay -1. refreshDataSource clears the bound rows and keeps the cells of
 * the repeating row as per-column templates. It then fills that row, and the rows after it, from
 * record elements under dataRoot, editing the passed-in document in place.
 */
package quameVan;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Table {

    private String tablename = "";

    public String getTablename() {
        return tablename;
    }

    public void setTablename(String tablename) {
        this.tablename = tablename;
    }

    /**
     * Filled by FromXml with one TableRow per element tablerow, and read by getStingByColname.
     */
    private ArrayList<TableRow> rows = new ArrayList<TableRow>();

    /**
     * Columns in grid order; index j stands for the j-th tablecell of a row. refreshDataSource
     * also stores each column's template datasource and cloned template cell here.
     */
    private ArrayList<TableColumn> cols = new ArrayList<TableColumn>();

    /**
     * Rebuilds cols from the grid, then wraps each element tablerow in a TableRow that takes its
     * id from prop/key and parses its own cells.
     */
    public void FromXml(Element e) throws Exception {
        cols.clear();
        Node gridnode = DOMUtil.parseForNode(e, "tablegrid");
        // The cast assumes a tablegrid child exists under e.
        NodeList gridlist = DOMUtil.parseForNodeList((Element) gridnode, "tablecol");
        int n = gridlist.getLength();
        Node node = null;
        for (int i = 0; i < n; i++) {
            node = gridlist.item(i);
            if (node.getNodeType() == Node.ELEMENT_NODE) {
                String colname = ((Element) node).getAttribute("id");
                TableColumn col = new TableColumn();
                col.setColname(colname);
                cols.add(col);
            }
        }
        NodeList rowslist = DOMUtil.parseForNodeList(e, "tablerow");
        // A table without rows keeps the columns just read and adds no rows.
        if (rowslist == null || rowslist.getLength() <= 0) {
            return;
        }
        n = rowslist.getLength();
        Node rownode = null;
        for (int i = 0; i < n; i++) {
            rownode = rowslist.item(i);
            if (rownode.getNodeType() == Node.ELEMENT_NODE) {
                TableRow row = new TableRow();
                // A row without a prop/key element fails on key.getAttribute with a
                // NullPointerException.
                Element key = (Element) DOMUtil.parseForNode((Element) rownode, "prop/key");
                row.setId(key.getAttribute("id"));
                row.FromXml((Element) rownode);
                rows.add(row);
            }
        }
    }

    /**
     * Finds the column's position by name and joins that column's cell text from each non-title
     * row with "&", stopping at the first row whose cell is blank and whose row reports IsEmpty.
     * For cells "a", missing, "b" the result is "a&&b"; an unknown column gives "".
     */
    public String getStingByColname(String colname) {
        int index = -1;
        for (int i = 0; i < cols.size(); i++) {
            TableColumn col = cols.get(i);
            if (col.getColname().equals(colname)) {
                index = i;
                break;
            }
        }
        if (index == -1) {
            return "";
        }
        String text = "";
        for (int i = 0; i < rows.size(); i++) {
            TableRow row = rows.get(i);
            if (row.isTitle()) {
                continue;
            }
            TableCell cell = row.getCell(index);
            if (cell != null) {
                String celltext = cell.getText();
                // Only a blank cell in an empty row ends the scan; a blank cell in a row with
                // other content still adds an empty entry.
                if ("".equals(celltext.trim()) && row.IsEmpty()) {
                    break;
                }
                text += celltext + "&";
            } else {
                text += "&";
            }
        }
        // Drops the separator added after the last entry.
        if (text.length() > 0) {
            text = text.substring(0, text.length() - 1);
        }
        return text;
    }

    /**
     * These three are set by initTable and read by the DOM-editing methods below.
     */
    NodeList colNodes = null;

    NodeList rowNodes = null;

    Document doc = null;

    /**
     * Stores the live grid and row nodes and the owning document, and records their counts, for
     * the methods that edit the DOM directly.
     */
    public void initTable(Element e, Document owner) throws Exception {
        Node gridnode = DOMUtil.parseForNode(e, "tablegrid");
        colNodes = DOMUtil.parseForNodeList((Element) gridnode, "tablecol");
        rowNodes = DOMUtil.parseForNodeList(e, "tablerow");
        rowLength = rowNodes.getLength();
        colLength = colNodes.getLength();
        doc = owner;
    }

    /**
     * Same column parsing as the first half of FromXml, without touching rows; refreshDataSource
     * and refreshRowData depend on cols being filled this way first.
     */
    public void InitCols(Element e) throws Exception {
        cols.clear();
        Node gridnode = DOMUtil.parseForNode(e, "tablegrid");
        NodeList gridlist = DOMUtil.parseForNodeList((Element) gridnode, "tablecol");
        int n = gridlist.getLength();
        Node node = null;
        for (int i = 0; i < n; i++) {
            node = gridlist.item(i);
            if (node.getNodeType() == Node.ELEMENT_NODE) {
                String colname = ((Element) node).getAttribute("id");
                TableColumn col = new TableColumn();
                col.setColname(colname);
                cols.add(col);
            }
        }
    }

    /**
     * Stays -1 until initTable runs, so the row loops do nothing before then.
     */
    private int rowLength = -1;

    public int getRowLength() {
        return rowLength;
    }

    private int colLength = -1;

    public int getColLength() {
        return colLength;
    }

    /**
     * Returns the index of the first row whose prop/general title attribute is exactly "False", or
     * 0 if no row has it. A row without prop/general throws here.
     */
    public int getStartRowIndex() throws Exception {
        int index = 0;
        for (int i = 0; i < rowLength; i++) {
            Node row = rowNodes.item(i);
            Element general = (Element) DOMUtil.parseForNode((Element) row, "prop/general");
            String istitle = general.getAttribute("title");
            if ("False".equals(istitle)) {
                return i;
            }
        }
        return index;
    }

    /**
     * Appends text to the first range's text in the cell's first paragraph. If that paragraph has
     * no range, a new one is made with the paragraph's font; a missing paragraph or unknown column
     * leaves the cell unchanged.
     */
    public void SetCellByIndex(int rowIndex, String colname, String text) throws Exception {
        Node row = rowNodes.item(rowIndex);
        Node cell = GetCellByName(row, colname);
        if (cell == null) {
            return;
        }
        Node paragraph = DOMUtil.parseForNode(cell, "paragraph");
        if (paragraph != null) {
            Node range = DOMUtil.parseForNode(paragraph, "range");
            if (range != null) {
                Node txtEle = DOMUtil.parseForNode(range, "text");
                // Existing text is kept; calling twice with "x" adds "xx".
                String appendText = txtEle.getTextContent() + text;
                txtEle.setTextContent(appendText);
            } else {
                Node font = DOMUtil.parseForNode(paragraph, "prop/font");
                DOMUtil.NewRange(doc, paragraph, text, (Element) font);
            }
        }
    }

    /**
     * Looks up the column's position among the tablecol ids and returns the row's tablecell at
     * that position, or null when the name is unknown.
     */
    private Node GetCellByName(Node row, String colname) throws Exception {
        Node cell = null;
        boolean flag = false;
        int index = 0;
        for (int i = 0; i < colLength; i++) {
            String cm = ((Element) colNodes.item(i)).getAttribute("id");
            if (colname.equals(cm)) {
                index = i;
                flag = true;
                break;
            }
        }
        if (!flag) {
            return null;
        }
        NodeList list = DOMUtil.parseForNodeList(row, "tablecell");
        // The DOM NodeList.item returns null when the row has fewer cells than the index.
        cell = list.item(index);
        return cell;
    }

    /**
     * From startRow to the last row, each cell keeps only its first paragraph, and that
     * paragraph's first range text is emptied.
     */
    public void ResetData(int startRow) throws Exception {
        for (int i = startRow; i < rowLength; i++) {
            Node row = rowNodes.item(i);
            NodeList list = DOMUtil.parseForNodeList(row, "tablecell");
            ResetCell(list);
        }
    }

    private void ResetCell(NodeList list) throws Exception {
        int listLength = list.getLength();
        for (int j = 0; j < listLength; j++) {
            Node cell = list.item(j);
            NodeList paralist = DOMUtil.parseForNodeList(cell, "paragraph");
            if (paralist == null || paralist.getLength() <= 0) {
                continue;
            }
            int sum = paralist.getLength();
            if (sum > 1) {
                // Removing from the highest index down leaves the lower indices still to be
                // visited in place.
                for (int n = sum - 1; n > 0; n--) {
                    cell.removeChild(paralist.item(n));
                }
            }
            Node paragraph = paralist.item(0);
            Node range = DOMUtil.parseForNode(paragraph, "range");
            if (range != null) {
                Node txtEle = DOMUtil.parseForNode(range, "text");
                if (txtEle != null) {
                    txtEle.setTextContent("");
                }
            }
        }
    }

    /**
     * Works only on direct textelement/formelement children of each cell's first paragraph. flag
     * true removes them; false empties the text of bound ones, as resetCtlData does.
     */
    public void ResetData(Node row, boolean flag) throws Exception {
        NodeList list = DOMUtil.parseForNodeList(row, "tablecell");
        int listLength = list.getLength();
        for (int j = 0; j < listLength; j++) {
            Node cell = list.item(j);
            NodeList paralist = DOMUtil.parseForNodeList(cell, "paragraph");
            if (paralist == null || paralist.getLength() <= 0) {
                continue;
            }
            Node paragraph = paralist.item(0);
            NodeList textList = DOMUtil.parseForNodeList(paragraph, "textelement|formelement");
            resetCtlData(textList, paragraph, flag);
        }
    }

    // flag == true removes the controls, otherwise only clears the text of data-bound ones
    private void resetCtlData(NodeList list, Node paragraph, boolean flag) throws Exception {
        int n = list.getLength();
        // Walks backwards so that removing a control does not shift the ones still to be visited.
        for (int i = n - 1; i >= 0; i--) {
            Node formele = list.item(i);
            if (formele != null) {
                if (flag)
                    paragraph.removeChild(formele);
                else {
                    Node ds = DOMUtil.parseForNode(formele, "prop/data");
                    if (ds != null) {
                        Node txtEle = DOMUtil.parseForNode(formele, "text");
                        if (txtEle != null) {
                            txtEle.setTextContent("");
                        }
                    }
                }
            }
        }
    }

    /**
     * Needs cols from InitCols or FromXml and rows from initTable. The first pass clears rows and
     * records the repeating row's cells as templates. The second pass loads single-record rows,
     * the repeating row, and then the rows after it, one record each.
     */
    public void refreshDataSource(Element dataRoot) throws Exception {
        // If no repeating row is found, start stays past the last row and no row counts as
        // following it.
        int start = rowLength;
        int colSize = cols.size();
        // first pass: clear bound rows and remember the template cells of the repeating row
        for (int i = 0; i < rowLength; i++) {
            Node row = rowNodes.item(i);
            Element rowds = (Element) DOMUtil.parseForNode(row, "prop/data");
            if (rowds != null) {
                String ds = rowds.getAttribute("datasource");
                if (ds == null || ds.trim().equals("")) {
                    // A row whose prop/data has an empty datasource loses its controls entirely.
                    ResetData(row, true);
                } else {
                    ResetData(row, false);
                    int maxcount = 0;
                    if (rowds.getAttribute("maxcount") == null || "".equals(rowds.getAttribute("maxcount"))) {
                        maxcount = 0;
                    } else {
                        // A non-numeric maxcount throws NumberFormatException and stops the
                        // refresh.
                        maxcount = Integer.parseInt(rowds.getAttribute("maxcount"));
                    }
                    // Any maxcount other than 1 or a negative value marks a repeating row; an
                    // empty maxcount counts as 0.
                    if (maxcount > 1 || maxcount == 0) {
                        // If several rows qualify, the last one becomes start and its cells
                        // overwrite earlier templates.
                        start = i;
                        NodeList list = DOMUtil.parseForNodeList(row, "tablecell");
                        int listLength = list.getLength();
                        for (int j = 0; j < listLength; j++) {
                            Node cell = list.item(j);
                            Element cellds = (Element) DOMUtil.parseForNode(cell, "prop/data");
                            if (cellds != null) {
                                String cellDStr = cellds.getAttribute("datasource");
                                // Cells beyond the number of grid columns are not kept as
                                // templates.
                                if (colSize > j) {
                                    cols.get(j).setDatasource(cellDStr);
                                    cols.get(j).setCellNode(cell.cloneNode(true));
                                }
                            }
                        }
                    }
                }
            } else if (i > start) {
                // Rows after the repeating row that have no prop/data lose their controls, since
                // they are refilled from the template below.
                ResetData(row, true);
            }
        }
        // second pass: fill rows from the data records
        Node primaryNode = null;
        NodeList recordList = null;
        for (int i = 0; i < rowLength; i++) {
            Node row = rowNodes.item(i);
            Element rowds = (Element) DOMUtil.parseForNode(row, "prop/data");
            // Rows up to and including start are filled from their own datasource; rows after
            // start go to the copy branch.
            if (rowds != null && i <= start) {
                int maxcount = 0;
                if (rowds.getAttribute("maxcount") == null || "".equals(rowds.getAttribute("maxcount"))) {
                    maxcount = 0;
                } else {
                    maxcount = Integer.parseInt(rowds.getAttribute("maxcount"));
                }
                // A datasource "orders" gives the path "/orders/record".
                String ds = "/" + rowds.getAttribute("datasource") + "/record";
                if (maxcount == 1) {
                    primaryNode = DOMUtil.parseForNode(dataRoot, ds);
                    // flag false makes each cell use its own prop/data datasource.
                    refreshRowData(primaryNode, row, false);
                } else {
                    recordList = DOMUtil.parseForNodeList(dataRoot, ds);
                    if (recordList != null && recordList.getLength() > 0)
                        refreshRowData(recordList.item(0), row, true);
                }
            } else if (i > start) {
                // With start 2, row 4 gets n = 2 and thus the third record.
                int n = i - start;
                // Rows for which no record is left keep the state the first pass gave them.
                if (recordList != null && recordList.getLength() > n) {
                    NodeList list = DOMUtil.parseForNodeList(row, "tablecell");
                    int listLength = list.getLength();
                    for (int j = 0; j < listLength; j++) {
                        Node cell = list.item(j);
                        // Each cell's first paragraph is replaced by a copy of the template cell's
                        // paragraph without its first range; a cell whose template cell is unbound
                        // is left as it is. The template's cell datasource is
                        // copied, or its prop/data is added. The row must not have more cells than
                        // cols.
                        Node oldParagraph = DOMUtil.parseForNode(cell, "paragraph");
                        Node nodeForC = cols.get(j).getCellNode();
                        if (nodeForC != null) {
                            if (oldParagraph != null)
                                cell.removeChild(oldParagraph);
                            Node paragraph = DOMUtil.parseForNode(nodeForC, "paragraph");
                            Node newNode = paragraph.cloneNode(true);
                            Element celldata = (Element) DOMUtil.parseForNode(nodeForC, "prop/data");
                            String datasource = "";
                            if (celldata != null) {
                                datasource = celldata.getAttribute("datasource");
                                Element newcelldata = (Element) DOMUtil.parseForNode(cell, "prop/data");
                                if (newcelldata != null)
                                    newcelldata.setAttribute("datasource", datasource);
                                else {
                                    Element propdata = (Element) DOMUtil.parseForNode(cell, "prop");
                                    propdata.appendChild(celldata.cloneNode(true));
                                }
                            }
                            Node cellr = DOMUtil.parseForNode(newNode, "range");
                            // Only the first range of the copied paragraph is dropped.
                            if (cellr != null)
                                newNode.removeChild(cellr);
                            // The copied controls get new keys instead of the template's.
                            ResetKey(newNode);
                            cell.appendChild(newNode);
                        }
                    }
                    // Fills the rebuilt row with the n-th record, using the column template
                    // datasources.
                    refreshRowData(recordList.item(n), row, true);
                }
            }
        }
    }

    /**
     * Gives each element that the "//key" query returns a fresh GUID from
     * DOMUtil.getRandomGUID(false), used as both its name and its id.
     */
    private void ResetKey(Node node) throws Exception {
        NodeList list = DOMUtil.parseForNodeList(node, "//key");
        for (int i = 0; i < list.getLength(); i++) {
            Element ctl = (Element) list.item(i);
            String newKey = DOMUtil.getRandomGUID(false);
            ctl.setAttribute("name", newKey);
            ctl.setAttribute("id", newKey);
        }
    }

    /**
     * For each cell, picks the datasource from the column template (flag true) or from the cell's
     * own prop/data, then fills every control inside the cell.
     */
    private void refreshRowData(Node recordNode, Node row, boolean flag) throws Exception {
        NodeList list = DOMUtil.parseForNodeList(row, "tablecell");
        int listLength = list.getLength();
        for (int i = 0; i < listLength; i++) {
            Node cell = list.item(i);
            String ds = "";
            if (flag)
                ds += cols.get(i).getDatasource();
            else {
                Element cellds = (Element) DOMUtil.parseForNode(cell, "prop/data");
                if (cellds != null)
                    ds += cellds.getAttribute("datasource");
            }
            // Searches the whole cell depth, unlike ResetData, which looks only at the first
            // paragraph's direct children.
            NodeList textList = DOMUtil.parseForNodeList(cell, ".//textelement|.//formelement");
            refreshCtlData(textList, recordNode, ds);
        }
    }

    /**
     * Resolves each bound control's value as ds + "/record/" + its own datasource, relative to the
     * record. With ds "items" and control datasource "name", the path is "items/record/name". A
     * found node sets ischanged to "True" and copies its text into the control's text child.
     */
    private void refreshCtlData(NodeList list, Node record, String ds) throws Exception {
        for (int i = 0; i < list.getLength(); i++) {
            Node ctl = list.item(i);
            DOMUtil.nodeToString(record, "UTF-8");
            Element dsNode = (Element) DOMUtil.parseForNode(ctl, "prop/data");
            if (dsNode != null) {
                String ctlds = dsNode.getAttribute("datasource");
                String datasource = ds + "/record/" + ctlds;
                Node dataNode = DOMUtil.parseForNode(record, datasource);
                // When nothing matches, the control keeps whatever text the reset left.
                if (dataNode != null) {
                    ((Element) ctl).setAttribute("ischanged", "True");
                    String data = dataNode.getTextContent();
                    Node txtEle = DOMUtil.parseForNode(ctl, "text");
                    if (txtEle != null)
                        txtEle.setTextContent(data);
                }
            }
        }
    }
}
