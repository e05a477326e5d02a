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
import util.Util;
import java.util.regex.Pattern;
import sun.misc.BASE64Decoder;
import java.util.List;
import java.util.UUID;
import java.util.regex.Matcher;
import sun.misc.BASE64Encoder;
import util.ImgCompress;
import java.util.HashMap;
import java.util.Map;
import Module.TplModule;
import java.text.DateFormat;
import java.util.Iterator;
import Module.Critical;
import Module.EleNode;
import Module.RiskAndSuggestion;
import com.haitaiinc.json.JSONUtil;
import Module.StructNode;
import Module.FishBoneNode;
import javax.xml.parsers.DocumentBuilder;




public class DomOpt {
    public Document doc = null;
    private Document _doc = null;
    public Document structhtroot = null;
    public Document predoc = null;
    public String  type = null;
    String encoding = "utf-8";
    private String tableStrs = ",";
    private String fieldStrs = ",";
    private Revision revision = null;// 修订日志对象
    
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
				text = text.replace("&#5;", "");
				text = text.replace("&#x16;", "");
				text = text.replace("&#x4;", "");
				text = text.replace("&#xF;", "");
				text = text.replace("&#x1B;", "");
				text = text.replace("&#x1;", "");
				text = text.replace("&#x1A;", "");
				text = text.replace("&#x5;", "");
				text = text.replace("&#x14;", "");
				text = text.replace("&#x11;", "");
				text = text.replace("&#xB;", "");
				text = text.replace("&#x0;", "");
				text = text.replace("&#x1;", "");
				text = text.replace("&#x19;", "");
				text = text.replace("&#x1D;", "");
				text = text.replace("&#x1F;", "");
				text = text.replace("&#x2;", "");
				text = text.replace("&#x15;", "");
				text = text.replace("&#8;", "");
				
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
        			String conType = ((Element)con).getAttribute("type");
            		String conName = ((Element)con).getAttribute("name");
            		String conValue = ((Element)con).getAttribute("value");
            		String conTest = ((Element)con).getAttribute("test");
            		String conPath = ((Element)con).getAttribute("path");
            		
            		if("attribute".equals(conType))
            		{
            			if(!"".equals(conPath))
            			{
            				conPath +="/";
            			}
            			conStr += "["+conPath+"@"+conName+conTest+xpathLiteral(conValue)+"]";
            		}
            		else
            		{
            			conStr += "["+conName+conTest+xpathLiteral(conValue)+"]";
            		}
            	}
        		
        		
        		String formPath = "//formelement[@type='textbox']" +conStr;
        		String textPath = "//textelement[@type='textbox']"+conStr;
        		
        		NodeList objlist = null;
        		Element root = doc.getDocumentElement();
	        	objlist = DOMUtil.parseForNodeList(root,
		                formPath + " | " + textPath);
	        	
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
	 * elements from data. tableList is cleared, then each element child of data's root becomes a
	 * tableData.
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
				text = text.replace("&#xB;","");
				
				doc = DOMUtil.parseForDoc(text,"UTF-8");
			}
			else
			{
				structhtroot = null;
				type = null;
			}
			
			GetAllDataAttrs();
			
			tableList.clear();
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
	        loadFieldData();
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
	 * Imports only the first child of source, deeply, into a new document; the copy argument is
	 * replaced, not filled.
	 */
	private Document cloneDom(Document source,Document copy)
	{		
		try {
			Node node = source.getFirstChild();
			copy = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			Node root = copy.importNode(node, true);
			copy.appendChild(root);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return copy;
	}
	
	
	/**
	 * For each table and field present in both the data and the document, writes the value to
	 * every prop/data bound to that pair. The key id of the sibling key element is used. Elements
	 * whose data sits two levels under a panel go through setPanelText, others through setValue. A
	 * later table with the same pair overwrites an earlier one. Exceptions end only the current
	 * field.
	 */
	private void loadFieldData()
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
			                node = nodeList.item(i);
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
			loadFieldData();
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
	/**
	 * 设置文档值
	 * 
	 * @param key
	 * @param value
	 */
	public void setValue(String key, String value) {
		String preValue = "";
		// Only the datetime branch replaces this with the formatted display string, so the
		// struct's text can differ from its value.
		String text = value; //用于记录text及struct
		try {
			Element root = doc.getDocumentElement();
			Node obj;
			obj = DOMUtil.parseForNode(root, "//textelement[prop/key/@id='"
					+ key + "']");
			if (obj != null) {
				Node txtEle = DOMUtil.parseForNode(obj, "text");
				// Until an element has been changed once, its previous text counts as empty for
				// resetBugsum.
				if (((Element) obj).getAttribute("ischanged").equals("False")) {
					preValue = "";
				} else {
					preValue = txtEle.getTextContent();
				}
				txtEle.setTextContent(value);
				((Element) obj).setAttribute("ischanged", "True");

				resetBugsum((Element) obj, key, preValue, value);
			} else {
				obj = DOMUtil.parseForNode(root, "//formelement[prop/key/@id='"
						+ key + "']");
				if (obj != null) {
					Element ele = (Element) obj;
					String _type = ele.getAttribute("type");
					if (_type.equals("radiobutton") || _type.equals("checkbox")) {
						// A matching value checks the box, but a non-matching one leaves its
						// current state alone.
						if (((Element) obj).getAttribute("matchvalue").equals(
								value)) {
							((Element) obj).setAttribute("checked", "1");
							((Element) obj).setAttribute("ischanged", "True");
							((Element) obj).setAttribute("value", value);
						}
						// These keywords override matchvalue handling. "checked" stores the
						// element's matchvalue, so the struct sync below receives that rather than
						// the keyword.
						if (value.equals("unchecked")) {
							((Element) obj).setAttribute("checked", "0");
							value = "";
							((Element) obj).setAttribute("value", value);
						} else if (value.equals("checked")) {
							((Element) obj).setAttribute("checked", "1");
							value = ((Element) obj).getAttribute("matchvalue");
							((Element) obj).setAttribute("value", value);
						}
					} else if (_type.equals("datetime")) {
						Node txtEle = DOMUtil.parseForNode(obj, "text");
						if (((Element) obj).getAttribute("ischanged").equals(
								"False")) {
							preValue = "";
						} else {
							preValue = txtEle.getTextContent();
						}
						String _dateformat = ((Element) obj)
								.getAttribute("dateformat");
						if ("".equals(_dateformat) || _dateformat != null) {
							if ("".equals(value) || value == null) {
								// A blank placeholder replaces the text. ischanged goes back to
								// False, so the next edit again reports an empty previous value.
								txtEle.setTextContent("      ");
								((Element) obj).setAttribute("ischanged",
										"False");
								((Element) obj).setAttribute("value", "");
							} else {
								try {
									SimpleDateFormat formatter = new SimpleDateFormat(
											_dateformat);
									SimpleDateFormat sdf = new SimpleDateFormat(
											"yyyyMMddHHmmss");
									// An 8-character value is date-only. Appending six zeros lets
									// it parse as midnight under the 14-digit pattern.
									if (value.length() == 8) {
										value = value + "000000";
									}
									Date date = sdf.parse(value);
									String _text = "".equals(_dateformat) ? value : formatter.format(date);
									txtEle.setTextContent(_text);
									((Element) obj).setAttribute("ischanged",
											"True");
									((Element) obj).setAttribute("value", value);
									text = _text;
								} catch (Exception ex) {
									txtEle.setTextContent("      ");
									((Element) obj).setAttribute("ischanged",
											"False");
									((Element) obj).setAttribute("value", "");
								}
							}
							// Receives the padded 14-digit value, not the display text.
							resetBugsum((Element) obj, key, preValue, value);
						}
					} else {
						Node txtEle = DOMUtil.parseForNode(obj, "text");
						if (((Element) obj).getAttribute("ischanged").equals(
								"False")) {
							preValue = "";
						} else {
							preValue = txtEle.getTextContent();
						}
						txtEle.setTextContent(value);
						((Element) obj).setAttribute("ischanged", "True");
						((Element) obj).setAttribute("value", value);

						resetBugsum((Element) obj, key, preValue, value);
					}
				} else {
					obj = DOMUtil.parseForNode(root,
							"//objectelement[prop/key/@id='" + key + "']");
					if (obj != null) {
						String _type = ((Element) obj).getAttribute("type");
						if (_type.equals("barcode")) {
							((Element) obj).setAttribute("codename", value);
						} else if (_type.equals("qrcode")) {
							((Element) obj).setAttribute("codename", value);
						} else if (_type.equals("image")) {
							// 支持设置image类型
							setImageById(key,value);
							// Images return here and skip the struct sync below.
							return;
						}
					}
				}
			}
			
			// 同步更新 struct 节点的 text 与 value
			obj = DOMUtil.parseForNode(root, "//struct[@id='" + key + "']");
			if (obj != null) {
				((Element) obj).setAttribute("text",text);
				((Element) obj).setAttribute("value",value);
			}
			if (predoc != null) {
				root = predoc.getDocumentElement();
				obj = DOMUtil.parseForNode(root, "//struct[@id='" + key + "']");
				if (obj != null) {
					((Element) obj).setAttribute("text",text);
					((Element) obj).setAttribute("value",value);
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * 设置某个 prop下的 key 是否可见
	 * @param key
	 * @param flag
	 */
	public void setVisible(String key, boolean flag) {
		Element root = doc.getDocumentElement();
		try {
			Element obj = (Element) DOMUtil.parseForNode(root,
					"//prop/key[@id='" + key + "']");

			// Only keys that already carry a visible attribute are toggled. No attribute is ever
			// added.
			if ((obj != null) && (obj.hasAttribute("visible"))) {

				if (flag) {
					obj.setAttribute("visible", "True");
				} else {
					obj.setAttribute("visible", "False");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 根据表名字段名设置值
	 * 
	 * @param tableName
	 * @param fieldName
	 * @param value
	 */
	public void setValueByDB(String tableName, String fieldName, String value) {
		try {
			// Empty or null input is ignored, so this method cannot clear a field.
			if ("".equals(value) || value == null)
				return;
			Element root = doc.getDocumentElement();
			NodeList obj;
			obj = DOMUtil.parseForNodeList(root,
					"//textelement[prop/data/@table='" + tableName
							+ "' and prop/data/@field='" + fieldName + "']");
			if (obj != null) {
				for (int i = 0; i < obj.getLength(); i++) {
					Node textEle = DOMUtil.parseForNode(obj.item(i), "text");
					textEle.setTextContent(value);
					((Element) obj.item(i)).setAttribute("ischanged", "True");
				}
			}
			obj = DOMUtil.parseForNodeList(root,
					"//formelement[prop/data/@table='" + tableName
							+ "' and prop/data/@field='" + fieldName + "']");
			if (obj != null) {
				for (int i = 0; i < obj.getLength(); i++) {
					Element ele = (Element) obj.item(i);
					String _type = ele.getAttribute("type");
					if (_type.equals("radiobutton") || _type.equals("checkbox")) {
						// Only the matching option is checked. Options that do not match keep
						// their previous state.
						if (((Element) obj.item(i)).getAttribute("matchvalue").equals(value)) {
							((Element) obj.item(i)).setAttribute("checked", "1");
							((Element) obj.item(i)).setAttribute("ischanged","True");
							((Element) obj.item(i)).setAttribute("value", value);
						}
					}
					else {
						Node txtEle = DOMUtil.parseForNode(obj.item(i), "text");
						txtEle.setTextContent(value);
						((Element) obj.item(i)).setAttribute("ischanged", "True");
						((Element) obj.item(i)).setAttribute("value", value);
					}
				}
			}
			obj = DOMUtil.parseForNodeList(root,
					"//objectelement[prop/data/@table='" + tableName
							+ "' and prop/data/@field='" + fieldName + "']");
			if (obj != null) {
				for (int i = 0; i < obj.getLength(); i++) {
					((Element) obj.item(i)).setAttribute("codename", value);
				}
			}
			
			// 同步更新 struct 节点的 text 与 value
			obj = DOMUtil.parseForNodeList(root, "//struct[@table='"+tableName+"' and @field='"+fieldName+"']");
			if (obj != null) {
				for (int i = 0; i < obj.getLength(); i++) {
					((Element) obj.item(i)).setAttribute("text",value);			
					((Element) obj.item(i)).setAttribute("value",value);
				}
			}
			if (predoc != null) {
				root = predoc.getDocumentElement();
				obj = DOMUtil.parseForNodeList(root, "//struct[@table='"+tableName+"' and @field='"+fieldName+"']");
				if (obj != null) {
					for (int i = 0; i < obj.getLength(); i++) {
						((Element) obj.item(i)).setAttribute("text",value);
						((Element) obj.item(i)).setAttribute("value",value);
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public void setValueToXml(String key, String value) {
		String text = value; // the struct gets the shown text, as in setValue
		try {
			Element root = doc.getDocumentElement();
			Node obj;
			obj = DOMUtil.parseForNode(root, "//textelement[prop/key/@id='"
					+ key + "']");
			if (obj != null) {
				Node txtEle = DOMUtil.parseForNode(obj, "text");
				txtEle.setTextContent(value);
				((Element) obj).setAttribute("ischanged", "True");
			} else {
				obj = DOMUtil.parseForNode(root, "//formelement[prop/key/@id='"
						+ key + "']");
				// With no formelement under this key, the key is treated as a checkbox/radiobutton
				// group name. The value is then a ';'-separated list of wanted matchvalues.
				if (obj == null) {
					NodeList objlist = DOMUtil
							.parseForNodeList(
									root,
									"//formelement[(@type='checkbox' or @type='radiobutton') and @group='"
											+ key + "']");
					boolean isset = false;
					// Example: with value "A;C" and a checkbox group whose matchvalues are A, B
					// and C, boxes A and C end up checked and B cleared.
					String[] values = value.split(";");

					if (objlist != null) {
						for (int i = 0; i < objlist.getLength(); i++) {
							Node nd = objlist.item(i);
							String type = ((Element) nd).getAttribute("type");
							String matchvalue = ((Element) nd)
									.getAttribute("matchvalue");
							Node pronode = DOMUtil.parseForNode(nd,
									"prop//key");
							String id = ((Element) pronode).getAttribute("id");
							Node structnode = DOMUtil.parseForNode(root,"//struct[@id='" + id + "']");

							// Each radio is cleared first, then at most one in the whole group is
							// checked. After isset becomes true, later radios are only cleared.
							if ((type != null) && (type.equals("radiobutton"))) // 单选的照样合并,只取匹配的某一个值
							{
								((Element) nd).setAttribute("value", "");
								((Element) nd).setAttribute("checked", "0");
								if (structnode != null) {
									((Element) structnode).setAttribute("value","");
									((Element) structnode).setAttribute("checked", "0");
								}
								if (predoc != null) {
									Node prestruct = DOMUtil.parseForNode(predoc.getDocumentElement(),"//struct[@id='" + key + "']");
									if (prestruct != null) {
										((Element) prestruct).setAttribute("value","");
										((Element) prestruct).setAttribute("checked", "0");
									}
								}

								// isset is shared across the group, so the first matching element
								// in document order wins.
								if (!isset) {
									if ((matchvalue != null)
											&& (!(((matchvalue.equals(""))) || (values == null)))) {
										for (String va : values) {
											if ((va == null)
													|| ((va.equals(""))))
												continue;

											if (((va.equals(matchvalue)))) {
												((Element) nd)
														.setAttribute("value",va); //保存最终值
												((Element) nd).setAttribute("checked","1");
												if (structnode != null) {
													((Element) structnode).setAttribute("value",va);
													((Element) structnode).setAttribute("checked","1");
												}
												if (predoc != null) {
													Node prestruct = DOMUtil.parseForNode(predoc.getDocumentElement(),"//struct[@id='" + key + "']");
													if (prestruct != null) {
														((Element) prestruct).setAttribute("value",va);
														((Element) prestruct).setAttribute("checked","1");
													}
												}

												isset = true;
												break;
											}
										}
									}
								}

							}
							// 复选的需要循环处理
							else if ((type != null)
									&& (type.equals("checkbox"))) {
								// A checkbox with issingle="1" behaves like a radio. Once any
								// element in the group is set, it is cleared but not matched.
								String issingle = ((Element) nd)
										.getAttribute("issingle"); // 单选 那么就按radiobutton方式处理
								((Element) nd).setAttribute("value", "");
								((Element) nd).setAttribute("checked", "0");
								if (structnode != null) {
									((Element) structnode).setAttribute("value","");
									((Element) structnode).setAttribute("checked", "0");
								}
								if (predoc != null) {
									Node prestruct = DOMUtil.parseForNode(predoc.getDocumentElement(),"//struct[@id='" + key + "']");
									if (prestruct != null) {
										((Element) prestruct).setAttribute("value","");
										((Element) prestruct).setAttribute("checked", "0");
									}
								}

								// 单选且已设置过值时不再匹配
								if (!((issingle != null)
										&& (issingle.equals("1")) && isset)
										&& (matchvalue != null)
										&& (!((matchvalue.equals(""))))
										&& (values != null)) {
									for (String va : values) {
										if ((va == null) || (((va.equals("")))))
											continue;

										if (va.equals(matchvalue)) {
											((Element) nd).setAttribute("value",va);
											((Element) nd).setAttribute("checked", "1");
											if (structnode != null) {
												((Element) structnode).setAttribute("value",va);
												((Element) structnode).setAttribute("checked", "1");
											}
											if (predoc != null) {
												Node prestruct = DOMUtil.parseForNode(predoc.getDocumentElement(),
														"//struct[@id='" + key
																+ "']");
												if (prestruct != null) {
													((Element) prestruct)
															.setAttribute(
																	"value", va);
													((Element) prestruct)
															.setAttribute(
																	"checked",
																	"1");
												}
											}
											isset = true;
											break;
										}
									}
								}

							}

							((Element) nd).setAttribute("ischanged", "True");
						}
					} 
				}
				if (obj != null) {
					((Element) obj).setAttribute("ischanged", "True");
					String type = ((Element) obj).getAttribute("type");
					// Checkbox and radio values are stored as given, with no match against
					// matchvalue here.
					if (((type != null) && (type.equals("checkbox")))
							|| (type.equals("radiobutton"))) {
						((Element) obj).setAttribute("value", value);
					} else if ((type != null) && ("datetime".equals(type))
							&& (value != null) && (value.trim() != "")
							&& !"".equals(value.trim())) {
						String format = ((Element) obj)
								.getAttribute("dateformat");
						text = "";
						// With no dateformat, the value is read as yyyy-MM-dd. The stored value
						// and the visible text are both the 14-digit form.
						if (format == null || "".equals(format)) {
							Date dt = Util.parseDate(value,"yyyy-MM-dd");
							value = Util.format(dt, "yyyyMMddHHmmss");
							text = value;
						} else {
							if ("yyyy年MM月dd日HH时mm分ss秒".equals(format)
									|| "yyyy-MM-dd HH:mm:ss".equals(format)
									|| "yyyy-MM-dd HH:mm".equals(format)
									|| "yyyy年MM月dd日 HH：mm".equals(format)
									|| "yyyy年MM月dd日HH时mm分".equals(format)
									) {
								// 值中日期与时间之间可能以 T 分隔
								value = Util.replace(value, "T", " ");
								Date dt = Util.parseDate(value,"yyyy-MM-dd HH:mm");
								value = Util.format(dt, "yyyyMMddHHmmss");
								text = Util.format(dt, format);
							} else if ("yyyy年MM月dd日".equals(format)
									|| "yyyy-MM-dd".equals(format)
									|| "yyyy".equals(format)
									|| "MM".equals(format)
									|| "dd".equals(format)) {
								Date dt = Util.parseDate(value,"yyyy-MM-dd");
								value = Util.format(dt, "yyyyMMddHHmmss");
								text = Util.format(dt, format);
							} else if ("HH:mm".equals(format) || "HH".equals(format)
									|| "mm".equals(format)) {
								// Time-only values are parsed as HH:mm, so the stored 14-digit
								// value carries only the parsed hour and minute.
								Date dt = Util.parseDate(value,"HH:mm");
								value = Util.format(dt, "yyyyMMddHHmmss");
								text = Util.format(dt, format);
							}
						}
						((Element) obj).setAttribute("value", value);
						Node txtEle = DOMUtil.parseForNode(obj, "text");
						txtEle.setTextContent(text);
					} else {
						Node txtEle = DOMUtil.parseForNode(obj, "text");
						txtEle.setTextContent(value);
					}
				} else {
					obj = DOMUtil.parseForNode(root,
							"//objectelement[prop/key/@id='" + key + "']");
					if (obj != null) {
						((Element) obj).setAttribute("codename", value);
					}
				}

			}
			
			// 同步更新 struct 节点的 text 与 value
			obj = DOMUtil.parseForNode(root, "//struct[@id='" + key + "']");
			if (obj != null) {
				((Element) obj).setAttribute("text",text);			
				((Element) obj).setAttribute("value",value);		
			}
			if (predoc != null) {
				root = predoc.getDocumentElement();
				obj = DOMUtil.parseForNode(root, "//struct[@id='" + key + "']");
				if (obj != null) {
					((Element) obj).setAttribute("text",text);			
					((Element) obj).setAttribute("value",value);
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public Boolean isPanel(String key) {
		try {
			Node obj;
			obj = DOMUtil.parseForNode(doc.getDocumentElement(),"//panel[prop/key/@id='" + key + "']");
			if (obj != null) {
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Lookup errors report "not a panel" rather than propagating.
			return false;
		}

		return false;
	}

	public String getValue(String key) {
		try {
			Node obj = DOMUtil.parseForNode(doc.getDocumentElement(),"//struct[@id='" + key + "']");
			if (obj == null)
				return "";

			// Panel structs hold no text value, so callers get an empty string.
			if (((Element) obj).getAttribute("structstype").equals("panel"))
				return "";
			return ((Element) obj).getAttribute("text");
		} catch (Exception ex) {
			ex.printStackTrace();
			return "";
		}
	}

	public String getValueNoHide(String key) {
		try {
			Node obj = DOMUtil.parseForNode(doc.getDocumentElement(),
					"//key[@id='" + key + "']");
			// Reads the text straight from the element that owns the key (node type 1 is an
			// element), bypassing the struct mirror.
			if (obj != null && obj.getParentNode() != null
					&& obj.getParentNode().getNodeName() != null
					&& obj.getParentNode().getNodeName().equals("prop")
					&& obj.getParentNode().getParentNode() != null
					&& obj.getParentNode().getParentNode().getNodeType() == Node.ELEMENT_NODE)
			{
				NodeList nodelist_tmp = obj.getParentNode().getParentNode()
						.getChildNodes();
				if (nodelist_tmp != null) {
					for (int i = 0; i < nodelist_tmp.getLength(); i++) {
						if ((nodelist_tmp.item(i) != null)
								&& nodelist_tmp.item(i).getNodeType() == Node.ELEMENT_NODE
								&& nodelist_tmp.item(i).getNodeName() != null
								&& (nodelist_tmp.item(i).getNodeName()
										.equals("text"))) {
							// Only the first direct text child is read. Nested text elements are
							// not searched.
							return nodelist_tmp.item(i).getTextContent();
						}

					}
					return "";

				}

			}
			return "";

		} catch (Exception ex) {
			ex.printStackTrace();
			return "";
		}
	}

	public String getValueById(String key) {
		try {
			Node obj = DOMUtil.parseForNode(doc.getDocumentElement(),
					"//struct[@id='" + key + "']");
			if (obj == null) {
				return "";
			}

			// Barcode objects keep their content in codename, not value.
			if (((Element) obj).getAttribute("structstype").equals("objectbarcode"))
				return ((Element) obj).getAttribute("codename");
			return ((Element) obj).getAttribute("value");
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	public String getListBoxValue(String key) {
		try {
			Node obj = DOMUtil.parseForNode(doc.getDocumentElement(),
					"//struct[@id='" + key + "']");
			if (obj == null)
				return "";

			return ((Element) obj).getAttribute("value");
		} catch (Exception ex) {
			ex.printStackTrace();
			return "";
		}
	}

	public String getListBoxValueNoHide(String key) {
		try {
			Node obj = DOMUtil.parseForNode(doc.getDocumentElement(),
					"//key[@id='" + key + "']");
			if (obj != null && obj.getParentNode() != null
					&& obj.getParentNode().getNodeName() != null
					&& obj.getParentNode().getNodeName().equals("prop")
					&& obj.getParentNode().getParentNode() != null
					&& obj.getParentNode().getParentNode().getNodeType() == Node.ELEMENT_NODE) {
				Node _obj = obj.getParentNode().getParentNode();
				// Barcode and QR elements keep their content in codename. Every other element
				// returns its value attribute.
				if (((Element) _obj).getAttribute("type").equals("barcode")) {
					return ((Element) _obj).getAttribute("codename");
				} else if (((Element) _obj).getAttribute("type")
						.equals("qrcode")) {
					return ((Element) _obj).getAttribute("codename");
				}
				return ((Element) _obj).getAttribute("value");
			}
			return "";
		} catch (Exception ex) {
			ex.printStackTrace();
			return "";
		}
	}

	/**
	 * 根据分组名，返回单选或者复选框的value值
	 * 
	 * @param group
	 *            组名
	 */
	public String getValueByGroup(String group) {
		try {
			NodeList list = DOMUtil.parseForNodeList(doc.getDocumentElement(),
					"//struct[@group=" + xpathLiteral(group) + "]");
			if (list != null && list.getLength() > 0) {
				String value = "";
				int n = list.getLength();
				Node node = null;
				for (int i = 0; i < n; i++) {
					node = list.item(i);
					if (node.getNodeType() == Node.ELEMENT_NODE) {
						String checked = ((Element) node).getAttribute("checked");
						if (checked.equals("1")) {
							// A group with a single element returns its value directly, and if
							// that element is unchecked the result is empty. Otherwise checked
							// values are joined with &, e.g. a and c checked gives "a&c".
							if (n == 1)
								return ((Element) node).getAttribute("value");
							value += ((Element) node).getAttribute("value") + "&";
						}
					}
				}
				if (value.endsWith("&"))
					value = value.substring(0, value.length() - 1);

				return value;
			}
			return "";
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return "";
	}

	/**
	 * 根据分组名，返回单选或者复选框的text值
	 * 
	 * @param group
	 *            组名
	 */
	public String getTextByGroup(String group) {
		try {
			NodeList list = DOMUtil.parseForNodeList(doc.getDocumentElement(),
					"//struct[@group=" + xpathLiteral(group) + "]");
			if (list != null && list.getLength() > 0) {
				String value = "";
				int n = list.getLength();
				Node node = null;
				for (int i = 0; i < n; i++) {
					node = list.item(i);
					if (node.getNodeType() == Node.ELEMENT_NODE) {
						String checked = ((Element) node).getAttribute("checked");
						if (checked.equals("1")) {
							// This works like getValueByGroup but reads the text attribute.
							if (n == 1)
								return ((Element) node).getAttribute("text");
							value += ((Element) node).getAttribute("text") + "&";
						}
					}
				}
				if (value.endsWith("&"))
					value = value.substring(0, value.length() - 1);

				return value;
			}
			return "";
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return "";
	}

	/**
	 * 根据分组名，返回被勾选的单选或者复选框的value值。只有一个元素时返回它的value，多个被勾选时，返回它们的value以&相连
	 * 
	 * @param group
	 *            组名
	 */
	public String getValueByGroupNoHide(String group) {
		try {
			// Only checkbox and radiobutton form elements of the group are matched.
			NodeList list = DOMUtil.parseForNodeList(doc.getDocumentElement(),
					"//formelement[(@type='checkbox' and @group=" + xpathLiteral(group) + ") or (@type='radiobutton' and @group=" + xpathLiteral(group) + ")]");
			if (list != null && list.getLength() > 0) {
				String value = "";
				int n = list.getLength();
				Node node = null;
				for (int i = 0; i < n; i++) {
					node = list.item(i);
					if (node != null && node.getNodeType() == Node.ELEMENT_NODE) {

						String checked = ((Element) node).getAttribute("checked");

						if (checked != null && checked.equals("1")) {
							if (n == 1) {

								((Element) node).getChildNodes();

								return ((Element) node).getAttribute("value");
							}
							value += ((Element) node).getAttribute("value") + "&";
						}
					}
				}
				if (value.endsWith("&"))
					value = value.substring(0, value.length() - 1);

				return value;
			}
			return "";
		} catch (Exception ex) {
		}
		return "";
	}

	/**
	 * 根据分组名，返回单选或者复选框的text值
	 * 
	 * @param group
	 *            组名
	 */
	public String getTextByGroupNoHide(String group) {
		try {
			NodeList list = DOMUtil.parseForNodeList(doc.getDocumentElement(),
					"//formelement[(@type='checkbox' and @group=" + xpathLiteral(group) + ") or (@type='radiobutton' and @group=" + xpathLiteral(group) + ")]");
			if (list != null && list.getLength() > 0) {
				String value = "";
				int n = list.getLength();
				Node node = null;
				for (int i = 0; i < n; i++) {
					node = list.item(i);
					if (node != null && node.getNodeType() == Node.ELEMENT_NODE) {

						String checked = ((Element) node).getAttribute("checked");

						if (checked.equals("1")) {
							if (n == 1) {

								// Here the text comes from child text elements rather than an
								// attribute. A checked single element without one yields "".
								NodeList nodelist_tmp = ((Element) node).getChildNodes();

								if (nodelist_tmp != null) {
									for (int j = 0; j < nodelist_tmp.getLength(); j++) {
										if (nodelist_tmp.item(j) != null && nodelist_tmp.item(j).getNodeType() == Node.ELEMENT_NODE && nodelist_tmp.item(j).getNodeName() != null
												&& nodelist_tmp.item(j).getNodeName().equals("text")) {
											return nodelist_tmp.item(j).getTextContent();
										}
									}
								}
							} else {

								NodeList nodelist_tmp = ((Element) node).getChildNodes();

								if (nodelist_tmp != null) {
									for (int j = 0; j < nodelist_tmp.getLength(); j++) {
										if (nodelist_tmp.item(j) != null && nodelist_tmp.item(j).getNodeType() == Node.ELEMENT_NODE && nodelist_tmp.item(j).getNodeName() != null
												&& nodelist_tmp.item(j).getNodeName().equals("text")) {
											value += nodelist_tmp.item(j).getTextContent() + "&";
										}
									}
								}
							}
						}
					}
				}
				if (value.endsWith("&"))
					value = value.substring(0, value.length() - 1);

				return value;
			}
			return "";
		} catch (Exception ex) {
		}
		return "";
	}

	/**
	 * 根据单选/复选框的id，获取单选复选框的带选中状态及选项的文字
	 * 
	 * @param key
	 *            id号
	 * @return 带 ●,〇 或 √,□ 以及文字的字符串
	 */
	public String getRadioorCheckContent(String key) {
		try {
			// Only a visible element matches. Types other than radiobutton and checkbox give "".
			Node obj = DOMUtil.parseForNode(doc.getDocumentElement(), "//formelement[prop/key/@id=" + xpathLiteral(key) + " and prop/key/@visible='True']");
			if (obj == null)
				return "";
			Element ele = (Element) obj;
			String type = ele.getAttribute("type");
			String content = "";
			if (type.equals("radiobutton")) {
				if (ele.getAttribute("checked").equals("1"))
					content = "●";
				else
					content = "〇";
				content += ele.getTextContent();
			} else if (type.equals("checkbox")) {
				if (ele.getAttribute("checked").equals("1"))
					content = "√";
				else
					content = "□";
				content += ele.getTextContent();
			}
			return content;
		} catch (Exception ex) {
		}
		return "";
	}

	public void setPanelText(String key, String text) {
		// A null or empty key or text leaves the document unchanged.
		if (key == null || key.length() == 0 || text == null || text.length() == 0)
			return;
		String preValue = "";
		try {

			/**
			 * <1> 首先设置panel节点下对应key的值
			 * 
			 * 1 获取panel节点，只保留一个paragraph，删除其余paragraph、子panel和表格；paragraph下只保留一个range。 2
			 * 按换行拆分text，第一行写入保留的range（没有range时新建一个），其余每行复制一个paragraph追加到panel下
			 * 
			 */

			Node obj = DOMUtil.parseForNode(doc.getDocumentElement(), "//panel[prop/key/@id=" + xpathLiteral(key) + "]");
			Node panel = obj;
			if (obj != null) {

				// 这一段代码是保留原来的值
				preValue = obj.getTextContent();
				preValue = preValue.replace("\r", "");
				preValue = preValue.replace("\n", "");
				// This receives the panel text as it is before any rewrite, with CR and LF
				// removed. Moving the call below the trimming would hand it the new content.
				resetBugsum((Element) obj, key, preValue, text);

				NodeList list = ((Element) obj).getChildNodes();

				int size = list.getLength();
				if (size > 1) {
					int count = 0;
					Node node = null;
					// Walking backwards keeps indexes valid while the live child list shrinks. The
					// first paragraph met is the last one in document order, and that one is kept.
					// Child panels and tables are removed.
					for (int i = size - 1; i >= 0; i--) {
						node = list.item(i);
						String nodename = node.getNodeName();
						if ("paragraph".equals(nodename)) {
							if (count > 0)
								obj.removeChild(node);
							count++;
						} else if ("panel".equals(nodename)) {
							obj.removeChild(node);
						} else if ("table".equals(nodename)) {
							obj.removeChild(node);
						}
					}
				}

				Node paraNode = DOMUtil.parseForNode(obj, "paragraph");

				if (paraNode != null) {
					NodeList list2 = ((Element) paraNode).getChildNodes();

					int size2 = list2.getLength();
					if (size2 > 1) {
						int count = 0;
						Node node = null;
						// This is the same backward trim inside the kept paragraph: the last range
						// survives, while text, form and object elements are removed.
						for (int i = size2 - 1; i >= 0; i--) {
							node = list2.item(i);
							String nodename = node.getNodeName();
							if ("range".equals(nodename)) {
								if (count > 0)
									paraNode.removeChild(node);
								count++;
							} else if ("textelement".equals(nodename)) {
								paraNode.removeChild(node);
							} else if ("formelement".equals(nodename)) {
								paraNode.removeChild(node);
							} else if ("objectelement".equals(nodename)) {
								paraNode.removeChild(node);
							}
						}
					}

					obj = DOMUtil.parseForNode(paraNode, "range");
					// split drops trailing empty lines, and text made only of newlines yields no
					// lines. In that case the panel is left trimmed but with no new text.
					String[] strAr = text.split("\n");
					ArrayList<Node> nodes = null;
					if (strAr.length > 0) {

						if (obj != null) {
							Node txtEle = DOMUtil.parseForNode(obj, "text");
							if (txtEle != null) {

								if (Util.regSubOrSup(strAr[0])) {
									nodes = formatSubOrSup(strAr[0]);
									// The first piece goes into the kept range and takes that
									// piece's font in place of the range's own. The rest follow it
									// as new ranges in the same paragraph.
									if (nodes != null && nodes.size() > 0) {
										for (int k = 0; k < nodes.size(); k++) {
											Node part = nodes.get(k);
											if (k == 0) {
												String partText = part.getTextContent();
												txtEle.setTextContent(partText);

												Node fontCopy = DOMUtil.parseForNode(part, "prop/font").cloneNode(true);
												Node fontNode = DOMUtil.parseForNode(obj, "prop/font");
												Node propNode = DOMUtil.parseForNode(obj, "prop");
												if (fontNode != null) {
													propNode.removeChild(fontNode);
												}
												propNode.appendChild(fontCopy);

											} else {
												paraNode.appendChild(part);
											}
										}
									} else {
										txtEle.setTextContent(strAr[0]);
									}

								} else {
									txtEle.setTextContent(strAr[0]);
								}

							}
						} else {

							if (Util.regSubOrSup(strAr[0])) {
								nodes = formatSubOrSup(strAr[0]);
								for (int k = 0; k < nodes.size(); k++) {
									Node part = nodes.get(k);
									paraNode.appendChild(part);
								}
							} else {
								String guid = DOMUtil.getRandomGUID(false);

								Node rn = doc.createElement("range");
								paraNode.appendChild(rn);

								Node prop = doc.createElement("prop");
								rn.appendChild(prop);

								Element keyNode = doc.createElement("key");
								prop.appendChild(keyNode);
								keyNode.setAttribute("visible", "True");
								keyNode.setAttribute("name", guid);
								keyNode.setAttribute("id", guid);
								keyNode.setAttribute("clonable", "True");

								Node parafont = DOMUtil.parseForNode(paraNode, "prop/font");
								if (parafont != null) {
									prop.appendChild(parafont.cloneNode(true));
								}

								Element revisionNode = doc.createElement("revision");
								prop.appendChild(revisionNode);
								revisionNode.setAttribute("deleter", "-1");

								Element txtNode = doc.createElement("text");
								rn.appendChild(txtNode);
								txtNode.setTextContent(strAr[0]);
							}
						}

						if (strAr.length > 1) {
							for (int i = 1; i < strAr.length; i++) {

								if (Util.regSubOrSup(strAr[i])) {
									// Each further line starts from a copy of the kept paragraph,
									// which already holds the first line. Its ranges are stripped
									// so only the new pieces remain. The copy gets a fresh GUID.
									Node newNode = paraNode.cloneNode(true);
									String guid = DOMUtil.getRandomGUID(false);
									Element keyNode = (Element) DOMUtil.parseForNode((Element) newNode, "prop/key");
									keyNode.setAttribute("id", guid);
									keyNode.setAttribute("name", guid);
									NodeList nodeList = DOMUtil.parseForNodeList(newNode, "range");
									for (int k = 0; k < nodeList.getLength(); k++) {
										newNode.removeChild(nodeList.item(k));
									}
									nodes = formatSubOrSup(strAr[i]);
									for (int k = 0; k < nodes.size(); k++) {
										Node part = nodes.get(k);
										newNode.appendChild(part);
									}
									panel.appendChild(newNode);

								} else {
									String guid = DOMUtil.getRandomGUID(false);

									// The copied paragraph and its first range get fresh GUIDs so
									// no two keys share an id.
									Node newNode = paraNode.cloneNode(true);
									Element keyNode = (Element) DOMUtil.parseForNode((Element) newNode, "prop/key");
									keyNode.setAttribute("id", guid);
									keyNode.setAttribute("name", guid);

									obj = DOMUtil.parseForNode(newNode, "range");
									// The first line's further pieces are dropped, and a sub or sup
									// font its first piece gave the range goes back to the document's.
									NodeList nodeList = DOMUtil.parseForNodeList(newNode, "range[position() > 1]");
									for (int k = 0; k < nodeList.getLength(); k++)
										newNode.removeChild(nodeList.item(k));
									Node subFont = DOMUtil.parseForNode(obj, "prop/font[@sub='True' or @sup='True']");
									if (subFont != null && Util.regSubOrSup(strAr[0]))
										subFont.getParentNode().replaceChild(DOMUtil.parseForNode(doc.getDocumentElement(), "//document/prop/font").cloneNode(true), subFont);
									keyNode = (Element) DOMUtil.parseForNode((Element) obj, "prop/key");
									guid = DOMUtil.getRandomGUID(false);
									keyNode.setAttribute("id", guid);
									keyNode.setAttribute("name", guid);
									Node txtEle = DOMUtil.parseForNode((Element) obj, "text");
									if (txtEle != null) {
										txtEle.setTextContent(strAr[i]);
									}
									panel.appendChild(newNode);
								}
							}
						}
					}
				}
			}

			/**
			 * <2> 接着设置panel节点下的text属性的值
			 * 
			 * 1 获取panel节点，设置text属性值
			 * 
			 */
			obj = DOMUtil.parseForNode(doc.getDocumentElement(), "//panel[@id=" + xpathLiteral(key) + "]");

			if (obj != null)
				((Element) obj).setAttribute("text", text);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	// 按<sub>/<sup>标记拆分文本，每一段生成一个带相应字体设置的range节点
	private ArrayList<Node> formatSubOrSup(String text) throws NullPointerException, XPathExpressionException, RuntimeException {
		if (!Util.regSubOrSup(text))
			return null;

		ArrayList<Node> list = new ArrayList<Node>();

		String regex = "<(sub|sup)>";

		Pattern.compile(regex);

		// Splitting on the opening tags leaves each closing tag on the piece it ends. For example,
		// H<sub>2</sub>O gives H and 2</sub>O, which the loop below turns into H, 2</sub> and O.
		String[] dataStr = text.split(regex);
		ArrayList<String> strList = new ArrayList<String>();
		for (String piece : dataStr) {
			int index = 0;
			if (piece.contains("</sub>")) {
				index = piece.indexOf("</sub>");
				// 6 is the length of "</sub>" and "</sup>". The closing tag stays on the first
				// half so the second loop can tell it is a sub or sup piece. Only the first
				// closing tag in a piece is split off.
				strList.add(piece.substring(0, index + 6));
				strList.add(piece.substring(index + 6, piece.length()));
			} else if (piece.contains("</sup>")) {
				index = piece.indexOf("</sup>");
				strList.add(piece.substring(0, index + 6));
				strList.add(piece.substring(index + 6, piece.length()));
			} else {
				strList.add(piece);
			}
		}

		float fontSize = 0;

		for (String str : strList) {
			// Empty pieces, as left by a tag at the very start or end, get no range.
			if ("".equals(str) || str == null)
				continue;
			String guid = DOMUtil.getRandomGUID(false);

			Node rangeNode = doc.createElement("range");

			Node propNode = doc.createElement("prop");
			rangeNode.appendChild(propNode);

			Element keyNode = doc.createElement("key");
			propNode.appendChild(keyNode);
			keyNode.setAttribute("id", guid);
			keyNode.setAttribute("name", guid);
			keyNode.setAttribute("visible", "True");

			// Every range starts from a copy of the document-level font, and this throws if that
			// font is missing.
			Element fontNode = (Element) DOMUtil.parseForNode(doc.getDocumentElement(), "//document/prop/font").cloneNode(true);
			propNode.appendChild(fontNode);
			Element revisionNode = doc.createElement("revision");
			propNode.appendChild(revisionNode);
			revisionNode.setAttribute("deleter", "-1");
			try {
				// Sub and sup text gets 60% of the document font size, e.g. size 10 gives "6.0".
				// If the size can't be parsed, the size from the previous piece is kept (0 for the
				// first piece).
				fontSize = Float.parseFloat(fontNode.getAttribute("size"));
				fontSize = fontSize * 0.6f;
			} catch (Exception e) {
			}

			Node textNode = doc.createElement("text");
			rangeNode.appendChild(textNode);

			if (str.endsWith("</sub>")) {
				fontNode.setAttribute("sub", "True");
				fontNode.setAttribute("sup", "False");
				fontNode.setAttribute("size", new StringBuilder().append(fontSize).toString());

				str = str.substring(0, str.length() - 6);

			} else if (str.endsWith("</sup>")) {
				fontNode.setAttribute("sub", "False");
				fontNode.setAttribute("sup", "True");
				fontNode.setAttribute("size", new StringBuilder().append(fontSize).toString());
				str = str.substring(0, str.length() - 6);
			} else {
				fontNode.setAttribute("sub", "False");
				fontNode.setAttribute("sup", "False");
			}

			textNode.setTextContent(str);

			list.add(rangeNode);
		}

		return list;
	}

	public void appendPanelXml(String key, String xml, String encoding) {

		// encoding must not be null. If decoding fails, the string is parsed as it was given.
		if ("base64".equals(encoding.toLowerCase())) {
			try {
				xml = new String((new BASE64Decoder()).decodeBuffer(xml), "UTF-8");
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		try {
			Node panelNode = DOMUtil.parseForNode(doc.getDocumentElement(), "//panel[prop/key/@id=" + xpathLiteral(key) + "]");
			if (panelNode != null) {
				Document sourceDoc = DOMUtil.parseForDoc(xml, "UTF-8");
				if (sourceDoc == null)
					return;
				Node sourcePanel = DOMUtil.parseForNode(sourceDoc.getDocumentElement(), "//panel");

				if (sourcePanel != null) {
					String tContent = panelNode.getTextContent();

					// Nothing is appended when the source panel holds no text besides line breaks.
					tContent = sourcePanel.getTextContent().replace("\r", "").replace("\n", "");
					if (tContent.equals(""))
						return;
					// 如果目标panel里面原先为空,那么就直接移除它的paragraph
					tContent = panelNode.getTextContent();
					tContent = tContent.replace("\r", "").replace("\n", "");
					if (tContent.equals("")) {
						NodeList childList = ((Element) panelNode).getChildNodes();
						Node childNode = null;
						for (int i = 0; i < childList.getLength(); i++) {
							childNode = childList.item(i);
							if (childNode.getNodeType() == Node.ELEMENT_NODE) {
								if (childNode != null && childNode.getNodeName().equals("paragraph")) {
									panelNode.removeChild(childNode);
									// The child list is live, so after a removal the same index
									// holds the next child.
									i--;
								} else if (childNode != null && childNode.getNodeName().equals("panel") || childNode != null && childNode.getNodeName().equals("table")) {
									// Only the leading paragraphs are removed; the first nested
									// panel or table stops the scan.
									break;
								} else {
									continue;
								}
							}
						}
					}

					NodeList list = ((Element) sourcePanel).getChildNodes();
					Element child = null;
					Node node = null;

					for (int i = 0; i < list.getLength(); i++) {
						node = list.item(i);
						if (node.getNodeType() == Node.ELEMENT_NODE) {
							child = (Element) node;
							if (child != null && (child.getNodeName().equals("paragraph") || child.getNodeName().equals("panel") || child.getNodeName().equals("table"))) {
								// Nodes from the parsed document must be imported before they can
								// be appended here. Only paragraph, panel and table children are
								// copied, deeply.
								node = doc.importNode(child, true);
								panelNode.appendChild(node);
							} else
								continue;
						}
					}
				}
			}
			panelNode = DOMUtil.parseForNode(doc.getDocumentElement(), "//panel[@id=" + xpathLiteral(key) + "]");

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public String getPanelText(String key) {
		try {
			Node obj = DOMUtil.parseForNode(doc.getDocumentElement(), "//panel[prop/key/@id=" + xpathLiteral(key) + "]");
			if (obj != null) {
				NodeList eleList = obj.getChildNodes();
				String str = "";
				for (int i = 0; i < eleList.getLength(); i++) {
					Node node = eleList.item(i);
					if (node.getNodeType() == Node.ELEMENT_NODE) {
						String text = "";

						if (node.getNodeName().equals("paragraph")) { // 如果是paragraph
							// Only ranges, text elements and form elements whose prop has revision
							// deleter -1 and a visible key contribute.
							NodeList rangelist = DOMUtil.parseForNodeList(DOMUtil.parseForDoc(node), "//prop[revision/@deleter='-1' and key/@visible='True']");
							if (rangelist.getLength() >= 0) {
								for (int j = 0; j < rangelist.getLength(); j++) {
									Node range = rangelist.item(j);
									range = range.getParentNode();

									if (range != null && (range.getNodeName().equals("range") || range.getNodeName().equals("textelement") || range.getNodeName().equals("formelement")) && range != null && range.getNodeName() != "objectelement") {

										String stn = range.getTextContent();
										if (stn == null)
											stn = "";

										text += stn;
									}
								}
							}
						} else if (node.getNodeName().equals("panel")) { // 如果是panel
							Node panelKey = DOMUtil.parseForNode(DOMUtil.parseForDoc(node), "//prop/key");

							String panelId = ((Element) panelKey).getAttribute("id");
							// A key carrying the panel's own id means its text is taken directly.
							// Any other id is resolved by calling this method for that id.
							if (panelId.equals(key)) {
								// 取到的key就是当前panel自己的，直接取它的文本
								text += panelKey.getTextContent();
							} else {
								// 子panel，递归一次得到它的text
								text += getPanelText(panelId);
							}
						} else if (!node.getNodeName().equals("table")) { // table不处理
							// Other element children contribute their whole text content, and
							// tables contribute nothing.
							text = node.getTextContent();
							if (text == null)
								text = "";
						}

						// Line breaks inside one child are dropped so every child adds at most one
						// line. Blank children add none, and the final "\n" is trimmed.
						text = text.replaceAll("\n", "");
						if (!"".equals(text.trim()))
							str += text + "\n";
					}
				}
				if (eleList.getLength() > 0 && str.length() > 0)
					str = str.substring(0, str.length() - 1);
				return str;
			}
			return "";
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return "";
	}

	/**
	 * get plain text of panel latest edits
	 * 
	 * @param key
	 *            searchkey.getId
	 * @return panel plain text
	 */
	public String getPanelText3(String key) {
		try {
			Node node = null;
			String xpath = "//panel[prop/key/@id='" + key + "']";
				node = DOMUtil.parseForNode(doc.getDocumentElement(), xpath);
			if (node != null) {
				NodeList childs = node.getChildNodes();
				String content = "";
				for (int i = 0; i < childs.getLength(); i++) {
					Node son = childs.item(i);
					if (son.getNodeType() == Node.ELEMENT_NODE) {
						String temp = "";
						if (son.getNodeName().equals("paragraph")) {
							Document indoc = DOMUtil.parseForDoc(son);
							NodeList rangelist = DOMUtil.parseForNodeList(indoc, "//prop[revision/@deleter='-1' and key/@visible='True']");
							
							if (rangelist.getLength() >= 0) {
								for (int j = 0; j < rangelist.getLength(); j++) {
									Element range = (Element) rangelist.item(j);
									range = (Element) range.getParentNode();
									if (range != null
											&& (range.getNodeName().equals("range")||range.getNodeName().equals("textelement") || range.getNodeName().equals("formelement"))
											&& range != null
											&& range.getNodeName() != "objectelement") {
										String cont="";
										String flag = range.getAttribute("type");
										if(flag.equals("radiobutton"))
										{
											if(range.getAttribute("checked").equals("1"))
											{
												cont = "●";
											}
											else
											{
												cont = "〇";
											}
										}
										else if(flag.equals("checkbox"))
										{
											if(range.getAttribute("checked").equals("1"))
											{
												cont = "√";
											}
											else
											{
												cont = "□";
											}
										}
										cont+=range.getTextContent();
										
										if (cont == null)
											cont = "";
										
										temp += cont;
									}
								}
							}

						} else if (son.getNodeName().equals("panel")) {
							Document indoc = DOMUtil.parseForDoc(son);
							Node temp2 = DOMUtil.parseForNode(indoc,
							"//prop/key");
							String key2 = ((Element) temp2).getAttribute("id");
							temp += getPanelText3(key2);
						} else if (son.getNodeName().equals("table")) {
							// tables are not included
						} else {
							temp = son.getTextContent();
							if (temp == null)
								temp = "";
						}
						temp = temp.replaceAll("\n", "");
						if(!"".equals(temp.trim()))
						{
							content+=temp+"\n";
						}
					}
				}
				if (childs.getLength() > 0 && content.length()>0) {
					content = content.substring(0, content.length() - 1);
				}
				return content;
			} else {
				return "";
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			return "";
		}
	}
	/**
	 * get plain text of panel latest edits
	 * 
	 * @param tDoc
	 *            document to search, the current document if null
	 * @param key
	 *            searchkey.getId
	 * @return panel plain text
	 */
	public String getPanelText2(Document tDoc,String key) {
		
		if(tDoc==null) tDoc = doc;

		try {
			Node node = null;
			String xpath = "//panel[prop/key/@id='" + key + "']";
				node = DOMUtil.parseForNode(tDoc.getDocumentElement(), xpath);
			if (node != null) {
				NodeList childs = node.getChildNodes();
				String content = "";
				for (int i = 0; i < childs.getLength(); i++) {
					Node son = childs.item(i);
					if (son.getNodeType() == Node.ELEMENT_NODE) {
						String temp = "";
						if (son.getNodeName().equals("paragraph")) {
							Document indoc = DOMUtil.parseForDoc(son);
							NodeList rangelist = DOMUtil.parseForNodeList(indoc, "//prop[revision/@deleter='-1' and key/@visible='True']");
							
							if (rangelist.getLength() >= 0) {
								for (int j = 0; j < rangelist.getLength(); j++) {
									Node range = rangelist.item(j);
									range = range.getParentNode();
									if (range != null
											&& (range.getNodeName().equals("range")||range.getNodeName().equals("textelement") || range.getNodeName().equals("formelement"))
											&& range != null
											&& range.getNodeName() != "objectelement"
											&&!(((Element)range).getAttribute("ischanged").equals("False")))
									{
										String cont=range.getTextContent();
										
										if (cont == null)
											cont = "";
										
										temp += cont;
									}
								}
							}

						} else if (son.getNodeName().equals("panel")) {
							Document indoc = DOMUtil.parseForDoc(son);
							Node temp2 = DOMUtil.parseForNode(indoc,
							"//prop/key");
							String key2 = ((Element) temp2).getAttribute("id");
							if(!key2.equals(key))
							{
								indoc = DOMUtil.parseForDoc(son);
								
							  temp += getPanelText2(indoc,key2);
							}
							else
							{
								
								NodeList rangelist = DOMUtil.parseForNodeList(indoc, "//prop[revision/@deleter='-1' and key/@visible='True']");
								
								if (rangelist.getLength() >= 0) {
									for (int j = 0; j < rangelist.getLength(); j++) {
										Node range = rangelist.item(j);
										range = range.getParentNode();
										if (range != null
												&& range.getNodeName() != "objectelement"
												&&!(((Element)range).getAttribute("ischanged").equals("False")))
										{
											String cont=range.getTextContent();
											
											if (cont == null)
												cont = "";
											
											temp += cont;
										}
									}
								}
							}
						}
						temp = temp.replaceAll("\n", "");
						if(!"".equals(temp.trim()))
						{
							content+=temp+"\n";
						}
					}
				}
				if (childs.getLength() > 0 && content.length()>0) {
					content = content.substring(0, content.length() - 1);
				}
				return content;
			} else {
				return "";
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			return "";
		}
	}
	/**
	 * get plain text of panel
	 * 
	 * @param key
	 *            searchkey.getId
	 * @param showIsPrint
	 *            is print in printout files
	 * @return panel plain text
	 */
	public String getPanelText(String key, boolean showIsPrint) {
		return getPanelText(key, showIsPrint, true);
	}

	/**
	 * get text of panel
	 * 
	 * @param key
	 *            searchkey.getId
	 * @param showIsPrint
	 *            is print in printout files
	 * @param showIsVisible
	 *            is visible in editor
	 * @return panel plain text
	 */
	public String getPanelText(String key, boolean showIsPrint,boolean showIsVisible) {
		
		try {

			Node node = null;
			String xpath = "//panel[prop/key/@id='" + key + "']";
				node = DOMUtil.parseForNode(doc.getDocumentElement(), xpath);
			showIsPrint = (showIsPrint ? true : showIsPrint);
			if (node != null) {
				if (node != null) {
					NodeList childs = node.getChildNodes();
					String content = "";
					for (int i = 0; i < childs.getLength(); i++) {
						Node son = childs.item(i);
						if (son.getNodeType() == Node.ELEMENT_NODE) {
							String temp = "";
							if (son.getNodeName().equals("paragraph")) {
								String cx = "*[prop/revision/@deleter='-1']";
								if (showIsVisible) {
									if (showIsPrint) {
										cx = "*[prop/revision/@deleter='-1' and prop/key/@visible='True' and @isPrint='True']";
									} else {
										cx = "*[prop/revision/@deleter='-1' and prop/key/@visible='True']";
									}
								} else {
									cx = "*[prop/revision/@deleter='-1']";
								}
								
								NodeList rangelist = DOMUtil.parseForNodeList((Element) son, cx);
								if (rangelist.getLength() >= 0) {
									for (int j = 0; j < rangelist.getLength(); j++) {
										Node range = rangelist.item(j);
										if (range != null && !range.getNodeName().equals("objectelement")) {
											String cont = range.getTextContent();
											
											if (cont == null)
												cont = "";
											
											temp += cont;
										}
									}
								}

							} else {
								temp = son.getTextContent();
								if (temp == null)
									temp = "";
							}
							temp = temp.replaceAll("\n", "");
							if(!"".equals(temp.trim()))
							{
								content+=temp+"\n";
							}
						}
					}
					if (childs.getLength() > 0 && content.length()>0) {
						content = content.substring(0, content.length() - 1);
					}
					return content;
				} else {
					return "";
				}
			} else {
				return "";
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			return "";
		}
	}

	/**
	 * get text of panel with images
	 * 
	 * @param key
	 *            searchkey.getId
	 * @param type
	 *            document type; "MENSESHIS" adds the menstrual history held in object elements
	 * @return panel plain text with images
	 */
	public String getPanelTextWithImage(String key, String type) {
		
		try {
			Node node = null;
			String xpath = "//panel[prop/key/@id='" + key + "']";
				node = DOMUtil.parseForNode(doc.getDocumentElement(), xpath);
			if (node != null) {
				NodeList childs = node.getChildNodes();
				String content = "";
				for (int i = 0; i < childs.getLength(); i++) {
					Node son = childs.item(i);
					if (son.getNodeType() == Node.ELEMENT_NODE) {
						String temp = "";
						if (son.getNodeName().equals("paragraph")) {
							Document indoc = DOMUtil.parseForDoc(son);
							NodeList rangelist = DOMUtil.parseForNodeList(indoc, "//prop[revision/@deleter='-1' and key/@visible='True']");

							if (rangelist.getLength() >= 0) {
								for (int j = 0; j < rangelist.getLength(); j++) {
									Node range = rangelist.item(j);
									range = range.getParentNode();

									if (range != null
											&& (range.getNodeName().equals(
													"range")
													|| range.getNodeName()
															.equals(
																	"textelement")
													|| range.getNodeName()
															.equals(
																	"formelement")
													|| range.getNodeName()
															.equals(
																	"objectelement"))) {
										if (range != null
												&& !range.getNodeName().equals("objectelement")) {
											String cont = range
													.getTextContent();

											if (cont == null)
												cont = "";

											temp += cont;
										} else if (range != null
												&& range.getNodeName().equals("objectelement")
												&& type
														.toUpperCase().equals(
																"MENSESHIS")
												&& ((Element) range)
														.hasAttribute("numerator")) {
											// 处理月经情况
											String numerator = ((Element) range)
													.getAttribute("numerator"); // 经期
											String denominator = ((Element) range)
													.getAttribute("denominator");
											// 周期
											String number = ((Element) range)
													.getAttribute("number"); // 初潮岁数
											String suffixnum = ((Element) range)
													.getAttribute("suffixnum"); // 绝经年龄或末次月经
											boolean hasContent = true;
											if (null != number
													&& number.length() > 0) {
												hasContent = false;
												temp += "月经初潮年龄" + number + "岁";
											}
											if (null != denominator
													&& (denominator.length() > 0)) {
												hasContent = false;
												temp += "，月经周期" + denominator
														+ "天";
											}
											if (null != numerator
													&& (numerator.length() > 0)) {
												hasContent = false;
												temp += "，经期" + numerator + "天";
											}
											if (null != suffixnum
													&& (suffixnum.length() > 0)) {
												if (Util.isNumeric(suffixnum
														.trim())) {
													hasContent = false;
													temp += "，绝经年龄"
															+ suffixnum + "岁";
												} else {
													if (null != Util
															.parseDateFormat(suffixnum)) {
														suffixnum = suffixnum
																.replaceAll(
																		"\\.",
																		"-");
														suffixnum = suffixnum
																.replaceAll(
																		"\\\\",
																		"-");
														temp += "，末次月经"
																+ suffixnum;
													} else {
														temp += "，"
																+ suffixnum;
													}

													hasContent = false;
												}
											}
											if (!hasContent) {
												temp += "。";
											}
										}
									}
								}
							}

						} else if (son.getNodeName().equals("panel")) {
							Document indoc = DOMUtil.parseForDoc(son);
							Node temp2 = DOMUtil.parseForNode(indoc,
							"//prop/key");
							String key2 = ((Element) temp2).getAttribute("id");
							if (key2.equals(key)) {
								temp += temp2.getTextContent();
							} else {
								temp += getPanelTextWithImage(key2, type);
							}
						} else if (son.getNodeName().equals("table")) {
							// tables are not included
						} else {
							temp = son.getTextContent();
							if (temp == null)
								temp = "";
						}
						temp = temp.replaceAll("\n", "");
						if(!"".equals(temp.trim()))
						{
							content+=temp+"\n";
						}
					}
				}
				if (childs.getLength() > 0 && content.length()>0) {
					content = content.substring(0, content.length() - 1);
				}
				return content;
			} else {
				return "";
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			return "";
		}
	}

	/**
	 * get content of table by table column name
	 * @param tablename table name
	 * @param colname column name
	 * @return content of table
	 */
	public String getColString(String tablename, String colname) {
		try {
			Node node = null;
			String xpath = "//table[prop/key/@id='" + tablename + "']";
			node = DOMUtil.parseForNode(doc.getDocumentElement(), xpath);
			if (node != null) {
				Table tb = null;
				tables.clear(); // read the table as it stands now, not as it was cached
				for (int i = 0; i < tables.size(); i++) {
					Table temp = tables.get(i);
					if (temp.getTablename().equals(tablename)) {
						tb = temp;
						break;
					}
				}
				if (tb == null) {
					tb = new Table();
					tb.setTablename(tablename);
					tb.FromXml((Element) node);
					tables.add(tb);
				}
				return tb.getStingByColname(colname);
			} else {
				return "";
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			return "";
		}
	}

	/**
	 * get content of summary
	 * @return summary
	 */
	public String getSummary() {
		try {
			Node summ = DOMUtil.parseForNode(doc.getDocumentElement(), "text");
			if (summ == null) {
				return "";
			} else {
				return ((Element) summ).getTextContent();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			return "";
		}
	}

	/**
	 * To calculate the number of invalid problem of document
	 * @return problem number
	 */
	public String getBugsSum() {
		try {
			Node summ = DOMUtil.parseForNode(doc.getDocumentElement(),
					"//structs");
			if (summ == null) {
				return "0";
			} else {
				return ((Element) summ).getAttribute("invalid");
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			return "0";
		}
	}

	/**
	 * get current xml document string<br>wrapped into structhtroot and compressed
	 * if structhtroot is set, otherwise compressed if the root key has ispress set
	 * 
	 * @return xml string
	 */
	public String getXmlStr() {
		if (doc != null) {
			try {
				String xml = DOMUtil.nodeToString(doc.getDocumentElement(),
						"UTF-8");
				xml = xml
						.replace("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\r\n",
								"");
				Node node = DOMUtil.parseForNode(doc.getDocumentElement(),
						"prop/key");
				String ispress = "";
				if (node != null) {
					ispress = ((Element) node).getAttribute("ispress");
				}
				
				if (structhtroot != null) {//有CASE_DATA节点的情况
					Element elehtroot = structhtroot.getDocumentElement();
					Node datacase = DOMUtil.parseForNode(elehtroot,
							"Record/Data/CASE_DATA");
					
					datacase.setTextContent(xml);
					Document resultdoc = DOMUtil
							.parseForDoc(
									"<document compression='7zip' type='"
											+ (type == null ? "" : type)
											+ "'><content encoding='" + encoding
											+ "'/></document>", "UTF-8");
					Element resulteledoc = resultdoc.getDocumentElement();
					Node elecontent = DOMUtil.parseForNode(resulteledoc,
							"content");
					xml = DOMUtil.nodeToString(elehtroot, "UTF-8");
					xml = xml.replace(
							"<?xml version=\"1.0\" encoding=\"UTF-8\"?>\r\n",
							"");
					HtZip zip = new HtZip();
					xml = zip.compressSevenzip(xml, encoding);
					xml = xml.replace("&#13;", "");
					xml = xml.replace("&amp;#13;", "");
					elecontent.setTextContent(xml);
					xml = DOMUtil.nodeToString(resulteledoc, "UTF-8");

				} else if ("true".equals(ispress)||"True".equals(ispress) ) {
					xml = getXmlStr(true);
				} else {
					xml = getXmlStr(false);
				}
				String replacexml = xml.replace("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\r\n", "");
				replacexml = replacexml.replace("<?xml version=\"1.0\" encoding=\"UTF-8\"?>", "");
				replacexml = replacexml.trim();
				return replacexml;
			} catch (Exception ex) {
				ex.printStackTrace();
				return "";
			}
		}
		return "";
	}
	
	/**
	 * To get the current xml document string without xml declaration, compressed if the flag is set
	 * @param isCompressed flag 
	 * @return xml document string 
	 */
	public String getXmlStr(boolean isCompressed) {
		Document document = this.getDocument(isCompressed);
		if (null != document) {
			String xml = "";
			try {
				xml = DOMUtil.nodeToString(document.getDocumentElement(), "UTF-8");
			} catch (Exception e) {
				e.printStackTrace();
				return "";
			}
			if (null == xml || xml == "") {
				return xml;
			}
			String replacexml = xml.replace("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\r\n", "");
			replacexml = replacexml.replace("<?xml version=\"1.0\" encoding=\"UTF-8\"?>", "");
			replacexml = replacexml.trim();
			if (isCompressed) {
				replacexml = replacexml.replace("&#13;", "");
				replacexml = replacexml.replace("&amp;#13;", "");
			}
			return replacexml;
		} else {
			return "";
		}
	}
	/**
	 * To get the current document, compressed into a 7zip document if the flag is set.
	 * 
	 * @param isCompressed flag 
	 * @return A document node used for getXmlStr(isCompressed)
	 */
	public Document getDocument(boolean isCompressed) {
		try {
			if(isCompressed&&doc!=null)//压缩doc
			{
				Element root = doc.getDocumentElement();
				Node node = DOMUtil.parseForNode(root,
						"prop/key");
				if (node != null) {
					type = ((Element) node).getAttribute("type");
				}

				
				String xml = DOMUtil.nodeToString(doc.getDocumentElement(),
						"UTF-8");
				Document resultdoc = DOMUtil
				.parseForDoc(
						"<document compression='7zip' type='"
								+ (type == null ? "" : type)
								+ "'><content encoding='" + encoding
								+ "'/></document>", "UTF-8");
				Element resulteledoc = resultdoc.getDocumentElement();
				Node elecontent = DOMUtil.parseForNode(resulteledoc,
						"content");
				if (structhtroot != null) {//有CASE_DATA节点的情况
					Element elehtroot = structhtroot.getDocumentElement();
					Node datacase = DOMUtil.parseForNode(elehtroot,
							"Record/Data/CASE_DATA");
					
					datacase.setTextContent(xml);
					
					xml = DOMUtil.nodeToString(elehtroot, "UTF-8");
					xml = xml.replace(
							"<?xml version=\"1.0\" encoding=\"UTF-8\"?>\r\n",
							"");
					
				}
				HtZip zip = new HtZip();
				xml = zip.compressSevenzip(xml, encoding);
				elecontent.setTextContent(xml);
				type=null;
				//structs,panels,ElementText,reftemplates节点需要生成
				if(DOMUtil.parseForNode(root,"structs")!=null)
				{
					Node structs = resultdoc.importNode(DOMUtil.parseForNode(root,"structs"),true);
					resulteledoc.appendChild(structs);
				}
				if(DOMUtil.parseForNode(root,"panels")!=null)
				{
					Node structs = resultdoc.importNode(DOMUtil.parseForNode(root,"panels"),true);
					resulteledoc.appendChild(structs);
				}
				if(DOMUtil.parseForNode(root,"ElementText")!=null)
				{
					Node structs = resultdoc.importNode(DOMUtil.parseForNode(root,"ElementText"),true);
					resulteledoc.appendChild(structs);
				}
				if(DOMUtil.parseForNode(root,"reftemplates")!=null)
				{
					Node structs = resultdoc.importNode(DOMUtil.parseForNode(root,"reftemplates"),true);
					resulteledoc.appendChild(structs);
				}
				return resultdoc;
			}
			else
			{
				return doc;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			return null;
		}
	}
	
	//判断用组键对应的checkbox是否存在并选中，如果复选框选中则获取他的子组ID
	public String getGroupForChildByGroup(String grp)
	{
		try
		{	
			NodeList lt =  DOMUtil.parseForNodeList(doc.getDocumentElement(), "//struct[@group='" + grp + "']");
			if(lt != null && lt.getLength() > 0){
				String result = "";
				int len = lt.getLength();
				Node node = null;
				for(int i=0; i < len; i++)
				{
					node = lt.item(i);
					if(node.getNodeType() != Node.ELEMENT_NODE)
						continue;
					String checked = ((Element)node).getAttribute("checked");
					if(checked.equals("1")) //已勾选的checkbox
					{
						// With exactly one matching struct, its groupforchild is returned as is.
						// With several, the checked ones are joined by "&", so two checked with
						// "a" and "b" give "a&b". If nothing is checked, the result is "".
						if(len==1)
							return ((Element)node).getAttribute("groupforchild"); 
						//支持多个组设置
						result += ((Element)node).getAttribute("groupforchild") + "&";
					}
				}
				if(result.endsWith("&"))
					result = result.substring(0, result.length()-1);
					return result; 

			}
			else
				return "";
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return "";
	}
	
	/**
	 * Works like getGroupForChildByGroup, but only checkbox formelements are matched, not struct
	 * nodes.
	 */
	public String getGroupForChildByGroupNoHide(String grp)
	{
		try
		{	
			NodeList lt =  DOMUtil.parseForNodeList(doc.getDocumentElement(), "//formelement[@type='checkbox' and @group='" + grp + "']");
			if(lt != null && lt.getLength() > 0){
				String result = "";
				int len = lt.getLength();
				Node node = null;
				for(int i=0; i < len; i++)
				{
					node = lt.item(i);
					if(node.getNodeType() != Node.ELEMENT_NODE)
						continue;
					String checked = ((Element)node).getAttribute("checked");
					if(checked.equals("1")) //已勾选的checkbox
					{
						if(len==1)
							return ((Element)node).getAttribute("groupforchild"); 
						//支持多个组设置
						result += ((Element)node).getAttribute("groupforchild") + "&";
					}
				}
				if(result.endsWith("&"))
					result = result.substring(0, result.length()-1);
					return result; 

			}
			else
				return "";
		}
		catch(Exception e){
			System.out.print(e.getMessage());
		}
		return "";
	}

	/**
	 * Removes every child of the root's postils element. Does nothing when there is no document or
	 * no postils element.
	 */
	public void delPostils() throws Exception
	{
		if(doc != null)
		{
		    Node node = DOMUtil.parseForNodeList(doc.getDocumentElement(), "postils").item(0);
		    if (node != null && node.getChildNodes() != null) {
		      int len = node.getChildNodes().getLength();
		      // The child count is read once and the first child is removed each time, because the
		      // child list is live and shifts down after every removal.
		      for (int i = 0; i < len; i++)
		    	  node.removeChild(node.getChildNodes().item(0));
		    }
		   
		}
	}
	/**
	 * 添加批注
	 * 
	 * @param xmlstr
	 * @throws Exception
	 */
	public void addPostils(String xmlstr) throws Exception
	{
		// xmlstr must parse to a document whose root holds postil children. Each one is copied
		// into this document's postils element, which is created before prop if missing.
		Document postilDoc =  DOMUtil.parseForDoc(xmlstr, "UTF-8");
		if(doc!=null && postilDoc!=null)
		{
		     NodeList postilList = DOMUtil.parseForNodeList(postilDoc.getDocumentElement(),"postil");
		     Element postilsELe=(Element)DOMUtil.parseForNode(postilDoc.getDocumentElement(), "//postils");
		     String role = "";
		     if(postilsELe!=null && postilsELe.hasAttribute("role"))
		    	 role = postilsELe.getAttribute("role");
		     if(postilList != null)
		     {
		       Element s = null,elt = null;
		       NodeList logList = null;
		       Node newNode=null,log=null;

		       Node root = DOMUtil.parseForNode(doc.getDocumentElement(), "postils");
		       //copy postil
		       for(int i=0;i <postilList.getLength();i++)
		       {
		    	  s =(Element)postilList.item(i);
		    	  elt  =doc.createElement("postil");
		    	  // Any attribute missing from the source postil is copied as an empty string,
		    	  // since getAttribute returns "" for it.
		    	  elt.setAttribute("id", s.getAttribute("id"));
		          elt.setAttribute("index", s.getAttribute("index"));
		          elt.setAttribute("length", s.getAttribute("length"));
		          elt.setAttribute("creatorid", s.getAttribute("creatorid"));
		          elt.setAttribute("creatorname", s.getAttribute("creatorname"));
		          elt.setAttribute("content", s.getAttribute("content"));
		          elt.setAttribute("createtime", s.getAttribute("createtime"));
		          elt.setAttribute("type", s.getAttribute("type"));
		          elt.setAttribute("class", s.getAttribute("class"));
		          elt.setAttribute("status", s.getAttribute("status"));
		          elt.setAttribute("containerid", s.getAttribute("containerid"));
			       Node stNode= DOMUtil.parseForNode(doc.getDocumentElement(), "postils");
				   // This check runs on every pass but creates the postils element only once. When
				   // there is no prop child, insertBefore with a null reference appends the new
				   // element at the end of the root.
				   if(stNode==null){
					   Node refChild=DOMUtil.parseForNode(doc.getDocumentElement(),"prop");
					   Element newChild=doc.createElement("postils");
					   doc.getDocumentElement().insertBefore(newChild, refChild);
					   root = newChild;
				   }
			
		  
		          logList = DOMUtil.parseForNodeList(s,"log");
		          if (logList != null&&logList.getLength() > 0) 
		          {
		        	  for(int j=0;j<logList.getLength();j++)
		        	  {
		          		    log = logList.item(j);
		          		    // Nodes from the parsed input belong to another document, so each log
		          		    // is deep-copied with importNode before it can be appended here.
		          		    newNode = doc.importNode(log,true);
		          		    elt.appendChild(newNode);
		        	   }
		          }
		          if(root != null)
		        	  root.appendChild(elt);
			    }
		      // The role read from the incoming postils element is set on the target postils
		      // element.
		      if(role!="" && root != null)
		    	 ((Element)root).setAttribute("role", role);
		     }
		}
	}
	
	 public boolean hasPostil(String postilStatus)
	  {
	    try
	    {
	      if (this.doc!= null)
	      {
	        Node node = DOMUtil.parseForNode(this.doc.getDocumentElement(), "postils");
	        if ((node != null) && (node.getChildNodes() != null)) {
	          NodeList eleList = node.getChildNodes();

	          for (int i = 0; i < eleList.getLength(); i++) {
	            Element element = eleList.item(i) instanceof Element ? (Element)eleList.item(i) : null;
	            // A null status never matches. Children that are not elements, such as whitespace
	            // text, are skipped.
	            if ((element != null) && (postilStatus != null) && (postilStatus.equals(element.getAttribute("status")))) {
	              return true;
	            }

	          }

	          return false;     }
	      }
	    }
	    catch (Exception e) {
	      System.out.print(e.getMessage());
	    }
	    return false;
	    }
	 
	 /**
	  * Replaces or extends the options of the textelement whose key id matches. The options string
	  * must parse to a root with option children.
	  */
	 public void setOptions(String id,String options,boolean append){
		try{
			Element rootele = doc.getDocumentElement();
			Node obj = DOMUtil.parseForNode(rootele,  "//textelement[prop/key/@id='" + id + "']");
			if(obj != null){
				((Element)obj).setAttribute("custom", "True");
				Node opts = DOMUtil.parseForNode(obj, "options");
				if(opts != null){
					if(!append){
						NodeList lt = DOMUtil.parseForNodeList(opts, "option");
						int ln = lt.getLength();
						// Options are removed from last to first, so the indices stay valid even
						// if the list is live.
						for(int i=ln-1; i>=0; i--){
							opts.removeChild(lt.item(i));
						}
					}						
				}else{
					opts = doc.createElement("options");
					obj.appendChild(opts);
				}
				Document dom = DOMUtil.parseForDoc(options, "UTF-8");
				
			    NodeList list = DOMUtil.parseForNodeList(dom.getDocumentElement(), "option");
				
				for(int i=0; i<list.getLength(); i++){
					Element n = (Element)list.item(i);
					String text = n.getAttribute("text");
					String value = n.getAttribute("value");
					Element operationNode = doc.createElement("option");
					operationNode.setAttribute("text", text);
					operationNode.setAttribute("value", value);
					// Only text and value come from the input. Every added option gets an empty
					// name and optiontype, and type "2".
					operationNode.setAttribute("name", "");
					operationNode.setAttribute("type", "2");
					operationNode.setAttribute("optiontype",  "");
					opts.appendChild(operationNode);
				}				
			}
				
		}catch(Exception e){
			e.printStackTrace();
		}
	}
		
	/**
	 * Selects a value on the matching textelement and copies the same value to the struct with
	 * that id.
	 */
	public void setValueForOpt(String id,String value){
		String pretext = "";
		try{
			Element rootele = doc.getDocumentElement();
			Node obj = DOMUtil.parseForNode(rootele,  "//textelement[prop/key/@id='" + id + "']");
			if(obj != null){
				Node text = DOMUtil.parseForNode(obj, "text");
				Node opts = DOMUtil.parseForNode(obj, "options");
				// An element that has not been changed still shows its default text, so its
				// previous text counts as empty.
				if(((Element)obj).getAttribute("ischanged").equals("False")){
					pretext = "";
				}else{
					pretext = text.getTextContent();
				}
				
				if(opts != null){
					NodeList lt = DOMUtil.parseForNodeList(opts, "option");
					Element currentNode = null;
					boolean isexist = false;
					// A matching option puts its text in the text node and stores the value.
					// Without a match, only the text is set to the raw value and the value
					// attribute keeps what it had.
					for(int i=0; i<lt.getLength(); i++){
						currentNode = (Element)lt.item(i);
						if(currentNode.getAttribute("value").equals(value)){
							text.setTextContent(currentNode.getAttribute("text"));	
							((Element)obj).setAttribute("value", value);
							isexist = true;
							break;
						}
					}	
					
					if(!isexist){
						//option中不存在该节点，直接赋值为value的值
						text.setTextContent(value);
						
					}
					((Element)obj).setAttribute("ischanged", "True");
				}		
				
				resetBugsum((Element)obj, id, pretext, value);
				//刷新struct节点value值
				obj = DOMUtil.parseForNode(rootele, "//struct[@id='"+ id +"']");
				if(obj!=null){
					((Element)obj).setAttribute("text", value);
					((Element)obj).setAttribute("value", value);
				}							
				
				// The struct with the same id is also updated in the original document, when one
				// is held, so both stay in step.
				if(predoc != null){
					rootele = predoc.getDocumentElement();
					obj = DOMUtil.parseForNode(rootele, "//struct[@id='"+ id +"']");
					if(obj!=null){
						((Element)obj).setAttribute("text", value);
						((Element)obj).setAttribute("value", value);
					}
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
  
    /**
     * level "doc" scans every table row with data in the document, and "ctl" starts from the panel
     * with the given id. Each matching table is then refilled from the data document.
     */
    public void refreshDataSource(String level,String id,String data){
        try{
            Document datadom =  DOMUtil.parseForDoc(data, "UTF-8");
                if(datadom == null)
                return;
            NodeList list = null;
            if("doc".equals(level)){
                list = DOMUtil.parseForNodeList(doc.getDocumentElement(), "//tablerow[prop/data]");//整个文件的表格行
            }else if("ctl".equals(level)){
                    Node panel = DOMUtil.parseForNode(doc.getDocumentElement(), "//panel[prop/key/@id='"+ id +"']");//指定id的panel
                    list = DOMUtil.parseForNodeList(panel, ".//tablerow[prop/data]");

            }
            if(list == null)
                    return;
            List<Table> tablist = new ArrayList<Table>();
            int listLength = list.getLength();
            for(int i = 0;i<listLength;i++){
            		Element row = (Element)list.item(i);
            		Element rowds = (Element)DOMUtil.parseForNode(row, "prop/data");
                // The datasource becomes an absolute path in the data document, so "rec/item"
                // gives "/rec/item". An empty datasource gives just "/" and the row is skipped.
                String ds = "/" + rowds.getAttribute("datasource");
                if("/".equals(ds.trim()))
                        continue;//datasource为空的记录跳过
                Element matchNode = (Element)DOMUtil.parseForNode(datadom.getDocumentElement(), ds);
                if(matchNode != null){
                        Table table = new Table();
                        Node tablenode =row.getParentNode();
                        Node keynode=DOMUtil.parseForNode(tablenode, "prop/key");
                        String tablename=((Element)keynode).getAttribute("name");
                        table.setTablename(tablename);
                        table.initTable((Element)tablenode,doc);
                        table.InitCols((Element)tablenode);
                        // Several rows of one table can match, so each table is kept once, keyed
                        // by its key name.
                        if(this.containsTable(tablist,tablename ))continue;
                        tablist.add(table);
                }
            }
            // 查找数据并填充
             
            for(Table t:tablist){
                t.refreshDataSource(datadom.getDocumentElement());
            }
	    }catch(Exception e){
	            e.printStackTrace();
	    }
    	}
    	
    	private boolean containsTable(List<Table> tablist,String tablename){
    		for(Table a: tablist){
    			if(tablename.equals(a.getTablename())){return true;}
    		}
    		return false;
    	}
    
    	/**
    	 * Fills the table with the given key id from record and field elements, and makes it
    	 * visible.
    	 */
    	public void fillTableData(String id,String data,boolean reset){
		try{
			Node obj = DOMUtil.parseForNode(doc.getDocumentElement(), "//table[prop/key/@id='"+ id +"']");
			if(obj != null){
				Table table = new Table();
				table.initTable((Element)obj, doc);
				// Records are written from this row index on, and a reset clears data from the
				// same row.
				int i = table.getStartRowIndex();
				if(reset){
					//重置数据
					table.ResetData(i);
				}
				Node prop = DOMUtil.parseForNode(obj, "//key[@id='"+ id +"']");
				((Element)prop).setAttribute("visible", "True");
				
				Document dom = DOMUtil.parseForDoc(data, "UTF-8");				
				NodeList rows = DOMUtil.parseForNodeList(dom.getDocumentElement(), "record");
				Node row = null;
				int len = rows.getLength();
				// Records fill rows from the start row on and stop at the table's row count. With
				// start row 2, 5 rows and 10 records, only rows 2 to 4 are filled and the rest are
				// dropped.
				for(int j=0;j<len&&i+j<table.getRowLength();j++){
					row = rows.item(j);
					//填充数据
					NodeList list = DOMUtil.parseForNodeList(row, "field");
					int count = list.getLength();
					for(int m=0; m<count;m++){
						Element field = (Element)list.item(m);
						String fid= field.getAttribute("id");
						String value = field.getAttribute("value");
						table.SetCellByIndex(i+j, fid, value);
					}
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
    	}
    	
    	public void setContainerVisible(String id,boolean v){
		try{
			// Panels are looked up first. A table with the same key id is used only when no panel
			// matches.
			Node obj = DOMUtil.parseForNode(doc.getDocumentElement(), "//panel[prop/key/@id='"+ id +"']");
			if(obj == null)
				obj = DOMUtil.parseForNode(doc.getDocumentElement(), "//table[prop/key/@id='"+ id +"']");
			if(obj != null){
				// Writes "True" or "False", as fillTableData does.
				Node prop = DOMUtil.parseForNode(obj, "//key[@id='"+ id +"']");
				((Element)prop).setAttribute("visible", v ? "True" : "False");
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
    
	/**
	 * Builds the text of the div with the given id from its direct children only. Returns "" when
	 * no div matches.
	 */
	public String getPanelTextForm1(String id)
	{
		try{			
			Node obj =  DOMUtil.parseForNode(doc.getDocumentElement(), "//div[@id='"+ id +"']");
			if(obj != null){
				String result = "";
				NodeList ls = obj.getChildNodes();
				for(int i=0; i<ls.getLength(); i++){
					Node n = ls.item(i);
					if(n != null && n.getNodeType()==Node.ELEMENT_NODE){
			            // span and p add their text content, select adds its text attribute, and
			            // text and any other element add nothing.
			            if("text".equals(n.getNodeName())){//文本节点
			            }
			            if("span".equals(n.getNodeName())){
			            	result += n.getTextContent(); 
			            }
			            if("select".equals(n.getNodeName())){                        	
			            	result +=  ((Element)n).getAttribute("text");
			            }
			            if("p".equals(n.getNodeName())){
			            	result +=  n.getTextContent();	
			            }
					}
				}
				return result;
			}				
		}catch(Exception e){
			e.printStackTrace();
		}
		return "";
	}
	/**
     * 设置模板的页面类型属性
     * @param papertype
     * @return
     */
       public boolean setTplPaperType(String papertype)  
       {  
           try 
           {
               Document domModel = DOMUtil.parseForDoc(papertype, "UTF-8");
               if(domModel==null)
                   return false;
               Element papernode = domModel.getDocumentElement();
               if( papernode==null)
            	   return false;
               String ptype = papernode.getAttribute("papertype");
               Node pagesetting = DOMUtil.parseForNode(doc.getDocumentElement(), "prop/pagesetting"); 
               String currenttype=((Element)pagesetting).getAttribute("papertype");
               // An empty papertype is rejected before anything is written.
               if("".equals(ptype)|| ptype==""){
                   return false;
               }
               String paperwidth = "";
               String paperheight = "";
               // Only A5 and A4 are accepted. Any other paper type leaves the page setting
               // unchanged and returns false.
               if("A5".equals(ptype)){
                   paperwidth = "560";
                   paperheight = "794";
               }else if("A4".equals(ptype)){
                   paperwidth = "794";
                   paperheight = "1123";
               }else{
                   //其它固定格式，不处理
                   return false;
               }
                //保存设置的纸张类型，页面宽 度、高度、页边距信息
               ((Element)pagesetting).setAttribute("papertype", ptype);
               ((Element)pagesetting).setAttribute("height", paperheight);
               ((Element)pagesetting).setAttribute("width", paperwidth);
               ((Element)pagesetting).setAttribute("footerheightCM",papernode.getAttribute("footerheightCM"));
               ((Element)pagesetting).setAttribute("headerheightCM",papernode.getAttribute("headerheightCM"));
               ((Element)pagesetting).setAttribute("topmarginCM",papernode.getAttribute("topmarginCM"));
               ((Element)pagesetting).setAttribute("bottommarginCM",papernode.getAttribute("bottommarginCM"));
               ((Element)pagesetting).setAttribute("rightmarginCM",papernode.getAttribute("rightmarginCM"));
               ((Element)pagesetting).setAttribute("leftmarginCM",papernode.getAttribute("leftmarginCM"));
               return true;
           } catch (Exception e) {
                   e.printStackTrace();
                   Log.info("setTplPaperType===="+e.getMessage());
                   System.out.println("setTplPaperType===="+e.getMessage());
             } 
           return false;
       }

      
	/**
	 * Resets form content below the node. When isContainerClear is true, paragraph children are
	 * removed instead of being reset.
	 */
	private void ClearContentInTableorControl(Node node,boolean isContainerClear)
	{
		try
		{
			NodeList list = node.getChildNodes();
			int childlength =node.getChildNodes().getLength();
			for (int i = 0; i < childlength; i++) {			
				String nodename=list.item(i).getNodeName(); 
				// Panels are cleared field by field, while tables pass true, so their paragraphs
				// are emptied entirely.
				if("panel".equals(nodename)){					
					ClearContentInTableorControl(list.item(i),false);
				}
				else if("table".equals(nodename)){
					ClearContentInTableorControl(list.item(i),true);
				}
				else if("paragraph".equals(nodename))
				{
					NodeList para=list.item(i).getChildNodes();
					int paralength=list.item(i).getChildNodes().getLength();
					// k only advances when no node was removed
					for (int k = 0; k < paralength; ) 
					{
						Node n = para.item(k);
						String testname= para.item(k).getNodeName();
						if(isContainerClear){
							list.item(i).removeChild(para.item(k));
							paralength--;
							continue;
						}
						// range children are kept as they are.
						if("range".equals(testname)){												
							
						}
						else if("textelement".equals(testname))
						{
							Node textCont =DOMUtil.parseForNode(n, "text");
							if("textbox".equals(((Element)n).getAttribute("type"))){
								String defaulttext = ((Element)n).getAttribute("defaulttext");
								if(defaulttext != null && !defaulttext.trim().equals("")){									
									textCont.setTextContent(defaulttext);
								}else{
									// Without a default text, the field is filled with seven
									// spaces rather than left empty.
									textCont.setTextContent("       ");
								}
								((Element)n).setAttribute("ischanged", "False");
								((Element)n).setAttribute("preProcessingText", "");
							}
							else if("commbobox".equals(((Element)n).getAttribute("type"))||"listbox".equals(((Element)n).getAttribute("type")))
							{
								String defaulttext = ((Element)n).getAttribute("defaulttext");
								if(defaulttext != null && !defaulttext.trim().equals("")){									
									textCont.setTextContent(defaulttext);
								}else{
									textCont.setTextContent("       ");
								}
								((Element)n).setAttribute("ischanged", "False");
								((Element)n).setAttribute("value", "");
							}
						}
						else if("formelement".equals(testname))
						{
							if("textbox".equals(((Element)n).getAttribute("type"))){
								String defaulttext = ((Element)n).getAttribute("defaulttext");
								Node textCont =DOMUtil.parseForNode(n, "text");
								if(defaulttext != null && !defaulttext.trim().equals("")){									
									textCont.setTextContent(defaulttext);
								}else{
									textCont.setTextContent("       ");
								}
								((Element)n).setAttribute("ischanged", "False");
							}
							else if("radiobutton".equals(((Element)n).getAttribute("type"))||"checkbox".equals(((Element)n).getAttribute("type")))
							{
								((Element)n).setAttribute("ischanged", "False");
								((Element)n).setAttribute("value", "");
								((Element)n).setAttribute("checked", "0");
							}
						}
						k++;
					}

				}else{
					// Other elements are walked with the same mode, so panels, tables and
					// paragraphs nested inside them are still reached.
					ClearContentInTableorControl(list.item(i),isContainerClear);			
				}						
			}
		}
		catch(Exception e)
		{
			// Any exception stops the clearing at that point, and changes already made stay.
			return;
		}

	}
	public boolean pasteXMLBehindPanel(String id,String count)
	{
		if(id==null||id.length()<=0||count==null||count.length()<=0) return false;
		try
		{
			int countint=Integer.parseInt(count);
			if(countint<=0)return false;
			Node obj=DOMUtil.parseForNode(doc.getDocumentElement(),"//panel[prop/key/@id="+xpathLiteral(id)+"]");
			if(obj==null) return false;
			Node cloneobj=obj.cloneNode(true);
			// Clear the template once; every copy is cloned from this cleared node, not from the
			// live panel.
			ClearContentInTableorControl(cloneobj,false);
			// Copies are numbered from 1, and that number becomes the id suffix below.
			for(int i=1;i<=countint;i++)
			{
				Node newobj=cloneobj.cloneNode(true);
				// Ids are rewritten on the serialized text and then reparsed, so every id
				// attribute at any depth is covered.
				String newxml=DOMUtil.nodeToString(newobj, "UTF-8");
				Pattern idpattern=Pattern.compile("\\bid=\"\\w+\"");
				Matcher idmatcher=idpattern.matcher(newxml);
				StringBuffer replacexml=new StringBuffer();
				while (idmatcher.find()) {
					// a 32-character id gets a fresh UUID, any other id gets the copy number appended
					if(idmatcher.group(0).length()==37)
					{
						UUID uuid = UUID.randomUUID();
						// A UUID without hyphens is 32 hex characters, so the new attribute keeps
						// the 37-character shape.
						String idstr="id=\""+uuid.toString().replaceAll("-", "").toUpperCase()+"\"";
						idmatcher.appendReplacement( replacexml,idstr);
					}
					else
					{
						// Drops the closing quote and appends the copy number, e.g. id="abc" in
						// copy 2 becomes id="abc2". Replacements hold only word characters and
						// quotes, so appendReplacement's $ and \ handling never applies.
						idmatcher.appendReplacement( replacexml, idmatcher.group(0).substring(0,idmatcher.group(0).length()-1)+String.valueOf(i)+"\"");
					}
				}
	            idmatcher.appendTail( replacexml);
				Document tempdoc = DOMUtil.parseForDoc(replacexml.toString(), "UTF-8");
				Node replacenewNode = DOMUtil.parseForNode(tempdoc, "/panel");
				// The node belongs to tempdoc and must be imported first. It is appended at the
				// end of the parent, after every existing sibling.
				obj.getParentNode().appendChild(doc.importNode(replacenewNode, true));
			}
			
			return true;
		}
		catch(Exception e)
		{
			e.printStackTrace();
			Log.info("pasteXMLBehindPanel===="+e.getMessage());
			 System.out.println("pasteXMLBehindPanel===="+e.getMessage());
			return false;
		}
		
	}
	public String getPanelXML(String id,String encoding)
	{
		try
		{
			Node obj=DOMUtil.parseForNode(doc.getDocumentElement(),"//panel[prop/key/@id="+xpathLiteral(id)+"]");
			String xml=DOMUtil.nodeToString(obj, "UTF-8");
			if(xml==null||xml=="") return xml;
			// Strip the declaration with its CRLF first, so no leading line break is left; the
			// bare form is the fallback.
			String replacexml=xml.replace("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\r\n", "");
			replacexml=replacexml.replace("<?xml version=\"1.0\" encoding=\"UTF-8\"?>", "");
			replacexml=replacexml.trim();
			// Any encoding other than "base64" returns plain XML.
			if(!"base64".equals(encoding)) return replacexml;
			// The bytes are UTF-8, as appendPanelXml reads them.
			return  new BASE64Encoder().encode(replacexml.getBytes("UTF-8"));
		}
		catch(Exception e)
		{
			e.printStackTrace();
			Log.info("getPanelXMl===="+e.getMessage());
			 System.out.println("getPanelXMl===="+e.getMessage());
			return "";
		}

	}	
	public boolean loadPanelXML(String id,String xml,Boolean IsClear)
	{
		try
		{
			Node obj=DOMUtil.parseForNode(doc.getDocumentElement(),"//panel[prop/key/@id="+xpathLiteral(id)+"]");
			if(obj==null) return false;
			if(obj!=null&&IsClear==true)
			{
				NodeList list=((Element)obj).getChildNodes();
				int size=list.getLength();
				if(size>0)
				{
					Node node=null;
					
					// Walk backwards because the child list is live; removing while going forward
					// would skip the sibling after each removed node. Children other than
					// paragraph, panel and table are kept.
					for(int i=size-1;i>=0;i--)
					{
						node=list.item(i);
						
						String nodename=node.getNodeName();
						if("paragraph".equals(nodename)||"panel".equals(nodename)||"table".equals(nodename))
						{
							obj.removeChild(node);
							size--;
						}
						
					}
					
				}
			}
				NodeList list=((Element)obj).getChildNodes();
	
			// With no children, item(-1) gives null, and insertBefore with null appends.
			Node lastnode=list.item(list.getLength()-1);
			Document panel = DOMUtil.parseForDoc(xml, "UTF-8");
			if(panel==null) return false;
			Element panelnode=panel.getDocumentElement();
			if(panelnode==null) return false;
			NodeList panellsit=panelnode.getChildNodes();
			int size=panellsit.getLength();
			// The incoming root needs more than one child node, whitespace text included, or
			// nothing is loaded.
			if(size>1)
			{
				Node node=null;
				// Incoming children are taken last-first, each inserted before the one placed just
				// before it. Their source order is kept, and all of them go before the panel's
				// original last child.
				for(int i=size-1;i>=0;i--)
				{
					node=panellsit.item(i);
					String nodename=node.getNodeName();
					if("paragraph".equals(nodename)||"panel".equals(nodename)||"table".equals(nodename))
					{
						Node ele=doc.importNode(node, true);
						obj.insertBefore(ele, lastnode);
						lastnode=ele;
						
					}
				}
				
			}
			else
			{
				return false;
			}
			
			return true;
		}
		catch(Exception e)
		{
			e.printStackTrace();
			Log.info("getPanelXMl===="+e.getMessage());
			 System.out.println("getPanelXMl===="+e.getMessage());
			return false;
		}
		
	}
	public boolean IsExistId(String id)
	{
		try
		{
			Element obj=(Element)DOMUtil.parseForNode(doc.getDocumentElement(),"//struct[@id="+xpathLiteral(id)+"]");
		    Element obj2=(Element)DOMUtil.parseForNode(doc.getDocumentElement(),"//panel[@id="+xpathLiteral(id)+"]");
			String str="";
			// If both a struct and a panel match, the panel's id is the one compared.
			if(obj!=null)
				str=obj.getAttribute("id");
			if(obj2!=null)
				 str=obj2.getAttribute("id");
			return str.equals(id);
		}
		catch(Exception e)
		{
			e.printStackTrace();
			Log.info("getPanelXMl===="+e.getMessage());
			 System.out.println("getPanelXMl===="+e.getMessage());
			return false;
		}
		
	}
	public boolean setTplLineSpace(String linespace)
	{
		try
		{
			// Validate first so a non-numeric value is never written into any format node.
			Integer.valueOf(linespace);
		}
		catch(Exception e)
		{
			e.printStackTrace();
			Log.info("setTplLineSpace---Integer.valueOf("+linespace+")  ===="+e.getMessage());
			 System.out.println("setTplLineSpace---Integer.valueOf("+linespace+")  ===="+e.getMessage());
			return false;
		}
		try
		{
			Node body=null;
			Node paragraph=null;
			Node format=null;
			int size;
			body = DOMUtil.parseForNode(doc.getDocumentElement(), "body");
			format=DOMUtil.parseForNode(doc.getDocumentElement(),"prop/format");
			((Element)format).setAttribute("linespace", linespace);
			// getElementsByTagName reaches paragraphs at any depth, nested ones too.
			NodeList paragraphlist=((Element)body).getElementsByTagName("paragraph");
			if(paragraphlist==null) return false;
			size=paragraphlist.getLength();
			if(size>=0)
			{
				for(int i=0;i<size;i++)
				{
					paragraph=paragraphlist.item(i);
					format=DOMUtil.parseForNode(paragraph,"prop/format");
					// Stops at the first paragraph without prop/format; earlier paragraphs keep
					// the new value.
					if(format==null) return false;
					((Element)format).setAttribute("linespace", linespace);
				}
			}
			else
			{
				return false;
			}
					
		}
		catch(Exception e)
		{
			e.printStackTrace();
			Log.info("setTplLineSpace===="+e.getMessage());
			 System.out.println("setTplLineSpace===="+e.getMessage());
			return false;
		}
		
		return true;
		
	}	
	
	public String getImageById(String id)
	{
		try
		{
			Node imageobj = DOMUtil.parseForNode(doc.getDocumentElement(),"//objectelement[prop/key/@id=" + xpathLiteral(id) +"]");
			if (imageobj == null) return "";
			Node imagenode = DOMUtil.parseForNode(imageobj, "image");
			if (imagenode == null)	return "";
			String res = imagenode.getTextContent();
			String _src="R0lGODlhAQABAPcAAAAAAAAAMwAAZgAAmQAAzAAA/wArAAArMwArZgArmQArzAAr/wBVAABVMwBVZgBVmQBVzABV/wCAAACAMwCAZgCAmQCAzACA/wCqAACqMwCqZgCqmQCqzACq/wDVAADVMwDVZgDVmQDVzADV/wD/AAD/MwD/ZgD/mQD/zAD//zMAADMAMzMAZjMAmTMAzDMA/zMrADMrMzMrZjMrmTMrzDMr/zNVADNVMzNVZjNVmTNVzDNV/zOAADOAMzOAZjOAmTOAzDOA/zOqADOqMzOqZjOqmTOqzDOq/zPVADPVMzPVZjPVmTPVzDPV/zP/ADP/MzP/ZjP/mTP/zDP//2YAAGYAM2YAZmYAmWYAzGYA/2YrAGYrM2YrZmYrmWYrzGYr/2ZVAGZVM2ZVZmZVmWZVzGZV/2aAAGaAM2aAZmaAmWaAzGaA/2aqAGaqM2aqZmaqmWaqzGaq/2bVAGbVM2bVZmbVmWbVzGbV/2b/AGb/M2b/Zmb/mWb/zGb//5kAAJkAM5kAZpkAmZkAzJkA/5krAJkrM5krZpkrmZkrzJkr/5lVAJlVM5lVZplVmZlVzJlV/5mAAJmAM5mAZpmAmZmAzJmA/5mqAJmqM5mqZpmqmZmqzJmq/5nVAJnVM5nVZpnVmZnVzJnV/5n/AJn/M5n/Zpn/mZn/zJn//8wAAMwAM8wAZswAmcwAzMwA/8wrAMwrM8wrZswrmcwrzMwr/8xVAMxVM8xVZsxVmcxVzMxV/8yAAMyAM8yAZsyAmcyAzMyA/8yqAMyqM8yqZsyqmcyqzMyq/8zVAMzVM8zVZszVmczVzMzV/8z/AMz/M8z/Zsz/mcz/zMz///8AAP8AM/8AZv8Amf8AzP8A//8rAP8rM/8rZv8rmf8rzP8r//9VAP9VM/9VZv9Vmf9VzP9V//+AAP+AM/+AZv+Amf+AzP+A//+qAP+qM/+qZv+qmf+qzP+q///VAP/VM//VZv/Vmf/VzP/V////AP//M///Zv//mf//zP///wAAAAAAAAAAAAAAACH5BAEAAPwALAAAAAABAAEAAAgEAPcFBAA7";
			// placeholder images count as no image
			if(res.trim().equals("R0lGODlhAQABAAD/ACwAAAAAAQABAAACADs%3D")||res.trim().equals(_src))
			{
				res="";
			}
			return res;
		}
		catch(Exception e)
		{
			e.printStackTrace();
			Log.info("getElementTag("+id+")===="+e.getMessage());
			 System.out.println("getElementTag("+id+")===="+e.getMessage());
			return "";
		}
		
	}
	
	public byte[] getImageById2(String id)
	{
		String res="";
		try
		{
			Node imageobj = DOMUtil.parseForNode(doc.getDocumentElement(),"//objectelement[prop/key/@id=" + xpathLiteral(id) +"]");
			if (imageobj == null) return res.getBytes();
			Node imagenode = DOMUtil.parseForNode(imageobj, "image");
			if (imagenode == null)	return res.getBytes();
			// Returns the stored text as bytes in the platform charset; a missing element or image
			// gives an empty array.
			return imagenode.getTextContent().getBytes();
		}
		catch(Exception e)
		{
			e.printStackTrace();
			Log.info("getElementTag("+id+")===="+e.getMessage());
			 System.out.println("getElementTag("+id+")===="+e.getMessage());
			return res.getBytes();
		}
		
	}
	
	
	public boolean setImageById(String id,String image)
	{
		try
		{
			Node imageobj = DOMUtil.parseForNode(doc.getDocumentElement(),"//objectelement[prop/key/@id=" + xpathLiteral(id) +"]");
			if (imageobj == null)
				return false;
			Node imagenode = DOMUtil.parseForNode(imageobj, "image");
			// The image child is created before any parsing, so it stays in the tree even when a
			// later step fails.
			if (imagenode == null) {
				imagenode = doc.createElement("image");
				imageobj.appendChild(imagenode);
			}
			try {
				int height = 0;
				int width = 0;
				String _image = "";
				// A "&"-separated value is a list of images merged at the element's height; the
				// width becomes the merged total.
				if (image.contains("&")) {
					String[] list = image.split("&");
					height = Integer.parseInt(((Element) imageobj).getAttribute("height"));
					ImgCompress ic = new ImgCompress(list);
					
					int allW=ic.imgListResize(height);
					_image = ic.getMergeImage();
					if (_image != "" && allW > 0)
						((Element) imageobj).setAttribute("width", String.valueOf(allW));
				
				}
				else
				{
					ImgCompress ic = new ImgCompress(image);
				// Fixed size takes precedence: the image is resized to fixwidth/fixheight and both
				// attributes are rewritten.
				if (((Element) imageobj).hasAttribute("isfixedsize") && ((Element) imageobj).getAttribute("isfixedsize").equals("True")) {
					
					width = Integer.parseInt(((Element) imageobj).getAttribute("fixwidth"));
					height = Integer.parseInt(((Element) imageobj).getAttribute("fixheight"));
					_image= ic.resize(width, height);
					((Element) imageobj).setAttribute("width", String.valueOf(width));
					((Element) imageobj).setAttribute("height", String.valueOf(height));
				}
				else
				{
				
					height = Integer.parseInt(((Element) imageobj).getAttribute("height"));
					 _image = "";
					// A height of zero or less leaves the image at its own size.
					if(height>0)
					{
						_image = ic.resizeByHeight(height);
						width = ic.getNwidth();
                        if (_image != "" && width > 0)
						    ((Element) imageobj).setAttribute("width", String.valueOf(width));
					}
					else
					{
						_image=ic.resizeNone();
					}
				}
				
				}
			
				if (_image != "")
					image = _image;
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			
			imagenode.setTextContent(image);
			return true;
		}
		catch(Exception e)
		{
			e.printStackTrace();
			Log.info("setElementTag("+id+","+image+")===="+e.getMessage());
			 System.out.println("setElementTag("+id+","+image+")===="+e.getMessage());
			return false;
		}
	}
		
	public boolean setImageById(String id,byte[] image)
	{
		try
		{
			Node imageobj = DOMUtil.parseForNode(doc.getDocumentElement(),"//objectelement[prop/key/@id=" + xpathLiteral(id) +"]");
			if (imageobj == null)
				return false;
			Node imagenode = DOMUtil.parseForNode(imageobj, "image");
			if (imagenode == null) {
				imagenode = doc.createElement("image");
				imageobj.appendChild(imagenode);
			}
	
			String _image = "";
			try {
				int height = Integer.parseInt(((Element) imageobj).getAttribute("height"));
				if(image==null) return false;
				ImgCompress ic = new ImgCompress(image);
				if(height>0)
				{
					_image = ic.resizeByHeight(height);
					int width = ic.getNwidth();
					if (_image != "" && width > 0)
						((Element) imageobj).setAttribute("width", String.valueOf(width));
				}
				else
				{
					_image=ic.resizeNone();
				}
			} catch (Exception e1) {
				e1.printStackTrace();
				return false;
			}
			
			imagenode.setTextContent(_image);
			return true;
		}
		catch(Exception e)
		{
			e.printStackTrace();
			Log.info("setElementTag("+id+","+image+")===="+e.getMessage());
			 System.out.println("setElementTag("+id+","+image+")===="+e.getMessage());
			return false;
		}
	}
		
	public String getElementTag(String id)
	{
		try
		{
			Node imageobj = DOMUtil.parseForNode(doc.getDocumentElement(),"//objectelement[prop/key/@id=" + xpathLiteral(id) +"]");
			if (imageobj == null) return "";
			Node tagnode = DOMUtil.parseForNode(imageobj, "prop/tag");
			if (tagnode == null)	return "";
			return tagnode.getTextContent();
		}
		catch(Exception e)
		{
			e.printStackTrace();
			Log.info("getElementTag("+id+")===="+e.getMessage());
			 System.out.println("getElementTag("+id+")===="+e.getMessage());
			return "";
		}
		
	}	
	public boolean setElementTag(String id,String tag)
	{
		try
		{
			Node imageobj = DOMUtil.parseForNode(doc.getDocumentElement(),"//objectelement[prop/key/@id=" + xpathLiteral(id) +"]");
			if (imageobj == null)
				return false;
			Node tagnode = DOMUtil.parseForNode(imageobj, "prop/tag");
			// A missing prop/tag is not created, yet the call still reports true.
			if (tagnode != null)
				tagnode.setTextContent(tag);
			return true;
		}
		catch(Exception e)
		{
			e.printStackTrace();
			Log.info("setElementTag("+id+","+tag+")===="+e.getMessage());
			 System.out.println("setElementTag("+id+","+tag+")===="+e.getMessage());
			return false;
		}
	}
	
	
	public boolean clearImage(String id)
	{
		try
		{
			Node imageobj = DOMUtil.parseForNode(doc.getDocumentElement(),"//objectelement[prop/key/@id=" + xpathLiteral(id) +"]");
			if (imageobj == null)
				return false;
			Node tagnode = DOMUtil.parseForNode(imageobj, "prop/tag");
			// The tag, text and image elements are emptied but kept in place.
			if (tagnode != null)
				tagnode.setTextContent("");
			Node textnode = DOMUtil.parseForNode(imageobj, "text");
			if (textnode != null)
				textnode.setTextContent("");
			Node imagenode = DOMUtil.parseForNode(imageobj, "image");
			if (imagenode != null)
				imagenode.setTextContent("");
			return true;
		}
		catch(Exception e)
		{
			e.printStackTrace();
			Log.info("clearImage("+id+")===="+e.getMessage());
			 System.out.println("clearImage("+id+")===="+e.getMessage());
			return false;
		}
	}
	
	public boolean setTplFont(String fontinfo)
	{
		try
		{
			Document fontInfoDoc = DOMUtil.parseForDoc(fontinfo, "UTF-8");
			if(fontInfoDoc==null) return false;
			Element fontnode=fontInfoDoc.getDocumentElement();
			if(fontnode==null) return false;
			Element font=(Element)DOMUtil.parseForNode(doc.getDocumentElement(),"prop/font");
			// Each attribute is copied even when absent from the input; getAttribute then yields
			// an empty value, which overwrites the old one.
			font.setAttribute("name",fontnode.getAttribute("name"));
			font.setAttribute("size",fontnode.getAttribute("size"));
			font.setAttribute("color",fontnode.getAttribute("color"));
			font.setAttribute("bold",fontnode.getAttribute("bold"));
			font.setAttribute("italic",fontnode.getAttribute("italic"));
			font.setAttribute("underline",fontnode.getAttribute("underline"));
			font.setAttribute("strikeout",fontnode.getAttribute("strikeout"));
			font.setAttribute("sub",fontnode.getAttribute("sub"));
			font.setAttribute("sup",fontnode.getAttribute("sup"));
			font.setAttribute("bgcolor",fontnode.getAttribute("bgcolor"));
			return true;
		}
		catch(Exception e)
		{
			e.printStackTrace();
			Log.info("setTplFont===="+e.getMessage());
			 System.out.println("setTplFont===="+e.getMessage());
			return false;
		}
		
	}	
	/**
	 * 设置panel的删除权限，根据id查找prop/key/@id相同的panel
	 * 
	 * @param id 某个panel的id
	 * @param candelete panel的删除权限，"True"或者"False"
	 *
	 * @return <code>boolean</code> true－成功, false－失败
	 */
	public boolean setPanelCanDelete(String id,String candelete) {
		try
		{	
			Boolean.valueOf(candelete);
			Node panel = DOMUtil.parseForNode(this.doc.getDocumentElement(),"//panel[prop/key/@id='"+id+"']");			
			Element style = (Element)DOMUtil.parseForNode(panel,"prop/style");
			if(style==null) return false;
			style.setAttribute("cannotdelete",candelete);
			return true;
		}
		catch(Exception e)
		{
			e.printStackTrace();
			Log.info("setPanelCanDelete====" + e.getMessage());
			System.out.println("setPanelCanDelete====" + e.getMessage());
			return false;
		}
	}
	/**
	 * 设置panel的编辑权限，根据id查找prop/key/@id相同的panel
	 * 
	 * @param id 某个panel的id
	 * @param editright panel的编辑权限
	 *
	 * @return <code>boolean</code> true－成功, false－失败
	 */
	public boolean setPanelEditRight(String id,String editright) {
		try
		{		
			Node panel = DOMUtil.parseForNode(this.doc.getDocumentElement(),"//panel[prop/key/@id='"+id+"']");			
			Element style = (Element)DOMUtil.parseForNode(panel,"prop/editright");
			if(style==null) return false;
			style.setAttribute("value",editright);
			return true;
		}
		catch(Exception e)
		{
			e.printStackTrace();
			Log.info("setPanelEditRight====" + e.getMessage());
			System.out.println("setPanelEditRight====" + e.getMessage());
			return false;
		}
	}
	/**
	 * 设置panelTitle的字体信息，根据id查找prop/key/@id相同的panel
	 * 
	 * @param id 某个panel的id
	 * @param fontinfo 段标题字体信息，如：	<font name="宋体" size="12" color="#000000" bold="false" italic="false" underline="false" strikeout="false"  sub="false" sup="false" bgcolor="" ></font>
	 *
	 * @return <code>boolean</code> true－成功, false－失败
	 */
	public boolean setPanelTitleFont(String id,String fontinfo) {
		try
		{					
			// The font XML is parsed first, so malformed input returns false without changing the
			// document.
			Document fontInfoDoc=DOMUtil.parseForDoc(fontinfo,"UTF-8");
			if(fontInfoDoc==null) return false;
			Element fontnode = fontInfoDoc.getDocumentElement();
			if(fontnode==null) return false;
			Node panel = DOMUtil.parseForNode(this.doc.getDocumentElement(),"//panel[prop/key/@id='"+id+"']");
			Element font = (Element)DOMUtil.parseForNode(panel,"prop/title/font");
			if(font==null) return false;
			// getAttribute returns an empty string for any attribute the font XML leaves out. That
			// attribute is then overwritten with "" rather than kept.
			font.setAttribute("name",fontnode.getAttribute("name"));
			font.setAttribute("size",fontnode.getAttribute("size"));
			font.setAttribute("color",fontnode.getAttribute("color"));
			font.setAttribute("bold",fontnode.getAttribute("bold"));
			font.setAttribute("italic",fontnode.getAttribute("italic"));
			font.setAttribute("underline",fontnode.getAttribute("underline"));
			font.setAttribute("strikeout",fontnode.getAttribute("strikeout"));
			font.setAttribute("sub",fontnode.getAttribute("sub"));
			font.setAttribute("sup",fontnode.getAttribute("sup"));
			font.setAttribute("bgcolor",fontnode.getAttribute("bgcolor"));
			return true;
		}
		catch(Exception e)
		{
			e.printStackTrace();
			Log.info("setPanelFont====" + e.getMessage());
			System.out.println("setPanelFont====" + e.getMessage());
			return false;
		}
	}
	public boolean refreshDataSource(String id,String data){
    	try
    	{
    		// Empty data returns before the document is touched. Null data throws and is reported
    		// as false.
    		if(data.equals("")) return false;
    		// Ghost clones from an earlier load are removed before reloading. Otherwise each
    		// refresh would append another set beside the last.
    		Node diagnosesPanel = DOMUtil.parseForNode(this.doc.getDocumentElement(),"//panel[prop/key/@id='"+id+"']");
    		/**
    		 * 先清除ghost node
    		 */
    		clearGhosts(diagnosesPanel);
    		/**
    		 * 清除每个类型的datasource的内容
    		 */
    		resetDataSource(diagnosesPanel);
    		// By this point the panel has already been cleared and reset. Data that fails to parse
    		// therefore leaves it empty and returns false.
    		Document diagnosesDoc = DOMUtil.parseForDoc(data,"UTF-8");
	        if(diagnosesDoc==null) return false;
	        Element diagnosesnode = diagnosesDoc.getDocumentElement();
	        if(diagnosesnode==null) return false;
	        // Only a node that is both a data source and a container is loaded, which means a
	        // panel, tablecell or tablerow.
	        if(isDataSource(diagnosesPanel) && isContainer(diagnosesPanel)){
	        	refreshContainerDataSource(diagnosesPanel,diagnosesnode);
	        }
	        
	        
	        return true;
    	}catch(Exception e)
    	{
    		e.printStackTrace();
    		Log.info("refreshDataSource("+id + "," +data + ")====" + e.getMessage());
    		System.out.println("refreshDataSource("+id + "," +data + ")====" + e.getMessage());
    		return false;
    	}
    }
	/**
	 * 递归清除container下prop/key/@ghost为“true”的panel或tablerow节点
	 * @param container
	 * @return
	 */
    public boolean clearGhosts(Node container){
    	try
    	{
    		if(container==null) return false;
    		String nodename=container.getNodeName();
    		if("panel".equals(nodename) || "tablerow".equals(nodename)){
    			Node key=DOMUtil.parseForNode(container,"prop/key");
    			// A panel or tablerow without prop/key throws here, and the whole pass ends with
    			// false. The match ignores case, so the "True" written by refreshPanelDataSource
    			// counts.
    			String ghost =((Element)key).getAttribute("ghost");
    			if(ghost!=null && "true".equals(ghost.toLowerCase())){
    				// Removing the ghost also removes its whole subtree, so it is not descended
    				// into.
    				container.getParentNode().removeChild(container);
    			}else{
    				/**
    		    	 * 继续查找其他层次，有的话，递归执行（倒序，删除节点时不会跳过后面的节点）
    		    	 */
    				NodeList list = container.getChildNodes();
        			if(list!=null && list.getLength()>1){
        				int size=list.getLength();
        				for(int i = size - 1; i >= 0; i--){
        					clearGhosts(list.item(i));
        				}
        			}else{
        				return true;
        			}
    			}
    		}else{
    			/**
    	    	 * 继续查找其他层次，有的话，递归执行（倒序，删除节点时不会跳过后面的节点）
    	    	 */
    			NodeList list = container.getChildNodes();
    			if(list!=null && list.getLength()>0){
    				int size=list.getLength();
    				for(int i = size - 1; i >= 0; i--){
    					clearGhosts(list.item(i));
    				}
    			}else{
    				return true;
    			}
    		}
    		return true;
    	}catch(Exception e)
    	{
    		e.printStackTrace();
    		Log.info("clearGhosts====" + e.getMessage());
    		System.out.println("clearGhosts====" + e.getMessage());
    		return false;
    	}      	
    }
    /**
   	 * 递归清除container下prop/data/@datasource不为空的文本框和牙位的内容，文本框设为默认文本或空白，并设置prop/key/@visible="True"
   	 * 子panel的dsloaded设为"False"，prop/style/@visiblebyds="True"的子panel设为可见
   	 * @param container
   	 * @return
   	 */
       public boolean resetDataSource(Node container){
       	try
       	{
    		if(container==null) return false;
    		String nodename=container.getNodeName();
    		if("paragraph".equals(nodename)){
    			NodeList list = container.getChildNodes();
        		if(list!=null && list.getLength()>1){
        			int size=list.getLength();
        			// Iterating forward is fine here because no child is removed.
        			for(int i = 0; i < size; i++){
        				Node range= list.item(i);
        				if(range!=null && "textelement".equals(range.getNodeName()) && "textbox".equals(((Element)range).getAttribute("type"))){
        					Element data=(Element)DOMUtil.parseForNode(range,"prop/data");
        					if(data!=null && !"".equals(data.getAttribute("datasource"))){
        						String defaulttext =((Element)range).getAttribute("defaulttext");
        						Node text = DOMUtil.parseForNode(range,"text");
        						// A blank or whitespace-only defaulttext counts as none, and the
        						// box then gets a run of spaces instead of empty text.
        						if(defaulttext!=null && !defaulttext.trim().equals("")){
        							text.setTextContent(defaulttext);
        						}else{
        							text.setTextContent("       ");
        						}
        						Node key = DOMUtil.parseForNode(range,"prop/key");
    	        				((Element)key).setAttribute("visible","True");
    	        				((Element)range).setAttribute("ischanged","False");
    	        				((Element)range).setAttribute("preProcessingText","");
        					}
        				}
        				// A tooth element with a datasource loses all four quadrant values and
        				// becomes visible again.
        				if(range!=null && "objectelement".equals(range.getNodeName()) && "tooth".equals(((Element)range).getAttribute("type"))){
        					Element data=(Element)DOMUtil.parseForNode(range,"prop/data");
        					if(data!=null && !"".equals(data.getAttribute("datasource"))){
        						((Element)range).setAttribute("leftup","");
        						((Element)range).setAttribute("rightup","");
        						((Element)range).setAttribute("leftdown","");
        						((Element)range).setAttribute("rightdown","");
        						Node key = DOMUtil.parseForNode(range,"prop/key");
    	        				((Element)key).setAttribute("visible","True");
        					}
        				}
        			}
        		}else{
        			return true;
        		}
    		}else{
    			/**
    	    	 * 继续查找其他层次，有的话，递归执行
    	    	 */
    			NodeList list = container.getChildNodes();
    			if(list!=null && list.getLength()>1){
    				int size=list.getLength();
    				for(int i = 0; i < size; i++){
    					Node xcontainer= list.item(i);
    					if(xcontainer!=null && "panel".equals(xcontainer.getNodeName())){
    						Element style = (Element)DOMUtil.parseForNode(xcontainer,"prop/style");
    						// Every child panel starts as not loaded, and
    						// refreshContainerDataSource sets dsloaded back to True where data is
    						// found. A panel without prop/style throws here, and the reset stops
    						// part way with false.
    						style.setAttribute("dsloaded","False");
    						if(style.getAttribute("visiblebyds")!=null && "true".equals(style.getAttribute("visiblebyds").toLowerCase())){
    							Node key = DOMUtil.parseForNode(xcontainer,"prop/key");
    	        				((Element)key).setAttribute("visible","True");
    						}
    					}
    					// Only container children are descended into. Text and tooth elements are
    					// reset by the paragraph branch of their parent.
    					if(isContainer(xcontainer)){
    		       			resetDataSource(xcontainer);
    					}
    				}
    			}else{
    				return true;
    			}
    		}
    		return true;
    	}catch(Exception e)
    	{
    		// Failures here return false without being logged, unlike the other methods.
    		return false;
    	}
       	
       	
       }
    /**
     * 功能:递归为容器载入数据
     * 			如果container是数据源，在ownerElement下查找对应的数据元素，找到则载入panel的数据
     * 			找不到则继续检查子容器，有子容器载入了数据时，此panel标记为已载入
     * 
     *  
     * @param container  需要载入数据的容器结点
     * @param ownerElement 数据元素所在的结点
     * @return boolean true，container或者子容器载入了数据，false 没有载入数据
     */
	public boolean refreshContainerDataSource(Node container,Node ownerElement){
		try{
			boolean result = false; //container或者子容器有一个载入了数据
			boolean loaded = false;
			if(isDataSource(container)){
				Node node = findDSElement(ownerElement,container);
				// When no data element matches, the panel is marked not loaded and its child
				// containers are searched in the same ownerElement. It is marked loaded again if
				// any child loaded.
				if(node==null){
					if(container!=null && "panel".equals(container.getNodeName())){
						Element style = (Element)DOMUtil.parseForNode(container,"prop/style");
	    				style.setAttribute("dsloaded","False");
					}
					NodeList list = container.getChildNodes();
					if(list!=null && list.getLength()>0){
						int size = list.getLength();
						for(int i = 0; i < size; i++){
							if(isContainer(list.item(i))){
								loaded = refreshContainerDataSource(list.item(i),ownerElement);
								if(loaded){
									result = true;
								}
							}
						}
					}
					// A data-source container with no data of its own still counts as loaded when
					// any child container loaded.
					if(result && container!=null && "panel".equals(container.getNodeName())){
						Element style = (Element)DOMUtil.parseForNode(container,"prop/style");
	    				style.setAttribute("dsloaded","True");
					}
				}else{
					// A matching element is loaded only into a panel. A tablecell or tablerow that
					// matches reports nothing loaded.
					if(container!=null && "panel".equals(container.getNodeName())){
						loaded = refreshPanelDataSource(container,node);
						Element style = (Element)DOMUtil.parseForNode(container,"prop/style");
	    				style.setAttribute("dsloaded","True");
					}
					if(loaded){
						result = true;
					}
				}
			}else if(container!=null && "paragraph".equals(container.getNodeName())){
				NodeList list = container.getChildNodes();
				if(list!=null && list.getLength()>0){
					int size = list.getLength();
					for(int i = 0; i < size; i++){
						Node range = list.item(i);
						if(isContainer(range)){
							Node node = findDSElement(ownerElement,range);
							if(node==null){
								if(container!=null && "panel".equals(container.getNodeName())){
									Element style = (Element)DOMUtil.parseForNode(container,"prop/style");
				    				style.setAttribute("dsloaded","False");
								}
							}else{
								loaded = refreshContainerDataSource(range,ownerElement);
								if(loaded){
									result = true;
								}
							}
						}
					}
				}
			}else{
				NodeList list = container.getChildNodes();
				if(list!=null && list.getLength()>0){
					int size = list.getLength();
					for(int i = 0; i < size; i++){
						if(isContainer(list.item(i))){
							loaded = refreshContainerDataSource(list.item(i),ownerElement);
						}
						if(loaded){
							result = true;
						}
					}
				}
			}
			return result;
		}catch(Exception e){
			e.printStackTrace();
    		Log.info("refreshContainerDataSource====" + e.getMessage());
    		System.out.println("refreshContainerDataSource====" + e.getMessage());
    		return false;
		}
	}

	
	/**
	 * 功能：获取一个数据节点
	 * 
	 * @param ownerElement 所查找的元素所在的节点
	 * @param dsObject 带有prop/data/@datasource属性的结点，datasource为所查找元素的名称
	 *
	 * @return Node 该节点
	 */
    public Node findDSElement(Node ownerElement,Node dsObject){
    	try{
    		if(dsObject==null ) return null;
    		Element data=(Element)DOMUtil.parseForNode(dsObject,"prop/data");
    		if(data==null) return null;
    		String datasource = data.getAttribute("datasource");
    		if("".equals(datasource)) return null;
    		// Only a bare element name is supported, and a datasource containing "/" finds
    		// nothing. The search covers only the direct children of ownerElement and returns the
    		// first match.
    		if(!datasource.contains("/")){
    			NodeList list = ownerElement.getChildNodes();
    			if(list!=null && list.getLength()>0){
    				int size = list.getLength();
    				for(int i = 0; i < size; i++){
    					Node node = list.item(i);
    					if(node!=null && datasource.equals(node.getNodeName())){
    						return node;
    					}
    				}
    				return null;
    			}
    		}
    		return null;
    	}catch(Exception e){
    		e.printStackTrace();
    		Log.info("findDSElement====" + e.getMessage());
    		System.out.println("findDSElement====" + e.getMessage());
    		return null;
    	}
    }
    
    /**
	 * 功能：判断是否是可载入数据的结点
	 * 
	 * @param node	 所判断的结点
	 * 
	 * @return boolean
	 */
    public boolean isDataSource(Node node){
    	boolean flag = false;
    	if(node==null ) return flag;
    	String nodename = node.getNodeName();
    	if("panel".equals(nodename)) flag = true;
    	if("tablecell".equals(nodename)) flag = true;
    	if("tablerow".equals(nodename)) flag = true;
    	// A text element counts only when its type is textbox, and an object element only when its
    	// type is tooth.
    	if("textelement".equals(nodename) && "textbox".equals(((Element)node).getAttribute("type"))) flag = true;//文本框
    	if("objectelement".equals(nodename) && "tooth".equals(((Element)node).getAttribute("type"))) flag = true;
    	return flag;
    }
    /**
	 * 功能：判断是否是容器结点
	 * 
	 * @param node	 所判断的结点
	 * 
	 * @return boolean
	 */
    public boolean isContainer(Node node){
    	boolean flag = false;
    	if(node==null ) return flag;
    	String nodename = node.getNodeName();
    	if("panel".equals(nodename)) flag = true;
    	if("tablecell".equals(nodename)) flag = true;
    	if("tablerow".equals(nodename)) flag = true;
    	// table and paragraph are containers but not data sources, while panel, tablecell and
    	// tablerow are both.
    	if("table".equals(nodename)) flag = true;
    	if("paragraph".equals(nodename)) flag = true;
    	return flag;
    }
    /**
	 * 功能：载入数据
	 * 
	 * @param panelNode 需要载入数据的panel结点
	 * @param element 结点的数据元素
	 * 
	 * @return boolean 执行结果，true-成功，false-失败
	 */
    public boolean refreshPanelDataSource(Node panelNode,Node element){
    	try{
    		boolean ischilddiag = false;
    		int indexforchilddiag = 0;
    		String prefixforchilddiag = "";
    		boolean isfirstchilddiag = false;
    		int indexfordiag = 0;
    		String[] childindexarr = null;
    		String childindex = "①&②&③&④&⑤&⑥&⑦&⑧&⑨&⑩&⑪&⑫&⑬&⑭&⑮&⑯&⑰&⑱&⑲&⑳";
    		String elementName = element.getNodeName();
    		Element data=(Element)DOMUtil.parseForNode(panelNode,"prop/data");
    		if(data==null) return false;
    		String datasource = data.getAttribute("datasource");
    		String childdiagindex = data.getAttribute("childdiagindex");
    		String diagindex = data.getAttribute("diagindex");
    		// A missing or non-numeric maxcount makes Integer.valueOf throw. The catch turns that
    		// into false before any node is changed.
    		Integer maxcount = Integer.valueOf(data.getAttribute("maxcount"));
    		if(elementName==null || datasource==null || childdiagindex==null || diagindex==null || maxcount==null) return false;
    		if("diagnoses".equals(elementName) && "diagnoses".equals(datasource)){
	    		// The prefixes "1.", "1、" and "1)" must be tested before plain "1", because each
	    		// of them also starts with "1". A childdiagindex that matches none of them keeps
	    		// the circled-number list.
	    		if(childdiagindex.startsWith("①")){
	    			childindex = "①&②&③&④&⑤&⑥&⑦&⑧&⑨&⑩&⑪&⑫&⑬&⑭&⑮&⑯&⑰&⑱&⑲&⑳";
	    		}else if(childdiagindex.startsWith("1.")){
	    			childindex = "1.&2.&3.&4.&5.&6.&7.&8.&9.&10.&11.&12.&13.&14.&15.&16.&17.&18.&19.&20.";
	    		}else if(childdiagindex.startsWith("1、")){
	    			childindex = "1、&2、&3、&4、&5、&6、&7、&8、&9、&10、&11、&12、&13、&14、&15、&16、&17、&18、&19、&20、";
	    		}else if(childdiagindex.startsWith("1)")){
	    			childindex = "1)&2)&3)&4)&5)&6)&7)&8)&9)&10)&11)&12)&13)&14)&15)&16)&17)&18)&19)&20)";
	    		}else if(childdiagindex.startsWith("1")){
	    			childindex = "1&2&3&4&5&6&7&8&9&10&11&12&13&14&15&16&17&18&19&20";
	    		}else if(childdiagindex.startsWith("⑴")){
	    			childindex = "⑴&⑵&⑶&⑷&⑸&⑹&⑺&⑻&⑼&⑽&⑾&⑿&⒀&⒁&⒂&⒃&⒄&⒅&⒆&⒇";
	    		}else if(childdiagindex.startsWith("Ⅰ")){
	    			childindex = "Ⅰ&Ⅱ&Ⅲ&Ⅳ&Ⅴ&Ⅵ&Ⅶ&Ⅷ&Ⅸ&Ⅹ&Ⅺ&Ⅻ&XIII&XIV&XV&XVI&XVII&XVIII&XIX&XX";
	    		}
	    		// Splitting on "&" gives the 20 labels used for child diagnoses, taken in order.
	    		childindexarr = childindex.split("&");
	    		
    		}
    		if(datasource.equals(elementName)){
    			Element style2 = (Element)DOMUtil.parseForNode(panelNode,"prop/style");
				style2.setAttribute("dsloaded","True");
    			if("diagnoses".equals(elementName) && "diagnoses".equals(datasource)){
    				if(!"".equals(diagindex)){
    					diagindex = diagindex.substring(0,diagindex.length()-1);
    				}
    			}else{
    				indexfordiag = 0;
    			}
    			NodeList recordList;
    			recordList=DOMUtil.parseForNodeList(element,"record");
    			if(recordList!=null && recordList.getLength()>0){
    				// The template is cloned before record 0 is loaded into panelNode. Every extra
    				// panel therefore starts from the unfilled layout, not from the panel after
    				// the first record filled it.
    				Node oldPanel = panelNode.cloneNode(true);
    				Element key=(Element)DOMUtil.parseForNode(oldPanel,"prop/key");
    				key.setAttribute("ghost","True");//载入数据时动态增加的panel，属性ghost="True"
    				key.setAttribute("ghostsource",key.getAttribute("id"));
    				ArrayList<Node> clonePanels = new ArrayList<>();
    				for(int i = 0; i < recordList.getLength();i++){
    					// A maxcount of zero or less means no limit. With maxcount 3, only records
    					// 0, 1 and 2 are loaded.
    					if(maxcount>0 && !(i<=maxcount-1)){
    						break;
    					}
    					Node recordElement =recordList.item(i);
	        			if("diagnoses".equals(elementName) && "diagnoses".equals(datasource)){
	        				Node indentation = DOMUtil.parseForNode(recordElement,"indentation");
	        				if(indentation!=null){
	        					// A top-level diagnosis (indentation 0) restarts child numbering,
	        					// so the children under each parent begin again at the first
	        					// label.
	        					if("0".equals(indentation.getTextContent())){
	        						ischilddiag = false;
	        						indexforchilddiag = 0;
	        						isfirstchilddiag = false;
	            					if(!"".equals(diagindex)){
	            						if(i==0){
	        								indexfordiag=1;
	        							}else{
	        								indexfordiag++;
	        							}
	    							}
	        					}else{
	        						ischilddiag = true;
	        						Node indentTimes = DOMUtil.parseForNode(recordElement,"indentTimes");
		            				if(indentTimes!=null){
		            					//indentTimes为2时按childdiagindex编号
		            					if("2".equals(indentTimes.getTextContent())){
		            						isfirstchilddiag = true;
		            					}else{
		            						isfirstchilddiag = false;
		            					}
		            				}
	        						if(!"".equals(childdiagindex) && isfirstchilddiag){
	        							// childindexarr holds 20 labels, so a 21st child diagnosis
	        							// under one parent runs past the array. The exception is
	        							// caught and false is returned, with the clones made so
	        							// far already appended.
	        							prefixforchilddiag = childindexarr[indexforchilddiag];
		            					indexforchilddiag++;	
	        						}
	        					}
	        					
	        				}
	        			}
    					// The first record fills the original panel, and every later record gets a
    					// new clone.
    					if(i==0){
    						refreshDataSource(panelNode,recordElement);
    					}else{
    						Node clonePanel = oldPanel.cloneNode(true);
    						Element clonekey=(Element)DOMUtil.parseForNode(clonePanel,"prop/key");
    						clonekey.setAttribute("ghost","True");//载入数据时动态增加的panel，属性ghost="True"
    						clonekey.setAttribute("ghostsource",key.getAttribute("id"));
    						clonekey.setAttribute("id",DOMUtil.getRandomGUID(false));//主键ID非常重要哦!
    						clonekey.setAttribute("name",clonekey.getAttribute("id"));
    						Element clonetitle=(Element)DOMUtil.parseForNode(clonePanel,"prop/title");
    						clonetitle.setAttribute("visible","False");//不显示了
	        				clonePanels.add(clonePanel);
	        				// Clones go to the end of the parent's children, after any siblings
	        				// that follow the original panel.
	        				panelNode.getParentNode().appendChild(clonePanel);
	    					refreshDataSource(clonePanel,recordElement);
    					}
    				}
    			}else{
    				refreshDataSource(panelNode,element);
    			}
    			Element style = (Element)DOMUtil.parseForNode(panelNode,"prop/style");
    			style.setAttribute("dsloaded","True");
		
	    		return true;
    		}else{
    			// A panel whose datasource does not name this element is marked not loaded and
    			// reports false.
    			Element style = (Element)DOMUtil.parseForNode(panelNode,"prop/style");
				style.setAttribute("dsloaded","False");
	    		return false;
	    	}
    	}catch(Exception e){
    		e.printStackTrace();
    		Log.info("refreshPanelDataSource====" + e.getMessage());
    		System.out.println("refreshPanelDataSource====" + e.getMessage());
    		return false;
    	}
    }
	 /**
	  * Looks for data sources among the panel's direct children and among the children of its
	  * paragraph children, no deeper. Every source that loads gets dsloaded="True" on its
	  * prop/style. The result is true if any source loaded.
	  */
	 public boolean refreshDataSource(Node panelNode, Node element) {
		 
		 try
		 {
			 boolean running =false;
			 boolean isshow = true;
			 NodeList nodeList = panelNode.getChildNodes();
			 if (nodeList != null && nodeList.getLength() > 0) {
			 int len=nodeList.getLength();
		     for(int i=0; i < len; i++){
		         Node tempnode = nodeList.item(i);
	                if (isDataSource(tempnode)) {
	                    if (DataSourceLoad(tempnode, element)) {
	                        running=true;
	                        Element ds = (Element) DOMUtil.parseForNode(tempnode, "prop/style");
	                        if (ds != null) {
	                            ds.setAttribute("dsloaded", "True");
	                        }
	                    }
	                } else {
	                    if ("paragraph".equals(tempnode.getNodeName())) {
	                        NodeList paragraphNodeList = tempnode.getChildNodes();
	                        if (paragraphNodeList != null && paragraphNodeList.getLength() > 0) {
	                        int intParagraphCount= paragraphNodeList.getLength();
	            		     for(int j=0; j<intParagraphCount; j++){
	                            Node paragraphNode = paragraphNodeList.item(j);
	                            if (isDataSource(paragraphNode)) {
                                        if (DataSourceLoad(paragraphNode, element)) {
                                            Element ds = (Element) DOMUtil.parseForNode(paragraphNode, "prop/style");
                                            if (ds != null) {
                                                ds.setAttribute("dsloaded", "True");
                                            }
                                            running=true;
                                        }
	                            }
	                        }
	                    }
	                }
	                }
	            }
				return running;
			 }
			 return running;
		  
		 }
		catch(Exception e)
		{
				e.printStackTrace();
				Log.info("refreshDataSource(Node panelNode,Node element)===="+e.getMessage());
				System.out.println("refreshDataSource(Node panelNode,Node element)===="+e.getMessage());
				return false;
		}
	 }
	 public boolean DataSourceLoad(Node ds, Node element) {
		 try{
		 boolean running =false;
			 
	          Element data = (Element) DOMUtil.parseForNode(ds, "prop/data");
	          if (data == null) {
	              return false;
	          }
	          String datasource = data.getAttribute("datasource");
	          NodeList nodeList = element.getChildNodes();
	          if (datasource != null && nodeList != null && nodeList.getLength() > 0) {
	        	  int n=nodeList.getLength();
			     for(int i=0; i<n; i++){
	                  Node tempnode= nodeList.item(i);
	            if (tempnode != null)
	            {
	                if (tempnode.getNodeName().equals(datasource)) {
	                    if ("panel".equals(ds.getNodeName())) {
	                        if (refreshPanelDataSource(ds, tempnode))
	                        {
	                            running=true;
	                        }
	                    }
	                    if ("textelement".equals(ds.getNodeName()) && "textbox".equals(((Element) ds).getAttribute("type"))) {
	                        if (refreshTextDataSource(ds, tempnode))
	                        {
	                            running=true;
	                        }
	                    }
	                }
	            }
			
	              }
			 }
			return running;
		}
		catch(Exception e)
		{
			e.printStackTrace();
			Log.info("DataSourceLoad===="+e.getMessage());
			System.out.println("DataSourceLoad===="+e.getMessage());
			return false;
		
	 	}
	 }
	 
	 public boolean refreshTextDataSource(Node textNode, Node element) {
		 try{
		 boolean running =false;
	        String textcontext = "";
	        if (element == null) {
	            return false;
	        }
	        Element data = (Element) DOMUtil.parseForNode(textNode, "prop/data");
	        Node text =  DOMUtil.parseForNode(textNode, "text");
	        if (data == null || text == null) {
	        	return false;
	        }
	        
	        String datasource = data.getAttribute("datasource");
	        String indent = data.getAttribute("indent");
	        textcontext = text.getTextContent();
	        String ischanged = ((Element) textNode).getAttribute("ischanged");
	        String boolAllowSubOrSup = ((Element) textNode).getAttribute("boolAllowSubOrSup");
	        int indenttimes = 0;
	        try {
	            // A missing or non-numeric indenttimes attribute makes valueOf throw. That leaves
	            // the count at 0, so no prefix is added.
	            indenttimes = Integer.valueOf(((Element) textNode).getAttribute("indenttimes"));
	        } catch (Exception ex) {
	            indenttimes = 0;
	        }
	        if (datasource != null && datasource.equals(element.getNodeName())) {
	            // If the text is not empty and has already been refreshed once (ischanged true),
	            // the source text is appended. Otherwise the source text replaces it.
	            // Boolean.valueOf accepts "True" in any case.
	            if (!"".equals(textcontext) && Boolean.valueOf(ischanged)) {
	                if (!Boolean.valueOf(indent)) {
	                    textcontext += element.getTextContent();
	                } else {
	                    if (textcontext.startsWith("&")) {
	                        // replace swaps every '&' in the text for a space, not only the
	                        // leading one.
	                        textcontext = textcontext.replace('&', ' ');
	                        textcontext += element.getTextContent();
	                    } else {
	                        textcontext += element.getTextContent();
	                    }

	                }
	            } else {
	                if (Boolean.valueOf(boolAllowSubOrSup)) {
	                    textcontext = element.getTextContent();
	                } else {
	                    textcontext = element.getTextContent().trim();
	                }
	            }

	            running=true;
	        } else {
	            if ("indentTimes".equals(element.getNodeName()) && Boolean.valueOf(indent)) {
	                String val = textcontext;
	                // Prepends the count's own digits, count times. Indenttimes 3 and "abc" give
	                // "333abc".
	                for (int i = 0; i < indenttimes; i++) {
	                    val = indenttimes + val;
	                }
	                textcontext = val;
	            }
	        }

	        // The text is written back and ischanged is set even when no source matched, so the
	        // next matching refresh appends instead of replacing.
	        text.setTextContent(textcontext);
	        ((Element) textNode).setAttribute("ischanged", "True");
	       
			return running;
		 }
		catch(Exception e)
		{
			e.printStackTrace();
			Log.info("refreshTextDataSource===="+e.getMessage());
			System.out.println("refreshTextDataSource===="+e.getMessage());
			return false;
		} 
	 }
	 
	 /**
	  * Sets newpage on the single node the lookup returns for body//paragraph. Returns true even
	  * when there is none.
	  */
	 public boolean setNewPage(boolean bnew) {
		 try{
		 
			 Element elemora = (Element) DOMUtil.parseForNode(doc.getDocumentElement(), "body//paragraph");
	        	if(elemora != null)
	        	{
	        		if(bnew)
	        		{
	        			elemora.setAttribute("newpage","1");
	        		}
	        		else
	        		{
	        			elemora.setAttribute("newpage","0");
	        		}
	        		
	        	}
	        	
			 return true;
		 }
		catch(Exception e)
		{
			e.printStackTrace();
			Log.info("DataSourceLoad===="+e.getMessage());
			System.out.println("DataSourceLoad===="+e.getMessage());
			return false;
		} 
	 }
	 public boolean reviseTemplateStyle(String newtpl,String  flag){
		 Document newdoc = null;
		 try{
				 newdoc = DOMUtil.parseForDoc(newtpl,"UTF-8");
				 Node cont=DOMUtil.parseForNode(newdoc.getDocumentElement(), "content");
				 String newtype=newdoc.getDocumentElement().getAttribute("type");
				 if (cont!=null) {
		             String text = cont.getTextContent();
		             String encoding = ((Element) cont).getAttribute("encoding");
		             // Any encoding other than utf-8 (in any case) is treated as gbk. The choice
		             // is local, so this document's own encoding field is kept.
		             if (encoding!=null&&encoding != "" && "utf-8".equals(encoding.toLowerCase())) {
		                 encoding = "utf-8";
		             } else {
		                 encoding = "gbk";
		             }
		             HtZip zip = new HtZip();
		             text = zip.unCompressSevenzip(text, encoding);
		             // Type "1" wraps the record, so the template is the text of
		             // Record/Data/CASE_DATA.
		             if (newtype != null &&  newtype.equals("1")) {
		                 Document newstructhtroot = DOMUtil.parseForDoc(text, "UTF-8");
		                 Element elehtroot = newstructhtroot.getDocumentElement();
		                 Node datacase = DOMUtil.parseForNode(elehtroot,"Record/Data/CASE_DATA");
		                 text=datacase.getTextContent();
		             }
		             // Removes the "&#xB;" character reference before the payload is parsed, since
		             // U+000B is not a legal XML 1.0 character.
		             text = text.replace("&#xB;", "");
		             newdoc = DOMUtil.parseForDoc(text, "UTF-8");
		           }
			 }
			 catch (Exception ex) {
				 
		            ex.printStackTrace();
		            System.out.println("LoadNewTpl" + ex.toString());
		             Log.info("LoadNewTpl" + ex.toString());
		             newdoc = null;
		        }
			 if(newdoc!=null && doc!=null)
			 {
				try
				{
				   
					
					// Only elements bound to both a table and a field are carried over.
					NodeList nodelist=DOMUtil.parseForNodeList(doc.getDocumentElement(), "//*[prop/data/@table!='' and prop/data/@field!='']");
				   	
		        	if(nodelist!=null&&nodelist.getLength()>0)
		        	{
		        		int n=nodelist.getLength();
		        		Node oldnode=null;
		        		for(int i=0;i<n;i++)
		        		{
		        			oldnode=nodelist.item(i);
		        			if(oldnode!=null&&oldnode.getNodeType()==Node.ELEMENT_NODE)
		        			{
		        				
		        				String id =((Element) DOMUtil.parseForNode((Element) oldnode, "prop/key")).getAttribute("id");
		        					Node newnode = DOMUtil.parseForNode(newdoc.getDocumentElement(), "//*[prop/key/@id="+xpathLiteral(id)+"]");

			        					if(newnode!= null )
					        			{
				        					if(((Element) oldnode).getAttribute("defaulttext") != null && ((Element) oldnode).getAttribute("defaulttext") != ((Element) newnode).getAttribute("defaulttext")){
					        						((Element) oldnode).setAttribute("defaulttext", ((Element) newnode).getAttribute("defaulttext"));
					        						((Element) oldnode).setAttribute("isPrintDefaultText", ((Element) newnode).getAttribute("isPrintDefaultText"));
					        					}
				        					Node newdata = DOMUtil.parseForNode((Element) newnode, "prop/data");
				        					
				        					Node olddata = DOMUtil.parseForNode((Element) oldnode, "prop/data");
				        					if(newdata != null && olddata != null && ((Element) olddata).getAttribute("isrefresh") != null && ((Element) olddata).getAttribute("isrefresh") != ((Element) newdata).getAttribute("isrefresh")){
				        						((Element) olddata).setAttribute("isrefresh", ((Element) newdata).getAttribute("isrefresh"));
				        					}
					        			}
		        			
		        				
		        			}
		        			
		        			
		        		}
		        		
		        	}
		        	return true;
				}
				catch(Exception e)
				{
					e.printStackTrace();
					Log.info("setAttributeByNewTpl===="+e.getMessage());
					System.out.println("setAttributeByNewTpl===="+e.getMessage());
					return false;
				} 
			 }
			 else
			 {
				return false;
			}
	 }
	 
	 public String getPanelsXML(String keys){
		 // A string of only commas splits to an empty array and yields "". An empty string still
		 // gives one empty key.
		 String[] tempArr= keys.split(",");
		 int n =tempArr.length;
		 if(n>0){
			 String xmlstring="";
			 String replacexml="";
			 xmlstring +="<panels>\r\n";
			 for(String str:tempArr){
				 replacexml=getPanelXML(str,"");
				 xmlstring +=replacexml;
				 xmlstring += "\r\n";
			 }
			 xmlstring +="</panels>";
			return xmlstring;
		 }else{
			 
			return ""; 
		 }
	 }
	
	  /*
	  * 获取所有结构部件
	  * */
	  public String getPanelStructures(){

		  // Falls back to imported structs when no imported panel exists. Returns null when
		  // neither exists and "" when an exception occurs.
		  try{
		  String xmlstr="";
			NodeList panelList= DOMUtil.parseForNodeList(doc.getDocumentElement(), "//panels/panel[@isimport='True']");
			if (panelList.getLength()==0)
			{
				panelList= DOMUtil.parseForNodeList(doc.getDocumentElement(), "//structs/struct[@isimport='True']");
				if (panelList.getLength()==0)
					return null;
			}	
			String tit="";
			String id="";
			xmlstr += "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\r\n";
			xmlstr += "<panels>\r\n";
			
			for (int i=0;i<panelList.getLength();i++){
				Node panel=panelList.item(i);
				tit=((Element)panel).getAttribute("title");
				id=((Element)panel).getAttribute("id");
				xmlstr+="<panel title='"+escapeXmlAttr(tit)+"' id='"+escapeXmlAttr(id)+"'/>\r\n";
				
			}
			xmlstr+="</panels>";
		return xmlstr;	
		  }catch(Exception e){
			e.printStackTrace();
			Log.info("getPanelStructures()===="+e.getMessage());
			System.out.println("getPanelStructures()===="+e.getMessage());
			return "";	
		  }
	  }
	  
	  /*
	  * 获取修改时间
	  * */
	public String getPanelModifyTimeById(String id){
		  
		  if(id.trim()=="")return "";
		  
		  try{
			Node panel= DOMUtil.parseForNode(doc.getDocumentElement(), "//panels/panel[@id="+xpathLiteral(id.trim())+"]");
			// A missing panel gives null, while an exception gives "".
			if(panel==null)return null;
			return ((Element)panel).getAttribute("modifiedtime");
		  }catch(Exception e){
			e.printStackTrace();
			Log.info("getPanelStructures()===="+e.getMessage());
			System.out.println("getPanelStructures()===="+e.getMessage());
			return "";	
		  }
	}
	  
	// Adds a default empty paragraph to the footer when it has no paragraph, panel or table
	public Boolean initFoot()
	{
		// The footer gets one default paragraph, with its prop/key, editright, transform and
		// format, only when it holds no paragraph, panel or table.
		try 
		{
			Node footer = DOMUtil.parseForNode(doc.getDocumentElement(), "//footer");
			Node paragraph = DOMUtil.parseForNode((Element) footer, "paragraph");
			Node panel = DOMUtil.parseForNode((Element) footer, "panel");
			Node table = DOMUtil.parseForNode((Element) footer, "table");
			if(paragraph == null && panel == null && table == null) 
			{
				Element p = doc.createElement("paragraph");
				footer.appendChild(p);
				p.setAttribute("isPrint", "True");
				p.setAttribute("isprintbychecked", "False");
				
				Element prop = doc.createElement("prop");
				p.appendChild(prop);
				
				Element key = doc.createElement("key");
				key.setAttribute("id", "footerNewParagraph");
				key.setAttribute("invisibleprint", "False");
				key.setAttribute("isedit", "False");
				key.setAttribute("logicalidpath", "");
				key.setAttribute("logicalnamepath", "");
				key.setAttribute("name", "5A094C9F6F864F109A24436717173F5C");
				key.setAttribute("underline", "0");
				key.setAttribute("visible", "True");
				key.setAttribute("controlid", "");
				
				Element editright = doc.createElement("editright");
				editright.setAttribute("value", "7");
				
				Element transform = doc.createElement("transform");
				transform.setAttribute("istohtml", "True");
				
				Element format = doc.createElement("format");
				format.setAttribute("align", "Left");
				format.setAttribute("linespacemode", "One");
				format.setAttribute("linespace", "1");
				format.setAttribute("firstindent", "0");
				format.setAttribute("leftindent", "0");
				format.setAttribute("rightindent", "0");
				format.setAttribute("left", "0");
				
				prop.appendChild(key);
				prop.appendChild(editright);
				prop.appendChild(transform);
				prop.appendChild(format);
				return true;
			}
		}
		catch (NullPointerException e) 
		{e.printStackTrace();}
		catch (XPathExpressionException e) 
		{e.printStackTrace();}
		catch (RuntimeException e) 
		{e.printStackTrace();}
		// The result is true only when a paragraph was added.
		return false;
	}
	
	  /*
	  * 获取子模板数据
	  * */
	public String getChildTemplateById(String id){
		  
		  if(id.trim()=="")return "";
		  
		  // textelement ids are searched before formelement ids; a textelement holds prop/childtempdata,
		  // a formelement a direct childtempdata. Returns "" when neither exists or the match has none.
		  try{
			Node node= DOMUtil.parseForNode(doc.getDocumentElement(), "//textelement[prop/key/@id="+xpathLiteral(id)+"]");
			if(node==null)node=DOMUtil.parseForNode(doc.getDocumentElement(), "//formelement[prop/key/@id="+xpathLiteral(id)+"]");
			if(node==null)return "";
			Node childtempdata= DOMUtil.parseForNode(node, "prop/childtempdata|childtempdata");
			
			if(childtempdata==null)return "";
			
			return ((Element)childtempdata).getAttribute("data");
		  }catch(Exception e){
			e.printStackTrace();
			Log.info("getPanelStructures()===="+e.getMessage());
			System.out.println("getPanelStructures()===="+e.getMessage());
			return "";	
		  }
	}

	  /*
	  * 设置子模板数据
	  * */
	public Boolean setChildTemplateById(String id,String xml){
		  
		  if(id.trim()=="" && xml.trim()=="") return false;
		  
		  // Writes xml into the data attribute of prop/childtempdata (textelement) or childtempdata
		  // (formelement). Returns false when the element or that child is not found.
		  try{
			Node node= DOMUtil.parseForNode(doc.getDocumentElement(), "//textelement[prop/key/@id="+xpathLiteral(id)+"]");
			if(node==null)node=DOMUtil.parseForNode(doc.getDocumentElement(), "//formelement[prop/key/@id="+xpathLiteral(id)+"]");
			if(node==null)return false;
			Node childtempdata= DOMUtil.parseForNode(node, "prop/childtempdata|childtempdata");
			
			if(childtempdata!=null) ((Element)childtempdata).setAttribute("data", xml);
			
			else return false;
			
			return true;
		  }catch(Exception e){
			e.printStackTrace();
			Log.info("getPanelStructures()===="+e.getMessage());
			System.out.println("getPanelStructures()===="+e.getMessage());
			return false;	
		  }
	}
	
	  /*
	  * 获取面板文本
	  * */
	public String getPanelTextWithXml(String xml){
		
		// Takes the first panel in xml and returns one line per child element with text.
		// Paragraphs count only children whose revision deleter is '-1' and whose key visible is
		// 'True'; other elements give all their text. Newlines inside are removed, blank lines are
		// skipped, and the last separator is dropped: children "ab", " ", "cd" give "ab\ncd".
		try{
			
			Document ndoc= DOMUtil.parseForDoc(xml, "UTF-8");
			
			Node obj=DOMUtil.parseForNode(ndoc.getDocumentElement(), "//panel");
			
			if(obj!=null){
				
				NodeList eleList=obj.getChildNodes();
				String str="";
				Node node;
				for(int i=0;i<eleList.getLength();i++){
					node=eleList.item(i);
					if(node.getNodeType()==Node.ELEMENT_NODE){
						String text="";
						if(node.getNodeName().equals("paragraph")){
							
							NodeList rangelist = DOMUtil.parseForNodeList(node, "*[prop/revision/@deleter='-1' and prop/key/@visible='True']");
							if(rangelist.getLength()>=0){
								for(int j=0;j<rangelist.getLength();j++){
									Node range=rangelist.item(j);
									if(range!=null){
										
										String stn=range.getTextContent();
										if(stn==null)stn="";
										text=text+stn;
									}
									
								}
							}
							
						}else{
							
							text=node.getTextContent();
							if(text==null)text="";
							
						}
						
						text=text.replaceAll("\n","");
						if(!"".equals(text.trim())) str=str+text+"\n"; 
					}
				}
				
				if(eleList.getLength()>0 && (str.length()>0))str=str.substring(0,str.length()-1);
				
				return str;
				
			}else{
				return "";
			}

			
		}catch (SAXException e1) {
			e1.printStackTrace();
			return "";
		}catch (IOException e1) {
			e1.printStackTrace();
			return "";
		}catch (ParserConfigurationException e1) {
			
			e1.printStackTrace();
			return "";
			
		}catch (NullPointerException e) {
			e.printStackTrace();
			return "";
		}catch (XPathExpressionException e) {
		
			e.printStackTrace();
			return "";
		}catch (RuntimeException e) {
		 
			e.printStackTrace();
			return "";
		}catch (Exception e) {
			e.printStackTrace();
			return "";
		} 
		
	}

	
	  /*
	  * 获取动态元素所有ID
	  * */
	public String getStructElementIds(String attr,String param){
		  // Returns the ids of structs whose attr equals param, each followed by a comma, e.g.
		  // "a,b,". Returns null when there are no structs or none match, and "" on error.
		  try{
			  
			  String xPath="//structs/struct";
			  
			NodeList eleList= DOMUtil.parseForNodeList(doc.getDocumentElement(), xPath);
			if (eleList.getLength()==0) return null;
			
			
			String str="";
			String id="";
			String name="";
			boolean found=false;
			
			for(int i=0;i<eleList.getLength();i++){
				Element ele=(Element)eleList.item(i);
				if(!ele.hasAttribute(attr) || !ele.getAttribute(attr).equals(String.valueOf(param))) continue;
				found=true;
				id=ele.getAttribute("id");
				str+=id+",";
			}
			if (!found) return null;
			
			return str;
			
		  }catch(Exception e){
			e.printStackTrace();
			Log.info("getPanelStructures()===="+e.getMessage());
			System.out.println("getPanelStructures()===="+e.getMessage());
			return "";	
		  }
	  }
	
	  /*
	  * 判签状态
	  * */
	  public boolean CheckSignature(){
		// True when every objectelement with a memo has an image with text, and also when there
		// are no such elements. A caught exception returns the flag as it stood, which is true
		// unless a missing image was already found.
		boolean flag=true;
		try
		{
			NodeList list=DOMUtil.parseForNodeList(doc.getDocumentElement(), "//objectelement[@memo]");
			for(int i=0;i<list.getLength();i++){
				Element imageEle=(Element)DOMUtil.parseForNode((Element)list.item(i),"image");
				if(imageEle==null){
					flag=false;break;
				}else{
					if(imageEle.getTextContent()==""||imageEle.getTextContent()==null){
						flag=false;break;
					}
				}
			}
		}	
		catch (NullPointerException e) 
		{e.printStackTrace();}
		catch (XPathExpressionException e) 
		{e.printStackTrace();}
		catch (RuntimeException e) 
		{e.printStackTrace();}
		
		return flag;
	  }

	/**
	 * Maps each struct id to its value; for duplicate ids the later struct wins. A parse error
	 * returns the map as filled so far.
	 */
	private Map<String,String> GetAllStructsParam(String xml){
		Map<String,String> mapList=new HashMap<String,String>();
		  
		 try{
			Document ndoc= DOMUtil.parseForDoc(xml, "UTF-8");
			 
			NodeList nList=DOMUtil.parseForNodeList(ndoc.getDocumentElement(), "//struct");
			Element ele=null;String structstype="";
			 for(int i=0;i<nList.getLength();i++)
			 {
				 ele=(Element)nList.item(i); 
				 structstype=ele.getAttribute("structstype");
				 mapList.put(ele.getAttribute("id"), ele.getAttribute("value"));
			 }
			
			return mapList;
			
		}catch (Exception e) {
			e.printStackTrace();
		} 
		
		return mapList;
		  
	 }
    /**
     * 按指定参数合并模板
     * 
     * @param xml 结构化参数数据
     */
    public boolean MergeTempById(String xml) {
        // An entry is applied only when a prop/key with its id exists in doc; a failing entry
        // makes the result false, but the loop goes on with the rest.
        boolean res = true;
        Map<String, String> mapList = this.GetAllStructsParam(xml);
        String id = "";
        String value = "";
        Map.Entry entry = null;
        Iterator it = mapList.entrySet().iterator();
        while (it.hasNext()) {
            entry = (Map.Entry) it.next();
            id = (String) entry.getKey();
            value = (String) entry.getValue();
            try {
                Node node = DOMUtil.parseForNode(doc.getDocumentElement(), "//prop/key[@id=" + xpathLiteral(id) + "]");
                if (node != null) {// 找到了数据
                    this.setValue(id, value);
                }
            } catch (Exception e) {
                e.printStackTrace();
                res = false;
            }
        }
        return res;
    }

    /**
     * 获取表格数据 ，用制表符连接，回车续行
     * 
     * @param key object，table的id
     */
    private String GetTableTextWithTabs(String key) {
        // Cells are joined with tabs and rows end with CRLF, with one more CRLF after the table;
        // each visible, undeleted fragment in a cell sits on its own line. Example: one row with
        // cells A and B gives "A\n\tB\n\t\r\n\r\n". A missing table or any error gives an empty
        // string.
        try {
            Node obj = DOMUtil.parseForNode(doc.getDocumentElement(), "//table[prop/key/@id=" + xpathLiteral(key) + "]");
            String result = "";
            if (obj != null) { // 找到了指定的表格对象

                // The row and cell searches run on a document built from the found node, so the //
                // paths range over that document rather than the whole template.
                NodeList rowlist = DOMUtil.parseForNodeList(DOMUtil.parseForDoc(obj), "//tablerow");
                for (int i = 0; i < rowlist.getLength(); i++) { // 遍历指定表格的行
                    NodeList cellist = DOMUtil.parseForNodeList(DOMUtil.parseForDoc(rowlist.item(i)), "//tablecell");
                    for (int j = 0; j < cellist.getLength(); j++) {// 遍历指定表格的列
                        // Only properties whose revision deleter is '-1' and whose key is visible
                        // 'True' count; both are exact text matches.
                        NodeList txtList = DOMUtil.parseForNodeList(DOMUtil.parseForDoc(cellist.item(j)), "//prop[revision/@deleter='-1' and key/@visible='True']");
                        if (txtList.getLength() >= 0) {
                            for (int k = 0; k < txtList.getLength(); k++) {
                                String _res = "";
                                Node range = txtList.item(k);
                                // The text comes from the element that owns the property, not from
                                // the prop node itself.
                                range = range.getParentNode();
                                if (range != null) { // 属性所属的元素
                                    if ("objectelement".equals(range.getNodeName())) {
                                        // 图片或wmf对象,不处理
                                        continue;
                                    }
                                    String stn = range.getTextContent();
                                    if (stn == null) stn = "";
                                    _res += stn;

                                }
                                // Newlines inside a fragment are dropped so each fragment takes
                                // one line, and blank fragments add nothing.
                                _res = _res.replaceAll("\n", ""); // 去除换行，表格按行折行
                                if (!"".equals(_res.trim())) result += _res + "\n";

                            }

                        }
                        result += '\t'; // 缺省用制表符连接
                    }
                    result += "\r\n"; // 回车续行
                }
                result += "\r\n";
            }

            return result;
        } catch (Exception ex) {
            ex.printStackTrace();
            return "";
        }

    }

    /**
     * 获取表格数据，以table、row、cell标记组织
     * 
     * @param key object，table的id
     */
    public String GetTableText(String key) {
        // Same selection as GetTableTextWithTabs, wrapped in table, row and cell tags, each on its
        // own line; fragment text goes in as it is. Example: one row with cell A gives
        // "<table>\n<row>\n<cell>\nA\n</cell>\n</row>\n</table>".
        try {
            Node obj = DOMUtil.parseForNode(doc.getDocumentElement(), "//table[prop/key/@id=" + xpathLiteral(key) + "]");
            String result = "";
            if (obj != null) { // 找到了指定的表格对象
                result += "<table>\n";
                NodeList rowlist = DOMUtil.parseForNodeList(DOMUtil.parseForDoc(obj), "//tablerow");
                for (int i = 0; i < rowlist.getLength(); i++) { // 遍历指定表格的行
                    result += "<row>\n";
                    NodeList cellist = DOMUtil.parseForNodeList(DOMUtil.parseForDoc(rowlist.item(i)), "//tablecell");
                    for (int j = 0; j < cellist.getLength(); j++) {// 遍历指定表格的列
                        result += "<cell>\n";
                        NodeList txtList = DOMUtil.parseForNodeList(DOMUtil.parseForDoc(cellist.item(j)), "//prop[revision/@deleter='-1' and key/@visible='True']");
                        if (txtList.getLength() >= 0) {
                            for (int k = 0; k < txtList.getLength(); k++) {
                                String _res = "";
                                Node range = txtList.item(k);
                                range = range.getParentNode();
                                if (range != null) { // 属性所属的元素
                                    if ("objectelement".equals(range.getNodeName())) {
                                        // 图片或wmf对象,不处理
                                        continue;
                                    }
                                    String stn = range.getTextContent();
                                    if (stn == null) stn = "";
                                    _res += stn;

                                }
                                _res = _res.replaceAll("\n", ""); // 去除换行，表格按行折行
                                if (!"".equals(_res.trim())) result += _res + "\n";

                            }

                        }
                        result += "</cell>\n";
                    }
                    result += "</row>\n";
                }
                result += "</table>";
            }

            return result;
        } catch (Exception ex) {
            ex.printStackTrace();
            return "";
        }

    }

    /**
     * 获得struct结点XML
     */
    public String getStructXml() {
        try {
            Node obj = DOMUtil.parseForNode(doc.getDocumentElement(), "//structs");
            if (obj == null) return "";
            String xml = DOMUtil.nodeToString(obj, "UTF-8");
            // The declaration is removed with its trailing CRLF first, then without it, and the
            // remaining CRLFs are dropped so the result is one line. Returns an empty string when
            // there is no structs node or on any error.
            xml = xml.replace("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\r\n", "");
            xml = xml.replace("<?xml version=\"1.0\" encoding=\"UTF-8\"?>", "");
            xml = xml.replace("\r\n", "");
            return xml;
        } catch (Exception ex) {
            ex.printStackTrace();
            return "";
        }

    }

    /**
     * 为当前文档追加新的文档元素
     * 
     * @param xml
     */
    public void appendDocument(String xml) {
        // Copies the body children of the given document to the end of the current body, except
        // the body's own prop children. Nothing is appended if the current document has no
        // document/body; a missing body in the input or an unparsable input is only printed.
        try {
            // This local _doc hides the field of the same name; the field is not touched here.
            Document _doc = DOMUtil.parseForDoc(xml, "UTF-8");
            Node _body = DOMUtil.parseForNode(_doc.getDocumentElement(), "//document/body");
            NodeList list = _body.getChildNodes();
            Node body = DOMUtil.parseForNode(doc.getDocumentElement(), "//document/body");
            Node ele = null;
            Node node = null;
            for (int i = 0; i < list.getLength(); i++) {
                if (list.item(i).getNodeName().equals("prop")) {
                    continue;
                }
                node = list.item(i);
                if (node == null || node.equals("") || body == null) continue;
                // importNode with deep=true is needed because nodes owned by another Document
                // cannot be appended directly.
                ele = doc.importNode(node, true);
                body.appendChild(ele);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public ArrayList<String> getTextByElementID(String id) {
        // Collects the text attribute of every struct with the given elementid in document order,
        // leaving out formradio and formcheckbox structs. Any error returns null.
        try {
            ArrayList<String> list = new ArrayList<String>();
            String res = "";
            NodeList objList = DOMUtil.parseForNodeList(doc.getDocumentElement(), "//struct[@elementid=" + xpathLiteral(id) + "]");
            if (objList != null) { // 找到了指定的对象
                Node obj = null;
                for (int i = 0; i < objList.getLength(); i++) {
                    obj = objList.item(i);
                    if (!((Element) obj).getAttribute("structstype").equals("formradio") && !((Element) obj).getAttribute("structstype").equals("formcheckbox")) {
                        res = ((Element) obj).getAttribute("text");
                        if (res != null) list.add(res);
                    }
                }
                res += "</elements>";
                return list;

            } else
                return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    // 按模板参数数据更新当前模板
    public boolean SetValueWithStruct(String xml, boolean base64, String charset) {
        // The Base64 payload is decoded and read in the given charset before parsing; a decoding
        // failure ends the call with false.
        if (base64) {
            try {
                byte[] b = new BASE64Decoder().decodeBuffer(xml);
                xml = new String(b, charset);
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        try {
            Document structs = DOMUtil.parseForDoc(xml, "UTF-8");
            if (structs == null) return false;
            NodeList structlsit = DOMUtil.parseForNodeList(structs.getDocumentElement(), "//structs/struct");
            int size = structlsit.getLength();
            String id = "";
            String value = "";
            // These holders are set again for every struct, so a struct without criticalflag,
            // criticaltext or resultelement passes null and one without visible or childtpl "".
            String criticalflag = null;
            String criticaltext = null;
            String reslutElement = null;
            String visible = "";
            String childTpl = "";
            if (size > 0) {
                Element ele = null;
                for (int i = 0; i < size; i++) {
                    ele = (Element) structlsit.item(i);
                    id = ele.getAttribute("id");
                    // With a defaulttext attribute, a value equal to the default counts as empty
                    // so the target goes back to its default; otherwise the element text wins and
                    // the value attribute is only the fallback when that text is empty.
                    if (ele.hasAttribute("defaulttext")) {
                        if (ele.getAttribute("value").equals(ele.getAttribute("defaulttext")))
                            value = "";
                        else
                            value = ele.getAttribute("value");
                    } else {
                        value = ele.getTextContent();
                        if (value == null || value.length() <= 0) value = ele.getAttribute("value");
                    }
                    criticalflag = ele.hasAttribute("criticalflag") ? ele.getAttribute("criticalflag") : null;
                    criticaltext = ele.hasAttribute("criticaltext") ? ele.getAttribute("criticaltext") : null;
                    visible = ele.hasAttribute("visible") ? ele.getAttribute("visible") : "";
                    reslutElement = ele.hasAttribute("resultelement") ? ele.getAttribute("resultelement") : null;
                    childTpl = ele.hasAttribute("childtpl") ? ele.getAttribute("childtpl") : "";
                    this.setValueAndcritical(id, value, criticalflag, criticaltext, visible, reslutElement, childTpl);
                }
                // Also true when single items failed, since setValueAndcritical only prints its
                // errors; false comes only from a failure to decode or parse the whole input.
                return true;
            } else
                return true; // 没有参数数据
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 在模板中用值设置对应的数据
     * 
     * @param key
     * @param value
     */
    private void setValueAndcritical(String key, String value, String criticalflag, String criticaltext, String visible, String resultEle, String childTpl) {
        // Lookup order is textelement, then formelement, then objectelement, then panel; only the
        // first kind that matches the key is changed. The struct entries further down are updated
        // afterwards in every case except the early returns in the datetime, textarea, image and
        // panel branches.
        try {

            Node obj = null;
            Element root = doc.getDocumentElement();
            // 优先查文本对象
            obj = DOMUtil.parseForNode(root, "//textelement[prop/key/@id=" + xpathLiteral(key) + "]");
            if (obj != null) { // 找到了指定的文本对象
                Node txtEle = DOMUtil.parseForNode(obj, "text");
                // 如果值是空串，则还原默认值
                if ("".equals(value)) {
                    txtEle.setTextContent(((Element) obj).getAttribute("defaulttext"));
                    ((Element) obj).setAttribute("ischanged", "False");
                    ((Element) obj).setAttribute("value", "");
                } else {
                    String textContent = value;
                    // The incoming value is matched against the option values and the option text
                    // is shown; with no match the raw value is shown.
                    NodeList optionList = DOMUtil.parseForNodeList(obj, "options/option");
                    // 按选项值匹配显示文字
                    if (optionList != null && optionList.getLength() > 0) {
                        int length = optionList.getLength();
                        Element optionEle = null;
                        for (int i = 0; i < length; i++) {
                            optionEle = (Element) optionList.item(i);
                            if (value.equals(optionEle.getAttribute("value"))) {
                                textContent = optionEle.getAttribute("text");
                                break;
                            }
                        }
                    }
                    // 当前保留修订日志
                    if (revision != null && revision.getSaveLogIndex() >= 0) {
                        // Logged before the text is overwritten so the old text is captured, and
                        // only when the shown text actually changes.
                        if (!textContent.equals(txtEle.getTextContent()))
                            revision.LogStructRevision(DOMUtil.parseForNode(obj, "logList"), txtEle.getTextContent(), textContent);
                    }
                    ((Element) obj).setAttribute("value", value); // 置值

                    txtEle.setTextContent(textContent); // 文字
                    ((Element) obj).setAttribute("ischanged", "True");
                }
                if (visible != "") {
                    // 设置key节点的隐藏属性
                    Node keyEle = DOMUtil.parseForNode(obj, "prop/key");
                    ((Element) keyEle).setAttribute("visible", visible);
                }
                if (criticalflag != null) {
                    ((Element) obj).setAttribute("criticalflag", criticalflag);
                }
                if (criticaltext != null) {
                    ((Element) obj).setAttribute("criticaltext", criticaltext);
                }
                if (resultEle != null) {
                    ((Element) obj).setAttribute("resultelement", resultEle);
                }
                if (childTpl != null && childTpl.length() != 0) {
                    Node tplEle = DOMUtil.parseForNode(obj, "prop/childtempdata");
                    if (tplEle != null) {
                        TplModule module = new TplModule();
                        if (module.InitFromNode(tplEle, childTpl)) {
                            ((Element) tplEle).setAttribute("data", module.getTplXml());
                        }
                    }
                }
            } else {
                obj = null;
                // 找不到文本，查复用表单上的元素
                obj = DOMUtil.parseForNode(root, "//formelement[prop/key/@id=" + xpathLiteral(key) + "]");
                if (obj != null) { // 找到了指定对象
                    Element ele = (Element) obj;
                    String _type = ele.getAttribute("type");
                    String CriticalJudge = "";
                    if (_type.equals("radiobutton") || _type.equals("checkbox")) { // 单选或多选框

                        // Checked only when matchvalue equals the incoming value; any other value
                        // unchecks the element and clears its value attribute.
                        if (((Element) obj).getAttribute("matchvalue").equals(value)) {
                            // 当前写行政流水时，保留修订日志
                            if (revision != null && revision.getSaveLogIndex() >= 0) {
                                // A revision entry is written only when the state really flips,
                                // judged from the checked attribute before it is overwritten.
                                if ("0".equals(((Element) obj).getAttribute("checked")))
                                    revision.LogStructRevision(DOMUtil.parseForNode(obj, "logList"), "未选中", "选中");
                            }
                            // 选中指定的项
                            ((Element) obj).setAttribute("checked", "1");
                            ((Element) obj).setAttribute("ischanged", "True");
                            ((Element) obj).setAttribute("value", value);
                            // With criticaljudge="checked" the check state decides the critical
                            // flag and overrides any criticalflag passed in.
                            if (((Element) obj).hasAttribute("criticaljudge")) {
                                CriticalJudge = ((Element) obj).getAttribute("criticaljudge");
                                if (CriticalJudge.equals("checked")) {
                                    criticalflag = "True";
                                }
                            }
                        } else {
                            // 当前写行政流水时，保留修订日志
                            if (revision != null && revision.getSaveLogIndex() >= 0) {
                                if ("1".equals(((Element) obj).getAttribute("checked")))
                                    revision.LogStructRevision(DOMUtil.parseForNode(obj, "logList"), "选中", "取消选中");
                            }
                            ((Element) obj).setAttribute("checked", "0");
                            ((Element) obj).setAttribute("ischanged", "True");
                            ((Element) obj).setAttribute("value", "");
                            if (((Element) obj).hasAttribute("criticaljudge")) {
                                CriticalJudge = ((Element) obj).getAttribute("criticaljudge");
                                if (CriticalJudge.equals("checked")) {
                                    criticalflag = "False";
                                }
                            }
                        }

                    } else {
                        if (_type.equals("datetime")) {// 日期时间,以无符号时间输入：yyyyMMddHHmmss，如果其中有缺项（如没有秒）系统自动辅以0

                            if ("".equals(value.trim())) {
                                // 时间为空时，转换为空格
                                Node txtEle = DOMUtil.parseForNode(obj, "text");
                                // A blank date is shown as ten spaces, and the value attribute
                                // keeps the blank input as given.
                                txtEle.setTextContent("          ");
                                ((Element) obj).setAttribute("value", value);
                            } else { 
                                if (!"".equals(value.trim())) {

                                    // Separators of the T-joined and spaced forms are stripped
                                    // first so only digits remain for the fixed 14-digit pattern.
                                    value = value.replace("T", "");
                                    value = value.replace(" ", "");
                                    value = value.replace("-", "");
                                    value = value.replace(":", "");
                                    int strLen = value.length();
                                    // Missing trailing parts are filled with zeros up to
                                    // yyyyMMddHHmmss. Example: input shaped yyyy-MM-dd HH:mm loses
                                    // its separators to 12 digits and gains "00" as the seconds.
                                    // Longer input is kept as it is.
                                    while (strLen < 14) {
                                        StringBuffer sb = new StringBuffer();
                                        sb.append(value).append("0");
                                        value = sb.toString();
                                        strLen = value.length();
                                    }
                                    try {
                                        Date d1 = new SimpleDateFormat("yyyyMMddHHmmss").parse(value);
                                        ((Element) obj).setAttribute("value", value);
                                        Node txtEle = DOMUtil.parseForNode(obj, "text");
                                        // The shown text changes only when the element has a
                                        // dateformat attribute; without it only the value
                                        // attribute is updated. An empty dateformat shows the raw
                                        // 14-digit value.
                                        if (((Element) obj).hasAttribute("dateformat")) {
                                            String dateformat = ((Element) obj).getAttribute("dateformat");
                                            if (!"".equals(dateformat) && dateformat != null) {
                                                DateFormat format2 = new SimpleDateFormat(dateformat);
                                                String text = format2.format(d1);
                                                // 当前写行政流水时，保留修订日志
                                                if (revision != null && revision.getSaveLogIndex() >= 0) {
                                                    if (!text.equals(txtEle.getTextContent()))
                                                        revision.LogStructRevision(DOMUtil.parseForNode(obj, "logList"), txtEle.getTextContent(), text);
                                                }
                                                txtEle.setTextContent(text);
                                            } else {
                                                // 当前写行政流水时，保留修订日志
                                                if (revision != null && revision.getSaveLogIndex() >= 0) {
                                                    if (!value.equals(txtEle.getTextContent()))
                                                        revision.LogStructRevision(DOMUtil.parseForNode(obj, "logList"), txtEle.getTextContent(), value);
                                                }
                                                txtEle.setTextContent(value);
                                            }
                                        }
                                    } catch (Exception e) {
                                        // Returning here also skips the struct and predoc updates
                                        // at the end of the method.
                                        System.out.println("设置时间格式错误：" + value);
                                        return;
                                    }
                                }
                            }
                        } else { // 非单选、非多选
                            if (_type.equals("textarea")) {
                                Node txtEle = DOMUtil.parseForNode(obj, "text");
                                try {
                                    // Textarea values arrive as Base64 of GBK-encoded bytes; if
                                    // decoding fails the method returns and the struct updates
                                    // below are skipped.
                                    byte[] b = new BASE64Decoder().decodeBuffer(value);
                                    value = new String(b, "GBK");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    return;
                                }

                                // HTML breaks and newlines all become \r and &nbsp; becomes a
                                // plain space before the comparison with the current text. Only
                                // the text and ischanged are set here; the value attribute keeps
                                // its old content.
                                value = value.replace("<br>", "\r");
                                value = value.replace("<br/>", "\r");
                                value = value.replace("&nbsp;", " ");
                                value = value.replace("\n", "\r");
                                ((Element) obj).setAttribute("ischanged", "True");
                                // 当前写行政流水时，保留修订日志
                                if (revision != null && revision.getSaveLogIndex() >= 0) {
                                    if (!value.equals(txtEle.getTextContent()))
                                        revision.LogStructRevision(DOMUtil.parseForNode(obj, "logList"), txtEle.getTextContent(), value);
                                }
                                txtEle.setTextContent(value);

                            } else { // 其它(其实就是文本)
                                Node txtEle = DOMUtil.parseForNode(obj, "text");
                                if ("".equals(value)) {
                                    txtEle.setTextContent(((Element) obj).getAttribute("defaulttext"));
                                    ((Element) obj).setAttribute("ischanged", "False");
                                    ((Element) obj).setAttribute("value", "");
                                } else {
                                    // 当前写行政流水时，保留修订日志
                                    if (revision != null && revision.getSaveLogIndex() >= 0) {
                                        if (!value.equals(txtEle.getTextContent()))
                                            revision.LogStructRevision(DOMUtil.parseForNode(obj, "logList"), txtEle.getTextContent(), value);
                                    }
                                    txtEle.setTextContent(value);
                                    ((Element) obj).setAttribute("ischanged", "True");
                                    ((Element) obj).setAttribute("value", value);
                                }
                            }
                        }
                    }
                    if (visible != "") {
                        // 设置key节点的隐藏属性
                        Node keyEle = DOMUtil.parseForNode(obj, "prop/key");
                        ((Element) keyEle).setAttribute("visible", visible);
                    }
                    if (criticalflag != null) {
                        ((Element) obj).setAttribute("criticalflag", criticalflag);
                    }
                    if (criticaltext != null) {
                        ((Element) obj).setAttribute("criticaltext", criticaltext);
                    }
                    if (resultEle != null) {
                        ((Element) obj).setAttribute("resultelement", resultEle);
                    }
                    if (childTpl != null && childTpl.length() != 0) {
                        // 更新子模板数据
                        Node tplEle = DOMUtil.parseForNode(obj, "childtempdata");
                        if (tplEle != null) {
                            TplModule module = new TplModule();
                            if (module.InitFromNode(tplEle, childTpl)) {
                                ((Element) tplEle).setAttribute("data", module.getTplXml());
                            }
                        }
                    }
                } else {
                    obj = null;
                    // 再查专用对象，如：图片、条码等
                    obj = DOMUtil.parseForNode(root, "//objectelement[prop/key/@id=" + xpathLiteral(key) + "]");
                    if (obj != null) { // 找到了指定的专用对象
                        Element ele = (Element) obj;
                        String _type = ele.getAttribute("type");
                        if (_type.equals("image")) { // 图片

                            if (value != null && value.length() != 0) {
                                // Base64编码格式图片
                                if (value.equals("R0lGODlhAQABAAD/ACwAAAAAAQABAAACADs%3D")) { // 空图片不再更新

                                    return;
                                }
                                this.setImageById(key, value);

                            }
                        } else if (_type.equals("barcode")) { // 条码

                            ((Element) obj).setAttribute("codename", value);
                        } else if (_type.equals("qrcode")) { // 二维码

                            ((Element) obj).setAttribute("codename", value);
                        }
                    } else {
                        obj = null;
                        // 再找分支面板
                        obj = DOMUtil.parseForNode(root, "//panel[prop/key/@id=" + xpathLiteral(key) + "]");
                        if (obj != null) { // 找到了指定的对象
                            // A panel only takes visibility; when it does, the method returns
                            // before the struct updates, and with no visibility given the struct
                            // updates still run.
                            if (visible != "") {

                                // 设置key节点的隐藏属性
                                Node keyEle = DOMUtil.parseForNode(obj, "prop/key");
                                ((Element) keyEle).setAttribute("visible", visible);
                                return;
                            }
                        }
                    }
                }
            }
            // 查结构化数据
            obj = DOMUtil.parseForNode(root, "//struct[@id=" + xpathLiteral(key) + "]");
            if (obj != null) { // 找到了指定的对象
                ((Element) obj).setAttribute("text", value);
                ((Element) obj).setAttribute("value", value);
                if (criticalflag != null) {
                    ((Element) obj).setAttribute("criticalflag", criticalflag);
                }
                if (criticaltext != null) {
                    ((Element) obj).setAttribute("criticaltext", criticaltext);
                }
            }
            // 处理前基模板
            if (predoc != null) {
                // From here root points into predoc, so any step added after this block works on
                // the base template, not on doc.
                root = predoc.getDocumentElement();
                obj = DOMUtil.parseForNode(root, "//struct[@id=" + xpathLiteral(key) + "]");
                if (obj != null) { // 找到了指定的对象
                    ((Element) obj).setAttribute("text", value);
                    ((Element) obj).setAttribute("value", value);
                    if (criticalflag != null) {
                        ((Element) obj).setAttribute("criticalflag", criticalflag);
                    }
                    if (criticaltext != null) {
                        ((Element) obj).setAttribute("criticaltext", criticaltext);
                    }
                }

            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

	/**
	 * 按id或name查找元素
	 * 
	 * @param type：id(或eleName) attr：对应type的值
	 * @return 元素的id、name、value、text的JSON
	 */
	public String getElementNode(String type, String attr) {
		// The type match ignores case. Any type other than id, eleid, name or elename returns an
		// empty string without touching the document.
		type = type.toLowerCase();
		String xpath = "";

		// id
		if (type.equals("id") || type.equals("eleid")) {
			xpath = "//struct[@elementid=" + xpathLiteral(attr) + "]";
		}
		// eleName
		else if (type.equals("name") || type.equals("elename")) {
			xpath = "//struct[@elementname=" + xpathLiteral(attr) + "]";
		} else {
			return "";
		}
		try {
			Element root = doc.getDocumentElement();

			// An empty string is returned both when nothing matches and when an exception is
			// caught, so callers cannot tell the two apart.
			NodeList list = DOMUtil.parseForNodeList(root, xpath);
			int size = list.getLength();
			if (size > 0) {
				Element ele = null;
				EleNode eleNode = null;
				List<EleNode> eleList = new ArrayList<EleNode>();
				String str = "";
				Node _node = null;
				for (int i = 0; i < size; ++i) {
					ele = (Element) list.item(i);
					eleNode = new EleNode();
					eleNode.setId(ele.getAttribute("elementid"));
					eleNode.setName(ele.getAttribute("elementname"));
					eleNode.setVal(ele.getAttribute("value"));
					// For checked elements the text is taken from the formelement whose key id
					// equals this struct's id attribute, not its elementid.
					if (ele.hasAttribute("checked")) {
						_node = DOMUtil
								.parseForNode(
										root,
										"//formelement[prop/key/@id="
												+ xpathLiteral(ele.getAttribute("id"))
												+ "]/text");
						eleNode.setText(_node.getTextContent());
					} else {
						eleNode.setText(ele.getAttribute("text"));
					}
					eleList.add(eleNode);
				}
				return JSONUtil.toJSONString(eleList);
			} else {
				return "";
			}
		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (XPathExpressionException e) {
			e.printStackTrace();
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * 获得所有component的信息
	 * 
	 * @return 元素的id、name、value、text的JSON
	 */
	public String getAllElementNode() {
		String xpath = "";

		// Selects only structs with a non-empty elementid; a struct without the attribute does not
		// match either.
		xpath = "//struct[@elementid !='']";
		try {
			Element root = doc.getDocumentElement();

			NodeList list = DOMUtil.parseForNodeList(root, xpath);
			int size = list.getLength();
			if (size > 0) {
				Element ele = null;
				EleNode eleNode = null;
				List<EleNode> eleList = new ArrayList<EleNode>();
				String str = "";
				Node _node = null;
				for (int i = 0; i < size; ++i) {
					ele = (Element) list.item(i);
					eleNode = new EleNode();
					eleNode.setId(ele.getAttribute("elementid"));
					eleNode.setName(ele.getAttribute("elementname"));
					eleNode.setVal(ele.getAttribute("value"));
					if (ele.hasAttribute("checked")) {
						_node = DOMUtil
								.parseForNode(
										root,
										"//formelement[prop/key/@id="
												+ xpathLiteral(ele.getAttribute("id"))
												+ "]/text");
						eleNode.setText(_node.getTextContent());
					} else {
						eleNode.setText(ele.getAttribute("text"));
					}
					eleList.add(eleNode);
				}
				return JSONUtil.toJSONString(eleList);
			} else {
				return "";
			}
		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (XPathExpressionException e) {
			e.printStackTrace();
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * 返回所有criticaltext
	 * 
	 * @return criticaltext
	 */
	public String getCriticaltext() {
		List<Critical> eleList = new ArrayList<Critical>();
		Critical c = null;
		String criticaltext = "";
		String _value = "";
		try {
			Element root = doc.getDocumentElement();
			Element ele = null;
			NodeList list = DOMUtil.parseForNodeList(root,
					"//textelement[@criticalflag='True']");
			int size = list.getLength();

			// Text elements come first. The first one carrying criticaltext is returned at once as
			// a one-item list, so form elements are read only when no text element has
			// criticaltext.
			if (size > 0) {
				// 在textelement里查找criticaltext属性，若有则用text的值替换[value]
				for (int i = 0; i < size; ++i) {
					c = new Critical();
					ele = (Element) list.item(i);
					if (ele.hasAttribute("criticaltext")) {
						criticaltext = ele.getAttribute("criticaltext");
						// Every [value] in the text is replaced with the content of the element's
						// text child.
						if (criticaltext.contains("[value]")) {
							ele = (Element) DOMUtil.parseForNode(ele,
									"text");

							_value = ele.getTextContent();
							criticaltext = criticaltext.replace("[value]",
									_value);
						}
						c.setText(criticaltext);
						eleList.add(c);
						// 一个值组只返回一个critical值，所以找到第一个就返回
						return JSONUtil.toJSONString(eleList);
					}
				}
			}

			list = DOMUtil.parseForNodeList(root, "//formelement[@criticalflag='True']");// formelement元素查找该属性
			size = list.getLength();

			if (size > 0) {
				// 在formelement里查找criticaltext属性
				for (int i = 0; i < size; ++i) {
					c = new Critical();
					ele = (Element) list.item(i);
					// Unlike the text element pass, this collects every flagged form element that
					// has criticaltext.
					if (ele.hasAttribute("criticaltext")) {
						criticaltext = ele.getAttribute("criticaltext");
						if (criticaltext.contains("[value]")) {
							ele = (Element) DOMUtil.parseForNode(ele,
									"text");
							_value = ele.getTextContent();
							criticaltext = criticaltext.replace("[value]",
									_value);
						}
						c.setText(criticaltext);
						eleList.add(c);
					}
				}
			}
			return JSONUtil.toJSONString(eleList);

		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (XPathExpressionException e) {
			e.printStackTrace();
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * 返回所有需要显示的结果
	 * 
	 * @return
	 */
	public List<String> getResult() {
		List<String> res = new ArrayList<String>();
		try {
			Element root = doc.getDocumentElement();
			NodeList list = DOMUtil.parseForNodeList(root,
					"//textelement[@resultelement='True']");
			int size = list.getLength();
			Element ele = null;
			String _value = "";
			String _pre = "";
			String _des = "";
			if (size > 0) {
				for (int i = 0; i < size; ++i) {
					ele = (Element) list.item(i);
					// Only the exact value False skips an element; a missing ischanged attribute
					// counts as changed.
					if (ele.getAttribute("ischanged").equals("False")) {
						continue;
					}
					_value = "";
					for (int j = 0; j < ele.getChildNodes().getLength(); j++) {
						if (ele.getChildNodes().item(j).getNodeName()
								.equals("text")) {
							_value = ele.getChildNodes().item(j)
									.getTextContent()
									+ "";
							break;
						}
					}
					_pre = ele.getAttribute("desctext") + "";
					_des = ele.getAttribute("sufdesctext");
					// Each entry is desctext, then the text value, then sufdesctext.
					res.add(_pre + _value + _des);
				}
			}
			list = DOMUtil.parseForNodeList(root,
					"//formelement[@resultelement='True']");
			size = list.getLength();
			if (size > 0) {
				String _type = "";
				for (int i = 0; i < size; ++i) {
					ele = (Element) list.item(i);
					_type = ele.getAttribute("type");
					if (_type.equals("textbox")) {
						if (ele.getAttribute("ischanged").equals("False")) {
							continue;
						}
						_value = "";
						for (int j = 0; j < ele.getChildNodes().getLength(); j++) {
							if (ele.getChildNodes().item(j).getNodeName()
									.equals("text")) {
								_value = ele.getChildNodes().item(j)
										.getTextContent()
										+ "";
								break;
							}
						}
						_pre = ele.getAttribute("desctext") + "";
						_des = ele.getAttribute("sufdesctext");
						res.add(_pre + _value + _des);
					} else if (_type.equals("radiobutton")
							|| _type.equals("checkbox")) {
						// Radio buttons and checkboxes add only their value, and only when checked
						// is exactly 1.
						if (ele.getAttribute("checked").equals("1")) {
							_value = ele.getAttribute("value");
							res.add(_value);
						}
					}
				}
				return res;
			}
		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (XPathExpressionException e) {
			e.printStackTrace();
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
		return res;
	}

	/**
	 * 返回所有可能需要显示的结果
	 * 
	 * @return
	 */
	public List<String> getAllResult() {
		List<String> res = new ArrayList<String>();
		try {
			Element root = doc.getDocumentElement();
			NodeList list = DOMUtil.parseForNodeList(root,
					"//textelement[@resultelement='True']");
			int size = list.getLength();
			Element ele = null;
			String _value = "";
			String _pre = "";
			String _des = "";
			if (size > 0) {
				for (int i = 0; i < size; ++i) {
					ele = (Element) list.item(i);
					// Unlike getResult, ischanged is ignored here and every flagged element is
					// listed.
					_value = "";
					for (int j = 0; j < ele.getChildNodes().getLength(); j++) {
						if (ele.getChildNodes().item(j).getNodeName()
								.equals("text")) {
							_value = ele.getChildNodes().item(j)
									.getTextContent()
									+ "";
							break;
						}
					}
					_pre = ele.getAttribute("desctext") + "";
					_des = ele.getAttribute("sufdesctext");
					res.add(_pre + _value + _des);
				}
			}
			list = DOMUtil.parseForNodeList(root,
					"//formelement[@resultelement='True']");
			size = list.getLength();
			if (size > 0) {
				String _type = "";
				for (int i = 0; i < size; ++i) {
					ele = (Element) list.item(i);
					_type = ele.getAttribute("type");
					if (_type.equals("textbox")) {
						_value = "";
						for (int j = 0; j < ele.getChildNodes().getLength(); j++) {
							if (ele.getChildNodes().item(j).getNodeName()
									.equals("text")) {
								_value = ele.getChildNodes().item(j)
										.getTextContent()
										+ "";
								break;
							}
						}
						_pre = ele.getAttribute("desctext") + "";
						_des = ele.getAttribute("sufdesctext");
						res.add(_pre + _value + _des);
					} else if (_type.equals("radiobutton")
							|| _type.equals("checkbox")) {
						// Radio buttons and checkboxes report matchvalue whether or not they are
						// checked.
						_value = ele.getAttribute("matchvalue");
						res.add(_value);
					}
				}
				return res;
			}
		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (XPathExpressionException e) {
			e.printStackTrace();
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
		return res;
	}

	/**
	 * 获取风险提示和诊疗建议节点元素
	 * 
	 * @return
	 */
	public String getRiskAndSuggestion() {
		List<RiskAndSuggestion> eleList = new ArrayList<RiskAndSuggestion>();
		try {
			NodeList list = DOMUtil.parseForNodeList(doc
					.getDocumentElement(), "//formelement[@group='RiskAndSuggestion']");
			if (list != null && list.getLength() > 0) {
				int n = list.getLength();
				Node node = null;
				for (int i = 0; i < n; i++) {
					node = list.item(i);
					if (node.getNodeType() == Node.ELEMENT_NODE) {
						RiskAndSuggestion r = new RiskAndSuggestion();
						String checked = ((Element) node)
								.getAttribute("checked");
						// Only the value 1 counts as checked; a missing or different value gives
						// false.
						if (checked != null && checked.equals("1")) {
							r.setCheck(true);
						} else {
							r.setCheck(false);
						}

						NodeList prop = ((Element) node)
								.getElementsByTagName("prop");
						// The id comes from the first key of the first prop descendant.
						Element keyEle = (Element) ((Element) prop.item(0))
								.getElementsByTagName("key").item(0);
						r.setId(keyEle.getAttribute("id"));
						r.setValue(((Element) node).getAttribute("value"));
						// Line breaks are stripped so the text stays on one line in the JSON.
						r.setText(((Element) node).getTextContent().replace(
								"\n", "").replace("\r", ""));

						eleList.add(r);
					}
				}
				return JSONUtil.toJSONString(eleList);
			} else {
				return "";
			}
		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (XPathExpressionException e) {
			e.printStackTrace();
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * 从模板文件中取出图片并写入指定位置
	 * 
	 * @param xml：模板文件内容
	 * @param imageId
	 * @param panelId
	 * @param prefix:图片前字符
	 * @param suffix
	 *            :图片后字符
	 * @return
	 */
	public boolean SetImageFromTpl(String xml, String imageId, String panelId,
			String prefix, String suffix) {
		Document tdoc = null;
		// Locals hide the fields, so the source template's wrapper never replaces the one
		// getXmlStr writes this document back into.
		String type, encoding;
		Document structhtroot;
		try {
			tdoc = DOMUtil.parseForDoc(xml, "UTF-8");

			try {
				// The template's type attribute decides below whether the content is wrapped in
				// a record.
				type = tdoc.getDocumentElement().getAttribute("type");
			} catch (Exception e) {
				return false;
			}
			Node cont = DOMUtil.parseForNode(tdoc.getDocumentElement(),
					"content");
			if (cont != null) {
				String text = cont.getTextContent();
				encoding = ((Element) cont).getAttribute("encoding");
				// Only utf-8, in any case, keeps that encoding; any other value or a missing
				// attribute falls back to gbk for decompression.
				if (encoding != null && encoding != "") {
					if ("utf-8".equals(encoding.toLowerCase())) {
						encoding = "utf-8";
					} else {
						encoding = "gbk";
					}
				} else {
					encoding = "gbk";
				}
				HtZip zip = new HtZip();
				text = zip.unCompressSevenzip(text, encoding);

				// For type 1 the decompressed text is a record document whose CASE_DATA node holds
				// the actual template XML.
				if (type != null && type.equals("1")) {
					structhtroot = DOMUtil.parseForDoc(text, "UTF-8");
					Element elehtroot = structhtroot.getDocumentElement();
					Node datacase = DOMUtil.parseForNode(elehtroot,
							"Record/Data/CASE_DATA");
					text = datacase.getTextContent();
				} else {
					structhtroot = null;
					type = null;
				}
				text = text.replace("&#5;", "");
				text = text.replace("&#x16;", "");
				text = text.replace("&#x4;", "");
				text = text.replace("&#xF;", "");
				text = text.replace("&#x1B;", "");
				text = text.replace("&#x1;", "");
				text = text.replace("&#x1A;", "");
				text = text.replace("&#x5;", "");
				text = text.replace("&#x14;", "");
				text = text.replace("&#x11;", "");
				text = text.replace("&#xB;", "");
				text = text.replace("&#x0;", "");
				text = text.replace("&#x1;", "");
				text = text.replace("&#x19;", "");
				text = text.replace("&#x1D;", "");
				text = text.replace("&#x1F;", "");
				text = text.replace("&#x2;", "");
				text = text.replace("&#x15;", "");

				// The cleaned text replaces the template document that the image lookup below
				// reads from.
				tdoc = DOMUtil.parseForDoc(text, "UTF-8");
			} else {
				structhtroot = null;
				type = null;
			}
		} catch (Exception ex) {
			return false;
		}

		try {
			// The image is looked up in the template document, while the panel is looked up in
			// this object's document.
			Node imageNode = DOMUtil.parseForNode(tdoc.getDocumentElement(),
					"//objectelement[prop/key/@id=" + xpathLiteral(imageId) + "]");
			Node panelNode = DOMUtil.parseForNode(doc.getDocumentElement(),
					"//panel[prop/key/@id=" + xpathLiteral(panelId) + "]");
			if (imageNode != null && panelNode != null) {
				// A node from another document must be imported before it can be appended here.
				// The import is deep, so the whole image subtree is copied.
				Node MyImage = doc.importNode(imageNode, true);
				Node node = null;
				NodeList list = panelNode.getChildNodes();
				Element child = null;
				// The scan runs from the last child backwards, so the image goes into the panel's
				// last paragraph only.
				for (int i = list.getLength() - 1; i >= 0; i--) {
					node = list.item(i);
					if (node.getNodeType() == Node.ELEMENT_NODE) {
						child = (Element) node;
						if (child == null) {
							continue;
						} else if (child.getNodeName().equals("paragraph")) {
							// An empty prefix or suffix adds no range. Any other value is wrapped
							// in range/text around the image, in prefix, image, suffix order.
							if (!"".equals(prefix)) {
								Node range = doc.createElement("range");
								Node rangeText = doc.createElement("text");
								rangeText.setTextContent(prefix);
								range.appendChild(rangeText);
								child.appendChild(range);
							}
							child.appendChild(MyImage);
							if (!"".equals(suffix)) {
								Node range = doc.createElement("range");
								Node rangeText = doc.createElement("text");
								rangeText.setTextContent(suffix);
								range.appendChild(rangeText);
								child.appendChild(range);
							}
							return true;
						}
					} else {
						continue;
					}
				}
			} else {
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		// Reached when the panel has no paragraph child. Nothing is inserted.
		return false;
	}

	/**
	 * 重置检查条件
	 */
	public void ResetCondition() {
		try {
			NodeList cellNodes = DOMUtil.parseForNodeList(doc
					.getDocumentElement(),
					"//tablecell[prop/data/@datasource='condition']");
			String _text = "";// 结果的文本
			boolean flag = false;
			for (int i = 0; i < cellNodes.getLength(); i++) {
				flag = false;
				cellNodes.item(i).getNodeName();
				// A formelement script is preferred. A textelement script is used only when the
				// cell has none.
				Element scriptEle = (Element) DOMUtil
						.parseForNode(
								cellNodes.item(i),
								"paragraph/formelement/scripts/script[@language='customscript' and @events='onchange']");
				if (scriptEle == null) {
					scriptEle = (Element) DOMUtil
							.parseForNode(
									cellNodes.item(i),
									"paragraph/textelement/scripts/script[@language='customscript' and @events='onchange']");
				}
				// Cells without an onchange customscript keep their current visibility.
				if (scriptEle != null) {// 找到脚本所在的元素
					Element formEle = (Element) scriptEle.getParentNode()
							.getParentNode();
					_text = formEle.getTextContent().replace("\n", "");
					String scriptStr = scriptEle.getAttribute("content");
					BASE64Decoder decoder = new BASE64Decoder();
					// The script content is Base64 and is decoded with the platform default
					// charset before the option checks.
					scriptStr = new String(decoder.decodeBuffer(scriptStr));
					// The options are tested in order from 1 to 4 and the first match sets the
					// flag. A cell is shown when its script mentions an option and its text
					// contains that option's digit or label.
					if ((scriptStr).contains("\"1\"")
							&& (_text.contains("1") || _text.contains("有"))) {
						flag = true;
					} else if (scriptStr.contains("\"2\"")
							&& (_text.contains("2") || _text.contains("临床未确定"))) {
						flag = true;
					} else if (scriptStr.contains("\"3\"")
							&& (_text.contains("3") || _text.contains("情况不明"))) {
						flag = true;
					} else if (scriptStr.contains("\"4\"")
							&& (_text.contains("4") || _text.contains("无"))) {
						flag = true;
					}

					Element _keyNode = (Element) DOMUtil.parseForNode(formEle,
							"prop/key");
					if (!flag) {// 将不符合条件的元素的key的visible属性设为False
						_keyNode.setAttribute("visible", "False");
					} else {
						_keyNode.setAttribute("visible", "True");
					}
				}
			}
			return;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}	

	/**
	 * 据组名称对当前组设置值
	 * 
	 * @param group
	 *            组名称 单选 复选
	 * @param value
	 *            要设置的值
	 */
	public boolean SetValueByGroup(String group, String value) {

		boolean b = false;
		// A null or empty value returns false before any lookup, so it never clears a group. Use
		// ClearByGroup for that.
		if (value == null || value.equals("")) {
			return false;
		}

		try {
			NodeList bodyobj = DOMUtil.parseForNodeList(doc
					.getDocumentElement(),
					"//formelement[@type='checkbox' and @issingle='1' and @group='"
							+ group + "']");
			int bodyobjcount = bodyobj.getLength();
			Node n0 = null;

			// Single-select checkboxes come first. If any exist in the group, the checkbox kinds
			// below are never looked at.
			if (bodyobjcount > 0) {
				for (int i = 0; i < bodyobjcount; i++) {
					Element n = (Element) bodyobj.item(i);
					if (n.getAttribute("matchvalue").equals(value)) // 若等于传入值，则选中
					{
						n.setAttribute("checked", "1");
						n.setAttribute("value", value);

						String id = "";
						n0 = DOMUtil.parseForNode(n, "prop/key");
						if (n0 != null) {
							id = ((Element) n0).getAttribute("id");
							// 获取strut
							Node structsobj = DOMUtil.parseForNode(doc
									.getDocumentElement(), "//struct[@id='"
									+ id + "']");
							if (structsobj != null) {
								Element ele = (Element) structsobj;
								ele.setAttribute("checked", "1");
								ele.setAttribute("value", value);
							}
						}
					} else {
						n.setAttribute("checked", "0");
						n.setAttribute("value", "");

						String id = "";
						n0 = DOMUtil.parseForNode(n, "prop/key");
						if (n0 != null) {
							id = ((Element) n0).getAttribute("id");

							// 获取strut
							Node structsobj = DOMUtil.parseForNode(doc
									.getDocumentElement(), "//struct[@id='"
									+ id + "']");
							if (structsobj != null) {
								Element ele = (Element) structsobj;
								ele.setAttribute("checked", "0");
								ele.setAttribute("value", "");
							}
						}
					}
				}
				return true;
			}

			// 若非单选
			NodeList bodyobj1 = DOMUtil.parseForNodeList(doc
					.getDocumentElement(),
					"//formelement[@type='checkbox' and @issingle='0' and @group='"
							+ group + "']");
			int bodyobjcount1 = bodyobj1.getLength();

			if (bodyobjcount1 > 0) {
				for (int i = 0; i < bodyobjcount1; i++) {
					Element n = (Element) bodyobj1.item(i);
					// In a multi-select group only the matching box is set. Other boxes keep their
					// state, so selections add up across calls.
					if (n.getAttribute("matchvalue").equals(value)) // 若等于传入值，则选中
					{
						n.setAttribute("checked", "1");
						n.setAttribute("value", value);

						String id = "";
						n0 = DOMUtil.parseForNode(n, "prop/key");
						if (n0 != null) {
							id = ((Element) n0).getAttribute("id");

							// 获取strut
							Node structsobj = DOMUtil.parseForNode(doc
									.getDocumentElement(), "//struct[@id='"
									+ id + "']");
							if (structsobj != null) {
								Element ele = (Element) structsobj;
								ele.setAttribute("checked", "1");
								ele.setAttribute("value", value);
							}
						}
					}
				}
				return true;
			}
			// 若非复选框，则按单选组处理
			NodeList bodyobj2 = DOMUtil.parseForNodeList(doc
					.getDocumentElement(),
					"//formelement[@type='radiobutton' and @group='" + group
							+ "']");
			int bodyobjcount2 = bodyobj2.getLength();

			// Radio buttons are reached only when the group has no checkbox of either kind. The
			// match is selected and every other button is cleared.
			if (bodyobjcount2 > 0) {
				for (int i = 0; i < bodyobjcount2; i++) {
					Element n = (Element) bodyobj2.item(i);
					if (n.getAttribute("matchvalue").equals(value)) // 若等于传入值，则选中
					{
						n.setAttribute("checked", "1");
						n.setAttribute("value", value);

						String id = "";
						n0 = DOMUtil.parseForNode(n, "prop/key");
						if (n0 != null) {
							id = ((Element) n0).getAttribute("id");

							// 获取strut
							Node structsobj = DOMUtil.parseForNode(doc
									.getDocumentElement(), "//struct[@id='"
									+ id + "']");
							if (structsobj != null) {
								Element ele = (Element) structsobj;
								ele.setAttribute("checked", "1");
								ele.setAttribute("value", value);
							}
						}
					} else {
						n.setAttribute("checked", "0");
						n.setAttribute("value", "");

						String id = "";
						n0 = DOMUtil.parseForNode(n, "prop/key");
						if (n0 != null) {
							id = ((Element) n0).getAttribute("id");
							// 获取strut
							Node structsobj = DOMUtil.parseForNode(doc
									.getDocumentElement(), "//struct[@id='"
									+ id + "']");
							if (structsobj != null) {
								Element ele = (Element) structsobj;
								ele.setAttribute("checked", "0");
								ele.setAttribute("value", "");
							}
						}
					}
				}
				return true;
			}

			// A group with no matching element at all still returns true. Only an exception gives
			// false.
			b = true;
		} catch (Exception e) {
			System.out.println(e.toString());

		}

		return b;
	}

	/**
	 * 据 组 清除值 单选 复选 都清除
	 * 
	 * @param group
	 *            组名称
	 */
	public void ClearByGroup(String group) {
		try {
			NodeList objList = DOMUtil.parseForNodeList(doc
					.getDocumentElement(), "//formelement[@group='" + group
					+ "']");
			int size = objList.getLength();

			Element ele = null;
			Element structELe = null;
			Node node = null;
			Node structsobj = null;
			Node n0 = null;
			if (size > 0) {
				// Every form element in the group is cleared, whatever its type or issingle flag.
				for (int i = 0; i < size; i++) {
					node = objList.item(i);
					if (node != null) {
						ele = (Element) node;
						ele.setAttribute("checked", "0");
						ele.setAttribute("value", "");

						// struct
						String id = "";
						n0 = DOMUtil.parseForNode(ele, "prop/key");
						if (n0 != null) {
							id = ((Element) n0).getAttribute("id");

							// 结构
							structsobj = DOMUtil.parseForNode(doc
									.getDocumentElement(), "//struct[@id='"
									+ id + "']");
							if (structsobj != null) {
								structELe = (Element) structsobj;
								structELe.setAttribute("checked", "0");
								structELe.setAttribute("value", "");
							}
						}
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

	/**
	 * 设置或清除文本元素是否高亮显示
	 * 
	 * @param id
	 *            control id
	 * @param text
	 *            高亮提示文本内容（不需要时可以设置为空）
	 * @param flag
	 *            true为显示，false为清除
	 * @return 是否设置成功
	 */
	public boolean SetCritical(String id, String text, boolean flag) {
		try {
			Node propNode = DOMUtil.parseForNode(doc.getDocumentElement(),
					"//prop[key/@id='" + id + "']");
			if (propNode == null) {
				return false;
			}
			// The matched prop's parent is the control that holds the critical attributes.
			Element ele = (Element) propNode.getParentNode();
			// Only controls that already carry both attributes are updated. Otherwise nothing is
			// written and false is returned.
			if (!ele.hasAttribute("criticaltext")
					|| !ele.hasAttribute("criticalflag")) {
				return false;
			}
			ele.setAttribute("criticaltext", text);
			// The flag is written as "True" or "False", capitalised.
			ele.setAttribute("criticalflag", (flag ? "True" : "False"));

			// struct
			Element struct = (Element)DOMUtil.parseForNode(doc.getDocumentElement(),
					"//struct[@id='"+id+"']");
			// A missing struct is skipped and the call still returns true.
			if(struct!=null)
			{
				struct.setAttribute("criticaltext", text);
				struct.setAttribute("criticalflag", (flag ? "True" : "False"));				
			}			
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}

		return true;
	}

	/**
	 * 得到轻量化结构
	 * 
	 * @param compress
	 *            是否以Base64编码返回
	 * @return 结构XML，出错时为空串
	 */
	public String GetLStructXml(boolean compress) {
		try {
			Document ndoc = DocumentBuilderFactory.newInstance()
					.newDocumentBuilder().newDocument();
			Node root = ndoc.createElement("structs");
			Element node = null;
			String id = "";
			String value = "";

			Element ele = null;
			Element _Ele = null;
			Element _Sep = null;

			String nodeType = "";
			// 找到文本元素组
			// **************************************************
			NodeList lsit = DOMUtil.parseForNodeList(doc
					.getDocumentElement(), "//textelement");
			int count = lsit.getLength();

			// Text elements are emitted before form elements, so the output order is all text
			// structs, then all form structs.
			for (int i = 0; i < count; i++) {
				ele = (Element) lsit.item(i);
				node = ndoc.createElement("struct");

				_Ele = (Element) DOMUtil
						.parseForNode(ele, "prop/key");
				// 拼装id值
				id = _Ele.getAttribute("id");
				
				// 获取value值
				_Ele = (Element) DOMUtil.parseForNode(ele, "text");
				value = _Ele.getTextContent();

				// 组合strut结构
				node.setAttribute("id", id);
				node.setAttribute("value", value);
				// 针对 文本结构 是否使用分割符号
				_Sep = (Element) DOMUtil.parseForNode(ele, "sep");
				// The separator attributes, including DiRid from the element, are added only when
				// a sep child exists.
				if (_Sep != null) {
					node.setAttribute("SepID",
							_Sep.getAttribute("id"));
					node.setAttribute("SepTPL", _Sep
							.getAttribute("tpl"));
					node.setAttribute("SepUUID", _Sep
							.getAttribute("uuid"));
					node.setAttribute("DiRid", ele.getAttribute("dirid"));
				}
				// 组加节点
				root.appendChild(node);
			}
			// 找到 操作元 素组
			// **************************************************
			lsit = DOMUtil
					.parseForNodeList(doc.getDocumentElement(),
							"//formelement");
			count = lsit.getLength();
			for (int i = 0; i < count; i++) {
				ele = (Element) lsit.item(i);
				nodeType = ele.getAttribute("type");
				node = ndoc.createElement("struct");
				// radiobutton checkbox 类型 由checked获取value
				if (nodeType.equals("radiobutton")
						|| nodeType.equals("checkbox")) {
					_Ele = (Element) DOMUtil.parseForNode(ele,
							"prop/key");
					id = _Ele.getAttribute("id");
					// 获取checked值
					if (!ele.getAttribute("checked").equals("1")) {

						value = "unchecked";

					} else {
						value = "checked";
					}

					node.setAttribute("id", id);
					node.setAttribute("value", value);
				}// 针对需要获取text的，如可编辑的
				else {
					_Ele = (Element) DOMUtil.parseForNode(ele,
							"prop/key");
					// 拼装id值
					id = _Ele.getAttribute("id");
					// 获取value值
					_Ele = (Element) DOMUtil.parseForNode(ele, "text");

					value = _Ele.getTextContent();
					// 组合strut结构
					node.setAttribute("id", id);
					node.setAttribute("value", value);

				}
				// 针对 文本结构 是否使用分割符号
				_Sep = (Element) DOMUtil.parseForNode(ele, "sep");
				if (_Sep != null) {
					node.setAttribute("SepID",
							_Sep.getAttribute("id"));
					node.setAttribute("SepTPL", _Sep
							.getAttribute("tpl"));
					node.setAttribute("SepUUID", _Sep
							.getAttribute("uuid"));
					node.setAttribute("DiRid", ele.getAttribute("dirid"));
				}
				root.appendChild(node);
			}
			// 返回 stringXML

			String res = DOMUtil.nodeToString(root, "UTF-8");
			// The XML declaration is dropped, both with and without a trailing CRLF, so the result
			// starts at the structs element.
			res = res.replace("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\r\n",
					"");
			res = res.replace("<?xml version=\"1.0\" encoding=\"UTF-8\"?>", "");
			// 判断是否压缩
			if (compress)
				res = new BASE64Encoder().encode(res.getBytes());
			return res;
		} catch (Exception e) {
			e.printStackTrace();
			// Any error returns an empty string, the same as an empty result from the other
			// getters.
			return "";
		}
	}
	
	public String GetAllStruct(){
	
		try {
			Element root = doc.getDocumentElement();	
			
			NodeList list = DOMUtil.parseForNodeList(doc.getDocumentElement(), "//structs/struct");
			int size = list.getLength();
			
			Element ele = null;
			StructNode sNode = null;
			
			Node _node = null;
			
			List<StructNode> sList = new ArrayList<StructNode>();
			
			if(size>0)
			{
				for(int i=0;i<size;i++)
				{
					sNode = new StructNode();
					
					ele = (Element)list.item(i);
					
					sNode.setCtlId(ele.getAttribute("id"));
					sNode.setEleid(ele.getAttribute("elementid"));
					sNode.setElename(ele.getAttribute("elementname"));
					sNode.setVal(ele.getAttribute("value"));
					sNode.setType(ele.getAttribute("structstype"));
					
					// 查看节点是否checked属性
					if(ele.hasAttribute("checked")){
						// 获取元素的text
						_node = DOMUtil.parseForNode(root, "//formelement[prop/key/@id='"+ele.getAttribute("id")+"']/text");
						sNode.setText(_node.getTextContent());
						sNode.setGroup(ele.getAttribute("group"));
					}else{
						sNode.setText(ele.getAttribute("text"));
					}
					sList.add(sNode);
				}
				
				return JSONUtil.toJSONString(sList);
			}
			// No structs gives an empty string, not an empty JSON array.
			return "";
		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (XPathExpressionException e) {
			e.printStackTrace();
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
		return "";
	}
	
	public String GetAllImagesId(){
		try {
			doc.getDocumentElement();	
			
			NodeList list = DOMUtil.parseForNodeList(doc.getDocumentElement(), "//objectelement[@type='image']");
			int size = list.getLength();
			
			Element ele = null;
			
			Element imgEle = null;
				
			Element _ele = null;
			Element data = null;
			
			if(size>0)
			{
				// 建立xml
				// 建立document
				Document ndoc = DocumentBuilderFactory.newInstance()
						.newDocumentBuilder().newDocument();
				// 添加根节点
				Node imgRoot = ndoc.createElement("images");
				
				for(int i=0;i<size;i++)
				{
					ele = (Element)list.item(i);
											
					imgEle = ndoc.createElement("image");
						
					_ele = 	(Element)DOMUtil.parseForNode(ele, "prop/key");		
						
					imgEle.setAttribute("id", _ele.getAttribute("id"));								

					imgRoot.appendChild(imgEle);
				}
				String res = DOMUtil.nodeToString(imgRoot, "UTF-8");
				res = res.replace("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\r\n",
						"");
				res = res.replace("<?xml version=\"1.0\" encoding=\"UTF-8\"?>", "");
				
				return res;
			}
			// With no images the empty string is returned and no images root is built.
			return "";
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * 获取模板内所有图片
	 * 
	 * @return 图片XML，无图片或出错时为空串
	 */
	public String GetAllImages() {
		try {						
			doc.getDocumentElement();
			NodeList list = DOMUtil.parseForNodeList(doc.getDocumentElement(), "//objectelement[@type='image']");
			int size = list.getLength();
			
			Element ele = null;
			
			Element imgEle = null;
				
			Element _ele = null;
			Element data = null;
			String imgContent = "";
			// 默认图片
			String _src = "R0lGODlhAQABAPcAAAAAAAAAMwAAZgAAmQAAzAAA/wArAAArMwArZgArmQArzAAr/wBVAABVMwBVZgBVmQBVzABV/wCAAACAMwCAZgCAmQCAzACA/wCqAACqMwCqZgCqmQCqzACq/wDVAADVMwDVZgDVmQDVzADV/wD/AAD/MwD/ZgD/mQD/zAD//zMAADMAMzMAZjMAmTMAzDMA/zMrADMrMzMrZjMrmTMrzDMr/zNVADNVMzNVZjNVmTNVzDNV/zOAADOAMzOAZjOAmTOAzDOA/zOqADOqMzOqZjOqmTOqzDOq/zPVADPVMzPVZjPVmTPVzDPV/zP/ADP/MzP/ZjP/mTP/zDP//2YAAGYAM2YAZmYAmWYAzGYA/2YrAGYrM2YrZmYrmWYrzGYr/2ZVAGZVM2ZVZmZVmWZVzGZV/2aAAGaAM2aAZmaAmWaAzGaA/2aqAGaqM2aqZmaqmWaqzGaq/2bVAGbVM2bVZmbVmWbVzGbV/2b/AGb/M2b/Zmb/mWb/zGb//5kAAJkAM5kAZpkAmZkAzJkA/5krAJkrM5krZpkrmZkrzJkr/5lVAJlVM5lVZplVmZlVzJlV/5mAAJmAM5mAZpmAmZmAzJmA/5mqAJmqM5mqZpmqmZmqzJmq/5nVAJnVM5nVZpnVmZnVzJnV/5n/AJn/M5n/Zpn/mZn/zJn//8wAAMwAM8wAZswAmcwAzMwA/8wrAMwrM8wrZswrmcwrzMwr/8xVAMxVM8xVZsxVmcxVzMxV/8yAAMyAM8yAZsyAmcyAzMyA/8yqAMyqM8yqZsyqmcyqzMyq/8zVAMzVM8zVZszVmczVzMzV/8z/AMz/M8z/Zsz/mcz/zMz///8AAP8AM/8AZv8Amf8AzP8A//8rAP8rM/8rZv8rmf8rzP8r//9VAP9VM/9VZv9Vmf9VzP9V//+AAP+AM/+AZv+Amf+AzP+A//+qAP+qM/+qZv+qmf+qzP+q///VAP/VM//VZv/Vmf/VzP/V////AP//M///Zv//mf//zP///wAAAAAAAAAAAAAAACH5BAEAAPwALAAAAAABAAEAAAgEAPcFBAA7";
			if(size>0)
			{
				// 建立xml
				// 建立document
				Document ndoc = DocumentBuilderFactory.newInstance()
						.newDocumentBuilder().newDocument();
				// 添加根节点
				Node imgRoot = ndoc.createElement("images");
				
				for(int i=0;i<size;i++)
				{
					ele = (Element)list.item(i);
											
					imgEle = ndoc.createElement("image");
						
					_ele = 	(Element)DOMUtil.parseForNode(ele, "prop/key");		
						
					imgEle.setAttribute("id", _ele.getAttribute("id"));		
					// TAG
					// 判断是否包含tag
					_ele = (Element)DOMUtil.parseForNode(ele, "prop/tag");
					// tag is set only when prop/tag exists.
					if(_ele!=null){
					imgEle.setAttribute("tag", _ele.getTextContent());
					}
					
					// image值
					_ele = 	(Element)DOMUtil.parseForNode(ele, "image");
					// The image text is written only when an image child exists. Otherwise the
					// image element stays empty.
					if(_ele!=null){
						imgContent = _ele.getTextContent();		
						
						// Content equal to either literal, after trimming, is treated as no image
						// and sent as empty text.
						if(imgContent.trim().equals("R0lGODlhAQABAAD/ACwAAAAAAQABAAACADs%3D")||imgContent.trim().equals(_src))
						{
							imgContent = "";					
						}
						imgEle.setTextContent(imgContent);	
					}		

					imgRoot.appendChild(imgEle);
				}
				
				
				String res = DOMUtil.nodeToString(imgRoot, "UTF-8");
				res = res.replace("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\r\n",
						"");
				res = res.replace("<?xml version=\"1.0\" encoding=\"UTF-8\"?>", "");						
				
				return res;
			}
			return "";
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}
		
	/**
	 * 打开当前模板的最新的修订
	 * @return 是否找到保存记录
	 */
	public boolean openCurrentTPLRevision(String username,String modifytime)
	{
		int savelogIndex = -1;
		// Each call replaces the stored revision with a new one for this user and time.
		this.revision = new Revision(this.doc,username,modifytime);
		savelogIndex = this.revision.getSaveLogIndex();
		// Returns true when a save log index of zero or more was found.
		return (savelogIndex>=0)?true:false;
	}
	
		
	// 针对结构bug统计的重置
	private void resetBugsum(Element ele,String id,String prevalue,String curvalue)
	{
		int valid = 0;
		int invalid = 0;	
		
		boolean preBol = true;
		boolean curBol = true;
		
		String value = "";
		
		Node formatNode;
		
		// 判断元素是否存在
		// ************************************
		if(ele==null){
			return ;
		}
		// 判断是否存在format
		try {
			formatNode = DOMUtil.parseForNode(ele, "format");
			if(formatNode==null){
				return;
			}
			if(formatNode.getChildNodes().getLength()<=0){
				return;
			}
		} catch (Exception e1) {
			e1.printStackTrace();
			return;
		}
		
		// 读取bug统计
		try {
			Element structs = (Element)DOMUtil.parseForNode(doc.getDocumentElement(), "//structs");
			Element _ele = (Element)DOMUtil.parseForNode(structs, "struct[@id='"+id+"']");
			value = curvalue;
			
			valid = Integer.valueOf(structs.getAttribute("valid"));
			invalid = Integer.valueOf(structs.getAttribute("invalid"));
			// 判断前后value是否符合格式
			preBol = bolValueFormat(formatNode,prevalue);
			curBol = bolValueFormat(formatNode,value);
			
			// The counters on structs move only when the value crosses between passing and failing
			// the format rules. Two passes or two failures leave them as they are.
			if(preBol==curBol){
				return;
			}
			
			// For example, valid=3 and invalid=1, an old value that failed and a new one that
			// passes give valid=4 and invalid=0.
			if(preBol==true&&curBol==false)
			{
				valid=valid-1;
				invalid+=1;
			}else if(preBol==false&&curBol==true)
			{
				valid+=1;
				invalid-=1;
			}
			
			// Each counter is floored at zero, so a change away from a zero count does not go
			// negative.
			valid = valid<0?0:valid;
			invalid = invalid<0?0:invalid;
			
			// 更新valid
			structs.setAttribute("valid", String.valueOf(valid));
			// 更新invalid
			structs.setAttribute("invalid", String.valueOf(invalid));						
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Checks value against each rule element under format and stops at the first rule that fails.
	 * Whitespace text children are skipped. setting keeps the last value read, so a rule without
	 * its own setting attribute uses the previous rule's value.
	 */
	private boolean bolValueFormat(Node formatNode,String value)
	{	
		String name = "";
		String setting = "";
		NodeList list = formatNode.getChildNodes();
		
		for(int i=0;i<list.getLength();i++) {
			Node node = list.item(i);
			name = node.getNodeName();			
			if(name.equals("#text")) {
				continue;
			}
			Element ele = (Element)node;
			if(ele.hasAttribute("setting"))
			{
				setting = ele.getAttribute("setting");
			}
			if(name.equals("notnull")){
				if(value.equals("")) {
					return false;
				}
			}else if(name.equals("min"))
			{
				// 判断是否是数字
				if(Util.isNumeric(value)&&Util.isNumeric(setting))
				{
					if (Integer.valueOf(value) < Integer.valueOf(setting)) {
						return false;
					}					
				}
			}else if(name.equals("max"))
			{
				// 判断是否是数字
				if(Util.isNumeric(value)&&Util.isNumeric(setting))
				{
					if (Integer.valueOf(value) > Integer.valueOf(setting)) {
						return false;
					}					
				}
			}else if(name.equals("minlength"))
			{
				// 判断是否是数字
				if(Util.isNumeric(setting))
				{
					// Length counts chars. With setting 3, "ab" fails and "abc" passes.
					if (value.length() < Integer.valueOf(setting)) {
						return false;
					}					
				}
			}else if(name.equals("maxlength"))
			{
				// 判断是否是数字
				if(Util.isNumeric(setting))
				{
					if (value.length() > Integer.valueOf(setting)) {
						return false;
					}					
				}
			}
		}				
		return true;
	}

	/**
	 * 去除所有辩证标记
	 * 
	 * @param xml
	 *            xml
	 */
	public String ResetAllEdit(String xml) {
		try {

			// 获取传过来的tml的doc对象
			Document tmlDoc = DOMUtil.parseForDoc(xml, "UTF-8");

			// 在doc中查找出editright为1的节点列表
			NodeList list = DOMUtil.parseForNodeList(doc.getDocumentElement(), "//editright[@value='1']");
			// 对列表进行循环，将editright属性为1的value改成7代表不能编辑
			if (list.getLength() > 0) {
				for (int i = 0; i < list.getLength(); i++) {
					Element ele = (Element) list.item(i);
					// 将元素（ele）的值都变为7
					ele.setAttribute("value", "7");
				}
			}

			list = null;
			// 查询传过来的tml的doc对象，找到他所有的key节点，并且他同级的editright属性为1。
			list = DOMUtil.parseForNodeList(tmlDoc.getDocumentElement(),
					"//prop/key[../editright/@value='1']");

			if (list.getLength() > 0) {
				String id = "";
				// 对key节点列表进行循环
				for (int i = 0; i < list.getLength(); i++) {
					Element ele = (Element) list.item(i);
					// 获取key的id属性
					id = ele.getAttribute("id");

					// Keys without an id are skipped, because an empty id would match keys that
					// have no id attribute.
					if ("".equals(id) || id == null) {

					} else {
						// 找出当前doc中id等于传过来的tml的key节点
						Element cele = (Element) DOMUtil.parseForNode(
								doc.getDocumentElement(),
								"//editright[../key/@id=" + xpathLiteral(id) + "]");

						// 如果找到就将其editright属性为1
						if (cele != null) {
							cele.setAttribute("value", "1");
						}
					}
				}
				return "";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * 获取某个时间段的修订记录列表(格式化日期后)
	 * 
	 * @return 该时间段内各次保存的修订记录xml字符串。
	 * @param beginTime
	 *            开始时间(yyyyMMddHHmmss)
	 * @param endTime
	 *            结束时间(yyyyMMddHHmmss)，为空表示不限
	 */
	public String getRevisionsInSomePeriod(String beginTime, String endTime) {
		try {
			if (beginTime == null || beginTime.length() <= 0 || endTime == null) {
				return "";
			}

			NodeList savelogList = DOMUtil.parseForNodeList(
					doc.getDocumentElement(), "/document/history/savelogs/savelog");
			if (savelogList == null || savelogList.getLength() <= 0) {
				return "";
			}

			NodeList logElementList = DOMUtil.parseForNodeList(
					doc.getDocumentElement(), "//logList/logElement");
			if (logElementList == null || logElementList.getLength() <= 0) {
				return "";
			}
			beginTime = dateTimeFormatTrans(beginTime, "yyyyMMddHHmmss",
					"yyyy年MM月dd日 HH:mm:ss");
			// An empty endTime stays empty and means no upper bound. beginTime must not be empty.
			if (endTime.trim().length() > 0) {
				endTime = dateTimeFormatTrans(endTime, "yyyyMMddHHmmss",
						"yyyy年MM月dd日 HH:mm:ss");
			}
			String revisionStr = "";
			Element saveLog, logElement, prelogElement, keyNode, revision = null, revisions = null;
			int logLength = savelogList.getLength();
			int elementLength = logElementList.getLength();
			for (int i = 0; i < logLength; i++) {
				saveLog = (Element) savelogList.item(i);
				// The times are compared as strings. This works only because both sides use the
				// same fixed-width, zero-padded pattern, most significant field first. The savelog
				// time attribute must already be in the converted pattern.
				if (beginTime.compareTo(saveLog.getAttribute("time")) <= 0
						&& ("".equals(endTime) || endTime.compareTo(saveLog
								.getAttribute("time")) >= 0)) {
					revisions = doc.createElement("revisions");
					revisions.setAttribute("user", saveLog.getAttribute("user"));
					revisions.setAttribute("time", saveLog.getAttribute("time"));
					for (int j = 0; j < elementLength; j++) {
						logElement = (Element) logElementList.item(j);
						// revisionIndex holds the zero-based position of the savelog in
						// savelogList, so a reordered savelog list would attach edits to the wrong
						// save.
						if (logElement.getAttribute("revisionIndex").equals(
								Integer.toString(i))) {
							// Each matching logElement needs an earlier logElement sibling (the
							// old value) and a prop/key beside its parent. Without them the
							// resulting exception ends the whole call, and it returns "".
							keyNode = (Element) DOMUtil.parseForNode(
									logElement, "../preceding-sibling::prop/key");
							prelogElement = (Element) DOMUtil.parseForNode(
									logElement, "preceding-sibling::logElement[1]");
							revision = doc.createElement("revision");
							revision.setAttribute("id", keyNode.getAttribute("id"));
							revision.setAttribute("oldValue",
									prelogElement.getAttribute("text"));
							revision.setAttribute("newValue",
									logElement.getAttribute("text"));
							revisions.appendChild(revision);
						}
					}
					// The XML declaration is stripped so that several serialized revisions
					// elements can be joined into one string.
					revisionStr += DOMUtil
							.nodeToString(revisions, "UTF-8")
							.replace(
									"<?xml version=\"1.0\" encoding=\"UTF-8\"?>",
									"");
				}
			}
			return revisionStr;
		} catch (Exception e) {
			e.printStackTrace();
			Log.info("getRevisionsSinceSomeTime===="+e.getMessage());
			System.out.println("getRevisionsSinceSomeTime===="+e.getMessage());
			return "";
		}
	}

	private String dateTimeFormatTrans(String dateTime, String formerFormat,
			String latterFormat) throws Exception {
		SimpleDateFormat dateFormat = new SimpleDateFormat(formerFormat);
		Date date = dateFormat.parse(dateTime);
		if (date != null) {
			dateFormat = new SimpleDateFormat(latterFormat);
			dateTime = dateFormat.format(date);
		}
		return dateTime;
	}

	/**
	 * 获取参考值
	 */
	public String getReferenceValues() {
		try {
			String result = "";

			// 获取设置了参考标记的文本元素
			NodeList list = DOMUtil.parseForNodeList(doc.getDocumentElement(),
					"//textelement[@referenceflag='True']");

			int size = list.getLength();
			Element ele = null;
			String value = "";
			String nodeType = "";
			if (size > 0) {
				for (int i = 0; i < size; i++) {
					ele = (Element) list.item(i);
					value = ele.getAttribute("referencevalue");
					value = value.trim();
					if (value != null && value.length() > 0) {
						result = result + value;
						result = result + ";";
					}
				}
			}

			list = DOMUtil.parseForNodeList(doc.getDocumentElement(),
					"//formelement[@referenceflag='True']");
			size = list.getLength();
			if (size > 0) {
				for (int i = 0; i < size; i++) {
					ele = (Element) list.item(i);
					nodeType = ele.getAttribute("type");
					// 未选中的单选框、复选框不计入
					if (nodeType.equals("radiobutton")
							|| nodeType.equals("checkbox")) {
						// Only an explicit checked="0" excludes a choice, so a missing checked
						// attribute still counts.
						if (ele.getAttribute("checked").equals("0")) {
							continue;
						}
					}
					value = ele.getAttribute("referencevalue");
					value = value.trim();
					if (value != null && value.length() > 0) {
						result = result + value;
						result = result + ";";
					}
				}
			}

			// Drops the trailing separator: values a and b give a;b.
			if (result != null && result.length() > 0) {
				result = result.substring(0, result.length() - 1);
			}
			return result;
		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (XPathExpressionException e) {
			e.printStackTrace();
		} catch (RuntimeException e) {
			e.printStackTrace();
		}

		return "";
	}

	/**
	 * 根据参考值设置段落的istohtml属性
	 */
	public void setReferenceValue4Judge(String values) {
		try {
			// 处理全角分号的问题
			values = values.replace("；", ";");
			String[] _valueList = values.split(";");
			ArrayList<String> judges = new ArrayList<String>();
			for (String str : _valueList) {
				if (str != null && str.length() > 0) {
					judges.add(str.trim());
				}
			}

			NodeList list = DOMUtil.parseForNodeList(doc.getDocumentElement(),
					"//panel[@referencejudge !='']");

			int size = list.getLength();
			Element ele = null;
			Node htmlNode = null;
			_valueList = null;
			String _value = "";
			String _str = "";

			if (size > 0) {
				boolean flag = true;
				// flag starts true for each panel and is reset at the end. A panel turns istohtml
				// True only if every non-blank token of its referencejudge appears in values. With
				// no tokens, the panel is True.
				for (int i = 0; i < size; i++) {
					ele = (Element) list.item(i);
					_value = ele.getAttribute("referencejudge");
					// 处理全角分号的问题
					_value = _value.replace("；", ";");
					_valueList = _value.split(";");
					for (int j = 0; j < _valueList.length; j++) {
						_str = _valueList[j];
						_str = _str.trim();
						if (_str != null && _str.length() > 0
								&& !judges.contains(_str)) {
							flag = false;
							break;
						}
					}
					htmlNode = DOMUtil.parseForNode(ele, "prop/transform");
					if (htmlNode != null) {
						if (flag) {
							((Element) htmlNode).setAttribute("istohtml",
									"True");
						} else {
							((Element) htmlNode).setAttribute("istohtml",
									"False");
						}
					}
					flag = true;
				}
			}
			return;
		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (XPathExpressionException e) {
			e.printStackTrace();
		} catch (RuntimeException e) {
			e.printStackTrace();
		}

		return;
	}

	/**
	 * 获取结构化Xml
	 */
	public String getDescStructsXml() {
		try {
			NodeList structList = DOMUtil
					.parseForNodeList(
							doc.getDocumentElement(),
							"//textelement[normalize-space(text)!=''] | //formelement[((@type='checkbox' or @type='radiobutton') and @checked='1') or (@type='textbox' and normalize-space(text)!='')]");
			if (structList != null && structList.getLength() > 0) {
				List<String> groupList = null;
				String group = null, childRelationText = null, textStr = null, childStr = null;
				boolean sufFlag = false;
				Element structsNode = doc.createElement("structs"), structNode = null, structEle = null;
				List<Element> checkBoxList = null;
				Node textNode = null;
				int listLength = structList.getLength();
				groupList = new ArrayList<String>();
				for (int i = 0; i < listLength; i++) {
					structEle = (Element) structList.item(i);

					// Only elements without a relationText become top-level structs. Elements that
					// have one are reached only as children through getChildStr.
					if ("".equals(structEle.getAttribute("relationText"))) {
						structNode = doc.createElement("struct");
						structNode.setAttribute("forexport",
								structEle.getAttribute("forexport"));
						structNode.setAttribute("desctext",
								structEle.getAttribute("desctext"));
						// Checked checkboxes sharing a group are merged into one struct when the
						// first member is met, and groupList makes later members skip. The merged
						// struct takes its forexport and desctext from that first member.
						if ("checkbox".equals(structEle.getAttribute("type"))) {
							group = structEle.getAttribute("group");
							if (groupList.contains(group)) {
								continue;
							}
							sufFlag = false;
							if (group != null && group.length() > 0) {
								textStr = "";
								checkBoxList = getCheckBoxListByGroup(group,
										listLength, structList);
								for (Element checkBox : checkBoxList) {
									childRelationText = checkBox
											.getAttribute("childRelationText");
									childStr = getChildStr(childRelationText,
											checkBox, structList);
									textNode = DOMUtil.parseForNode(checkBox,
											"text");
									textStr += textNode.getTextContent();
									if (!"".equals(childStr)) {
										textStr += checkBox
												.getAttribute("sufdesctext")
												+ childStr;
										sufFlag = true;
									} else {
										// Members are joined with a full-width comma, except after
										// the last one and after a member followed by child text.
										if (checkBoxList.indexOf(checkBox) < checkBoxList
												.size() - 1) {
											textStr += "，";
										}
									}
								}
								structNode.setAttribute("text", textStr);
								groupList.add(group);
							} else {
								textNode = DOMUtil.parseForNode(structEle,
										"text");
								structNode.setAttribute("text",
										textNode.getTextContent());
							}
							// When any member carried child text, that member's sufdesctext is
							// already inside text, so the struct's own suffix is cleared.
							if (sufFlag) {
								structNode.setAttribute("sufdesctext", "");
							} else {
								structNode.setAttribute("sufdesctext",
										structEle.getAttribute("sufdesctext"));
							}
						} else {
							textNode = DOMUtil.parseForNode(structEle, "text");
							structNode.setAttribute("text",
									textNode.getTextContent());
							structNode.setAttribute("sufdesctext",
									structEle.getAttribute("sufdesctext"));
						}
						structsNode.appendChild(structNode);
					}
				}
				return DOMUtil.nodeToString(structsNode, "UTF-8").replace(
						"<?xml version=\"1.0\" encoding=\"UTF-8\"?>", "");
			} else {
				return "";
			}

		} catch (Exception e) {
			e.printStackTrace();
			Log.info("getDescStructsXml===="+e.getMessage());
			System.out.println("getDescStructsXml===="+e.getMessage());
			return "";
		}
	}

	/**
	 * Only checkboxes already in structList, and so only checked ones, are returned, in document
	 * order.
	 */
	private List<Element> getCheckBoxListByGroup(String group, int length,
			NodeList structList) {
		List<Element> checkBoxList = new ArrayList<Element>();
		Element structEle = null;
		for (int i = 0; i < length; i++) {
			structEle = (Element) structList.item(i);
			if ("checkbox".equals(structEle.getAttribute("type"))
					&& group.equals(structEle.getAttribute("group"))) {
				checkBoxList.add(structEle);
			}
		}
		return checkBoxList;
	}

	private String getChildStr(String childRelationText, Element checkBox,
			NodeList structList) throws Exception {
		String childStr = "", checkBoxUuid, childUuid, childCRText, idStr, diRid;
		Element keyNode = null;
		Node textNode = null;
		List<Element> childList;
		// Children are the selected elements whose relationText equals this childRelationText
		// after trimming. The method recurses through each child's own childRelationText, and a
		// loop among relation texts would recurse without end.
		if (childRelationText == null
				|| childRelationText.trim().length() <= 0) {
			return childStr;
		}
		checkBoxUuid = getUUID(checkBox);
		keyNode = (Element) DOMUtil.parseForNode(checkBox, "prop/key");
		idStr = keyNode.getAttribute("id");
		childList = getChildListByRelation(childRelationText, structList);
		for (Element child : childList) {
			if (!"True".equals(child.getAttribute("forexport"))) {
				continue;
			}
			childUuid = getUUID(child);
			// When the parent sits in a groupable panel, only children in the same groupable panel
			// count.
			if (checkBoxUuid.length() > 0 && !checkBoxUuid.equals(childUuid)) {
				continue;
			}
			diRid = child.getAttribute("dirid");
			// dirid ties a child to the key id of one parent. It applies to formelement children
			// and to any child of a grouped parent.
			if (("formelement".equals(child.getNodeName()) || checkBoxUuid
					.length() > 0)
					&& diRid != null
					&& diRid.length() > 0 && !diRid.equals(idStr)) {
				continue;
			}
			textNode = DOMUtil.parseForNode(child, "text");
			childStr += child.getAttribute("desctext")
					+ textNode.getTextContent()
					+ child.getAttribute("sufdesctext");
			childCRText = child.getAttribute("childRelationText");
			if (childCRText != null && childCRText.length() > 0) {
				childStr += getChildStr(childCRText, child, structList);
			}
		}
		return childStr;
	}

	private List<Element> getChildListByRelation(String childRelationText,
			NodeList structList) {
		List<Element> childList = new ArrayList<Element>();
		Element structEle = null;
		int length = structList.getLength();
		for (int i = 0; i < length; i++) {
			structEle = (Element) structList.item(i);
			if (childRelationText.trim().equals(
					structEle.getAttribute("relationText").trim())) {
				childList.add(structEle);
			}
		}
		return childList;
	}

	private String getUUID(Element ele) {
		Element titleNode = null;
		String uuid = "";
		// Walks up the ancestors. A panel whose title is not groupable does not stop the walk.
		// body, header and footer end it with "", and so does a panel lacking prop/title.
		while (ele != null) {
			if ("panel".equals(ele.getNodeName())) {
				try {
					titleNode = (Element) DOMUtil.parseForNode(ele,
							"prop/title");

					if ("True".equals(titleNode.getAttribute("groupable"))) {
						uuid = titleNode.getAttribute("uuid");
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
					Log.info("getUUID===="+e.getMessage());
					System.out.println("getUUID===="+e.getMessage());
					break;
				}
			} else if ("body".equals(ele.getNodeName())
					|| "header".equals(ele.getNodeName())
					|| "footer".equals(ele.getNodeName())) {
				break;
			}
			ele = (Element) ele.getParentNode();
		}
		return uuid;
	}

	public String getValueByDynamicID(String id) {
		String result = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\r\n"
				+ "<eles>\r\n";
		String value = "";

		// The struct lookup and the sep lookup are guarded separately, so a failure in one still
		// returns what the other found. The eles wrapper is always returned, even when empty.
		try {
			Node obj = DOMUtil.parseForNode(doc.getDocumentElement(),
					"//struct[@id=" + xpathLiteral(String.valueOf(id)) + "]");

			if (obj != null) {
				if (!((Element) obj).getAttribute("structstype").equals(
						"panel")) {
					value = ((Element) obj).getAttribute("text");
					// Values are escaped because the attributes are built by string concatenation
					// inside single quotes.
					result += "<ele value='" + escapeXmlAttr(value) + "' uuid='' />\r\n";
				}
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}
		String uuid = "";
		try {
			NodeList objList = DOMUtil.parseForNodeList(doc.getDocumentElement(),
					"//sep[@id=" + xpathLiteral(String.valueOf(id)) + "]");

			int size = objList.getLength();

			if (size > 0) {
				for (int i = 0; i < size; i++) {
					if (objList == null || objList.item(i) == null) {
						continue;
					}
					if (objList.item(i).getNodeType() == Node.ELEMENT_NODE) {
						Element _ele = (Element) objList.item(i);
						if (_ele.hasAttribute("uuid")) {
							uuid = _ele.getAttribute("uuid");
						} else {
							uuid = "";
						}
						Node obj = _ele.getParentNode();
						// A sep under a textelement takes the value attribute, and one under a
						// formelement takes its text child. Sep elements under other parents are
						// ignored.
						if (obj.getNodeName().equals("textelement")) {
							value = ((Element) obj).getAttribute("value");
							result += "<ele value='" + escapeXmlAttr(value) + "' uuid='"
									+ escapeXmlAttr(uuid) + "' />\r\n";
						} else if (obj.getNodeName().equals("formelement")) {
							value = DOMUtil.parseForNode(obj, "text")
									.getTextContent();
							result += "<ele value='" + escapeXmlAttr(value) + "' uuid='"
									+ escapeXmlAttr(uuid) + "' />\r\n";
						}
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		result += "</eles>";

		return result;
	}

	private static String escapeXmlAttr(String value) {
		// & must be replaced first; otherwise the & of the entities added after it would be
		// escaped a second time. A null value comes out as the text "null".
		return String.valueOf(value).replace("&", "&amp;").replace("<", "&lt;")
				.replace(">", "&gt;").replace("\"", "&quot;")
				.replace("'", "&apos;");
	}

	public String getFishBone() {
		try {
			NodeList objList = DOMUtil.parseForNodeList(
					doc.getDocumentElement(), "//fishbone[@value!='']");
			int size = objList.getLength();
			List<FishBoneNode> hList = null;
			if (size > 0) {
				hList = new ArrayList<FishBoneNode>();
				List<FishBoneNode> list = new ArrayList<FishBoneNode>();
				for (int i = 0; i < size; i++) {
					Element ele = (Element) objList.item(i);
					FishBoneNode fb = new FishBoneNode();
					fb.setLevel(ele.getAttribute("level"));
					// Nodes at level Head become roots and the rest are handed to each root. With
					// no Head node, "" is returned.
					if (fb.getLevel().equals("Head")) {
						hList.add(fb);
					} else {
						list.add(fb);
					}
					// fb is already in a list, but it is the same object, so the values set here
					// still reach it.
					fb.setRelation(ele.getAttribute("relation"));
					fb.setValue(ele.getAttribute("value"));
					fb.setId(ele.getAttribute("id"));
				}

				if (hList.size() == 0) {
					return "";
				}

				DocumentBuilderFactory df = DocumentBuilderFactory
						.newInstance();
				DocumentBuilder db = df.newDocumentBuilder();
				Document _doc = db.newDocument();
				_doc.setXmlStandalone(true);

				Element root = _doc.createElement("fishBone");
				for (FishBoneNode node : hList) {
					node.GetChild(list);
					Element fbEle = _doc.createElement("Head");
					node.ToXml(fbEle);
					root.appendChild(fbEle);
				}
				_doc.appendChild(root);
				return DOMUtil.nodeToString(_doc.getDocumentElement(), "UTF-8");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	public void SetConnection(String conn) {
		// DBHelper.conn is set through the class, so the connection is shared by all callers of
		// DBHelper, not held per instance.
		DBHelper.conn = conn;
	}

	public String GetTemplate(String tplID) {
		return DBHelper.getTemplate(tplID);
	}

	public class DomInit {
		@SuppressWarnings("unused")
		String value = "";

		@SuppressWarnings("unused")
		private DomInit(String content) {
			value = content;
			System.out.println(value);
		}
	}

	public NodeList GetAllStructNodes() {
		try {
			// 获取所有的结构化
			return DOMUtil.parseForNodeList(doc.getDocumentElement(),
					"//structs/struct");
		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (XPathExpressionException e) {
			e.printStackTrace();
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
		// Returns null on any failure, so callers must check for null.
		return null;
	}

	/**
	 * 获取所有的段落
	 */
	public NodeList getPanelNodes() {
		try {
			// 获取所有的段落
			return DOMUtil.parseForNodeList(
					doc.getDocumentElement(), "//panels/panel");
		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (XPathExpressionException e) {
			e.printStackTrace();
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 获取所有内容不为空的段落
	 */
	public NodeList getPanelNodesNoEmpty() {
		try {
			// 获取所有内容不为空的段落
			return DOMUtil.parseForNodeList(
					doc.getDocumentElement(), "//panels/panel[@panelText!='']");
		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (XPathExpressionException e) {
			e.printStackTrace();
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
		return null;
	}
}
