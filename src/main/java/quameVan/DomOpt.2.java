package quameVan;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import util.Util;

/**
 * Edits a form document in place by key, table/field or group. Each setter also copies the new
 * value onto matching struct nodes in doc and, when set, in predoc; all other edits touch doc
 * only.
 */
public class DomOpt {

	public Document doc = null;
	public Document predoc = null;
	public String type = null;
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
									String _text = formatter.format(date);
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
			} else {
				obj = DOMUtil.parseForNodeList(root,
						"//objectelement[prop/data/@table='" + tableName
								+ "' and prop/data/@field='" + fieldName + "']");
				if (obj != null) {
					for (int i = 0; i < obj.getLength(); i++) {
						((Element) obj.item(i)).setAttribute("codename", value);
					}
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
									root = predoc
											.getDocumentElement();
									structnode = DOMUtil.parseForNode(root,"//struct[@id='" + key + "']");
									if (structnode != null) {
										((Element) structnode).setAttribute("value","");
										((Element) structnode).setAttribute("checked", "0");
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
													root = predoc.getDocumentElement();
													structnode = DOMUtil.parseForNode(root,"//struct[@id='" + key + "']");
													if (structnode != null) {
														((Element) structnode).setAttribute("value",va);
														((Element) structnode).setAttribute("checked","1");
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
									root = predoc
											.getDocumentElement();
									structnode = DOMUtil.parseForNode(root,"//struct[@id='" + key + "']");
									if (structnode != null) {
										((Element) structnode).setAttribute("value","");
										((Element) structnode).setAttribute("checked", "0");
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
												root = predoc
														.getDocumentElement();
												structnode = DOMUtil.parseForNode(root,
														"//struct[@id='" + key
																+ "']");
												if (structnode != null) {
													((Element) structnode)
															.setAttribute(
																	"value", va);
													((Element) structnode)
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
						String text = "";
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
				((Element) obj).setAttribute("text",value);			
				((Element) obj).setAttribute("value",value);		
			}
			if (predoc != null) {
				root = predoc.getDocumentElement();
				obj = DOMUtil.parseForNode(root, "//struct[@id='" + key + "']");
				if (obj != null) {
					((Element) obj).setAttribute("text",value);			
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
					&& obj.getParentNode().getParentNode().getNodeType() == 1)
			{
				NodeList nodelist_tmp = obj.getParentNode().getParentNode()
						.getChildNodes();
				if (nodelist_tmp != null) {
					for (int i = 0; i < nodelist_tmp.getLength(); i++) {
						if ((nodelist_tmp.item(i) != null)
								&& nodelist_tmp.item(i).getNodeType() == 1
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
					&& obj.getParentNode().getParentNode().getNodeType() == 1) {
				Node _obj = obj.getParentNode().getParentNode();
				// Barcode-type elements keep their content in codename. Every other element
				// returns its value attribute.
				if (((Element) _obj).getAttribute("type").equals("barcode")) {
					return ((Element) _obj).getAttribute("codename");
				} else if (((Element) _obj).getAttribute("type")
						.equals("qarcode")) {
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
}
