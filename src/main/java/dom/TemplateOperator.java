/*
 * Works as a facade over a template document. Each instance creates one DomOpt, and nearly every
 * method forwards to it with the same arguments, so all document state lives in that object. The
 * load methods hand XML to DomOpt, and the other methods change or read values, panels, images,
 * postils and struct data, or return serialized XML. A few methods add logic of their own:
 * getXml(true) strips carriage-return references, the getTextValueOrPanelTextById overloads pick a
 * getter by whether the id is a panel, setPanelAttribute maps attribute names to setters, and
 * HandleCommand dispatches on a command string.
 */
package dom;

import java.io.IOException;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

import sun.misc.BASE64Decoder;

import quameVan.DBHelper;
import quameVan.DomOpt;

public class TemplateOperator {
    /**
     * Declared with a void return type, so this is an ordinary method and not a constructor: new
     * TemplateOperator() never runs it, and calling it sets the static DBHelper.conn, which
     * belongs to the class and not to any one instance.
     */
    public void TemplateOperator(String conn) {
        DBHelper.conn = conn;
    }
    /**
     * Each TemplateOperator creates its own DomOpt, and the wrapper keeps no document state beside
     * it.
     */
    private DomOpt opt = new DomOpt();
    /**
     * loadXml gives the caller no parse result; loadXml2 goes through initDocument2 and returns
     * its boolean.
     */
    public void loadXml(String xml){opt.initDocument(xml);}
    public String getLittleTempByID(String id){
        return opt.getTempByID(id);
    }
    public boolean loadXml2(String xml){return opt.initDocument2(xml);}
     public boolean IsExistId(String id){return opt.IsExistId(id);}
    public void ExecuteTml(String tml){opt.ExecuteTml(tml);}
    /**
     * Passes the template and the data string together to the two-argument initDocument.
     */
    public void loadAllXml(String xml,String data){opt.initDocument(xml,data);}
    public void loadDataSource(String data){opt.loadDataSource(data);}
    /**
     * count is passed on as a string; it is not parsed here.
     */
    public boolean pasteXMLBehindPanel(String id,String count){return opt.pasteXMLBehindPanel(id,count);}
    public void setValueForOpt(String key,String value){
        opt.setValueForOpt(key, value);
    }
    /**
     * setValue, setValueForOpt and setValueToXml call three different DomOpt methods; they are not
     * aliases of each other.
     */
    public void setValue(String key,String vlaue){opt.setValue(key, vlaue);}
    public void setVisible(String key,boolean flag){opt.setVisible(key, flag);}
    public void setValueByDB(String tableName,String fieldName,String value){opt.setValueByDB(tableName, fieldName, value);}
    public boolean SetValueByGroup(String group, String value){return opt.SetValueByGroup(group,value);}
    public void ClearByGroup(String group){opt.ClearByGroup(group);}
    public void setValueToXml(String key,String value){opt.setValueToXml(key, value);}
    /**
     * Reads through DomOpt's NoHide getter, while getValueById and the non-panel branch of
     * getTextValueOrPanelTextById call other DomOpt getters.
     */
    public String getValue(String key){return opt.getValueNoHide(key);}
    public String getValueById(String key){return opt.getValueById(key);}

    /**
     * The listbox, group-value, group-text and child-group getters all use DomOpt's NoHide
     * variants.
     */
    public String getListBoxValue(String key){return opt.getListBoxValueNoHide(key);}
    public String getValueByGroup(String key){return opt.getValueByGroupNoHide(key);}
    public String getTextByGroup(String key){return opt.getTextByGroupNoHide(key);}
    public String getRadioorCheckContent(String key){return opt.getRadioorCheckContent(key);}
    public void setPanelText(String key,String text){opt.setPanelText(key,text);}
    public void appendPanelXml(String key,String xml,String encoding){opt.appendPanelXml(key,xml,encoding);}
    public String getPanelText(String key){return opt.getPanelText(key);}
    /**
     * Passes null as the first argument to the two-argument getPanelText2.
     */
    public String getPanelText2(String key){return opt.getPanelText2(null,key);}
    public String getPanelText(String key,boolean onlyshowIsPrint){return opt.getPanelText(key,onlyshowIsPrint);}
    public String getPanelText3(String key){return opt.getPanelText3(key);}
    public String getPanelTextWithImage(String key, String type){ return opt.getPanelTextWithImage(key, type); }
    public String getPanelsXML(String keys){return opt.getPanelsXML(keys);}
    public String getPanelStructures(){return opt.getPanelStructures();}
    public String getBugsSum(){return opt.getBugsSum();}
    public String getXml(){return opt.getXmlStr();}
    public String getXml(boolean isCompressed){
        // Compressed output also drops the "&#13;" carriage-return references.
        if (isCompressed) return opt.getXmlStr(isCompressed).replace("&#13;","");
        else return opt.getXmlStr(isCompressed);
    }

    /**
     * Returns DomOpt's doc field itself, so changes made to it act on the same document this
     * wrapper works on.
     */
    public Document getDocument() {
        return opt.doc;
    }

    /**
     * Unlike the no-argument overload, this asks DomOpt for a document through its getDocument
     * method instead of reading the doc field.
     */
    public Document getDocument(boolean isCompressed) {
        return opt.getDocument(isCompressed);
    }

    public String getColString(String tablename,String colname){return opt.getColString(tablename,colname);}
    public String getSummary(){return opt.getSummary();}
    public String getGroupForChildByGroup(String group){return opt.getGroupForChildByGroupNoHide(group);}

    public String getTextValueOrPanelTextById(String key){
       String result = null;
       // isPanel picks the branch: plain elements are read with getValue, panels with the
       // one-argument getPanelText.
       if(!opt.isPanel(key)) {
           result = opt.getValue(key);
       } else{
           result = opt.getPanelText(key);
       }
       return result;
   }

    /**
     * Uses the same dispatch as the overload above, but reads panels through the three-argument
     * getPanelText; unless withoutVisible is false, hidden content is read too.
     */
    public String getTextValueOrPanelTextById(String key,Boolean withoutVisible){
        String result = null;
        if(!opt.isPanel(key)) {
            result = opt.getValue(key);
        } else{
            // A null withoutVisible is treated like true, because Boolean.FALSE.equals(null) is
            // false.
            result = opt.getPanelText(key,true,Boolean.FALSE.equals(withoutVisible));
        }
        return result;
    }

    /**
     * 清除模板中的批注
     * @throws Exception
     */
    public void delPostils() throws Exception {
        opt.delPostils();
    }

    /**
     * 在模板中添加批注
     * @param xml
     * @throws Exception
     */
    public void addPostils(String xml) throws Exception {
        opt.addPostils(xml);
    }

    public boolean hasPostil(String status){
       return opt.hasPostil(status);
    }

    public void setOptions(String key,String xml,boolean append){
        opt.setOptions(key,xml,append);
    }
    /**
     * Commands are matched by exact, case-sensitive string; a null, empty or unknown cmd does
     * nothing.
     */
    public void HandleCommand(String cmd,String param1,String param2, String param3)
    {
        if ("refresh_data_source".equals(cmd))
        {
            // All three parameters go unchanged to the three-argument refreshDataSource.
            opt.refreshDataSource(param1,param2, param3);
        }
        else if ("fill_table_data".equals(cmd))
        {
            String key = param1;
            String value = param2;
            // Only the exact string 1 asks for replacement: param3 "1" gives replaced true, while
            // null or any other value gives false.
            boolean replaced = "1".equals(param3);
            // An empty or null value returns before DomOpt is touched.
            if (value == null || value.equals("")) return;
            opt.fillTableData(key,value,replaced);
        }
        else if ("append_docment".equals(cmd))
        {
            String xml = param1;
            String encoding = param2;
            // BASE64 matches in any letter case, for example base64. A null encoding throws
            // NullPointerException, and any other value passes xml through undecoded.
            if (encoding.toUpperCase().equals("BASE64"))
            {
                try
                {
                    // The decoded bytes are read as UTF-8. If decoding fails, the error is printed
                    // and nothing is appended.
                    xml= new String(new BASE64Decoder().decodeBuffer(xml), "UTF-8");
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                    return;
                }
            }
            // An empty result, before or after decoding, appends nothing.
            if (xml == null || xml.equals("")) return;
            opt.appendDocument(xml);
        }
        else if ("".equals(cmd))
        {
        }
    }
    public void setContainerVisible(String key, boolean flag){opt.setContainerVisible(key, flag);}

    /**
     * A non-static inner class, so each instance needs an enclosing TemplateOperator. Its private
     * constructor can be reached only from code inside TemplateOperator, and it prints the content
     * to standard output.
     */
    public class TemplateInit {
        String value = "";

        private TemplateInit(String content) {
            value = content;
            System.out.println(value);
        }

    }

    public String getPanelTextForm1(String key) {
        return opt.getPanelTextForm1(key);
    }

    public boolean setTplPaperType(String paperinfo) {
        return opt.setTplPaperType(paperinfo);
    }

    public String getPanelXML(String id, String encoding){return opt.getPanelXML(id, encoding);}

    public boolean loadPanelXML(String id, String xml, Boolean IsClear)
	{
        return opt.loadPanelXML(id, xml, IsClear);
    }
    public boolean setTplLineSpace(String linespace) {
        return opt.setTplLineSpace(linespace);
    }

    public String getImageById(String id)
    {
        return opt.getImageById(id);
    }
    
    /**
     * Returns the image as a byte array, where getImageById returns it as a String.
     */
    public byte[] getImageById2(String id)
    {
    	return opt.getImageById2(id);
    }

    public boolean setImageById(String id, String image) {
        return opt.setImageById(id, image);
    }

    /**
     * Forwards to the byte-array overload of DomOpt.setImageById.
     */
    public boolean setImageByIdBytes(String id, byte[] image) {
        return opt.setImageById(id, image);
    }

    public String getElementTag(String id) {
        return opt.getElementTag(id);
    }

    public boolean setElementTag(String id, String tag) {
        return opt.setElementTag(id, tag);
    }


    public boolean clearImage(String id)
    {
        return opt.clearImage(id);
    }

    public boolean setTplFont(String fontinfo) {
        return opt.setTplFont(fontinfo);
    }

    /**
     * Maps three attribute names to their own DomOpt setters; for example, titlefont goes to
     * setPanelTitleFont. Any other name returns false without a call.
     */
    public boolean setPanelAttribute(String id, String attrname, String attrvalue) {
        if ("titlefont".equals(attrname)) {
            return opt.setPanelTitleFont(id, attrvalue);
        } else if ("editright".equals(attrname)) {
            return opt.setPanelEditRight(id, attrvalue);
        }else if("cannotdelete".equals(attrname)){
            return opt.setPanelCanDelete(id, attrvalue);
        }
        return false;
    }

    public boolean refreshDataSource(String id,  String data)
    {
        return opt.refreshDataSource(id, data);
    }


    public boolean setNewPage(boolean flag) {
        return opt.setNewPage(flag);
    }

    public boolean reviseTemplateStyle(String newtpl, String flag) {
        return opt.reviseTemplateStyle(newtpl, flag);
    }

    public String getPanelModifyTimeById(String id){ return opt.getPanelModifyTimeById(id);}

    public String getChildTemplateById(String id){ return opt.getChildTemplateById(id);}

    public boolean initFoot(){ return opt.initFoot();}

    public String getPanelTextWithXml(String xml){ return opt.getPanelTextWithXml(xml);}

    public boolean CheckSignature(){
        return opt.CheckSignature();
    }

    /**
     * 据类型和标签名获取结构数据的ID集合
     */
    public String getStructElementIds(String attr,String param) {
        return opt.getStructElementIds(attr,param);
    }

    /**
     * 根据模板编号合并模板
     */
    public boolean MergeTempById(String xml)
    {
        return opt.MergeTempById(xml);
    }

    public String GetTableText(String key)
    {
        return opt.GetTableText(key);
    }

    public String getStructXml()
    {
        return opt.getStructXml();
    }
    
    public boolean openCurrentTPLRevision(String username,String modifytime)
    {
    	return opt.openCurrentTPLRevision(username,modifytime);
    }

    /**
     * 设置文档结果数据
     * @param xml
     */
    public boolean SetValueWithStruct(String xml, boolean base64){
        // Uses UTF-8 as the charset; the three-argument overload below lets the caller choose it.
        return opt.SetValueWithStruct(xml, base64, "UTF-8");
    }

    public boolean SetValueWithStruct(String xml, boolean base64, String charset){
        return opt.SetValueWithStruct(xml, base64, charset);
    }

    public String getElementNode(String type, String attr){
       return opt.getElementNode(type,attr);
    }

    public String getAllElementNode(){
        return opt.getAllElementNode();
    }

    public String getCriticaltext(){
        return opt.getCriticaltext();
    }

    public List<String> getResult(){
        return opt.getResult();
    }
    public List<String> getAllResult(){
        return opt.getAllResult();
    }

    public boolean SetCritical(String id, String text,boolean success){
        return opt.SetCritical(id,text,success);
    }

    public String getRiskAndSuggestion(){
        return opt.getRiskAndSuggestion();
    }

    public boolean SetImageFromTpl(String xml,String imageId,String panelId,String prefix, String suffix){
        return opt.SetImageFromTpl(xml,imageId,panelId,prefix,suffix);
    }

    public void ResetCondition(){
        opt.ResetCondition();
    }
    public String GetLStructXml(boolean compress)
    {
        return opt.GetLStructXml(compress);
    }

	public String GetAllStruct()
	{
		return opt.GetAllStruct();
	}
	
	public NodeList GetAllStructNodes()
	{
		return opt.GetAllStructNodes();
	}
	
	public NodeList getPanelNodes()
	{
		return opt.getPanelNodes();
	}

	public NodeList getPanelNodesNoEmpty() {
		return opt.getPanelNodesNoEmpty();
	}
	
	public String GetAllImages()
	{
		return opt.GetAllImages();
	}
	
	public String GetAllImagesId()
	{
		return opt.GetAllImagesId();
	}

	public String ResetAllEdit(String xml){
		return opt.ResetAllEdit(xml);
	}

    /**
     * Works the same as getRevisionsInSomePeriod with an empty end time.
     */
    public String getRevisionsSinceSomeTime(String someTime){
        return opt.getRevisionsInSomePeriod(someTime,"");
    }

    public String getRevisionsInSomePeriod(String beginTime,String endTime){return opt.getRevisionsInSomePeriod(beginTime,endTime);}


    public String getReferenceValues(){
        return opt.getReferenceValues();
    }

    public void setReferenceValue4Judge(String values){
        opt.setReferenceValue4Judge(values);
    }

    public String getDescStructsXml(){
        return opt.getDescStructsXml();
    }

    public String getValueByDynamicID(String id){
        return opt.getValueByDynamicID(id);
    }

    public String getFishBone(){
        return opt.getFishBone();
    }

    /**
     * Sets the connection on this instance's DomOpt, whereas the void TemplateOperator method
     * writes the static DBHelper.conn directly.
     */
    public void SetConnection(String conn)
    {
        opt.SetConnection(conn);
    }
    /**
     * Fetches the template through DomOpt, while TplModule calls DBHelper.getTemplate directly.
     */
    public String GetTemplate(String tplid)
    {
        return opt.GetTemplate(tplid);
    }
}
