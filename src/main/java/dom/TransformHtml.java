/*
 * Converts stored template XML to HTML through XSLT, and writes form values back into template
 * XML. transTemplateToHtml and transTemplateByXsl first unpack the stored document with
 * analysisTemplate. They then run a transform that receives the picsrc and radios parameters, and
 * clean the output by removing processing instructions, fixing textarea tags through
 * resetTextArea, and normalising nbsp entities and line breaks. transTemplateByXsl also embeds
 * rendered child templates through updatePopTpl before transforming, and transHtmlMaskKey masks
 * keywords in the keymask rendering. SetConnection writes a static DBHelper field, so it affects
 * every instance that reaches DBHelper.
 */
package dom;

import Module.TplModule;

import java.io.File;
import java.io.FileOutputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import javax.xml.XMLConstants;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import sun.misc.BASE64Encoder;

import util.HtZip;
import util.Log;
import util.Util;

import quameVan.DBHelper;
import quameVan.DOMUtil;

public class TransformHtml {
	/**
	 * 将html转换为文档值
	 * 
	 * @param datas
	 *            html中的值
	 * @return 文档
	 */
	public String saveTemplateFromHtml(HashMap<String, String> datas,
			String tempxml) {
		Log.info("进入方法------saveTemplateFromHtml");
		String result = "";
		// The operator is loaded from tempxml before any value is set, so every setValueToXml call
		// edits that loaded document; with null datas the template XML is returned unchanged.
		TemplateOperator templateoperator = new TemplateOperator();
		templateoperator.loadXml(tempxml);
		if (datas != null) {
			Set<String> keys = datas.keySet();
			String key = null;
			Iterator<String> keys_i = null;
			if (keys != null && keys.iterator() != null) {
				keys_i = keys.iterator();
				while (keys_i != null && keys_i.hasNext()) {
					key = keys_i.next();
					if (key != null) {
						// Keys are applied in HashMap iteration order, which is unspecified; a
						// null value becomes the text "null" through the string concatenation.
						templateoperator.setValueToXml(key, datas.get(key) + "");
					}
				}
			}
		}
		result = templateoperator.getXml();
		Log.info("退出方法------saveTemplateFromHtml");
		return result;
	}

	/**
	 * 保存xml到文件
	 * 
	 * @param xml
	 * @param path
	 * @throws Exception
	 */
	public static void saveToFile(String xml, String path) throws Exception {
		Log.info("进入方法------saveToFile");
		File file = new File(path);
		// Opening with append false truncates any existing file, and getBytes() encodes with the
		// platform default charset.
		FileOutputStream fos = new FileOutputStream(path, false);
		fos.write(xml.getBytes());
		fos.close();
		Log.info("退出方法------saveToFile");
	}


	/**
	 * Unpacks a stored template: the root's type attribute and its content child decide the
	 * result. Without a content node the input XML is returned as is; an exception before result
	 * is reassigned also returns the input.
	 */
	private String analysisTemplate(String xml) {
		String result = xml;
		String type="";
		String encoding = "gbk";
		try {
			Document doc = DOMUtil.parseForDoc(xml, "UTF-8");			
			try{
				type = doc.getDocumentElement().getAttribute("type");
			}catch(Exception ex)
			{
				
			}		
		
			Node cont = DOMUtil.parseForNode(doc.getDocumentElement(), "content");
			if(cont != null) {
				String text = cont.getTextContent();
				// Only utf-8 (in any case) is kept as an encoding; every other value, including a
				// missing attribute, falls back to gbk for decompression.
				encoding = ((Element) cont).getAttribute("encoding");
				encoding = encoding != null & encoding != "" ? encoding : "gbk";
				if("utf-8".equals(encoding.toLowerCase()))
				{
					encoding="utf-8";
				}else{
					encoding="gbk";
				}
				HtZip zip = new HtZip();
				text = zip.unCompressSevenzip(text,encoding);
				// These numeric character references are stripped from the decompressed text so it
				// can be reparsed and transformed as XML.
				text = text.replace("&#xB;", "");
				text = text.replace("&#x0;", "");
				text = text.replace("&#x1;", "");
				text = text.replace("&#x19;", "");
				text = text.replace("&#x1D;", "");
				text = text.replace("&#x1F;", "");
				text = text.replace("&#x2;", "");
				text = text.replace("&#x15;", "");
				Document structhtroot=null;
				// For type "1" the decompressed text is itself an XML record, and only the text of
				// Record/Data/CASE_DATA is passed on; any other type passes the whole decompressed
				// text.
				if (type != null && type.equals("1")) {
					structhtroot = DOMUtil.parseForDoc(text, "UTF-8");
					Element elehtroot = structhtroot.getDocumentElement();
					Node datacase = DOMUtil.parseForNode(elehtroot,
							"Record/Data/CASE_DATA");
					text = datacase.getTextContent();
				}else{	
					structhtroot=null;
					type=null;
				}
				result = text;
			} else {
				type=null;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}		
		return result;
	}

	/**
	 * 将模板xml转换为Html
	 * 
	 * @param xmlstr
	 */
	public String transTemplateToHtml(String xmlstr, String src_imgs, String model)
			throws Exception {
		Log.info("进入方法------transTemplateToHtml");
		if (xmlstr == null || xmlstr.trim().length() == 0) {
			xmlstr = "<?xml version=\"1.0\" encoding=\"GB2312\" ?>\n";
			xmlstr += "<a></a>";
		} else {
			xmlstr = analysisTemplate(xmlstr);
		}
		String ret = "";
		try {
			// An unrecognised or null model keeps this default, so it renders the same as "view".
			String xsl = "/tpl2htmlA_txt.xslt";
			if("view".equals(model))
			{
				xsl = "/tpl2htmlA_txt.xslt";
			}else if("view2".equals(model))
			{
				xsl = "/tpl2htmlA2_txt.xslt";
			}else if("edit".equals(model))
			{
				xsl = "/tpl2htmlE_txt.xslt";
			}else if("postil".equals(model))
			{
				xsl = "/P_txt.xslt";
			}else if("zoom".equals(model))
			{
				xsl = "/tpl2htmlZ_txt.xslt";
			}else if("zoom2".equals(model))
			{
				xsl = "/tpl2htmlZ2_txt.xslt";
			}else if("webchat".equals(model))
			{
				xsl = "/tpl2htmlW_txt.xslt";
			}else if("allview".equals(model))
			{
				xsl = "/tpl2htmlA_all_txt.xslt";
			}else if("view5.0".equals(model))
			{
				xsl = "/tpl2htmlV5_txt.xslt";
			}else if("keymask".equals(model))
			{
				xsl = "/tpl2htmlK_txt.xslt";
			}
			
			StreamSource source = new StreamSource(getClass().getResourceAsStream(xsl));
			// getResource returns null for a missing stylesheet, which raises an exception here;
			// it is caught below and the method returns an empty string.
			Log.info("样式表文件位置------------"+getClass().getResource(xsl).getPath());
			TransformerFactory transFactory = TransformerFactory.newInstance();
			Transformer trans = transFactory.newTransformer(source);
			// The stylesheet is compiled by newTransformer, so its stream can be closed before
			// transforming.
			source.getInputStream().close();
			StringWriter w = new StringWriter();
			StreamResult result = new StreamResult(w);
			trans.setParameter("picsrc", src_imgs);
			// radios receives the current time to the millisecond, for example 20240101120000123
			// in yyyyMMddHHmmssSSS form, so two renderings normally get different values.
			trans.setParameter("radios", Util.getCurrentDate("yyyyMMddHHmmssSSS"));
			trans.transform(new StreamSource(new StringReader(xmlstr)), result);
			ret = w.toString();
			String temp="";
			// Each "<?...?>" block is cut out and the text before it is kept, so "<?xml
			// version='1.0'?><div/>" becomes "<div/>".
			while(ret != null && ret.indexOf("<?")>-1 && ret.indexOf("?>")>-1) {
				temp+=ret.substring(0,ret.indexOf("<?"));
				ret = ret.substring(ret.indexOf("?>")+2);
			}
			ret = temp+ret;
			// resetTextArea must run before the nbsp and line-break replacements, because it
			// rewrites every "/>" in the markup.
			ret = resetTextArea(ret);
			// Restores nbsp entities that the serializer escaped into "&amp;nbsp;", then turns
			// each tab into two nbsp entities.
			ret=Util.replace(ret, "&amp;nbsp;", "&nbsp;");
			ret=Util.replace(ret, "\t", "&nbsp;&nbsp;");
			ret=Util.replace(ret, "\r\n", "");
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.info("退出方法------transTemplateToHtml");
		return ret;
	}
	
	/**
	 * 将模板xml转换为Html
	 * 
	 * @param xmlstr
	 */
	public String transTemplateByXsl(String xmlstr, String xslstr, String src_imgs)
	{
		if (xmlstr == null || xmlstr.trim().length() == 0) {
			xmlstr = "<?xml version=\"1.0\" encoding=\"GB2312\" ?>\n";
			xmlstr += "<a></a>";
		} else {
			xmlstr = analysisTemplate(xmlstr);
		}
		// Child templates are rendered and attached as attributes before the main transform, so
		// the given stylesheet can read them.
		xmlstr = this.updatePopTpl(xmlstr);
		try{
			File file = new File("D:\\桌面\\现场问题\\html\\1.txt");
			FileOutputStream fos = new FileOutputStream("D:\\桌面\\现场问题\\html\\1.txt", false);
			fos.write(xmlstr.getBytes("utf-8"));
			fos.close();
		}catch(Exception ex)
		{
			
		}
		// An empty or blank stylesheet returns an empty string without transforming.
		if (xslstr == null || xslstr.equals("") || xslstr.trim().length() == 0) {
			Log.info("transTemplateByXsl------样式表为空");
			return "";
		}
		
		String ret = "";
		try {
			StreamSource source = new StreamSource(new StringReader(xslstr));
			// The stylesheet arrives as a string from the caller, so it is compiled with the
			// restricted factory rather than a default one.
			TransformerFactory transFactory = newRestrictedFactory();
			Transformer trans = transFactory.newTransformer(source);
			StringWriter w = new StringWriter();
			StreamResult result = new StreamResult(w);
			trans.setParameter("picsrc", src_imgs);
			trans.setParameter("radios", Util.getCurrentDate("yyyyMMddHHmmssSSS"));
			trans.transform(new StreamSource(new StringReader(xmlstr)), result);
			ret = w.toString();
			String temp="";
			while(ret != null && ret.indexOf("<?")>-1 && ret.indexOf("?>")>-1) {
				temp+=ret.substring(0,ret.indexOf("<?"));
				ret = ret.substring(ret.indexOf("?>")+2);
			}
			ret = temp+ret;
			ret = resetTextArea(ret);
			ret=Util.replace(ret, "&amp;nbsp;", "&nbsp;");
			ret=Util.replace(ret, "\r\n", "");
			
		} catch (Exception e) {
			Log.info("transTemplateByXsl_Error:"+e.getMessage());
			e.printStackTrace();
		}
		
		return ret;
	}
	

	/**
	 * 取得图片的html
	 * 
	 * @return Html
	 */
	private String transHtmlImage(String xmlstr, String imageIndex)
			throws Exception {
		Log.info("进入方法------transHtmlImage");
		if (xmlstr == null || xmlstr.trim().length() == 0) {
			xmlstr = "<?xml version=\"1.0\" encoding=\"GB2312\" ?>\n";
			xmlstr += "<a></a>";
		}
		String ret = "";
		try {
			StreamSource source = new StreamSource(getClass()
					.getResourceAsStream("/tpl2htmlA_txt.xslt"));
			TransformerFactory transFactory = TransformerFactory.newInstance();
			Transformer trans = transFactory.newTransformer(source);
			StringWriter w = new StringWriter();
			StreamResult result = new StreamResult(w);
			// The image URL is built from imageIndex, and the stylesheet appends its own image key
			// after "imageKey=".
			trans.setParameter("picsrc", "do?module=image&action=Image&method=showImage&i="
					+ imageIndex + "&imageKey=");
			trans.setParameter("radios", Util.getCurrentDate("yyyyMMddHHmmssSSS"));
			trans.transform(new StreamSource(new StringReader(xmlstr)), result);
			ret = w.toString();
			String temp="";
			while(ret != null && ret.indexOf("<?")>-1 && ret.indexOf("?>")>-1) {
				temp+=ret.substring(0,ret.indexOf("<?"));
				ret = ret.substring(ret.indexOf("?>")+2);
			}
			ret = temp+ret;
			ret = resetTextArea(ret);
			ret=Util.replace(ret, "&amp;nbsp;", "&nbsp;");
			ret=Util.replace(ret, "\r\n", "");
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.info("退出方法------transHtmlImage");
		return ret;
	}

	private String transHtml(String xmlstr) throws Exception {
		Log.info("进入方法------transHtml");
		if (xmlstr == null || xmlstr.trim().length() == 0) {
			xmlstr = "<?xml version=\"1.0\" encoding=\"GB2312\" ?>\n";
			xmlstr += "<a></a>";
		}
		String ret = "";
		try {
			StreamSource source = new StreamSource(getClass()
					.getResourceAsStream("/tpl2htmlA_txt.xslt"));
			TransformerFactory transFactory = TransformerFactory.newInstance();
			Transformer trans = transFactory.newTransformer(source);
			StringWriter w = new StringWriter();
			StreamResult result = new StreamResult(w);
			trans.setParameter("radios", Util.getCurrentDate("yyyyMMddHHmmssSSS"));
			trans.transform(new StreamSource(new StringReader(xmlstr)), result);
			ret = w.toString();
			String temp="";
			while(ret != null && ret.indexOf("<?")>-1 && ret.indexOf("?>")>-1) {
				temp+=ret.substring(0,ret.indexOf("<?"));
				ret = ret.substring(ret.indexOf("?>")+2);
			}
			ret = temp+ret;
			ret = resetTextArea(ret);
			ret=Util.replace(ret, "&amp;nbsp;", "&nbsp;");
			ret=Util.replace(ret, "\r\n", "");
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.info("退出方法------transHtml");
		return ret;
	}

	/**
	 * Turns on secure processing and limits external DTD and stylesheet access through the JAXP
	 * attributes. An implementation that rejects these attributes throws IllegalArgumentException,
	 * which is swallowed, so the factory is still returned with only secure processing set.
	 */
	private static TransformerFactory newRestrictedFactory()
			throws TransformerConfigurationException {
		TransformerFactory factory = TransformerFactory.newInstance();
		factory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
		try {
			factory.setAttribute(XMLConstants.ACCESS_EXTERNAL_DTD, "");
			factory.setAttribute(XMLConstants.ACCESS_EXTERNAL_STYLESHEET, "");
		} catch (IllegalArgumentException ex) {
			// attributes not supported by this implementation
		}
		return factory;
	}

	/**
	 * Rewrites each self-closing textarea as an open and close pair, then turns every other "/>"
	 * into ">". A null input returns an empty string.
	 */
	private static String resetTextArea(String str) {
		String ret = "";
		if (str != null) {
			String tstr = str + "";
			while (tstr.indexOf("<textarea") > -1) {
				ret += tstr.substring(0, tstr.indexOf("<textarea")
						+ "<textarea".length());
				tstr = tstr.substring(tstr.indexOf("<textarea")
						+ "<textarea".length());
				// Only the attribute part up to the first ">" is inspected, so `<textarea
				// name="x"/>` becomes `<textarea name="x"></textarea>`; an unterminated tag leaves
				// the rest for the final append.
				if (tstr.indexOf(">") > -1) {
					String temp = tstr.substring(0, tstr.indexOf(">") + 1);
					tstr = tstr.substring(tstr.indexOf(">") + 1);
					if (temp.indexOf("/>") > -1) {
						temp = temp.replace("/>", "></textarea>");
					}
					ret += temp;
				}
			}
			ret += tstr;
		}
		// This global replace runs after the textarea pass; otherwise a self-closing textarea
		// would become an open tag that swallows the markup after it.
		ret=ret.replace("/>", ">");
		// Each button input also gets the class 'f'.
		ret=ret.replace("type=\"button\"", "type=\"button\" class='f'");
		return ret;
	}
	
	
	/**
	 * Renders the template with the keymask stylesheet and replaces each listed keyword with a
	 * mask; a missing key gives an empty string and a missing maskChar defaults to "*".
	 */
	public String transHtmlMaskKey(String xmlstr, String src_imgs, String key, String maskChar, boolean isperfect)
	{
		if(maskChar == null || maskChar.length() == 0)
		{
			maskChar = "*";
		}
		if(key == null || key.length() == 0)
		{
			return "";
		}
		String html = "";
		String mask = "";
		try{
			html = this.transTemplateToHtml(xmlstr, src_imgs, "keymask");
		}catch(Exception ex)
		{
			ex.printStackTrace();
			return "";
		}
		// Full-width commas are normalised so both comma forms separate keywords; empty entries
		// such as the one between ",," are skipped.
		key = key.replaceAll("，", ",");
		String list[] = key.split(",");
		String _key = "";
		for(int i =0; i<list.length; i++)
		{
			_key = list[i];
			if(_key==null || _key.length() == 0)
			{
				continue;
			}
			mask = "";
			// Without isperfect the mask keeps the keyword length, so "abc" with "*" becomes
			// "***"; with isperfect it is a single maskChar.
			if(isperfect == false)
			{
				for(int j = 0; j < _key.length(); j++)
				{
					mask+=maskChar;
				}
			}else{
				mask = maskChar;
			}
			// keywords are matched as the html escapes them, so escaped text stays escaped
			html = html.replace(_key.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"), mask);
		}
		return html;
	}
	

	public void SetConnection(String conn)
	{
		// conn is a static field, so the value set here is shared by every instance and caller of
		// DBHelper.
		DBHelper.conn = conn;
	}

	/**
	 * Renders each childtempdata element that has a non-empty tempid and stores the result on that
	 * element. On any exception the input XML is returned unchanged, even if some nodes were
	 * already updated.
	 */
	private String updatePopTpl(String xml)
	{
		try{
			Document doc = DOMUtil.parseForDoc(xml, "UTF-8");
			NodeList list = DOMUtil.parseForNodeList(doc.getDocumentElement(), "//childtempdata[@tempid!='']");
			if(list != null)
			{
				for(int i=0; i<list.getLength(); i++)
				{
					TplModule tpl = new TplModule();
					Node node = list.item(i);
					tpl.setTplId(((Element)node).getAttribute("tempid"));
					String tplData = ((Element)node).getAttribute("data");
					String tplHtml = "";
					// Without inline data, the template's style is loaded from the database by its
					// id; with data, only the XSLT is loaded and the inline data serves as the
					// template XML.
					if(tplData == null || tplData.length() == 0)
					{
						DBHelper.getTemplateStyle(tpl, tpl.getTplId());
					}else{
						tpl.setTplXslt(DBHelper.getTemplateXslt(tpl.getTplId()));
						tpl.setTplXml(tplData);
					}

					// The key element is looked up first under prop/key and then as a direct key
					// child of the parent; a childtempdata with neither is skipped.
					Element ele = (Element) DOMUtil.parseForNode(node.getParentNode(), "prop/key");
					if(ele == null)
					{
						ele = (Element)DOMUtil.parseForNode(node.getParentNode(), "key");
						if(ele == null)
						{
							continue;
						}
					}

					tpl.setEleId(ele.getAttribute("id"));

					if(tpl.TransHtml())
					{
						// The rendered HTML is Base64 encoded from its GBK bytes, and line breaks
						// and "&#13;" are removed so the value fits on one attribute line.
						tplHtml = new BASE64Encoder().encode(tpl.getTplHtml().getBytes("GBK"));
						tplHtml = tplHtml.replace("&#13;", "");
						tplHtml = tplHtml.replace("\r", "");
						tplHtml = tplHtml.replace("\n", "");
						((Element)node).setAttribute("childtpl", tplHtml);
					}
				}
			}
			// The whole modified document is serialised back to UTF-8 text; only this result
			// carries the childtpl attributes.
			xml = DOMUtil.nodeToString(doc.getDocumentElement(), "UTF-8");
		}catch(Exception ex){
			ex.printStackTrace();
		}
		return xml;
	}
}
