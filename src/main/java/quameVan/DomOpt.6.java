package quameVan;

import java.io.IOException;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import sun.misc.BASE64Encoder;
import util.ImgCompress;
import util.Log;

public class DomOpt {
	public Document doc=null;
	/**
	 * XPath 1.0 string literals have no escape, so pick whichever quote is absent; with both
	 * present, split on ' and rejoin with concat, e.g. a'b"c becomes concat('a',"'",'b"c'). The -1
	 * limit keeps a trailing empty part, so a trailing ' is not lost.
	 */
	private static String xpathLiteral(String value)
	{
		String s=String.valueOf(value);
		if(s.indexOf('\'')<0) return "'"+s+"'";
		if(s.indexOf('"')<0) return "\""+s+"\"";
		StringBuilder sb=new StringBuilder("concat(");
		String[] parts=s.split("'",-1);
		for(int i=0;i<parts.length;i++)
		{
			if(i>0) sb.append(",\"'\",");
			sb.append("'").append(parts[i]).append("'");
		}
		sb.append(")");
		return sb.toString();
	}
	public boolean pasteXMLBehindPanel(String id,String count)
	{
		if(id==null||id.length()<=0||count==null||count.length()<=0) return false;
		try
		{
			int countint=0;
			countint=Integer.parseInt(count);
			if(countint<=0)return false;
			Node obj=(Node)DOMUtil.parseForNode(doc.getDocumentElement(),"//panel[prop/key/@id="+xpathLiteral(id)+"]");
			if(obj==null) return false;
			Node cloneobj=(Node)obj.cloneNode(true);
			// Clear the template once; every copy is cloned from this cleared node, not from the
			// live panel.
			ClearContentInTableorControl(cloneobj,false);
			// Copies are numbered from 1, and that number becomes the id suffix below.
			for(int i=1;i<=countint;i++)
			{
				Node newobj=(Node)cloneobj.cloneNode(true);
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
			Node obj=(Node)DOMUtil.parseForNode(doc.getDocumentElement(),"//panel[prop/key/@id="+xpathLiteral(id)+"]");
			String xml="";
			xml=DOMUtil.nodeToString(obj, "UTF-8");
			if(xml==null||xml=="") return xml;
			// Strip the declaration with its CRLF first, so no leading line break is left; the
			// bare form is the fallback.
			String replacexml=xml.replace("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\r\n", "");
			replacexml=replacexml.replace("<?xml version=\"1.0\" encoding=\"UTF-8\"?>", "");
			replacexml=replacexml.trim();
			// Any encoding other than "base64" returns plain XML.
			if(!"base64".equals(encoding)) return replacexml;
			// getBytes uses the platform default charset.
			return  new BASE64Encoder().encode(replacexml.getBytes());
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
			Node obj=(Node)DOMUtil.parseForNode(doc.getDocumentElement(),"//panel[prop/key/@id="+xpathLiteral(id)+"]");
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
		
		return false;
		
	}	
	
	public String getImageById(String id)
	{
		try
		{
			Node imageobj = (Node) DOMUtil.parseForNode(doc.getDocumentElement(),"//objectelement[prop/key/@id=" + xpathLiteral(id) +"]");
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
			Node imageobj = (Node) DOMUtil.parseForNode(doc.getDocumentElement(),"//objectelement[prop/key/@id=" + xpathLiteral(id) +"]");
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
			Node imageobj = (Node) DOMUtil.parseForNode(doc.getDocumentElement(),"//objectelement[prop/key/@id=" + xpathLiteral(id) +"]");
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
			Node imageobj = (Node) DOMUtil.parseForNode(doc.getDocumentElement(),"//objectelement[prop/key/@id=" + xpathLiteral(id) +"]");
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
			Node imageobj = (Node) DOMUtil.parseForNode(doc.getDocumentElement(),"//objectelement[prop/key/@id=" + xpathLiteral(id) +"]");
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
			Node imageobj = (Node) DOMUtil.parseForNode(doc.getDocumentElement(),"//objectelement[prop/key/@id=" + xpathLiteral(id) +"]");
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
			Node imageobj = (Node) DOMUtil.parseForNode(doc.getDocumentElement(),"//objectelement[prop/key/@id=" + xpathLiteral(id) +"]");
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
}
