package dom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Base64;

import javax.xml.xpath.XPathFactory;

import org.junit.Test;

public class PanelsTest {

    static String range(String attrs, String id, String deleter, String text) {
        return "<range" + attrs + "><prop><key id='" + id + "' visible='True'/><revision deleter='" + deleter + "'/></prop><text>"
                + text + "</text></range>";
    }

    static String para(String id, String body) {
        return "<paragraph><prop><key id='" + id + "'/></prop>" + body + "</paragraph>";
    }

    // p2 holds one of each kind of child the text readers tell apart; dp holds a panel bound to data.
    static final String TPL = "<document><prop><key id='doc1'/><font size='10'/></prop><body>"
            + "<panel><prop><key id='p1' visible='True'/><style/><editright value='0'/><title><font name='a'/></title></prop>"
            + para("pa1", range("", "r1", "-1", "old")) + "</panel>"
            + "<panel><prop><key id='p2' visible='True'/><style/></prop>"
            + para("pa2", range(" isPrint='True'", "r2", "-1", "Pr") + range("", "r3", "-1", "No")
                    + range(" ischanged='False'", "r4", "-1", "Un") + range("", "r5", "3", "Del")
                    + "<formelement type='checkbox' checked='1' isPrint='True'><prop><key id='c1' visible='True'/>"
                    + "<revision deleter='-1'/></prop><text>Cb</text></formelement>"
                    + "<objectelement numerator='5' denominator='28' number='13'><prop><key id='o1' visible='True'/>"
                    + "<revision deleter='-1'/></prop></objectelement>")
            + para("pa3", "<textelement type='textbox' defaulttext='dft'><prop><key id='t1' visible='True'/>"
                    + "<revision deleter='-1'/></prop><text>typed</text></textelement>")
            + "</panel>"
            + "<panel><prop><key id='dp'/><style/></prop><panel><prop><key id='di'/><style/><title/>"
            + "<data datasource='items' maxcount='0'/></prop>"
            + para("dpa", "<textelement type='textbox'><prop><key id='dt' visible='True'/><revision deleter='-1'/>"
                    + "<data datasource='name'/></prop><text>old</text></textelement>")
            + "</panel></panel>"
            + "<div id='f1'><span>a</span><select text='b'/><p>c</p><text>x</text></div>"
            + "</body><panels><panel id='p1' title='T1' isimport='True' modifiedtime='2020-01-02' panelText='x'/>"
            + "<panel id='p2' title='T2' panelText=''/></panels></document>";

    static TemplateOperator load() {
        TemplateOperator op = new TemplateOperator();
        op.loadXml(TPL);
        return op;
    }

    static String sharedIds(TemplateOperator op) throws Exception {
        return XPathFactory.newInstance().newXPath().evaluate("count(//key[@id = preceding::key/@id])", op.getDocument());
    }

    @Test
    public void panelTextReadersPickTheirChildren() {
        TemplateOperator op = load();
        assertEquals("PrNoUnCb\ntyped", op.getPanelText("p2"));
        assertEquals("PrCb", op.getPanelText("p2", true));
        assertEquals("PrNoUnCb\ntyped", op.getPanelText("p2", false));
        assertEquals("PrNoCb\ntyped", op.getPanelText2("p2"));
        assertEquals("PrNoUn√Cb\ntyped", op.getPanelText3("p2"));
        assertEquals("PrNoUnCb月经初潮年龄13岁，月经周期28天，经期5天。\ntyped", op.getPanelTextWithImage("p2", "MENSESHIS"));
        // was "": the paragraph's copy was searched instead of its children
        assertEquals("PrNoUnCb\ntyped", op.getPanelTextWithXml(op.getPanelXML("p2", "")));
        assertEquals("abc", op.getPanelTextForm1("f1"));
    }

    @Test
    public void setPanelTextWritesOneParagraphPerLine() throws Exception {
        TemplateOperator op = load();
        op.setPanelText("p1", "l1\nl2\nl3");
        assertEquals("l1\nl2\nl3", op.getPanelText("p1"));
        assertTrue(op.getXml().contains("<panel id=\"p1\" isimport=\"True\" modifiedtime=\"2020-01-02\" panelText=\"x\" text=\"l1&#10;l2&#10;l3\""));
        // the ids the library made are renewed in the copy, the others numbered
        assertTrue(op.pasteXMLBehindPanel("p1", "2"));
        assertEquals("0", sharedIds(op));
    }

    @Test
    public void setPanelTextWithSubAndSupMarks() throws Exception {
        TemplateOperator op = load();
        op.setPanelText("p1", "SpO<sub>2</sub> 95%\nPaCO<sup>2</sup> high");
        assertEquals("SpO2 95%\nPaCO2 high", op.getPanelText("p1"));
        assertEquals("0", sharedIds(op));
        assertTrue(op.getXml(), op.getXml().contains("<font size=\"6.0\" sub=\"False\" sup=\"True\"/><revision deleter=\"-1\"/></prop><text>2</text>"));
    }

    @Test
    public void plainLineAfterASubLineTakesNoneOfItsPieces() {
        TemplateOperator op = load();
        op.setPanelText("p1", "SpO<sub>2</sub> 95%\nplain");
        // was "plain2 95%": the copied paragraph kept the first line's later ranges
        assertEquals("SpO2 95%\nplain", op.getPanelText("p1"));
    }

    @Test
    public void lineWhollyInSupMarksIsSup() {
        TemplateOperator op = load();
        op.setPanelText("p1", "<sup>2</sup>\nplain");
        // was the marks as text
        assertEquals("2\nplain", op.getPanelText("p1"));
        assertTrue(op.getXml(), op.getXml().contains("<font size=\"6.0\" sub=\"False\" sup=\"True\"/></prop><text>2</text>"));
        assertTrue(op.getXml(), op.getXml().contains("<font size=\"10\"/></prop><text>plain</text>"));
    }

    @Test
    public void panelXmlIsReadAndLoaded() {
        TemplateOperator op = load();
        String x1 = op.getPanelXML("p1", "");
        assertTrue(x1, x1.startsWith("<panel><prop><key id=\"p1\"") && x1.endsWith("<text>old</text></range></paragraph></panel>"));
        assertEquals(x1, new String(Base64.getMimeDecoder().decode(op.getPanelXML("p1", "base64"))));
        assertEquals("<panels>\r\n" + x1 + "\r\n" + op.getPanelXML("p2", "") + "\r\n</panels>", op.getPanelsXML("p1,p2"));

        assertTrue(op.loadPanelXML("p1", "<panel>" + para("n", range("", "nr", "-1", "new")) + "<x/></panel>", true));
        assertEquals("new", op.getPanelText("p1"));
        assertFalse(op.loadPanelXML("none", "<panel><paragraph/><x/></panel>", true));
        op.appendPanelXml("p1", "<panel>" + para("n2", range("", "nr2", "-1", "app")) + "</panel>", "plain");
        assertEquals("new\napp", op.getPanelText("p1"));

        // copies get the count appended to their ids and their text boxes reset to the default text
        assertTrue(op.pasteXMLBehindPanel("p2", "2"));
        assertEquals("PrNoUnCb\ndft", op.getPanelText("p22"));
        assertEquals("PrNoUnCb\ntyped", op.getPanelText("p2"));
    }

    @Test
    public void panelListAndAttributes() {
        TemplateOperator op = load();
        assertEquals("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\r\n<panels>\r\n<panel title='T1' id='p1'/>\r\n</panels>",
                op.getPanelStructures());
        assertEquals("2020-01-02", op.getPanelModifyTimeById("p1"));
        assertNull(op.getPanelModifyTimeById("none"));
        assertEquals(2, op.getPanelNodes().getLength());
        assertEquals(1, op.getPanelNodesNoEmpty().getLength());

        assertTrue(op.setPanelAttribute("p1", "titlefont", "<font name='b' size='12'/>"));
        assertTrue(op.setPanelAttribute("p1", "editright", "1"));
        assertTrue(op.setPanelAttribute("p1", "cannotdelete", "True"));
        assertFalse(op.setPanelAttribute("p1", "color", "1"));
        String x = op.getPanelXML("p1", "");
        assertTrue(x, x.contains("<style cannotdelete=\"True\"/><editright value=\"1\"/>")
                && x.contains("name=\"b\" size=\"12\"") && !x.contains("color=\"1\""));
    }

    @Test
    public void refreshDataSourceFillsPanelAndCopies() {
        TemplateOperator op = load();
        String data = "<root><items><record><name>Ann</name></record><record><name>Ben</name></record></items></root>";
        assertTrue(op.refreshDataSource("dp", data));
        assertEquals("Ann", op.getPanelText("di"));
        assertEquals("Ann\nBen", op.getPanelText("dp"));
        // the copies of the first load are removed before loading again
        assertTrue(op.refreshDataSource("dp", data));
        assertEquals("Ann\nBen", op.getPanelText("dp"));
    }

    @Test
    public void refreshDataSourceFillsAPanelInsideAParagraph() {
        TemplateOperator op = new TemplateOperator();
        op.loadXml(TPL.replace("<style/></prop><panel><prop><key id='di'/>", "<style/></prop><paragraph><panel><prop><key id='di'/>")
                .replace("</panel></panel><div", "</panel></paragraph></panel><div"));
        assertTrue(op.refreshDataSource("dp", "<root><items><record><name>Ann</name></record></items></root>"));
        // was "old": the panel's data was found but never loaded
        assertEquals("Ann", op.getPanelText("di"));
    }
}
