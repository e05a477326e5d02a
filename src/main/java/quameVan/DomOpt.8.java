package quameVan;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

import util.HtZip;
import util.Log;

public class DomOpt 
{
	 public Document doc=null;
	 String encoding="utf-8";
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
	                        ds.setAttribute("dsloaded", "True");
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
	        if (data == null && text != null) {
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
		             encoding = ((Element) cont).getAttribute("encoding");
		             // Any encoding other than utf-8 (in any case) is treated as gbk. The choice
		             // stays in the encoding field after this call.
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
		             // Removes the "&#xB" character reference before the payload is parsed, since
		             // U+000B is not a legal XML 1.0 character.
		             text = text.replace("&#xB", "");
		             newdoc = DOMUtil.parseForDoc(text, "UTF-8");
		           }
			 }
			 catch (Exception ex) {
				 
		            ex.printStackTrace();
		            System.out.println("LoadNewTpl" + ex.toString());
		             Log.info("LoadNewTpl" + ex.toString());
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
				xmlstr+="<panel title='"+tit+"' id='"+id+"'/>\r\n";
				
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
			}
		}
		catch (NullPointerException e) 
		{e.printStackTrace();}
		catch (XPathExpressionException e) 
		{e.printStackTrace();}
		catch (RuntimeException e) 
		{e.printStackTrace();}
		// The result is always false, whether or not a paragraph was added.
		return false;
	}
	
	  /*
	  * 获取子模板数据
	  * */
	public String getChildTemplateById(String id){
		  
		  if(id.trim()=="")return "";
		  
		  // textelement ids are searched before formelement ids. Returns "" when neither exists or
		  // the match has no childtempdata.
		  try{
			Node node=null; 
			node= DOMUtil.parseForNode(doc.getDocumentElement(), "//textelement[prop/key/@id="+xpathLiteral(id)+"]");
			if(node==null)node=DOMUtil.parseForNode(doc.getDocumentElement(), "//formelement[prop/key/@id="+xpathLiteral(id)+"]");
			if(node==null)return "";
			Node childtempdata= DOMUtil.parseForNode(DOMUtil.parseForDoc(node), "prop/childtempdata");
			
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
		  
		  // Writes xml into the data attribute of prop/childtempdata. Returns false when the
		  // element or that child is not found.
		  try{
			Node node=null; 
			node= DOMUtil.parseForNode(doc.getDocumentElement(), "//textelement[prop/key/@id="+xpathLiteral(id)+"]");
			if(node==null)node=DOMUtil.parseForNode(doc.getDocumentElement(), "//formelement[prop/key/@id="+xpathLiteral(id)+"]");
			if(node==null)return false;
			Node childtempdata= DOMUtil.parseForNode(DOMUtil.parseForDoc(node), "prop/childtempdata");
			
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
							
							NodeList rangelist = DOMUtil.parseForNodeList(DOMUtil.parseForDoc(node), "*[prop/revision/@deleter='-1' and prop/key/@visible='True']");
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
	
	  /*
	  * 获取所有结构部件的值
	  * */
	private static String xpathLiteral(String value) {
		// XPath 1.0 string literals have no escape, so the value is wrapped in whichever quote it
		// lacks. When it holds both kinds, it is split on single quotes and rejoined with concat.
		// Example: a'b"c becomes concat('a',"'",'b"c'). The -1 limit keeps trailing empty pieces,
		// so a' becomes concat('a',"'",'').
		if (value.indexOf('\'') < 0) return "'" + value + "'";
		if (value.indexOf('"') < 0) return "\"" + value + "\"";
		StringBuilder sb = new StringBuilder("concat(");
		String[] parts = value.split("'", -1);
		for (int i = 0; i < parts.length; i++) {
			if (i > 0) sb.append(",\"'\",");
			sb.append('\'').append(parts[i]).append('\'');
		}
		return sb.append(')').toString();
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
	
}
