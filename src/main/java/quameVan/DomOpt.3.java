package quameVan;

import java.io.IOException;
import java.util.ArrayList;
import java.util.regex.Pattern;
import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import sun.misc.BASE64Decoder;
import util.Util;

public class DomOpt {
	public Document doc = null;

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
									// With more than one piece, the first goes into the kept range
									// and takes that piece's font in place of the range's own. The
									// rest follow it as new ranges in the same paragraph.
									if (nodes != null && nodes.size() != 1) {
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
									// so only the new pieces remain.
									Node newNode = paraNode.cloneNode(true);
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

			// Every range starts from a copy of the document-level font, and this throws if that
			// font is missing.
			Element fontNode = (Element) DOMUtil.parseForNode(doc.getDocumentElement(), "//document/prop/font").cloneNode(true);
			propNode.appendChild(fontNode);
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
				xml = new String((new BASE64Decoder()).decodeBuffer(xml));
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

	// 把任意字符串写成XPath字符串字面量
	private static String xpathLiteral(String value) {
		String s = String.valueOf(value);
		// A literal may not contain its own delimiter. So single quotes are used when the value
		// has none, double quotes when it has no double quote, and concat() only when it holds
		// both. A null value is written as the text null.
		if (s.indexOf('\'') < 0)
			return "'" + s + "'";
		if (s.indexOf('"') < 0)
			return "\"" + s + "\"";
		StringBuilder sb = new StringBuilder("concat(");
		// split with limit -1 keeps empty pieces at the ends, so a leading or trailing quote still
		// gets its quote. For example, a'b"c becomes concat('a', "'", 'b"c'), and x' becomes
		// concat('x', "'", '').
		String[] parts = s.split("'", -1);
		for (int i = 0; i < parts.length; i++) {
			if (i > 0)
				sb.append(", \"'\", ");
			sb.append("'").append(parts[i]).append("'");
		}
		sb.append(")");
		return sb.toString();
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
}
