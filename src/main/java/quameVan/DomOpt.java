package quameVan;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

import util.HtZip;
import util.Log;
import util.utilMethods;

import xmlData.fieldData;
import xmlData.tableData;

public class DomOpt {
    public Document doc = null;
    private Document _doc = null;
    public Document structhtroot = null;
    public Document predoc = null;
    public String  type = null;
    String encoding = "utf-8";
    private String tableStrs = ",";
    private String fieldStrs = ",";
    private Revision revision = null;
    
    private ArrayList<tableData> tableList = new ArrayList<tableData>();
    private ArrayList<Table> tables = new ArrayList<Table>();
	
	/**
	 * Parses a wrapper whose content element holds a compressed payload, unpacks it, and makes the
	 * result the working doc. Every exception is only logged, so fields assigned before a failure
	 * keep their new values.
	 */
	public void initDocument(String xml)
	{
		try {			
			if(!checkLicense())
			{
				return;
			}
			doc = DOMUtil.parseForDoc(xml,"UTF-8");
			revision = null;
			
			try{
				type = doc.getDocumentElement().getAttribute("type");
	        }
	        catch(Exception ex)
	        {
	        	System.out.println("initDocument getAttribute" + ex.toString());
		    	Log.info("initDocument getAttribute" + ex.toString());
		    	Log.info("initDocument getAttribute" + ex.getMessage());
	        }
			
			Node cont = DOMUtil.parseForNode(doc.getDocumentElement(),
					                               "content");
					
			if(cont != null)
			{
				String text = cont.getTextContent();
				encoding = ((Element)cont).getAttribute("encoding");
				// Only utf-8, in any case, decodes as utf-8; any other value, or none, decodes as
				// gbk.
				if(encoding != null && encoding != "")
				{
					if("utf-8".equals(encoding.toLowerCase()))
					{
						encoding = "utf-8";
					}
					else
					{
						encoding = "gbk";
					}
				}
				else
				{
					encoding = "gbk";
				}
				
				HtZip zip = new HtZip();
				text = zip.unCompressSevenzip(text,encoding);
				
				// With type "1" the unpacked text is itself a document, kept in structhtroot, and
				// the working document is the text of its Record/Data/CASE_DATA. Any other type
				// clears both structhtroot and type.
				if(type != null && type.equals("1"))
				{
					 structhtroot = DOMUtil.parseForDoc(text,"UTF-8");
					 Element elehtroot = structhtroot.getDocumentElement();
					 
					 Node datacase = DOMUtil.parseForNode(elehtroot, "Record/Data/CASE_DATA");
					 text = datacase.getTextContent();
				}else
				{
					structhtroot = null;
					type = null;
				}
				
				// predoc keeps the outer wrapper before doc is replaced by the unpacked document.
				predoc = doc;
				
	        	SimpleDateFormat df = new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss SSS");//设置日期格式
	        	System.out.println( df.format(new Date())+",1");
				// strip control-character references the parser rejects
				text = text.replace("&#xB;","");
				text = text.replaceAll("&#x8;", "");
				text = text.replace("&#5", "");
				text = text.replace("&#x16", "");
				text = text.replace("&#x4", "");
				text = text.replace("&#xF", "");
				text = text.replace("&#x1B", "");
				text = text.replace("&#x1", "");
				text = text.replace("&#x1A", "");
				text = text.replace("&#x5", "");
				text = text.replace("&#x14", "");
				text = text.replace("&#x11", "");
				text = text.replace("&#xB", "");
				text = text.replace("&#x0", "");
				text = text.replace("&#x1", "");
				text = text.replace("&#x19", "");
				text = text.replace("&#x1D", "");
				text = text.replace("&#x1F", "");
				text = text.replace("&#x2", "");
				text = text.replace("&#x15", "");
				text = text.replace("&#8", "");
				
				doc = DOMUtil.parseForDoc(text,"UTF-8");
			}
			else
			{
				structhtroot = null;
				type = null;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			System.out.println("initDocument" + ex.toString());
	    	Log.info("initDocument" + ex.toString());
		}
	}
	
	/**
	 * Always true, so the init methods always continue.
	 */
	private boolean checkLicense()
	{
		return true;
	}

	/**
	 * Builds an XPath 1.0 string literal. XPath 1.0 has no escape inside quotes, so single quotes
	 * are used unless the value holds one, then double quotes. If it holds both, the single-quoted
	 * pieces are joined with "'" in concat: a'b"c becomes concat('a', "'", 'b"c'). Null becomes
	 * ''.
	 */
	private static String xpathLiteral(String s)
	{
		if (s == null)
			s = "";
		if (s.indexOf('\'') < 0)
			return "'" + s + "'";
		if (s.indexOf('"') < 0)
			return "\"" + s + "\"";
		StringBuilder sb = new StringBuilder("concat(");
		// The -1 limit keeps trailing empty pieces, so ab' becomes concat('ab', "'", '') and the
		// final quote is kept.
		String[] parts = s.split("'", -1);
		for (int i = 0; i < parts.length; i++) {
			if (i > 0)
				sb.append(", \"'\", ");
			sb.append('\'').append(parts[i]).append('\'');
		}
		sb.append(')');
		return sb.toString();
	}

    /**
     * Returns the embedded template for the element whose key id matches, prefixed with an XML
     * declaration. textelement is tried first and reads prop/childtempdata; formelement reads a
     * direct childtempdata. Returns "" when nothing matches, the data attribute is empty, or an
     * exception occurs.
     */
    public String getTempByID(String id) {
        String result = "";

        Node obj = null;
        try {
        	Element root = doc.getDocumentElement();
        	obj = DOMUtil.parseForNode(root,
	                "//textelement[prop/key/@id="+xpathLiteral(id)+"]");
        	if (obj == null) {
        		obj = DOMUtil.parseForNode(root,
    	                "//formelement[prop/key/@id="+xpathLiteral(id)+"]");
        		if(obj == null)
        			return "";
                Node childtempdata = DOMUtil.parseForNode(obj,
                        "childtempdata");
                if(childtempdata != null)
                {
                    String head = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
                    String data = ((Element)childtempdata).getAttribute("data");
                    if (data != null&&!data.isEmpty()) {
                    	result = head+data;
					}
                    else
                    	return "";
                }
            }
            else{
                
                Node childtempdata = DOMUtil.parseForNode(obj,
                        "prop/childtempdata");
                if(childtempdata == null)
                    return result;
                String head = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
                String data = ((Element)childtempdata).getAttribute("data");
                if (data != null&&!data.isEmpty()) {
                	result = head+data;
				}
                else
                	return "";
            }
            
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }
    
    public void ExecuteTml(String xml)
    {
        try {
        	
        	Document tmlDoc = DOMUtil.parseForDoc(xml, "UTF-8");
        	NodeList tmllist = DOMUtil.parseForNodeList(tmlDoc.getDocumentElement(), "//tml");
        	
        	if(tmllist == null)
        		return;
        	for(int i = 0; i < tmllist.getLength(); i++)
        	{
        		Node nd = tmllist.item(i);
        		// This local type hides the field of the same name.
        		String type = ((Element)nd).getAttribute("type");
        		String name = ((Element)nd).getAttribute("name");
        		String value = ((Element)nd).getAttribute("value");
        		String path = ((Element)nd).getAttribute("path");
        		
        		NodeList cons = DOMUtil.parseForNodeList(nd, "condition/item");
        		if(cons == null)
        			continue;
        		
        		String conStr = "";
        		for(int j = 0; j < cons.getLength(); j++)
            	{
        			Node con = cons.item(j);
        			String type1 = ((Element)con).getAttribute("type");
            		String name1 = ((Element)con).getAttribute("name");
            		String value1 = ((Element)con).getAttribute("value");
            		String test1 = ((Element)con).getAttribute("test");
            		String path1 = ((Element)con).getAttribute("path");
            		
            		if("attribute".equals(type1))
            		{
            			if(!"".equals(path1))
            			{
            				path1 +="/";
            			}
            			conStr += "["+path1+"@"+name1+test1+xpathLiteral(value1)+"]";
            		}
            		else
            		{
            			conStr += "["+name1+test1+xpathLiteral(value1)+"]";
            		}
            	}
        		
        		
        		String path11 = "//formelement[@type='textbox']" +conStr;
        		String path21 = "//textelement[@type='textbox']"+conStr;
        		
        		NodeList objlist = null;
        		Element root = doc.getDocumentElement();
	        	objlist = DOMUtil.parseForNodeList(root,
		                path11);
	        	
	        	DOMUtil.parseForNodeList(root,
	        			path21);
	        	
	        	if(objlist == null)
	        		continue;
	        	
	        	for(int k = 0; k < objlist.getLength(); k++)
	        	{
                	Node node = objlist.item(k);
            		// "attribute" sets name=value on the element, or on the node at path below it;
            		// "text" replaces the content of its text child.
            		if ("attribute".equals(type)) {
                		if(!"".equals(path))
                		{
                			Node dataNode = DOMUtil.parseForNode(node,path);
                			((Element)dataNode).setAttribute(name, value);
                		}else
                    		((Element)node).setAttribute(name, value);
					}
            		else if("text".equals(type)){
            			Node txtEle = DOMUtil.parseForNode(node,"text");
            			txtEle.setTextContent(value);
            		}
	        	}
	        	
        	}
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    
    }
	
	/**
	 * Unpacks like initDocument(String) but removes only one character reference, then fills bound
	 * elements from data. Each element child of data's root becomes a tableData. tableList is not
	 * cleared here, so entries from earlier calls stay in it.
	 */
	public void initDocument(String xml,String data)
	{
		try {			
			if(!checkLicense())
			{
				return;
			}
			doc = DOMUtil.parseForDoc(xml,"UTF-8");
			revision = null;
			
			Node cont = DOMUtil.parseForNode(doc.getDocumentElement(),
					                               "content");
			try{
				type = doc.getDocumentElement().getAttribute("type");
	        }
	        catch(Exception ex)
	        {
	        	System.out.println("initDocument getAttribute" + ex.toString());
		    	Log.info("initDocument getAttribute" + ex.toString());
		    	Log.info("initDocument getAttribute" + ex.getMessage());
	        }
			
			if(cont != null)
			{
				String text = cont.getTextContent();
				encoding = ((Element)cont).getAttribute("encoding");
				if(encoding != null && encoding != "")
				{
					if("utf-8".equals(encoding.toLowerCase()))
					{
						encoding = "utf-8";
					}
					else
					{
						encoding = "gbk";
					}
				}
				else
				{
					encoding = "gbk";
				}
				
				HtZip zip = new HtZip();
				text = zip.unCompressSevenzip(text,encoding);
				
				if(type != null && type.equals("1"))
				{
					 structhtroot = DOMUtil.parseForDoc(text,"UTF-8");
					 Element elehtroot = structhtroot.getDocumentElement();
					 
					 Node datacase = DOMUtil.parseForNode(elehtroot, "Record/Data/CASE_DATA");
					 text = datacase.getTextContent();
				}else
				{
					structhtroot = null;
					type = null;
				}
				
				predoc = doc;
				text = text.replace("&#xB","");
				
				doc = DOMUtil.parseForDoc(text,"UTF-8");
			}
			else
			{
				structhtroot = null;
				type = null;
			}
			
			GetAllDataAttrs();
			
			Document dataDoc = DOMUtil.parseForDoc(data,"UTF-8");
	        NodeList list = dataDoc.getDocumentElement().getChildNodes();
	        int n = list.getLength();
	        Node node = null;
	        for (int i = 0; i < n; i++) {
	            node = list.item(i);
	            if (node.getNodeType() == Node.ELEMENT_NODE) {
	            	tableData table = new tableData();
	            	table.fromXml((Element) node);
	                tableList.add(table);
	            }
	        }
	        loadData2();
		} catch (Exception ex) {
			ex.printStackTrace();
			System.out.println("initDocument" + ex.toString());
	    	Log.info("initDocument" + ex.toString());
		}
	}
	
	/**
	 * Records every table and field name bound by a prop/data with both attributes non-empty. Each
	 * new name is appended as ",name,"; tables A then B give ",,A,,B,". Lookups search for
	 * ",name," and skip duplicates.
	 */
	private void GetAllDataAttrs()
	{
		if(doc == null)
			return ;
		tableStrs = ",";
        fieldStrs = ",";
		//查找所有数据绑定table 和 field
		NodeList nodeList = null;
		try {
            nodeList = DOMUtil.parseForNodeList(doc.getDocumentElement(),
            		"//prop/data[@table!='' and @field!='']");
            if (nodeList == null) {
                return;
            }
    	
            String tableName = "";
            String fieldName = "";
            
            Element ele = null;
            for(int i = 0; i < nodeList.getLength(); i++)
        	{
        		ele = (Element)nodeList.item(i);
        		tableName = ele.getAttribute("table");
        		fieldName = ele.getAttribute("field");
        		
        		if(tableStrs.indexOf(","+tableName+",") < 0)
        		{
        			tableStrs += ",";
        			tableStrs += tableName;
        			tableStrs += ",";
        		}
        		
        		if(fieldStrs.indexOf(","+fieldName+",") < 0)
        		{
        			fieldStrs += ",";
        			fieldStrs += fieldName;
        			fieldStrs += ",";
        		}
        		
        	}
        }catch (NullPointerException e) {
            e.printStackTrace();
        } catch (XPathExpressionException e) {
            e.printStackTrace();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
	}
	
	/**
	 * Keeps a deep copy of the loaded document in _doc so loadDataSource can start each fill from
	 * it. Returns false when the copy fails, for instance when doc is null.
	 */
	public boolean initDocument2(String xml)
	{
		initDocument(xml);
		_doc =  cloneDom(doc, _doc);
		if(_doc == null)
			return false;
		return true;
	}
	
	
	/**
	 * Imports only the first child of doc1, deeply, into a new document; the doc2 argument is
	 * replaced, not filled.
	 */
	private Document cloneDom(Document doc1,Document doc2)
	{		
		try {
			Node node = doc1.getFirstChild();
			doc2 = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			Node root = doc2.importNode(node, true);
			doc2.appendChild(root);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return doc2;
	}
	
	
	/**
	 * For each table and field present in both the data and the document, writes the value to
	 * every prop/data bound to that pair. The key id of the sibling key element is used. Elements
	 * whose data sits two levels under a panel go through setPanelText, others through setValue. A
	 * later table with the same pair overwrites an earlier one. Exceptions end only the current
	 * field.
	 */
	private void loadData2()
	{	
		String tableName = "";
        String filedName = "";
        String dataValue = "";
        
        
        for(tableData td : tableList)
        {
        	tableName = td.getTableName();
        	
        	if(tableStrs == "" || tableStrs.indexOf(","+tableName+",") < 0)
        		continue;
        	
        	ArrayList<fieldData> fieldList = td.getFieldList();
			for(fieldData fd : fieldList)
			{
				filedName = fd.getFiledName();
				
				if(fieldStrs == "" || fieldStrs.indexOf(","+filedName+",") < 0)
	        		continue;
				
				NodeList nodeList = null;
		        try {
		            nodeList = DOMUtil.parseForNodeList(doc.getDocumentElement(),
		                    "//prop/data[@table="+xpathLiteral(tableName)+" and @field="+xpathLiteral(filedName)+"]");
		            if(nodeList.getLength() > 0)
		            {
			            Node node = null;
			            for(int i = 0; i < nodeList.getLength(); i++)
			        	{
			                node = (Node)nodeList.item(i);
			                dataValue = fd.getData();
			                Element keyNode = (Element) DOMUtil.parseForNode((Element)node.getParentNode(), "key");
					        String key = keyNode.getAttribute("id");
					        
					        if (node.getParentNode() != null && (node.getParentNode().getParentNode() != null)
					        		&& node.getParentNode().getParentNode().getNodeName().equals("panel")) {
					        	setPanelText(key, dataValue);
							}else {
								setValue(key, dataValue);
							}
			        	}
		            }
		        } catch (NullPointerException e) {
		            e.printStackTrace();
		        } catch (XPathExpressionException e) {
		            e.printStackTrace();
		        } catch (RuntimeException e) {
		            e.printStackTrace();
		        }
			}
        }
	}
	
	private void loadData()
	{
		try {
			Element root = doc.getDocumentElement();
			NodeList textElementList = DOMUtil.parseForNodeList(root, 
					"//textelement");
			NodeList formElementList =  DOMUtil.parseForNodeList(root, 
					"//formelement");
			
			NodeList objElementList =  DOMUtil.parseForNodeList(root, "//objectelement");
			
			loadNodeList(formElementList);
			
			loadNodeList(textElementList);
			
			//条形码 二维码处理
			loadBarNodeList(objElementList);
			
		} catch (Exception ex) {
			ex.printStackTrace();
		}	
	}
	/**
	 * Restores doc from the copy kept by initDocument2, if one exists, so values from an earlier
	 * fill are not carried over. Then the bound names and tableList are rebuilt before filling.
	 * Without that copy the current doc is filled in place.
	 */
	public void loadDataSource(String data)
	{
		if (_doc != null) {
			doc =  cloneDom(_doc, doc);
		}
		
		GetAllDataAttrs();
		
		  tableList.clear();
		try
		{
			Document dataDoc = DOMUtil.parseForDoc(data,"UTF-8");
			NodeList list = dataDoc.getDocumentElement().getChildNodes();
			int n = list.getLength();
			Node node = null;
			for (int i = 0; i < n; i++) {
				node = list.item(i);
				if (node.getNodeType() == Node.ELEMENT_NODE) {
					tableData table = new tableData();
					table.fromXml((Element) node);
					tableList.add(table);
				}
			}
			loadData2();
        }catch (SAXException e)
        {
			e.printStackTrace();
		}
        catch (IOException e)
        {
        	e.printStackTrace();
		}
        catch (ParserConfigurationException e)
        {
        	e.printStackTrace();
		}
        catch (Exception e)
        {
        	e.printStackTrace();
		}
	}
	
	/**
	 * For each element bound to a table and field with a non-empty value, sets its text and marks
	 * ischanged. Every struct with the same key id gets text and value set as well. Elements with
	 * no binding or an empty value are left as they are.
	 */
	private void loadNodeList(NodeList list)throws Exception
	{
		int n = list.getLength();
        Node node = null;
        for (int i = 0; i < n; i++) {
            node = list.item(i);
            if (node.getNodeType() == Node.ELEMENT_NODE) {
                Element keyNode = (Element) DOMUtil.parseForNode(
                        (Element) node, "prop/key");
                String key = keyNode.getAttribute("id");
                
                String type = null;
                if (node instanceof Element) {
    				type = ((Element) node).getAttribute("type");
				}                
                
                Element dataElement = (Element) DOMUtil.parseForNode(
                        (Element) node, "prop/data");
                if (dataElement == null) { // No data binds
                    continue;
                }
                String field = dataElement.getAttribute("field");
                String table = dataElement.getAttribute("table");
                if ("".equals(field.trim()) || "".equals(table.trim())) {
                    continue;
                }

                String data = getFiledData(table,field);
                
                if(!"".equals(data))
                {
                	Node txtEle = DOMUtil.parseForNode(
                            (Element) node, "text");
                	// datetime elements show the value formatted by their dateformat, while the
                	// value attribute keeps the raw data.
                	if (type != null && type.equals("datetime")) {
                		String format = ((Element) node).getAttribute("dateformat");
	                	txtEle.setTextContent(utilMethods.getStringByDateFormat(data, format));
	                	((Element) node).setAttribute("value", data);
					}else {
	                	txtEle.setTextContent(data);
					}
                	((Element) node).setAttribute("ischanged", "True");               	
                	
                	// Reassigning node is harmless because each pass reads list.item(i) again.
                	node = DOMUtil.parseForNode(doc.getDocumentElement(),"//struct[@id="+xpathLiteral(key)+"]");
                	if(node != null)
                	{
                		((Element) node).setAttribute("text", data);
                		((Element) node).setAttribute("value", data);
                	}
                }
            }
        }
	}

	
	/**
	 * Barcode and QR elements take their bound value in codename instead of text.
	 */
	private void loadBarNodeList(NodeList list)throws Exception
	{
		int n = list.getLength();
        Node node = null;
        for (int i = 0; i < n; i++) {
            node = list.item(i);
            if (node.getNodeType() == Node.ELEMENT_NODE) {
                Element keyNode = (Element) DOMUtil.parseForNode(
                        (Element) node, "prop/key");
                keyNode.getAttribute("id");
                
                Element dataElement = (Element) DOMUtil.parseForNode(
                        (Element) node, "prop/data");
                if (dataElement == null) { // No data binds
                    continue;
                }
                String field = dataElement.getAttribute("field");
                String table = dataElement.getAttribute("table");
                if ("".equals(field.trim()) || "".equals(table.trim())) {
                    continue;
                }

                String data = getFiledData(table,field);
                
                if(!"".equals(data))
                { 
                	((Element) node).setAttribute("codename", data);               	               	
                }
            }
        }
	}

	/**
	 * Returns the first matching field of the first matching table, or "" when there is none. A
	 * stored empty value therefore looks the same as a missing one.
	 */
	private String getFiledData(String table,String field)
	{
		for(tableData td : tableList)
        {
			if(table.equals(td.getTableName()))
			{
				ArrayList<fieldData> fieldList = td.getFieldList();
				for(fieldData fd : fieldList)
				{
					if(fd.getFiledName().equals(field))
					{
						return fd.getData();
					}
				}
			}
		}
		return "";
	}
	
}
