package Module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.w3c.dom.Element;

import quameVan.DBHelper;
import quameVan.DOMUtil;
import templateserver.TemplateServer;

public class TplModuleTest {

    static TemplateServer server;
    static final String DATA = Base64.getEncoder().encodeToString(
            "<structs><struct id='bp' value='120/80'/></structs>".getBytes(StandardCharsets.UTF_8));

    @BeforeClass
    public static void startServer() throws Exception {
        server = TemplateServer.start("stubs/templateserver/templates.sql", 0);
        DBHelper.conn = server.url();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        DBHelper.conn = "";
        server.stop();
    }

    static Element node(String xml) throws Exception {
        return DOMUtil.parseForDoc(xml, "UTF-8").getDocumentElement();
    }

    @Test
    public void childWithoutDataTakesTemplateFromServerAndRendersIt() throws Exception {
        TplModule tpl = new TplModule();
        assertTrue(tpl.InitFromNode(node("<childtempdata tempid='T1'/>"), DATA));
        assertTrue(tpl.getTplXml(), tpl.getTplXml().contains("<text>120/80</text>"));

        tpl.setTplXslt(DBHelper.getTemplateXslt("T1"));
        assertTrue(tpl.TransHtml());
        assertTrue(tpl.getTplHtml(), tpl.getTplHtml().contains("<span id=\"bp\">120/80</span>"));
    }

    @Test
    public void dataAttributeWinsAndUnknownIdFails() throws Exception {
        TplModule tpl = new TplModule();
        String own = "<document><textelement type='textbox'><prop><key id='bp'/></prop><text>x</text></textelement></document>";
        Element child = node("<childtempdata tempid='T1'/>");
        child.setAttribute("data", own);
        assertTrue(tpl.InitFromNode(child, DATA));
        assertTrue(tpl.getTplXml(), tpl.getTplXml().contains("<text>120/80</text>") && !tpl.getTplXml().contains("<panel>"));

        assertEquals(false, new TplModule().InitFromNode(node("<childtempdata tempid='T2'/>"), DATA));
    }
}
