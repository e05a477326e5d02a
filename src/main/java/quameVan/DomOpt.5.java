package quameVan;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import util.Log;

// Reads and updates the XML document: group and checkbox lookups, postils, text options,
// data sources, table rows, container visibility, panel text, paper settings and clearing of content.
public class DomOpt {
	public Document doc  = null;
	public Document predoc = null;// 原始文档
	private ArrayList<Table> tables = new ArrayList<>();
	
	//判断用组键对应的checkbox是否存在并选中，如果复选框选中则获取他的子组ID
	public String getGroupForChildByGroup(String grp)
	{
		try
		{	
			NodeList lt =  DOMUtil.parseForNodeList(doc.getDocumentElement(), "//struct[@group='" + grp + "']");
			if(lt != null && lt.getLength() > 0){
				String result = "";
				int len = lt.getLength();
				Node node = null;
				for(int i=0; i < len; i++)
				{
					node = lt.item(i);
					if(node.getNodeType() != Node.ELEMENT_NODE)
						continue;
					String checked = ((Element)node).getAttribute("checked");
					if(checked.equals("1")) //已勾选的checkbox
					{
						// With exactly one matching struct, its groupforchild is returned as is.
						// With several, the checked ones are joined by "&", so two checked with
						// "a" and "b" give "a&b". If nothing is checked, the result is "".
						if(len==1)
							return ((Element)node).getAttribute("groupforchild"); 
						//支持多个组设置
						result += ((Element)node).getAttribute("groupforchild") + "&";
					}
				}
				if(result.endsWith("&"))
					result = result.substring(0, result.length()-1);
					return result; 

			}
			else
				return "";
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return "";
	}
	
	/**
	 * Works like getGroupForChildByGroup, but only checkbox formelements are matched, not struct
	 * nodes.
	 */
	public String getGroupForChildByGroupNoHide(String grp)
	{
		try
		{	
			NodeList lt =  DOMUtil.parseForNodeList(doc.getDocumentElement(), "//formelement[@type='checkbox' and @group='" + grp + "']");
			if(lt != null && lt.getLength() > 0){
				String result = "";
				int len = lt.getLength();
				Node node = null;
				for(int i=0; i < len; i++)
				{
					node = lt.item(i);
					if(node.getNodeType() != Node.ELEMENT_NODE)
						continue;
					String checked = ((Element)node).getAttribute("checked");
					if(checked.equals("1")) //已勾选的checkbox
					{
						if(len==1)
							return ((Element)node).getAttribute("groupforchild"); 
						//支持多个组设置
						result += ((Element)node).getAttribute("groupforchild") + "&";
					}
				}
				if(result.endsWith("&"))
					result = result.substring(0, result.length()-1);
					return result; 

			}
			else
				return "";
		}
		catch(Exception e){
			System.out.print(e.getMessage());
		}
		return "";
	}

	/**
	 * Removes every child of the root's postils element. Does nothing when there is no document or
	 * no postils element.
	 */
	public void delPostils() throws Exception
	{
		if(doc != null)
		{
		    Node node = DOMUtil.parseForNodeList(doc.getDocumentElement(), "postils").item(0);
		    if (node != null && node.getChildNodes() != null) {
		      int len = node.getChildNodes().getLength();
		      // The child count is read once and the first child is removed each time, because the
		      // child list is live and shifts down after every removal.
		      for (int i = 0; i < len; i++)
		    	  node.removeChild(node.getChildNodes().item(0));
		    }
		   
		}
	}
	/**
	 * 添加批注
	 * 
	 * @param xmlstr
	 * @throws Exception
	 */
	public void addPostils(String xmlstr) throws Exception
	{
		// xmlstr must parse to a document whose root holds postil children. Each one is copied
		// into this document's postils element, which is created before prop if missing.
		Document doc1 =  DOMUtil.parseForDoc(xmlstr, "UTF-8");
		if(doc!=null && doc1!=null)
		{
		     NodeList node = DOMUtil.parseForNodeList(doc1.getDocumentElement(),"postil");
		     Element postilsELe=(Element)DOMUtil.parseForNode(doc1.getDocumentElement(), "//postils");
		     String role = "";
		     if(postilsELe!=null && postilsELe.hasAttribute("role"))
		    	 role = postilsELe.getAttribute("role");
		     if(node != null)
		     {
		       Element s = null,elt = null;
		       NodeList logList = null;
		       Node newNode=null,log=null;

		       Node root = DOMUtil.parseForNode(doc.getDocumentElement(), "postils");
		       //copy postil
		       for(int i=0;i <node.getLength();i++)
		       {
		    	  s =(Element)node.item(i);
		    	  elt  =doc.createElement("postil");
		    	  // Any attribute missing from the source postil is copied as an empty string,
		    	  // since getAttribute returns "" for it.
		    	  elt.setAttribute("id", s.getAttribute("id"));
		          elt.setAttribute("index", s.getAttribute("index"));
		          elt.setAttribute("length", s.getAttribute("length"));
		          elt.setAttribute("creatorid", s.getAttribute("creatorid"));
		          elt.setAttribute("creatorname", s.getAttribute("creatorname"));
		          elt.setAttribute("content", s.getAttribute("content"));
		          elt.setAttribute("createtime", s.getAttribute("createtime"));
		          elt.setAttribute("type", s.getAttribute("type"));
		          elt.setAttribute("class", s.getAttribute("class"));
		          elt.setAttribute("status", s.getAttribute("status"));
		          elt.setAttribute("containerid", s.getAttribute("containerid"));
			       Node stNode= DOMUtil.parseForNode(doc.getDocumentElement(), "postils");
				   // This check runs on every pass but creates the postils element only once. When
				   // there is no prop child, insertBefore with a null reference appends the new
				   // element at the end of the root.
				   if(stNode==null){
					   Node refChild=DOMUtil.parseForNode(doc.getDocumentElement(),"prop");
					   Element newChild=doc.createElement("postils");
					   doc.getDocumentElement().insertBefore(newChild, refChild);
					   root = newChild;
				   }
			
		  
		          logList = DOMUtil.parseForNodeList(s,"log");
		          if (logList != null&&logList.getLength() > 0) 
		          {
		        	  for(int j=0;j<logList.getLength();j++)
		        	  {
		          		    log = logList.item(j);
		          		    // Nodes from the parsed input belong to another document, so each log
		          		    // is deep-copied with importNode before it can be appended here.
		          		    newNode = doc.importNode(log,true);
		          		    elt.appendChild(newNode);
		        	   }
		          }
		          if(root != null)
		        	  root.appendChild(elt);
			    }
		      // The role read from the incoming postils element is set on the target postils
		      // element.
		      if(role!="")
		    	 ((Element)root).setAttribute("role", role);
		     }
		}
	}
	
	 public boolean hasPostil(String postilStatus)
	  {
	    try
	    {
	      if (this.doc!= null)
	      {
	        Node node = DOMUtil.parseForNode(this.doc.getDocumentElement(), "postils");
	        if ((node != null) && (node.getChildNodes() != null)) {
	          NodeList eleList = node.getChildNodes();

	          for (int i = 0; i < eleList.getLength(); i++) {
	            Element element = (Element)eleList.item(i);
	            // A null status never matches. Each child is cast to Element, so postils is
	            // expected to hold only elements.
	            if ((element != null) && (postilStatus != null) && (postilStatus.equals(element.getAttribute("status")))) {
	              return true;
	            }

	          }

	          return false;     }
	      }
	    }
	    catch (Exception e) {
	      System.out.print(e.getMessage());
	    }
	    return false;
	    }
	 
	 /**
	  * Replaces or extends the options of the textelement whose key id matches. The options string
	  * must parse to a root with option children.
	  */
	 public void setOptions(String id,String options,boolean append){
		try{
			Element rootele = doc.getDocumentElement();
			Node obj = DOMUtil.parseForNode(rootele,  "//textelement[prop/key/@id='" + id + "']");
			if(obj != null){
				((Element)obj).setAttribute("custom", "True");
				Node opts = DOMUtil.parseForNode(obj, "options");
				if(opts != null){
					if(!append){
						NodeList lt = DOMUtil.parseForNodeList(opts, "option");
						int ln = lt.getLength();
						// Options are removed from last to first, so the indices stay valid even
						// if the list is live.
						for(int i=ln-1; i>=0; i--){
							opts.removeChild(lt.item(i));
						}
					}						
				}else{
					opts = doc.createElement("options");
					obj.appendChild(opts);
				}
				Document dom = DOMUtil.parseForDoc(options, "UTF-8");
				
			    NodeList list = DOMUtil.parseForNodeList(dom.getDocumentElement(), "option");
				
				for(int i=0; i<list.getLength(); i++){
					Element n = (Element)list.item(i);
					String text = n.getAttribute("text");
					String value = n.getAttribute("value");
					Element operationNode = doc.createElement("option");
					operationNode.setAttribute("text", text);
					operationNode.setAttribute("value", value);
					// Only text and value come from the input. Every added option gets an empty
					// name and optiontype, and type "2".
					operationNode.setAttribute("name", "");
					operationNode.setAttribute("type", "2");
					operationNode.setAttribute("optiontype",  "");
					opts.appendChild(operationNode);
				}				
			}
				
		}catch(Exception e){
			e.printStackTrace();
		}
	}
		
	/**
	 * Selects a value on the matching textelement and copies the same value to the struct with
	 * that id.
	 */
	public void setValueForOpt(String id,String value){
		String pretext = "";
		try{
			Element rootele = doc.getDocumentElement();
			Node obj = DOMUtil.parseForNode(rootele,  "//textelement[prop/key/@id='" + id + "']");
			if(obj != null){
				Node text = DOMUtil.parseForNode(obj, "text");
				Node opts = DOMUtil.parseForNode(obj, "options");
				// An element that has not been changed still shows its default text, so its
				// previous text counts as empty.
				if(((Element)obj).getAttribute("ischanged").equals("False")){
					pretext = "";
				}else{
					pretext = text.getTextContent();
				}
				
				if(opts != null){
					NodeList lt = DOMUtil.parseForNodeList(opts, "option");
					Element currentNode = null;
					boolean isexist = false;
					// A matching option puts its text in the text node and stores the value.
					// Without a match, only the text is set to the raw value and the value
					// attribute keeps what it had.
					for(int i=0; i<lt.getLength(); i++){
						currentNode = (Element)lt.item(i);
						if(currentNode.getAttribute("value").equals(value)){
							text.setTextContent(currentNode.getAttribute("text"));	
							((Element)obj).setAttribute("value", value);
							isexist = true;
							break;
						}
					}	
					
					if(!isexist){
						//option中不存在该节点，直接赋值为value的值
						text.setTextContent(value);
						
					}
					((Element)obj).setAttribute("ischanged", "True");
				}		
				
				resetBugsum((Element)obj, id, pretext, value);
				//刷新struct节点value值
				obj = DOMUtil.parseForNode(rootele, "//struct[@id='"+ id +"']");
				if(obj!=null){
					((Element)obj).setAttribute("text", value);
					((Element)obj).setAttribute("value", value);
				}							
				
				// The struct with the same id is also updated in the original document, when one
				// is held, so both stay in step.
				if(predoc != null){
					rootele = predoc.getDocumentElement();
					obj = DOMUtil.parseForNode(rootele, "//struct[@id='"+ id +"']");
					if(obj!=null){
						((Element)obj).setAttribute("text", value);
						((Element)obj).setAttribute("value", value);
					}
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
  
    /**
     * level "doc" scans every table row with data in the document, and "ctl" starts from the panel
     * with the given id. Each matching table is then refilled from the data document.
     */
    public void refreshDataSource(String level,String id,String data){
        try{
            Document datadom =  DOMUtil.parseForDoc(data, "UTF-8");
                if(datadom == null)
                return;
            NodeList list = null;
            if("doc".equals(level)){
                list = DOMUtil.parseForNodeList(doc.getDocumentElement(), "//tablerow[prop/data]");//整个文件的表格行
            }else if("ctl".equals(level)){
                    Node panel = DOMUtil.parseForNode(doc.getDocumentElement(), "//panel[prop/key/@id='"+ id +"']");//指定id的panel
                    list = DOMUtil.parseForNodeList(panel, "//tablerow[prop/data]");

            }
            if(list == null)
                    return;
            List<Table> tablist = new ArrayList<Table>();
            int listLength = list.getLength();
            for(int i = 0;i<listLength;i++){
            		Element row = (Element)list.item(i);
            		Element rowds = (Element)DOMUtil.parseForNode(row, "prop/data");
                // The datasource becomes an absolute path in the data document, so "rec/item"
                // gives "/rec/item". An empty datasource gives just "/" and the row is skipped.
                String ds = "/" + rowds.getAttribute("datasource");
                if("/".equals(ds.trim()))
                        continue;//datasource为空的记录跳过
                Element matchNode = (Element)DOMUtil.parseForNode(datadom.getDocumentElement(), ds);
                if(matchNode != null){
                        Table table = new Table();
                        Node tablenode =row.getParentNode();
                        Node keynode=DOMUtil.parseForNode(tablenode, "prop/key");
                        String tablename=((Element)keynode).getAttribute("name");
                        table.setTablename(tablename);
                        table.initTable((Element)tablenode,doc);
                        table.InitCols((Element)tablenode);
                        // Several rows of one table can match, so each table is kept once, keyed
                        // by its key name.
                        if(this.containsTable(tablist,tablename ))continue;
                        tablist.add(table);
                }
            }
            // 查找数据并填充
             
            for(Table t:tablist){
                t.refreshDataSource(datadom.getDocumentElement());
            }
	    }catch(Exception e){
	            e.printStackTrace();
	    }
    	}
    	
    	private boolean containsTable(List<Table> tablist,String tablename){
    		for(Table a: tablist){
    			if(tablename.equals(a.getTablename())){return true;}
    		}
    		return false;
    	}
    
    	/**
    	 * Fills the table with the given key id from record and field elements, and makes it
    	 * visible.
    	 */
    	public void fillTableData(String id,String data,boolean reset){
		try{
			Node obj = DOMUtil.parseForNode(doc.getDocumentElement(), "//table[prop/key/@id='"+ id +"']");
			if(obj != null){
				Table table = null;
				table = new Table();
				table.initTable((Element)obj, doc);
				// Records are written from this row index on, and a reset clears data from the
				// same row.
				int i = table.getStartRowIndex();
				if(reset){
					//重置数据
					table.ResetData(i);
				}
				Node prop = DOMUtil.parseForNode(obj, "//key[@id='"+ id +"']");
				((Element)prop).setAttribute("visible", "True");
				
				Document dom = DOMUtil.parseForDoc(data, "UTF-8");				
				NodeList rows = DOMUtil.parseForNodeList(dom.getDocumentElement(), "record");
				Node row = null;
				int len = rows.getLength();
				// Records fill rows from the start row on and stop at the table's row count. With
				// start row 2, 5 rows and 10 records, only rows 2 to 4 are filled and the rest are
				// dropped.
				for(int j=0;j<len&&i+j<table.getRowLength();j++){
					row = rows.item(j);
					//填充数据
					NodeList list = DOMUtil.parseForNodeList(row, "field");
					int count = list.getLength();
					for(int m=0; m<count;m++){
						Element field = (Element)list.item(m);
						String fid= field.getAttribute("id");
						String value = field.getAttribute("value");
						table.SetCellByIndex(i+j, fid, value);
					}
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
    	}
    	
    	public void setContainerVisible(String id,boolean v){
		try{
			// Panels are looked up first. A table with the same key id is used only when no panel
			// matches.
			Node obj = DOMUtil.parseForNode(doc.getDocumentElement(), "//panel[prop/key/@id='"+ id +"']");
			if(obj == null)
				obj = DOMUtil.parseForNode(doc.getDocumentElement(), "//table[prop/key/@id='"+ id +"']");
			if(obj != null){
				// String.valueOf writes "true" or "false" in lower case, while fillTableData
				// writes "True".
				Node prop = DOMUtil.parseForNode(obj, "//key[@id='"+ id +"']");
				((Element)prop).setAttribute("visible", String.valueOf(v));
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
    
	/**
	 * Builds the text of the div with the given id from its direct children only. Returns "" when
	 * no div matches.
	 */
	public String getPanelTextForm1(String id)
	{
		try{			
			Node obj =  DOMUtil.parseForNode(doc.getDocumentElement(), "//div[@id='"+ id +"']");
			if(obj != null){
				String result = "";
				NodeList ls = obj.getChildNodes();
				for(int i=0; i<ls.getLength(); i++){
					Node n = ls.item(i);
					if(n != null && n.getNodeType()==Node.ELEMENT_NODE){
			            // span and p add their text content, select adds its text attribute, and
			            // text and any other element add nothing.
			            if("text".equals(n.getNodeName())){//文本节点
			            }
			            if("span".equals(n.getNodeName())){
			            	result += n.getTextContent(); 
			            }
			            if("select".equals(n.getNodeName())){                        	
			            	result +=  ((Element)n).getAttribute("text");
			            }
			            if("p".equals(n.getNodeName())){
			            	result +=  n.getTextContent();	
			            }
					}
				}
				return result;
			}				
		}catch(Exception e){
			e.printStackTrace();
		}
		return "";
	}
	/**
     * 设置模板的页面类型属性
     * @param papertype
     * @return
     */
       public boolean setTplPaperType(String papertype)  
       {  
           try 
           {
               Document domModel = DOMUtil.parseForDoc(papertype, "UTF-8");
               if(domModel==null)
                   return false;
               Element papernode = domModel.getDocumentElement();
               if( papernode==null)
            	   return false;
               String ptype = ((Element)papernode).getAttribute("papertype");
               Node pagesetting = DOMUtil.parseForNode(doc.getDocumentElement(), "prop/pagesetting"); 
               String currenttype=((Element)pagesetting).getAttribute("papertype");
               // An empty papertype is rejected before anything is written.
               if("".equals(ptype)|| ptype==""){
                   return false;
               }
               String paperwidth = "";
               String paperheight = "";
               // Only A5 and A4 are accepted. Any other paper type leaves the page setting
               // unchanged and returns false.
               if("A5".equals(ptype)){
                   paperwidth = "560";
                   paperheight = "794";
               }else if("A4".equals(ptype)){
                   paperwidth = "794";
                   paperheight = "1123";
               }else{
                   //其它固定格式，不处理
                   return false;
               }
                //保存设置的纸张类型，页面宽 度、高度、页边距信息
               ((Element)pagesetting).setAttribute("papertype", ptype);
               ((Element)pagesetting).setAttribute("height", paperheight);
               ((Element)pagesetting).setAttribute("width", paperwidth);
               ((Element)pagesetting).setAttribute("footerheightCM",((Element)papernode).getAttribute("footerheightCM"));
               ((Element)pagesetting).setAttribute("headerheightCM",((Element)papernode).getAttribute("headerheightCM"));
               ((Element)pagesetting).setAttribute("topmarginCM",((Element)papernode).getAttribute("topmarginCM"));
               ((Element)pagesetting).setAttribute("bottommarginCM",((Element)papernode).getAttribute("bottommarginCM"));
               ((Element)pagesetting).setAttribute("rightmarginCM",((Element)papernode).getAttribute("rightmarginCM"));
               ((Element)pagesetting).setAttribute("leftmarginCM",((Element)papernode).getAttribute("leftmarginCM"));
               return true;
           } catch (Exception e) {
                   e.printStackTrace();
                   Log.info("setTplPaperType===="+e.getMessage());
                   System.out.println("setTplPaperType===="+e.getMessage());
             } 
           return false;
       }

      
	/**
	 * Resets form content below the node. When isContainerClear is true, paragraph children are
	 * removed instead of being reset.
	 */
	private void ClearContentInTableorControl(Node node,boolean isContainerClear)
	{
		try
		{
			NodeList list = node.getChildNodes();
			int childlength =node.getChildNodes().getLength();
			for (int i = 0; i < childlength; i++) {			
				String nodename=list.item(i).getNodeName(); 
				// Panels are cleared field by field, while tables pass true, so their paragraphs
				// are emptied entirely.
				if("panel".equals(nodename)){					
					ClearContentInTableorControl(list.item(i),false);
				}
				else if("table".equals(nodename)){
					ClearContentInTableorControl(list.item(i),true);
				}
				else if("paragraph".equals(nodename))
				{
					NodeList para=list.item(i).getChildNodes();
					int paralength=list.item(i).getChildNodes().getLength();
					// k only advances when no node was removed
					for (int k = 0; k < paralength; ) 
					{
						Node n = para.item(k);
						String testname= para.item(k).getNodeName();
						if(isContainerClear){
							list.item(i).removeChild(para.item(k));
							paralength--;
							continue;
						}
						// range children are kept as they are.
						if("range".equals(testname)){												
							
						}
						else if("textelement".equals(testname))
						{
							Node textCont =DOMUtil.parseForNode(n, "text");
							if("textbox".equals(((Element)n).getAttribute("type"))){
								String defaulttext = ((Element)n).getAttribute("defaulttext");
								if(defaulttext != null && !defaulttext.trim().equals("")){									
									textCont.setTextContent(defaulttext);
								}else{
									// Without a default text, the field is filled with seven
									// spaces rather than left empty.
									textCont.setTextContent("       ");
								}
								((Element)n).setAttribute("ischanged", "False");
								((Element)n).setAttribute("preProcessingText", "");
							}
							else if("commbobox".equals(((Element)n).getAttribute("type"))||"listbox".equals(((Element)n).getAttribute("type")))
							{
								String defaulttext = ((Element)n).getAttribute("defaulttext");
								if(defaulttext != null && !defaulttext.trim().equals("")){									
									textCont.setTextContent(defaulttext);
								}else{
									textCont.setTextContent("       ");
								}
								((Element)n).setAttribute("ischanged", "False");
								((Element)n).setAttribute("value", "");
							}
						}
						else if("formelement".equals(testname))
						{
							if("textbox".equals(((Element)n).getAttribute("type"))){
								String defaulttext = ((Element)n).getAttribute("defaulttext");
								Node textCont =DOMUtil.parseForNode(n, "text");
								if(defaulttext != null && !defaulttext.trim().equals("")){									
									textCont.setTextContent(defaulttext);
								}else{
									textCont.setTextContent("       ");
								}
								((Element)n).setAttribute("ischanged", "False");
							}
							else if("radiobutton".equals(((Element)n).getAttribute("type"))||"checkbox".equals(((Element)n).getAttribute("type")))
							{
								((Element)n).setAttribute("ischanged", "False");
								((Element)n).setAttribute("value", "");
								((Element)n).setAttribute("checked", "0");
							}
						}
						k++;
					}

				}else{
					// Other elements are walked with the same mode, so panels, tables and
					// paragraphs nested inside them are still reached.
					ClearContentInTableorControl(list.item(i),isContainerClear);			
				}						
			}
		}
		catch(Exception e)
		{
			// Any exception stops the clearing at that point, and changes already made stay.
			return;
		}

	}
}
