package dom;

import static org.junit.Assert.assertEquals;

import java.nio.charset.Charset;
import java.util.Base64;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import quameVan.DBHelper;
import templateserver.TemplateServer;

public class TransformHtmlServerTest {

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

    // The parent's XSLT gives the image source, then each child's @childtpl, each followed by |.
    static final String XSL = "<xsl:stylesheet version='1.0' xmlns:xsl='http://www.w3.org/1999/XSL/Transform'>"
            + "<xsl:output method='text'/><xsl:param name='picsrc'/><xsl:template match='/'>"
            + "<xsl:value-of select='$picsrc'/>|<xsl:for-each select='//childtempdata'>"
            + "<xsl:value-of select='@childtpl'/>|</xsl:for-each></xsl:template></xsl:stylesheet>";

    @Test
    public void childTemplateAndXsltComeFromServer() throws Exception {
        String own = "&lt;document&gt;&lt;textelement&gt;&lt;prop&gt;&lt;key id='bp'/&gt;&lt;/prop&gt;"
                + "&lt;text&gt;120/80&lt;/text&gt;&lt;/textelement&gt;&lt;/document&gt;";
        String parent = "<document><paragraph>"
                + "<textelement type='textbox'><prop><key id='exam'/><childtempdata tempid='T1'/></prop><text/></textelement>"
                + "<textelement type='textbox'><prop><key id='exam2'/><childtempdata tempid='T1' data=\"" + own + "\"/></prop><text/></textelement>"
                + "</paragraph></document>";
        TransformHtml t = new TransformHtml();
        t.SetConnection(server.url());
        String[] child = t.transTemplateByXsl(parent, XSL, "pic?k=").split("\\|");
        assertEquals(3, child.length);
        assertEquals("pic?k=", child[0]);
        assertEquals("<div class=\"t1\"><span id=\"bp\">未测</span></div>", gbk(child[1]).replaceAll("\\s*\\n\\s*", ""));
        assertEquals("<div class=\"t1\"><span id=\"bp\">120/80</span></div>", gbk(child[2]).replaceAll("\\s*\\n\\s*", ""));
    }

    static String gbk(String b64) {
        return new String(Base64.getDecoder().decode(b64), Charset.forName("GBK"));
    }
}
