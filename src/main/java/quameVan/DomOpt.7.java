package quameVan;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import util.Log;

/**
 * <code>DomOpt</code>用于对DOM文档进行一些特殊操作
 * 
 */

public class DomOpt{
	/**所对应的Document*/
	public Document doc = null;	
	/**
	 * 设置panel的删除权限，根据id查找prop/key/@id相同的panel
	 * 
	 * @param id 某个panel的id
	 * @param candelete panel的删除权限，"True"或者"False"
	 *
	 * @return <code>boolean</code> true－成功, false－失败
	 */
	public boolean setPanelCanDelete(String id,String candelete) {
		try
		{	
			Boolean.valueOf(candelete);
			Node panel = DOMUtil.parseForNode(this.doc.getDocumentElement(),"//panel[prop/key/@id='"+id+"']");			
			Element style = (Element)DOMUtil.parseForNode(panel,"prop/style");
			if(style==null) return false;
			style.setAttribute("cannotdelete",candelete);
			return true;
		}
		catch(Exception e)
		{
			e.printStackTrace();
			Log.info("setPanelCanDelete====" + e.getMessage());
			System.out.println("setPanelCanDelete====" + e.getMessage());
			return false;
		}
	}
	/**
	 * 设置panel的编辑权限，根据id查找prop/key/@id相同的panel
	 * 
	 * @param id 某个panel的id
	 * @param editright panel的编辑权限
	 *
	 * @return <code>boolean</code> true－成功, false－失败
	 */
	public boolean setPanelEditRight(String id,String editright) {
		try
		{		
			Node panel = DOMUtil.parseForNode(this.doc.getDocumentElement(),"//panel[prop/key/@id='"+id+"']");			
			Element style = (Element)DOMUtil.parseForNode(panel,"prop/editright");
			if(style==null) return false;
			style.setAttribute("value",editright);
			return true;
		}
		catch(Exception e)
		{
			e.printStackTrace();
			Log.info("setPanelEditRight====" + e.getMessage());
			System.out.println("setPanelEditRight====" + e.getMessage());
			return false;
		}
	}
	/**
	 * 设置panelTitle的字体信息，根据id查找prop/key/@id相同的panel
	 * 
	 * @param id 某个panel的id
	 * @param fontinfo 段标题字体信息，如：	<font name="宋体" size="12" color="#000000" bold="false" italic="false" underline="false" strikeout="false"  sub="false" sup="false" bgcolor="" ></font>
	 *
	 * @return <code>boolean</code> true－成功, false－失败
	 */
	public boolean setPanelTitleFont(String id,String fontinfo) {
		try
		{					
			// The font XML is parsed first, so malformed input returns false without changing the
			// document.
			Document fontInfoDoc=DOMUtil.parseForDoc(fontinfo,"UTF-8");
			if(fontInfoDoc==null) return false;
			Element fontnode = fontInfoDoc.getDocumentElement();
			if(fontnode==null) return false;
			Node panel = DOMUtil.parseForNode(this.doc.getDocumentElement(),"//panel[prop/key/@id='"+id+"']");
			Element font = (Element)DOMUtil.parseForNode(panel,"prop/title/font");
			if(font==null) return false;
			// getAttribute returns an empty string for any attribute the font XML leaves out. That
			// attribute is then overwritten with "" rather than kept.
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
			Log.info("setPanelFont====" + e.getMessage());
			System.out.println("setPanelFont====" + e.getMessage());
			return false;
		}
	}
	public boolean refreshDataSource(String id,String data){
    	try
    	{
    		// Empty data returns before the document is touched. Null data throws and is reported
    		// as false.
    		if(data.equals("")) return false;
    		// Ghost clones from an earlier load are removed before reloading. Otherwise each
    		// refresh would append another set beside the last.
    		Node diagnosesPanel = DOMUtil.parseForNode(this.doc.getDocumentElement(),"//panel[prop/key/@id='"+id+"']");
    		/**
    		 * 先清除ghost node
    		 */
    		clearGhosts(diagnosesPanel);
    		/**
    		 * 清除每个类型的datasource的内容
    		 */
    		resetDataSource(diagnosesPanel);
    		// By this point the panel has already been cleared and reset. Data that fails to parse
    		// therefore leaves it empty and returns false.
    		Document diagnosesDoc = DOMUtil.parseForDoc(data,"UTF-8");
	        if(diagnosesDoc==null) return false;
	        Element diagnosesnode = diagnosesDoc.getDocumentElement();
	        if(diagnosesnode==null) return false;
	        // Only a node that is both a data source and a container is loaded, which means a
	        // panel, tablecell or tablerow.
	        if(isDataSource(diagnosesPanel) && isContainer(diagnosesPanel)){
	        	refreshContainerDataSource(diagnosesPanel,diagnosesnode);
	        }
	        
	        
	        return true;
    	}catch(Exception e)
    	{
    		e.printStackTrace();
    		Log.info("refreshDataSource("+id + "," +data + ")====" + e.getMessage());
    		System.out.println("refreshDataSource("+id + "," +data + ")====" + e.getMessage());
    		return false;
    	}
    }
	/**
	 * 递归清除container下prop/key/@ghost为“true”的panel或tablerow节点
	 * @param container
	 * @return
	 */
    public boolean clearGhosts(Node container){
    	try
    	{
    		if(container==null) return false;
    		String nodename=container.getNodeName();
    		if("panel".equals(nodename) || "tablerow".equals(nodename)){
    			Node key=DOMUtil.parseForNode(container,"prop/key");
    			// A panel or tablerow without prop/key throws here, and the whole pass ends with
    			// false. The match ignores case, so the "True" written by refreshPanelDataSource
    			// counts.
    			String ghost =((Element)key).getAttribute("ghost");
    			if(ghost!=null && "true".equals(ghost.toLowerCase())){
    				// Removing the ghost also removes its whole subtree, so it is not descended
    				// into.
    				container.getParentNode().removeChild(container);
    			}else{
    				/**
    		    	 * 继续查找其他层次，有的话，递归执行（倒序，删除节点时不会跳过后面的节点）
    		    	 */
    				NodeList list = container.getChildNodes();
        			if(list!=null && list.getLength()>1){
        				int size=list.getLength();
        				for(int i = size - 1; i >= 0; i--){
        					clearGhosts(list.item(i));
        				}
        			}else{
        				return true;
        			}
    			}
    		}else{
    			/**
    	    	 * 继续查找其他层次，有的话，递归执行（倒序，删除节点时不会跳过后面的节点）
    	    	 */
    			NodeList list = container.getChildNodes();
    			if(list!=null && list.getLength()>1){
    				int size=list.getLength();
    				for(int i = size - 1; i >= 0; i--){
    					clearGhosts(list.item(i));
    				}
    			}else{
    				return true;
    			}
    		}
    		return true;
    	}catch(Exception e)
    	{
    		e.printStackTrace();
    		Log.info("clearGhosts====" + e.getMessage());
    		System.out.println("clearGhosts====" + e.getMessage());
    		return false;
    	}      	
    }
    /**
   	 * 递归清除container下prop/data/@datasource不为空的文本框和牙位的内容，文本框设为默认文本或空白，并设置prop/key/@visible="True"
   	 * 子panel的dsloaded设为"False"，prop/style/@visiblebyds="True"的子panel设为可见
   	 * @param container
   	 * @return
   	 */
       public boolean resetDataSource(Node container){
       	try
       	{
    		if(container==null) return false;
    		String nodename=container.getNodeName();
    		if("paragraph".equals(nodename)){
    			NodeList list = container.getChildNodes();
        		if(list!=null && list.getLength()>1){
        			int size=list.getLength();
        			// Iterating forward is fine here because no child is removed.
        			for(int i = 0; i < size; i++){
        				Node range= list.item(i);
        				if(range!=null && "textelement".equals(range.getNodeName()) && "textbox".equals(((Element)range).getAttribute("type"))){
        					Element data=(Element)DOMUtil.parseForNode(range,"prop/data");
        					if(data!=null && !"".equals(data.getAttribute("datasource"))){
        						String defaulttext =((Element)range).getAttribute("defaulttext");
        						Node text = DOMUtil.parseForNode(range,"text");
        						// A blank or whitespace-only defaulttext counts as none, and the
        						// box then gets a run of spaces instead of empty text.
        						if(defaulttext!=null && !defaulttext.trim().equals("")){
        							text.setTextContent(defaulttext);
        						}else{
        							text.setTextContent("       ");
        						}
        						Node key = DOMUtil.parseForNode(range,"prop/key");
    	        				((Element)key).setAttribute("visible","True");
    	        				((Element)range).setAttribute("ischanged","False");
    	        				((Element)range).setAttribute("preProcessingText","");
        					}
        				}
        				// A tooth element with a datasource loses all four quadrant values and
        				// becomes visible again.
        				if(range!=null && "objectelement".equals(range.getNodeName()) && "tooth".equals(((Element)range).getAttribute("type"))){
        					Element data=(Element)DOMUtil.parseForNode(range,"prop/data");
        					if(data!=null && !"".equals(data.getAttribute("datasource"))){
        						((Element)range).setAttribute("leftup","");
        						((Element)range).setAttribute("rightup","");
        						((Element)range).setAttribute("leftdown","");
        						((Element)range).setAttribute("rightdown","");
        						Node key = DOMUtil.parseForNode(range,"prop/key");
    	        				((Element)key).setAttribute("visible","True");
        					}
        				}
        			}
        		}else{
        			return true;
        		}
    		}else{
    			/**
    	    	 * 继续查找其他层次，有的话，递归执行
    	    	 */
    			NodeList list = container.getChildNodes();
    			if(list!=null && list.getLength()>1){
    				int size=list.getLength();
    				for(int i = 0; i < size; i++){
    					Node xcontainer= list.item(i);
    					if(xcontainer!=null && "panel".equals(xcontainer.getNodeName())){
    						Element style = (Element)DOMUtil.parseForNode(xcontainer,"prop/style");
    						// Every child panel starts as not loaded, and
    						// refreshContainerDataSource sets dsloaded back to True where data is
    						// found. A panel without prop/style throws here, and the reset stops
    						// part way with false.
    						style.setAttribute("dsloaded","False");
    						if(style.getAttribute("visiblebyds")!=null && "true".equals(style.getAttribute("visiblebyds").toLowerCase())){
    							Node key = DOMUtil.parseForNode(xcontainer,"prop/key");
    	        				((Element)key).setAttribute("visible","True");
    						}
    					}
    					// Only container children are descended into. Text and tooth elements are
    					// reset by the paragraph branch of their parent.
    					if(isContainer(xcontainer)){
    		       			resetDataSource(xcontainer);
    					}
    				}
    			}else{
    				return true;
    			}
    		}
    		return true;
    	}catch(Exception e)
    	{
    		// Failures here return false without being logged, unlike the other methods.
    		return false;
    	}
       	
       	
       }
    /**
     * 功能:递归为容器载入数据
     * 			如果container是数据源，在ownerElement下查找对应的数据元素，找到则载入panel的数据
     * 			找不到则继续检查子容器，有子容器载入了数据时，此panel标记为已载入
     * 
     *  
     * @param container  需要载入数据的容器结点
     * @param ownerElement 数据元素所在的结点
     * @return boolean true，container或者子容器载入了数据，false 没有载入数据
     */
	public boolean refreshContainerDataSource(Node container,Node ownerElement){
		try{
			boolean result = false; //container或者子容器有一个载入了数据
			boolean loaded = false;
			if(isDataSource(container)){
				Node node = findDSElement(ownerElement,container);
				// When no data element matches, the panel is marked not loaded and its child
				// containers are searched in the same ownerElement. It is marked loaded again if
				// any child loaded.
				if(node==null){
					if(container!=null && "panel".equals(container.getNodeName())){
						Element style = (Element)DOMUtil.parseForNode(container,"prop/style");
	    				style.setAttribute("dsloaded","False");
					}
					NodeList list = container.getChildNodes();
					if(list!=null && list.getLength()>0){
						int size = list.getLength();
						for(int i = 0; i < size; i++){
							if(isContainer(list.item(i))){
								loaded = refreshContainerDataSource(list.item(i),ownerElement);
								if(loaded){
									result = true;
								}
							}
						}
					}
					// A data-source container with no data of its own still counts as loaded when
					// any child container loaded.
					if(result && container!=null && "panel".equals(container.getNodeName())){
						Element style = (Element)DOMUtil.parseForNode(container,"prop/style");
	    				style.setAttribute("dsloaded","True");
					}
				}else{
					// A matching element is loaded only into a panel. A tablecell or tablerow that
					// matches reports nothing loaded.
					if(container!=null && "panel".equals(container.getNodeName())){
						loaded = refreshPanelDataSource(container,node);
						Element style = (Element)DOMUtil.parseForNode(container,"prop/style");
	    				style.setAttribute("dsloaded","True");
					}
					if(loaded){
						result = true;
					}
				}
			}else if(container!=null && "paragraph".equals(container.getNodeName())){
				NodeList list = container.getChildNodes();
				if(list!=null && list.getLength()>0){
					int size = list.getLength();
					for(int i = 0; i < size; i++){
						Node range = list.item(i);
						if(isContainer(range)){
							Node node = findDSElement(ownerElement,range);
							if(node==null){
								if(container!=null && "panel".equals(container.getNodeName())){
									Element style = (Element)DOMUtil.parseForNode(container,"prop/style");
				    				style.setAttribute("dsloaded","False");
								}
							}else{
								if(loaded){
									result = true;
								}
							}
						}
					}
				}
			}else{
				NodeList list = container.getChildNodes();
				if(list!=null && list.getLength()>0){
					int size = list.getLength();
					for(int i = 0; i < size; i++){
						if(isContainer(list.item(i))){
							loaded = refreshContainerDataSource(list.item(i),ownerElement);
						}
						if(loaded){
							result = true;
						}
					}
				}
			}
			return result;
		}catch(Exception e){
			e.printStackTrace();
    		Log.info("refreshContainerDataSource====" + e.getMessage());
    		System.out.println("refreshContainerDataSource====" + e.getMessage());
    		return false;
		}
	}

	
	/**
	 * 功能：获取一个数据节点
	 * 
	 * @param ownerElement 所查找的元素所在的节点
	 * @param dsObject 带有prop/data/@datasource属性的结点，datasource为所查找元素的名称
	 *
	 * @return Node 该节点
	 */
    public Node findDSElement(Node ownerElement,Node dsObject){
    	try{
    		if(dsObject==null ) return null;
    		Element data=(Element)DOMUtil.parseForNode(dsObject,"prop/data");
    		if(data==null) return null;
    		String datasource = data.getAttribute("datasource");
    		if("".equals(datasource)) return null;
    		// Only a bare element name is supported, and a datasource containing "/" finds
    		// nothing. The search covers only the direct children of ownerElement and returns the
    		// first match.
    		if(!datasource.contains("/")){
    			NodeList list = ownerElement.getChildNodes();
    			if(list!=null && list.getLength()>0){
    				int size = list.getLength();
    				for(int i = 0; i < size; i++){
    					Node node = list.item(i);
    					if(node!=null && datasource.equals(node.getNodeName())){
    						return node;
    					}
    				}
    				return null;
    			}
    		}
    		return null;
    	}catch(Exception e){
    		e.printStackTrace();
    		Log.info("findDSElement====" + e.getMessage());
    		System.out.println("findDSElement====" + e.getMessage());
    		return null;
    	}
    }
    
    /**
	 * 功能：判断是否是可载入数据的结点
	 * 
	 * @param node	 所判断的结点
	 * 
	 * @return boolean
	 */
    public boolean isDataSource(Node node){
    	boolean flag = false;
    	if(node==null ) return flag;
    	String nodename = node.getNodeName();
    	if("panel".equals(nodename)) flag = true;
    	if("tablecell".equals(nodename)) flag = true;
    	if("tablerow".equals(nodename)) flag = true;
    	// A text element counts only when its type is textbox, and an object element only when its
    	// type is tooth.
    	if("textelement".equals(nodename) && "textbox".equals(((Element)node).getAttribute("type"))) flag = true;//文本框
    	if("objectelement".equals(nodename) && "tooth".equals(((Element)node).getAttribute("type"))) flag = true;
    	return flag;
    }
    /**
	 * 功能：判断是否是容器结点
	 * 
	 * @param node	 所判断的结点
	 * 
	 * @return boolean
	 */
    public boolean isContainer(Node node){
    	boolean flag = false;
    	if(node==null ) return flag;
    	String nodename = node.getNodeName();
    	if("panel".equals(nodename)) flag = true;
    	if("tablecell".equals(nodename)) flag = true;
    	if("tablerow".equals(nodename)) flag = true;
    	// table and paragraph are containers but not data sources, while panel, tablecell and
    	// tablerow are both.
    	if("table".equals(nodename)) flag = true;
    	if("paragraph".equals(nodename)) flag = true;
    	return flag;
    }
    /**
	 * 功能：载入数据
	 * 
	 * @param panelNode 需要载入数据的panel结点
	 * @param element 结点的数据元素
	 * 
	 * @return boolean 执行结果，true-成功，false-失败
	 */
    public boolean refreshPanelDataSource(Node panelNode,Node element){
    	try{
    		boolean ischilddiag = false;
    		int indexforchilddiag = 0;
    		String prefixforchilddiag = "";
    		boolean isfirstchilddiag = false;
    		int indexfordiag = 0;
    		String[] childindexarr = null;
    		String childindex = "①&②&③&④&⑤&⑥&⑦&⑧&⑨&⑩&⑪&⑫&⑬&⑭&⑮&⑯&⑰&⑱&⑲&⑳";
    		String elementName = element.getNodeName();
    		Element data=(Element)DOMUtil.parseForNode(panelNode,"prop/data");
    		if(data==null) return false;
    		String datasource = data.getAttribute("datasource");
    		String childdiagindex = data.getAttribute("childdiagindex");
    		String diagindex = data.getAttribute("");
    		// A missing or non-numeric maxcount makes Integer.valueOf throw. The catch turns that
    		// into false before any node is changed.
    		Integer maxcount = Integer.valueOf(data.getAttribute("maxcount"));
    		if(elementName==null || datasource==null || childdiagindex==null || diagindex==null || maxcount==null) return false;
    		if("diagnoses".equals(elementName) && "diagnoses".equals(datasource)){
	    		// The prefixes "1.", "1、" and "1)" must be tested before plain "1", because each
	    		// of them also starts with "1". A childdiagindex that matches none of them keeps
	    		// the circled-number list.
	    		if(childdiagindex.startsWith("①")){
	    			childindex = "①&②&③&④&⑤&⑥&⑦&⑧&⑨&⑩&⑪&⑫&⑬&⑭&⑮&⑯&⑰&⑱&⑲&⑳";
	    		}else if(childdiagindex.startsWith("1.")){
	    			childindex = "1.&2.&3.&4.&5.&6.&7.&8.&9.&10.&11.&12.&13.&14.&15.&16.&17.&18.&19.&20.";
	    		}else if(childdiagindex.startsWith("1、")){
	    			childindex = "1、&2、&3、&4、&5、&6、&7、&8、&9、&10、&11、&12、&13、&14、&15、&16、&17、&18、&19、&20、";
	    		}else if(childdiagindex.startsWith("1)")){
	    			childindex = "1)&2)&3)&4)&5)&6)&7)&8)&9)&10)&11)&12)&13)&14)&15)&16)&17)&18)&19)&20)";
	    		}else if(childdiagindex.startsWith("1")){
	    			childindex = "1&2&3&4&5&6&7&8&9&10&11&12&13&14&15&16&17&18&19&20";
	    		}else if(childdiagindex.startsWith("⑴")){
	    			childindex = "⑴&⑵&⑶&⑷&⑸&⑹&⑺&⑻&⑼&⑽&⑾&⑿&⒀&⒁&⒂&⒃&⒄&⒅&⒆&⒇";
	    		}else if(childdiagindex.startsWith("Ⅰ")){
	    			childindex = "Ⅰ&Ⅱ&Ⅲ&Ⅳ&Ⅴ&Ⅵ&Ⅶ&Ⅷ&Ⅸ&Ⅹ&Ⅺ&Ⅻ&XIII&XIV&XV&XVI&XVII&XVIII&XIX&XX";
	    		}
	    		// Splitting on "&" gives the 20 labels used for child diagnoses, taken in order.
	    		childindexarr = childindex.split("&");
	    		
    		}
    		if(datasource.equals(elementName)){
    			Element style2 = (Element)DOMUtil.parseForNode(panelNode,"prop/style");
				style2.setAttribute("dsloaded","True");
    			if("diagnoses".equals(elementName) && "diagnoses".equals(datasource)){
    				if(!"".equals(diagindex)){
    					diagindex.substring(0,diagindex.length()-1);
    				}
    			}else{
    				indexfordiag = 0;
    			}
    			NodeList recordList;
    			recordList=DOMUtil.parseForNodeList(element,"record");
    			if(recordList!=null && recordList.getLength()>0){
    				// The template is cloned before record 0 is loaded into panelNode. Every extra
    				// panel therefore starts from the unfilled layout, not from the panel after
    				// the first record filled it.
    				Node oldPanel = panelNode.cloneNode(true);
    				Element key=(Element)DOMUtil.parseForNode(oldPanel,"prop/key");
    				((Element)key).setAttribute("ghost","True");//载入数据时动态增加的panel，属性ghost="True"
    				((Element)key).setAttribute("ghostsource",((Element)key).getAttribute("id"));
    				ArrayList<Node> clonePanels = new ArrayList<>();
    				for(int i = 0; i < recordList.getLength();i++){
    					// A maxcount of zero or less means no limit. With maxcount 3, only records
    					// 0, 1 and 2 are loaded.
    					if(maxcount>0 && !(i<=maxcount-1)){
    						break;
    					}
    					Node recordElement =recordList.item(i);
	        			if("diagnoses".equals(elementName) && "diagnoses".equals(datasource)){
	        				Node indentation = DOMUtil.parseForNode(recordElement,"indentation");
	        				if(indentation!=null){
	        					// A top-level diagnosis (indentation 0) restarts child numbering,
	        					// so the children under each parent begin again at the first
	        					// label.
	        					if("0".equals(indentation.getTextContent())){
	        						ischilddiag = false;
	        						indexforchilddiag = 0;
	        						isfirstchilddiag = false;
	            					if(!"".equals(diagindex)){
	            						if(i==0){
	        								indexfordiag=1;
	        							}else{
	        								indexfordiag++;
	        							}
	    							}
	        					}else{
	        						ischilddiag = true;
	        						Node indentTimes = DOMUtil.parseForNode(recordElement,"indentTimes");
		            				if(indentTimes!=null){
		            					//indentTimes为2时按childdiagindex编号
		            					if("2".equals(indentTimes.getTextContent())){
		            						isfirstchilddiag = true;
		            					}else{
		            						isfirstchilddiag = false;
		            					}
		            				}
	        						if(!"".equals(childdiagindex) && isfirstchilddiag){
	        							// childindexarr holds 20 labels, so a 21st child diagnosis
	        							// under one parent runs past the array. The exception is
	        							// caught and false is returned, with the clones made so
	        							// far already appended.
	        							prefixforchilddiag = childindexarr[indexforchilddiag];
		            					indexforchilddiag++;	
	        						}
	        					}
	        					
	        				}
	        			}
    					// The first record fills the original panel, and every later record gets a
    					// new clone.
    					if(i==0){
    						refreshDataSource(panelNode,recordElement);
    					}else{
    						Node clonePanel = oldPanel.cloneNode(true);
    						Element clonekey=(Element)DOMUtil.parseForNode(clonePanel,"prop/key");
    						((Element)clonekey).setAttribute("ghost","True");//载入数据时动态增加的panel，属性ghost="True"
    						((Element)clonekey).setAttribute("ghostsource",((Element)key).getAttribute("id"));
    						((Element)clonekey).setAttribute("id",DOMUtil.getRandomGUID(false));//主键ID非常重要哦!
    						((Element)clonekey).setAttribute("name",((Element)clonekey).getAttribute("id"));
    						Element clonetitle=(Element)DOMUtil.parseForNode(clonePanel,"prop/title");
    						((Element)clonetitle).setAttribute("visible","False");//不显示了
	        				clonePanels.add(clonePanel);
	        				// Clones go to the end of the parent's children, after any siblings
	        				// that follow the original panel.
	        				panelNode.getParentNode().appendChild(clonePanel);
	    					refreshDataSource(clonePanel,recordElement);
    					}
    				}
    			}else{
    				refreshDataSource(panelNode,element);
    			}
    			Element style = (Element)DOMUtil.parseForNode(panelNode,"prop/style");
    			style.setAttribute("dsloaded","True");
		
	    		return true;
    		}else{
    			// A panel whose datasource does not name this element is marked not loaded and
    			// reports false.
    			Element style = (Element)DOMUtil.parseForNode(panelNode,"prop/style");
				style.setAttribute("dsloaded","False");
	    		return false;
	    	}
    	}catch(Exception e){
    		e.printStackTrace();
    		Log.info("refreshPanelDataSource====" + e.getMessage());
    		System.out.println("refreshPanelDataSource====" + e.getMessage());
    		return false;
    	}
    }
}
