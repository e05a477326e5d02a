package quameVan;

import Module.Critical;
import Module.EleNode;
import Module.RiskAndSuggestion;

import com.haitaiinc.json.JSONUtil;
import java.util.ArrayList;
import java.util.List;
import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import sun.misc.BASE64Decoder;

import util.HtZip;

public class DomOpt {

	public Document doc = null;
	public Document structhtroot = null;
	public String type = null;
	String encoding = "utf-8";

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
										"//formelement[prop/key/@id='"
												+ ele.getAttribute("id")
												+ "']/text");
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
										"//formelement[prop/key/@id='"
												+ ele.getAttribute("id")
												+ "']/text");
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

							_value = (String) (ele.getTextContent());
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
							_value = (String) (ele.getTextContent());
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
		try {
			tdoc = DOMUtil.parseForDoc(xml, "UTF-8");

			try {
				// The template's type attribute is stored in the field and decides below whether
				// the content is wrapped in a record.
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
				// the actual template XML. That record document is kept in structhtroot.
				if (type != null && type.equals("1")) {
					structhtroot = DOMUtil.parseForDoc(text, "UTF-8");
					Element elehtroot = structhtroot.getDocumentElement();
					Node datacase = DOMUtil.parseForNode(elehtroot,
							"Record/Data/CASE_DATA");
					text = datacase.getTextContent();
				} else {
					// Any other type clears both fields, so values from an earlier call do not
					// remain.
					structhtroot = null;
					type = null;
				}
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
	 * 将字符串转换为XPath字符串字面量
	 */
	private static String xpathLiteral(String value) {
		String s = String.valueOf(value);
		if (s.indexOf('\'') < 0) {
			return "'" + s + "'";
		}
		if (s.indexOf('"') < 0) {
			return "\"" + s + "\"";
		}
		StringBuilder sb = new StringBuilder("concat(");
		String[] parts = s.split("'", -1);
		for (int i = 0; i < parts.length; i++) {
			if (i > 0) {
				sb.append(",\"'\",");
			}
			sb.append("'").append(parts[i]).append("'");
		}
		sb.append(")");
		return sb.toString();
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
}
