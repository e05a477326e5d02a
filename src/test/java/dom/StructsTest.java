package dom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Base64;

import org.junit.Test;

public class StructsTest {

    static final String TPL = "<document><text>sum</text><history><styles/><revisions/><savelogs/></history>"
            + "<panel referencejudge='a;b'><prop><key id='p1'/><transform istohtml='False'/></prop><paragraph>"
            + "<textelement criticalflag='False' criticaltext='' resultelement='True' desctext='T=' sufdesctext='C'"
            + " ischanged='True' referenceflag='True' referencevalue='a' forexport='1'>"
            + "<prop><key id='t1'/><editright value='1'/></prop><text>36</text><logList/></textelement>"
            + "<textelement ischanged='False' resultelement='True'><prop><key id='t2'/><editright value='1'/></prop>"
            + "<text>x</text><logList/></textelement>"
            + "<formelement type='checkbox' group='g' checked='1' value='A' matchvalue='m' resultelement='True'"
            + " referenceflag='True' referencevalue='b'><prop><key id='c1'/></prop><text>A</text></formelement>"
            + "<formelement type='checkbox' group='g' checked='1' value='B'><prop><key id='c2'/></prop><text>B</text></formelement>"
            + "<formelement type='checkbox' group='RiskAndSuggestion' checked='0' value='' referenceflag='True'"
            + " referencevalue='z'><prop><key id='r1'/></prop><text>risk</text></formelement>"
            + "</paragraph></panel>"
            + "<tablecell><prop><data datasource='condition'/></prop><paragraph><formelement type='textbox'>"
            + "<prop><key id='k1' visible='False'/></prop><scripts><script language='customscript' events='onchange'"
            + " content='IjEi'/></scripts><text>有</text></formelement></paragraph></tablecell>"
            + "<structs valid='2' invalid='1'>"
            + "<struct id='t1' elementid='E1' elementname='temp' structstype='textbox' value='36' text='36'/>"
            + "<struct id='t2' elementid='E2' elementname='n' structstype='textbox' value='x' text='x'/>"
            + "<struct id='c1' elementid='E3' elementname='ca' structstype='formcheckbox' checked='1' group='g' value='A'/>"
            + "</structs>"
            + "<fishbone id='h' level='Head' value='H'/><fishbone id='c' relation='b' level='Small' value='C'/>"
            + "<fishbone id='b' relation='h' level='Big' value='B'/><fishbone id='d' relation='h' level='Big' value='D'/>"
            + "</document>";

    static TemplateOperator load(String xml) {
        TemplateOperator op = new TemplateOperator();
        op.loadXml(xml);
        return op;
    }

    @Test
    public void structXmlViews() {
        TemplateOperator op = load(TPL);
        assertTrue(op.getStructXml().startsWith("<structs invalid=\"1\" valid=\"2\"><struct elementid=\"E1\""));
        assertEquals(3, op.GetAllStructNodes().getLength());
        String light = "<structs><struct id=\"t1\" value=\"36\"/><struct id=\"t2\" value=\"x\"/>"
                + "<struct id=\"c1\" value=\"checked\"/><struct id=\"c2\" value=\"checked\"/>"
                + "<struct id=\"r1\" value=\"unchecked\"/><struct id=\"k1\" value=\"有\"/></structs>";
        assertEquals(light, op.GetLStructXml(false));
        assertEquals(light, new String(Base64.getMimeDecoder().decode(op.GetLStructXml(true))));
        // a box without checked is unchecked, whatever the box before it was
        assertEquals("<structs><struct id=\"a\" value=\"checked\"/><struct id=\"b\" value=\"unchecked\"/></structs>",
                load("<document><formelement type='radiobutton' checked='1'><prop><key id='a'/></prop></formelement>"
                        + "<formelement type='radiobutton'><prop><key id='b'/></prop></formelement></document>").GetLStructXml(false));
    }

    @Test
    public void structJson() {
        TemplateOperator op = load(TPL);
        assertEquals("[{\"ctlId\":\"t1\",\"eleid\":\"E1\",\"elename\":\"temp\",\"val\":\"36\",\"type\":\"textbox\",\"text\":\"36\"},"
                + "{\"ctlId\":\"t2\",\"eleid\":\"E2\",\"elename\":\"n\",\"val\":\"x\",\"type\":\"textbox\",\"text\":\"x\"},"
                + "{\"ctlId\":\"c1\",\"eleid\":\"E3\",\"elename\":\"ca\",\"val\":\"A\",\"type\":\"formcheckbox\",\"text\":\"A\",\"group\":\"g\"}]",
                op.GetAllStruct());
        assertEquals("t1,t2,", op.getStructElementIds("structstype", "textbox"));
        assertNull(op.getStructElementIds("structstype", "none"));
        assertEquals("[{\"id\":\"E3\",\"name\":\"ca\",\"val\":\"A\",\"text\":\"A\"}]", op.getElementNode("id", "E3"));
        assertEquals("[{\"id\":\"E1\",\"name\":\"temp\",\"val\":\"36\",\"text\":\"36\"}]", op.getElementNode("NAME", "temp"));
        assertEquals("", op.getElementNode("tag", "temp"));
        assertTrue(op.getAllElementNode(), op.getAllElementNode().matches("\\[\\{\"id\":\"E1\".*\\{\"id\":\"E2\".*\\{\"id\":\"E3\".*"));
    }

    @Test
    public void summaryBugsAndDescStructs() {
        TemplateOperator op = load(TPL);
        assertEquals("sum", op.getSummary());
        assertEquals("1", op.getBugsSum());
        assertEquals("<structs><struct desctext=\"T=\" forexport=\"1\" sufdesctext=\"C\" text=\"36\"/>"
                + "<struct desctext=\"\" forexport=\"\" sufdesctext=\"\" text=\"x\"/>"
                + "<struct desctext=\"\" forexport=\"\" sufdesctext=\"\" text=\"A，B\"/>"
                + "<struct desctext=\"\" forexport=\"\" sufdesctext=\"\" text=\"有\"/></structs>", op.getDescStructsXml());
    }

    @Test
    public void results() {
        TemplateOperator op = load(TPL);
        assertEquals(Arrays.asList("T=36C", "A"), op.getResult());
        assertEquals(Arrays.asList("T=36C", "x", "m"), op.getAllResult());
        // an element without a text child must not show the previous element's text
        op = load("<document><textelement resultelement='True'><text>1</text></textelement>"
                + "<textelement resultelement='True' desctext='b='/>"
                + "<formelement type='checkbox' resultelement='True' checked='1' value='v' matchvalue='m'/>"
                + "<formelement type='textbox' resultelement='True' desctext='c='/></document>");
        assertEquals(Arrays.asList("1", "b=", "v", "c="), op.getResult());
        assertEquals(Arrays.asList("1", "b=", "m", "c="), op.getAllResult());
    }

    @Test
    public void setValueWithStruct() {
        TemplateOperator op = load(TPL);
        assertTrue(op.SetValueWithStruct("<structs><struct id='t1' value='37' criticalflag='True' criticaltext='hot'/>"
                + "<struct id='t2' value='y'/></structs>", false));
        assertEquals("37", op.getValue("t1"));
        String structs = op.getStructXml();
        assertTrue(structs, structs.contains("<struct criticalflag=\"True\" criticaltext=\"hot\" elementid=\"E1\""));
        // the second struct carries no critical attributes and must not take the first one's
        assertTrue(structs, structs.contains("<struct elementid=\"E2\" elementname=\"n\" id=\"t2\" structstype=\"textbox\" text=\"y\" value=\"y\"/>"));
        assertTrue(op.getXml().contains("<textelement ischanged=\"True\" resultelement=\"True\" value=\"y\">"));
    }

    @Test
    public void setValueWithStructBase64InCharset() throws Exception {
        TemplateOperator op = load(TPL);
        String s = "<structs><struct id='t1' value='体温'/></structs>";
        assertTrue(op.SetValueWithStruct(Base64.getEncoder().encodeToString(s.getBytes("UTF-8")), true));
        assertEquals("体温", op.getValue("t1"));
        s = "<structs><struct id='t2' value='脉搏'/></structs>";
        assertTrue(op.SetValueWithStruct(Base64.getEncoder().encodeToString(s.getBytes("GBK")), true, "GBK"));
        assertEquals("脉搏", op.getValue("t2"));
    }

    @Test
    public void fishBone() {
        // c is listed before its parent b, and b's sibling d after b
        assertEquals("<?xml version=\"1.0\" encoding=\"UTF-8\"?><fishBone><Head level=\"Head\" value=\"H\">"
                + "<Big level=\"Big\" value=\"B\"><Small level=\"Small\" value=\"C\"/></Big>"
                + "<Big level=\"Big\" value=\"D\"/></Head></fishBone>", load(TPL).getFishBone());
    }
}
