/*
 * Reads one XML element into a table name and a list of field name/text pairs, taking the
 * element's tag as the table name and each child element as a field.
 */
package xmlData;

import java.util.ArrayList;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class tableData{	
	private String tableName = "";
	private ArrayList<fieldData> fieldList;
	
	public tableData() {
		fieldList = new ArrayList<fieldData>();
	}
	
	public ArrayList<fieldData> getFieldList() {
		return fieldList;
	}

	public String getTableName() {
		return tableName;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	public void fromXml(Element element) {
		tableName = element.getNodeName();
		NodeList list = element.getChildNodes();
		
		int n = list.getLength();
		Node node = null;
		
		// Only element children become fields, so whitespace text and comment nodes are skipped;
		// fields are appended, so a second call adds to the earlier list.
		for (int i = 0; i < n; i++) {
			node = list.item(i);
			
			if (node.getNodeType() == Node.ELEMENT_NODE) {
				fieldData field = new fieldData();
				field.setFiledName(node.getNodeName());
				field.setData(node.getTextContent());
				
				fieldList.add(field);
			}
		}
	}
}
