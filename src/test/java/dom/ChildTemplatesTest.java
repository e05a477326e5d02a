package dom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Base64;

import javax.xml.xpath.XPathFactory;

import org.junit.Test;

import quameVan.DomOpt;

public class ChildTemplatesTest {

    static final String TEMPLATE = "<document><prop><key id='doc1'/></prop><body><prop/><paragraph><prop><key id='para1'/></prop>"
            + "<textelement type='textbox'><prop><key id='name'/><childtempdata data='&lt;t1/&gt;'/></prop><text>old</text></textelement>"
            + "<formelement type='textbox'><prop><key id='f1'/></prop><childtempdata data='&lt;f1/&gt;'/><text>a</text></formelement>"
            + "</paragraph></body><structs><struct id='name' structstype='textbox' value='old' text='old'/></structs></document>";

    static TemplateOperator load() {
        TemplateOperator op = new TemplateOperator();
        op.loadXml(TEMPLATE);
        return op;
    }

    @Test
    public void childTemplatesAreReadFromTextAndFormElements() {
        TemplateOperator op = load();
        String head = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
        assertEquals(head + "<t1/>", op.getLittleTempByID("name"));
        assertEquals(head + "<f1/>", op.getLittleTempByID("f1"));
        assertEquals("", op.getLittleTempByID("para1"));
        assertEquals("<t1/>", op.getChildTemplateById("name"));
        assertEquals("<f1/>", op.getChildTemplateById("f1"));
        assertEquals("", op.getChildTemplateById("nope"));
    }

    @Test
    public void setChildTemplateWritesTheData() {
        DomOpt opt = new DomOpt();
        opt.initDocument(TEMPLATE);
        assertTrue(opt.setChildTemplateById("name", "<t2/>"));
        assertTrue(opt.setChildTemplateById("f1", "<f2/>"));
        assertFalse(opt.setChildTemplateById("nope", "<x/>"));
        assertEquals("<t2/>", opt.getChildTemplateById("name"));
        assertEquals("<f2/>", opt.getChildTemplateById("f1"));
    }

    @Test
    public void mergeTempByIdSetsKnownIds() {
        TemplateOperator op = load();
        assertTrue(op.MergeTempById("<structs><struct id='name' value='张三'/><struct id='nope' value='x'/></structs>"));
        assertEquals("张三", op.getValue("name"));
    }

    @Test
    public void appendDocumentCopiesBodyChildren() throws Exception {
        TemplateOperator op = load();
        String part = "<document><body><prop><key id='skip'/></prop><paragraph><prop><key id='added1'/></prop></paragraph></body></document>";
        op.HandleCommand("append_docment", Base64.getEncoder().encodeToString(part.replace("added1", "加1").getBytes("UTF-8")), "base64", null);
        op.HandleCommand("append_docment", part.replace("added1", "added2"), "UTF-8", null);
        op.HandleCommand("append_docment", "", "UTF-8", null);
        assertEquals("para1 加1 added2 1", XPathFactory.newInstance().newXPath().evaluate(
                "concat(/document/body/paragraph[1]/prop/key/@id, ' ', /document/body/paragraph[2]/prop/key/@id, ' ',"
                        + " /document/body/paragraph[3]/prop/key/@id, ' ', count(/document/body/prop))",
                op.getDocument()));
    }
}
