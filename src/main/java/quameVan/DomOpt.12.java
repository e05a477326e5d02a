package quameVan;
import Module.FishBoneNode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import util.Log;

public class DomOpt {
	/**
	 * Every method reads doc, so it must be set before any call. If it is not, the methods return
	 * "" or null rather than throwing.
	 */
	public Document doc = null;

	private Revision revision = null;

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
			Node obj = null;
			obj = DOMUtil.parseForNode(doc.getDocumentElement(),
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
			NodeList objList = null;
			objList = DOMUtil.parseForNodeList(doc.getDocumentElement(),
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

	/**
	 * XPath 1.0 has no escape character, so the value is wrapped in whichever quote it lacks. If
	 * it holds both kinds, it is split on ' and rebuilt with concat(). For example a'b"c becomes
	 * concat('a', "'", 'b"c').
	 */
	private static String xpathLiteral(String value) {
		if (value.indexOf('\'') < 0) {
			return "'" + value + "'";
		}
		if (value.indexOf('"') < 0) {
			return "\"" + value + "\"";
		}
		StringBuilder sb = new StringBuilder("concat(");
		// The limit -1 keeps trailing empty parts, so a value ending in ' still yields its closing
		// "'" piece: x' gives concat('x', "'", '').
		String[] parts = value.split("'", -1);
		for (int i = 0; i < parts.length; i++) {
			if (i > 0) {
				sb.append(", \"'\", ");
			}
			sb.append('\'').append(parts[i]).append('\'');
		}
		sb.append(')');
		return sb.toString();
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
		String data = "";

		data = DBHelper.getTemplate(tplID);
		return data;
	}

	public class DomInit {
		@SuppressWarnings("unused")
		String strst = "";

		@SuppressWarnings("unused")
		private DomInit(String ab) {
			strst = ab;
			System.out.println(strst);
		}
	}

	public NodeList GetAllStructNodes() {
		try {
			doc.getDocumentElement();
			// 获取所有的结构化
			NodeList list = DOMUtil.parseForNodeList(doc.getDocumentElement(),
					"//structs/struct");
			return list;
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
			NodeList panelList = DOMUtil.parseForNodeList(
					doc.getDocumentElement(), "//panels/panel");
			return panelList;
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
			NodeList panelList = DOMUtil.parseForNodeList(
					doc.getDocumentElement(), "//panels/panel[@panelText!='']");
			return panelList;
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
