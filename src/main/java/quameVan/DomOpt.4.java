package quameVan;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import util.HtZip;
import util.Util;

/**
 * Extracts panel text, table columns and summary data from an xml document
 * and serializes or compresses the document.
 */
public class DomOpt {
	public Document doc = null;
	public Document structhtroot = null;
	public String type = null;
	String encoding = "utf-8";
	private ArrayList<Table> tables = new ArrayList<Table>();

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
									Node range = (Node )rangelist.item(j);
									range = range.getParentNode();
									if (range != null
											&& (range.getNodeName().equals("range")||range.getNodeName().equals("textelement") || range.getNodeName().equals("formelement"))
											&& range != null
											&& range.getNodeName() != "objectelement"
											&&!(((Element)range).getAttribute("ischanged").equals("False")))
									{
										String cont="";
										
										cont=range.getTextContent();
										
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
										Node range = (Node )rangelist.item(j);
										range = range.getParentNode();
										if (range != null
												&& range.getNodeName() != "objectelement"
												&&!(((Element)range).getAttribute("ischanged").equals("False")))
										{
											String cont="";
											
											cont=range.getTextContent();
											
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
										if (range != null) {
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
				String str = tb.getStingByColname(colname);
				return str;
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
	
}
