package dom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Base64;

import javax.imageio.ImageIO;
import javax.xml.xpath.XPathFactory;

import org.junit.Test;

import util.HtZip;

public class ImagesLayoutTest {

    static final String TEMPLATE = "<document><prop><key id='doc1'/><pagesetting papertype='A4' width='794'/>"
            + "<format linespace='1'/><font name='SimSun' size='10'/></prop><body><prop/>"
            + "<panel><prop><key id='p1' visible='True'/></prop><paragraph><prop><format linespace='1'/></prop>"
            + "<objectelement type='image' memo='sign' height='20'><prop><key id='img1'/><tag>t0</tag></prop><text>x</text></objectelement>"
            + "<objectelement type='image' isfixedsize='True' fixwidth='30' fixheight='10' height='5'><prop><key id='img2'/></prop></objectelement>"
            + "</paragraph><paragraph><prop><format linespace='1'/></prop>"
            + "<formelement type='textbox' defaulttext='a'><prop><key id='f1'/><data table='T' field='F' isrefresh='0'/></prop></formelement>"
            + "</paragraph></panel><table><prop><key id='t1' visible='True'/></prop></table></body><footer/></document>";

    static TemplateOperator load(String xml) {
        TemplateOperator op = new TemplateOperator();
        op.loadXml(xml);
        return op;
    }

    static String at(TemplateOperator op, String xpath) throws Exception {
        return XPathFactory.newInstance().newXPath().evaluate(xpath, op.getDocument());
    }

    static byte[] png(int w, int h) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "png", out);
        return out.toByteArray();
    }

    static String b64(int w, int h) throws Exception {
        return Base64.getEncoder().encodeToString(png(w, h));
    }

    static String size(String jpeg) throws Exception {
        BufferedImage img = ImageIO.read(new ByteArrayInputStream(Base64.getMimeDecoder().decode(jpeg)));
        return img.getWidth() + "x" + img.getHeight();
    }

    @Test
    public void imagesAreResizedStoredAndRead() throws Exception {
        TemplateOperator op = load(TEMPLATE);
        assertFalse(op.CheckSignature());
        assertEquals("", op.getImageById("img1"));
        assertFalse(op.setImageById("nope", b64(2, 2)));

        // resized to the element's height, width follows
        assertTrue(op.setImageById("img1", b64(80, 40)));
        assertEquals("40x20", size(op.getImageById("img1")));
        assertEquals("40", at(op, "//objectelement[prop/key/@id='img1']/@width"));
        assertEquals(op.getImageById("img1"), new String(op.getImageById2("img1")));
        assertTrue(op.CheckSignature());
        // fixed size wins
        assertTrue(op.setImageById("img2", b64(80, 40)));
        assertEquals("30x10", size(op.getImageById("img2")));
        // "&"-joined images are merged at the height: 40 + 8 + 20
        assertTrue(op.setImageById("img1", b64(80, 40) + "&" + b64(20, 20)));
        assertEquals("68x20", size(op.getImageById("img1")));
        assertEquals("68", at(op, "//objectelement[prop/key/@id='img1']/@width"));
        assertTrue(op.setImageByIdBytes("img1", png(10, 40)));
        assertEquals("5x20", size(op.getImageById("img1")));

        assertEquals("t0", op.getElementTag("img1"));
        assertTrue(op.setElementTag("img1", "t1"));
        assertEquals("t1", op.getElementTag("img1"));
        assertEquals("<images><image id=\"img1\"/><image id=\"img2\"/></images>", op.GetAllImagesId());
        String all = op.GetAllImages();
        assertTrue(all, all.startsWith("<images><image id=\"img1\" tag=\"t1\">" + op.getImageById("img1") + "</image>"));

        assertTrue(op.clearImage("img1"));
        assertEquals("", op.getElementTag("img1"));
        assertEquals("", op.getImageById("img1"));
        assertEquals("", at(op, "//objectelement[prop/key/@id='img1']/text"));
        assertFalse(op.CheckSignature());
    }

    static String wrap(String text, String type, String enc) throws Exception {
        return "<document compression='7zip' type='" + type + "'><content encoding='" + enc + "'>"
                + new HtZip().compressSevenzip(text, enc) + "</content></document>";
    }

    @Test
    public void imageFromAnotherTemplateKeepsThisDocumentsWrapper() throws Exception {
        String record = "<r><Record><Data><CASE_DATA>" + TEMPLATE.replace("&", "&amp;").replace("<", "&lt;")
                + "</CASE_DATA></Data></Record></r>";
        TemplateOperator op = load(wrap(record, "1", "utf-8"));
        String source = "<document><body><objectelement type='image'><prop><key id='src'/></prop><image>QUJD</image>"
                + "</objectelement></body></document>";
        assertTrue(op.SetImageFromTpl(wrap(source, "", "gbk"), "src", "p1", "[", "]"));
        assertEquals("[|QUJD|]", at(op, "concat(//paragraph[2]/range[1]/text, '|', //paragraph[2]/objectelement/image,"
                + " '|', //paragraph[2]/range[2]/text)"));
        assertFalse(op.SetImageFromTpl(source, "src", "nopanel", "", ""));

        // the loaded type-1 wrapper, its encoding and record are written back
        String xml = op.getXml();
        assertTrue(xml, xml.startsWith("<document compression=\"7zip\" type=\"1\"><content encoding=\"utf-8\">"));
        TemplateOperator reloaded = load(xml);
        assertEquals("QUJD", reloaded.getImageById("src"));
    }

    @Test
    public void layoutSettings() throws Exception {
        TemplateOperator op = load(TEMPLATE);
        assertTrue(op.setTplPaperType("<paper papertype='A5' leftmarginCM='2'/>"));
        assertEquals("A5 560 794 2", at(op, "concat(/document/prop/pagesetting/@papertype, ' ', /document/prop/pagesetting/@width,"
                + " ' ', /document/prop/pagesetting/@height, ' ', /document/prop/pagesetting/@leftmarginCM)"));
        assertFalse(op.setTplPaperType("<paper papertype='B5'/>"));
        assertEquals("A5", at(op, "/document/prop/pagesetting/@papertype"));

        assertTrue(op.setTplLineSpace("2"));
        assertEquals("3", at(op, "count(//format[@linespace='2'])"));
        assertFalse(op.setTplLineSpace("x"));

        assertTrue(op.setTplFont("<font name='Arial' bold='True'/>"));
        assertEquals("Arial True ", at(op, "concat(/document/prop/font/@name, ' ', /document/prop/font/@bold, ' ', /document/prop/font/@size)"));

        assertTrue(op.setNewPage(true));
        assertEquals("1", at(op, "//paragraph[1]/@newpage"));

        assertTrue(op.initFoot());
        assertEquals("footerNewParagraph", at(op, "//footer/paragraph/prop/key/@id"));
        op.initFoot();
        assertEquals("1", at(op, "count(//footer/paragraph)"));

        op.setContainerVisible("p1", false);
        op.setContainerVisible("t1", false);
        assertEquals("False False", at(op, "concat(//key[@id='p1']/@visible, ' ', //key[@id='t1']/@visible)"));
        op.setContainerVisible("p1", true);
        assertEquals("True", at(op, "//key[@id='p1']/@visible"));
    }

    @Test
    public void reviseTemplateStyleTakesDefaultsOfBoundElements() throws Exception {
        TemplateOperator op = load(wrap(TEMPLATE.replace("t0", "Dr. Őrs 한"), "", "utf-8"));
        String newtpl = "<document><body><formelement defaulttext='b' isPrintDefaultText='True'><prop><key id='f1'/>"
                + "<data table='T' field='F' isrefresh='1'/></prop></formelement></body></document>";
        assertTrue(op.reviseTemplateStyle(wrap(newtpl, "", "gbk"), ""));
        assertEquals("b True 1", at(op, "concat(//formelement/@defaulttext, ' ', //formelement/@isPrintDefaultText, ' ',"
                + " //formelement/prop/data/@isrefresh)"));
        // this document keeps its own encoding
        assertEquals("Dr. Őrs 한", at(load(op.getXml(true)), "//tag"));
        assertFalse(op.reviseTemplateStyle("not xml", ""));
    }
}
