/*
 * Prepares one template module. InitFromNode takes the template id and XML from a DOM element and
 * falls back to the database when the element carries no data; it then fills the XML with
 * structured data. TransHtml turns the result into HTML through an XSLT, which must first be set
 * with setTplXslt, and stores the output in tplHtml. Both methods return false when a value they
 * need is empty.
 */
package Module;

import dom.TemplateOperator;
import dom.TransformHtml;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import quameVan.DBHelper;

/**
 * 模板模块
 */
public class TplModule
{
    /**
     * 模板id
     */
    private String tplId = "";

    /**
     * 模板xml
     */
    private String tplXml = "";

    /**
     * 模板Xslt
     */
    private String tplXslt = "";

    /**
     * 模板html
     */
    private String tplHtml = "";

    /**
     * 所属模块id
     */
   private String eleId = "";

    /**
     * 从模板xml转换成html
     */
    public boolean TransHtml() {
        if (tplXml == null || tplXml.length() == 0 || tplXslt == null
                || tplXslt.length() == 0) {
            return false;
        }
        TransformHtml tfh = new TransformHtml();
        tplHtml = tfh.transTemplateByXsl(tplXml,tplXslt,"");
        return true;
    }

    /**
     * 初始化模块
     */
    public boolean InitFromNode(Node node, String data) {
        if (node == null) {
            return false;
        }
        // The node is cast to Element, so any other node type throws ClassCastException.
        if (!((Element) node).hasAttribute("tempid")) {
            return false;
        }
        tplId = ((Element) node).getAttribute("tempid");


        if (tplId == null || tplId.length() == 0) {
            return false;
        }

        // Under the DOM API a missing data attribute gives an empty string, which leads to the
        // database lookup below.
        tplXml = ((Element) node).getAttribute("data");

        //If the node does not exist, you need to read from the database
        if (tplXml == null || tplXml.length() == 0) {
            //Read the template from the database
            tplXml  = DBHelper.getTemplate(tplId);
        }

        if (tplXml == null || tplXml.length() == 0) {
            return false;
        }

        //Fill the template with the structured data
        TemplateOperator ope = new TemplateOperator();
        ope.loadXml(tplXml);
        // The data is applied through TemplateOperator with the base64 flag on and the UTF-8
        // charset that class supplies; tplXml is then replaced by the filled document.
        ope.SetValueWithStruct(data, true);
        tplXml = ope.getXml();
        return true;
    }


    public String getTplId() {
        return tplId;
    }



    public void setTplId(String tplId) {
        this.tplId = tplId;
    }



    public String getTplXml() {
        return tplXml;
    }

    public void setTplXml(String tplXml) {
        this.tplXml = tplXml;
    }

    public String getTplXslt() {
        return tplXslt;
    }

    public void setTplXslt(String tplXslt) {
        this.tplXslt = tplXslt;
    }

    public String getTplHtml() {
        return tplHtml;
    }

    public void setTplHtml(String tplHtml) {
        this.tplHtml = tplHtml;
    }

    public String getEleId() {
        return eleId;
    }

    public void setEleId(String eleId) {
        this.eleId = eleId;
    }
}
