package quameVan;
import Module.TplModule;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import sun.misc.BASE64Decoder;

/**
 * Holds the template being edited in doc and an optional base template in predoc, whose struct
 * entries setValueAndcritical keeps in step with doc. Revision entries are written only while
 * revision is set and its save-log index is not negative.
 */
public class DomOpt {
    public Document doc = null;// 文档对象
    private Document _doc = null;
    /**
     * May stay null; struct updates then touch only doc.
     */
    public Document predoc = null;
    private Revision revision = null;// 修订日志对象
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
    private String GetTableText2(String key) {
        // Cells are joined with tabs and rows end with CRLF, with one more CRLF after the table;
        // each visible, undeleted fragment in a cell sits on its own line. Example: one row with
        // cells A and B gives "A\n\tB\n\t\r\n\r\n". A missing table or any error gives an empty
        // string.
        try {
            Node obj = null;
            obj = DOMUtil.parseForNode(doc.getDocumentElement(), "//table[prop/key/@id=" + xpathLiteral(key) + "]");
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
                                    if (range.getNodeName() == "objectelement") {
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
        // Same selection as GetTableText2, wrapped in table, row and cell tags, each on its own
        // line; fragment text goes in as it is. Example: one row with cell A gives
        // "<table>\n<row>\n<cell>\nA\n</cell>\n</row>\n</table>".
        try {
            Node obj = null;
            obj = DOMUtil.parseForNode(doc.getDocumentElement(), "//table[prop/key/@id=" + xpathLiteral(key) + "]");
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
                                    if (range.getNodeName() == "objectelement") {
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
            Node obj = null;
            obj = DOMUtil.parseForNode(doc.getDocumentElement(), "//structs");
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

    /**
     * 生成XPath字符串字面量
     * 
     * @param value 字符串值
     */
    private static String xpathLiteral(String value) {
        // XPath 1.0 string literals have no escape, so the quote kind is picked to fit the value;
        // a value holding both kinds is split on the apostrophe and rebuilt with concat().
        // Example: a'b"c becomes concat('a', "'", 'b"c'). A null value becomes the text "null".
        String str = String.valueOf(value);
        if (str.indexOf('\'') < 0) return "'" + str + "'";
        if (str.indexOf('"') < 0) return "\"" + str + "\"";
        StringBuilder sb = new StringBuilder("concat(");
        // The -1 limit keeps trailing empty pieces, so x' gives concat('x', "'", '') and the final
        // apostrophe is not lost.
        String[] parts = str.split("'", -1);
        for (int i = 0; i < parts.length; i++) {
            if (i > 0) sb.append(", \"'\", ");
            sb.append('\'').append(parts[i]).append('\'');
        }
        sb.append(')');
        return sb.toString();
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
        // The Base64 payload is decoded and read as UTF-8 before parsing; a decoding failure ends
        // the call with false.
        if (base64) {
            try {
                byte[] b = new BASE64Decoder().decodeBuffer(xml);
                xml = new String(b, "UTF-8");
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
            // These holders are declared once for the whole loop and only overwritten when a
            // struct carries the attribute, so a struct without criticalflag, criticaltext,
            // visible, resultelement or childtpl passes on the value from an earlier struct in the
            // same call.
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
                    if (ele.hasAttribute("criticalflag")) criticalflag = ele.getAttribute("criticalflag");
                    if (ele.hasAttribute("criticaltext")) criticaltext = ele.getAttribute("criticaltext");
                    if (ele.hasAttribute("visible")) visible = ele.getAttribute("visible");
                    if (ele.hasAttribute("resultelement")) reslutElement = ele.getAttribute("resultelement");
                    if (ele.hasAttribute("childtpl")) childTpl = ele.getAttribute("childtpl");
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
                if (value == "") {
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
                                if (value == "") {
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
}
