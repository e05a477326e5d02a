/*
 * Holds one grid column's id, plus the datasource and cloned template cell that
 * Table.refreshDataSource records for the repeating row.
 */
package quameVan;

import org.w3c.dom.Node;

public class TableColumn {
	private String colname = "";
	
	private String datasource = "";
	
	/**
	 * Deep clone of the template cell; it stays null for columns whose template cell is unbound.
	 */
	private Node cellNode = null;
	
	public Node getCellNode() {
		return cellNode;
	}

	public void setCellNode(Node cellNode) {
		this.cellNode = cellNode;
	}

	public String getDatasource() {
		return datasource;
	}

	public void setDatasource(String datasource) {
		this.datasource = datasource;
	}

	public String getColname() {
		return colname;
	}

	public void setColname(String colname) {
		this.colname = colname;
	}
}
