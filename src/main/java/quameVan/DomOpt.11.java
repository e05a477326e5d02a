package quameVan;

import Module.StructNode;

import com.haitaiinc.json.JSONUtil;
import java.util.ArrayList;
import java.util.List;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import sun.misc.BASE64Encoder;
import util.Util;

/**
 * Every setter here writes to two places: the form or text element, and the struct in the structs
 * list whose id equals that element's prop/key id. The pair is matched only through that id, so a
 * form element without prop/key changes alone.
 */
public class DomOpt {
	public Document doc = null;
	private Revision revision = null;	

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
				node = (Element) ndoc.createElement("struct");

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
							((Element) _Sep).getAttribute("id"));
					node.setAttribute("SepTPL", ((Element) _Sep)
							.getAttribute("tpl"));
					node.setAttribute("SepUUID", ((Element) _Sep)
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
				node = (Element) ndoc.createElement("struct");
				// radiobutton checkbox 类型 由checked获取value
				if (nodeType.equals("radiobutton")
						|| nodeType.equals("checkbox")) {
					_Ele = (Element) DOMUtil.parseForNode(ele,
							"prop/key");
					id = _Ele.getAttribute("id");
					// 获取checked值
					if (ele.getAttribute("checked").equals("0")) {

						value = "unchecked";

					} else if (ele.getAttribute("checked").equals("1")) {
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
							((Element) _Sep).getAttribute("id"));
					node.setAttribute("SepTPL", ((Element) _Sep)
							.getAttribute("tpl"));
					node.setAttribute("SepUUID", ((Element) _Sep)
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
}
