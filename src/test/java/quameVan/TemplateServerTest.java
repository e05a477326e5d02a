package quameVan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import Module.TplModule;
import dom.TemplateOperator;
import templateserver.TemplateServer;

public class TemplateServerTest {

    static TemplateServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = TemplateServer.start("stubs/templateserver/templates.sql", 0);
    }

    @AfterClass
    public static void stopServer() throws Exception {
        DBHelper.conn = "";
        server.stop();
    }

    @Test
    public void getTemplateFetchesByIdAndUnknownIdGivesEmpty() {
        TemplateOperator op = new TemplateOperator();
        op.SetConnection(server.url());
        String xml = op.GetTemplate("T1");
        assertTrue(xml, xml.startsWith("<document>") && xml.contains("<key id=\"bp\"/></prop><text>未测</text>"));
        assertEquals("", op.GetTemplate("T2"));
        // a quote in the id stays inside the SQL literal
        assertEquals("", op.GetTemplate("x' OR '1'='1"));
    }

    @Test
    public void templateStyleAndXslt() {
        DBHelper.conn = server.url();
        TplModule tpl = new TplModule();
        DBHelper.getTemplateStyle(tpl, "T1");
        assertTrue(tpl.getTplXml(), tpl.getTplXml().contains("<text>未测</text>"));
        assertTrue(tpl.getTplXslt(), tpl.getTplXslt().startsWith("<xsl:stylesheet ") && tpl.getTplXslt().endsWith("</xsl:stylesheet>"));
        assertEquals(tpl.getTplXslt(), DBHelper.getTemplateXslt("T1"));
        assertEquals("", DBHelper.getTemplateXslt("T2"));
    }
}
