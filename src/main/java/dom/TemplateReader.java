/*
 * Offers the read side of the template operations: loading through loadXml or loadAllXml, then
 * reading values, group text, panel text, structures and serialized XML, plus refreshing a data
 * source.
 */
package dom;

import org.w3c.dom.Document;

import quameVan.DomOpt;

/**
 * Read-side wrapper that forwards every call to its own DomOpt instance.
 */
public class TemplateReader {
    private DomOpt opt = new DomOpt();
    /**
     * loadXml gives the caller no parse result.
     */
    public void loadXml(String xml){opt.initDocument(xml);}
    public boolean IsExistId(String id){return opt.IsExistId(id);}
    public void loadAllXml(String xml,String data){opt.initDocument(xml,data);}
    public String getValue(String key){return opt.getValueNoHide(key);}
    /**
     * Maps to getListBoxValueNoHide, the same call getListBoxValue makes, whereas
     * TemplateOperator.getValueById calls DomOpt.getValueById.
     */
    public String getValueById(String key){return opt.getListBoxValueNoHide(key);}
    public String getListBoxValue(String key){return opt.getListBoxValueNoHide(key);}
    public String getValueByGroup(String key){return opt.getValueByGroupNoHide(key);}
    public String getTextByGroup(String key){return opt.getTextByGroupNoHide(key);}
    public String getPanelText(String key){return opt.getPanelText(key);}
    public String getPanelText(String key,boolean onlyshowIsPrint){return opt.getPanelText(key,onlyshowIsPrint);}
    public String getPanelsXML(String keys){return opt.getPanelsXML(keys);}
    public String getPanelStructures(){return opt.getPanelStructures();}
    public String getBugsSum(){return opt.getBugsSum();}
    public String getXml(){return opt.getXmlStr();}
    /**
     * No carriage-return references are stripped here, unlike in TemplateOperator.getXml(boolean).
     */
    public String getXml(boolean isCompressed){return opt.getXmlStr(isCompressed);}

    /**
     * Returns the document DomOpt holds, not a copy.
     */
    public Document getDocument() {
        return opt.doc;
    }

    /**
     * Goes through DomOpt.getDocument instead of reading the doc field.
     */
    public Document getDocument(boolean isCompressed) {
        return opt.getDocument(isCompressed);
    }

    public String getColString(String tablename,String colname){return opt.getColString(tablename,colname);}
    public String getSummary(){return opt.getSummary();}
    public String getGroupForChildByGroup(String group){return opt.getGroupForChildByGroupNoHide(group);}

    /**
     * Tries getValue first and falls back to panel text when that result is null or empty, without
     * asking isPanel as TemplateOperator does. A non-panel id with an empty value therefore also
     * has panel text looked up.
     */
    public String getTextValueOrPanelTextById(String key){
        String result = opt.getValue(key);
        if(result == null || result.length() < 1) {
            result = opt.getPanelText(key);
        }
        return result;
    }

    public boolean hasPostil(String status){
        return opt.hasPostil(status);
    }

    /**
     * Recognises only refresh_data_source; any other command, null included, is ignored.
     */
    public void HandleCommand(String cmd,String param1,String param2, String param3)
    {
        if ("refresh_data_source".equals(cmd))
        {
            opt.refreshDataSource(param1,param2, param3);
        }else if ("".equals(cmd))
        {
        }
    }

    public String getPanelTextForm1(String key) {
        return opt.getPanelTextForm1(key);
    }

    public String getPanelXML(String id, String encoding){return opt.getPanelXML(id,encoding);}

    public String getImageById(String id)
    {
        return opt.getImageById(id);
    }

    public boolean refreshDataSource(String id,  String data)
    {
        return opt.refreshDataSource(id, data);
    }
}
