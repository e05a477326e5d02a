package dom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ValuesTest {

    static final String DATA = "<root><PAT><NAME>Li</NAME><BIRTH>20200102</BIRTH><NO>B42</NO>"
            + "<NOTE>line1</NOTE></PAT></root>";

    static final String TEMPLATE = "<document><prop><key id='doc'/></prop>"
            + "<panel><prop><key id='p1' visible='True'/><data table='PAT' field='NOTE'/></prop><paragraph>"
            + "<range><prop><key id='r1' visible='False'/><revision deleter='-1'/></prop><text>hid</text></range>"
            + "<range><prop><key id='r2' visible='True'/><revision deleter='-1'/></prop><text>seen</text></range>"
            + "</paragraph></panel>"
            + "<panel><prop><key id='p2'/></prop><paragraph>"
            + "<textelement type='textbox' ischanged='False'><prop><key id='name' visible='True'/>"
            + "<data table='PAT' field='NAME'/></prop><text>n</text></textelement>"
            + "<formelement type='textbox'><prop><key id='f1'/></prop><text>f</text><sep id='dyn' uuid='u1'/></formelement>"
            + "<formelement type='datetime' dateformat='yyyy-MM-dd' ischanged='False'><prop><key id='dt'/>"
            + "<data table='PAT' field='BIRTH'/></prop><text> </text></formelement>"
            + "<formelement type='checkbox' issingle='0' group='g' matchvalue='A' groupforchild='ga' checked='0'>"
            + "<prop><key id='cA' visible='True'/></prop><text>Aa</text></formelement>"
            + "<formelement type='checkbox' issingle='0' group='g' matchvalue='B' groupforchild='gb' checked='0'>"
            + "<prop><key id='cB' visible='True'/></prop><text>Bb</text></formelement>"
            + "<objectelement type='barcode'><prop><key id='bc'/><data table='PAT' field='NO'/></prop></objectelement>"
            + "<objectelement type='qrcode'><prop><key id='qr'/></prop></objectelement>"
            + "</paragraph></panel><structs>"
            + "<struct id='name' structstype='textbox' text='n' value=''/><struct id='dt' text='' value=''/>"
            + "<struct id='cA' group='g' checked='0'/><struct id='cB' group='g' checked='0'/></structs></document>";

    private static TemplateOperator load() {
        TemplateOperator op = new TemplateOperator();
        op.loadXml(TEMPLATE);
        return op;
    }

    @Test
    public void loadAllXmlFillsBoundElementsAndPanels() {
        TemplateOperator op = new TemplateOperator();
        op.loadAllXml(TEMPLATE, DATA);
        assertEquals("Li", op.getValue("name"));
        assertEquals("Li", op.getValueById("name"));
        assertEquals("2020-01-02", op.getValue("dt"));
        assertEquals("20200102000000", op.getValueById("dt"));
        assertEquals("B42", op.getListBoxValue("bc"));
        assertEquals("line1", op.getPanelText("p1"));
    }

    @Test
    public void loadDataSourceStartsEachFillFromTheLoadedCopy() {
        TemplateOperator op = new TemplateOperator();
        assertTrue(op.loadXml2(TEMPLATE));
        op.loadDataSource(DATA);
        assertEquals("Li", op.getValue("name"));
        op.loadDataSource("<root><PAT><NO>C7</NO></PAT></root>");
        assertEquals("n", op.getValue("name"));
        assertEquals("C7", op.getListBoxValue("bc"));
    }

    @Test
    public void compressedTemplateKeepsQuoteAndDashReferences() throws Exception {
        String text = "<document><textelement type='textbox'><prop><key id='q'/></prop><text>&#8220;a&#8221; &#x2014; b</text>"
                + "</textelement></document>";
        TemplateOperator op = new TemplateOperator();
        op.loadXml("<document compression='7zip' type='0'><content encoding='utf-8'>" + new util.HtZip().compressSevenzip(text, "utf-8")
                + "</content></document>");
        // was "220;a221; 014; b": the control-character clean-up cut the front off these references
        assertEquals("\u201ca\u201d \u2014 b", op.getValue("q"));
    }

    @Test
    public void valuesById() {
        TemplateOperator op = load();
        op.setOptions("name", "<r><option text='Male' value='1'/></r>", false);
        op.setValueForOpt("name", "1");
        assertEquals("Male", op.getValue("name"));
        assertEquals("1", op.getListBoxValue("name"));
        assertEquals("1", op.getTextValueOrPanelTextById("name"));

        op.setValue("f1", "x<y");
        assertTrue(op.getValueByDynamicID("dyn"), op.getValueByDynamicID("dyn").contains("<ele value='x&lt;y' uuid='u1' />"));

        op.setValueToXml("dt", "2021-03-04");
        assertEquals("2021-03-04", op.getValue("dt"));
        assertEquals("20210304000000", op.getListBoxValue("dt"));

        op.setValue("cA", "A");
        assertEquals("√Aa", op.getRadioorCheckContent("cA"));
        assertEquals("A", op.getValueById("cA"));
        assertEquals("□Bb", op.getRadioorCheckContent("cB"));
        op.setVisible("cA", false);
        assertEquals("", op.getRadioorCheckContent("cA"));

        op.setValue("bc", "123");
        assertEquals("123", op.getListBoxValue("bc"));
        op.setValueToXml("qr", "Q1");
        assertEquals("Q1", op.getListBoxValue("qr"));

        assertTrue(op.IsExistId("name"));
        assertFalse(op.IsExistId("nope"));
        assertEquals("seen", op.getTextValueOrPanelTextById("p1"));
        assertEquals("hidseen", op.getTextValueOrPanelTextById("p1", true));
    }

    @Test
    public void setValueByDBWritesEveryBoundKindButIgnoresEmptyValues() {
        TemplateOperator op = load();
        op.setValueByDB("PAT", "NAME", "Wu");
        op.setValueByDB("PAT", "NO", "N9");
        assertEquals("Wu", op.getValue("name"));
        assertEquals("N9", op.getListBoxValue("bc"));

        String before = op.getXml(false);
        op.setValueByDB("PAT", "NAME", "");
        assertEquals(before, op.getXml(false));
    }

    @Test
    public void formatRulesCountWholeNumbersOnly() {
        TemplateOperator op = new TemplateOperator();
        op.loadXml("<document><textelement type='textbox'><prop><key id='t'/></prop><format><max setting='150'/></format>"
                + "<text>36</text></textelement><structs valid='1' invalid='1'/></document>");
        op.setValue("t", "151");
        assertEquals("2", op.getBugsSum());
        op.setValue("t", "37.5");
        assertEquals("1", op.getBugsSum());
    }

    @Test
    public void groups() {
        TemplateOperator op = load();
        assertTrue(op.SetValueByGroup("g", "A"));
        assertTrue(op.SetValueByGroup("g", "B"));
        assertEquals("A&B", op.getValueByGroup("g"));
        assertEquals("Aa&Bb", op.getTextByGroup("g"));
        assertEquals("ga&gb", op.getGroupForChildByGroup("g"));
        op.ClearByGroup("g");
        assertEquals("", op.getValueByGroup("g"));
        assertEquals("", op.getValueById("cA"));
    }

    @Test
    public void groupValueToXmlAfterCompressedLoadUpdatesTheDocStructs() {
        TemplateOperator op = new TemplateOperator();
        op.loadXml(load().getXml(true));
        op.setValueToXml("g", "B");
        assertEquals("B", op.getValueByGroup("g"));
        assertEquals("", op.getValueById("cA"));
        assertEquals("B", op.getValueById("cB"));
    }

    @Test
    public void executeTmlSetsAttributeOrTextOfMatchingTextboxes() {
        TemplateOperator op = load();
        op.ExecuteTml("<tmls><tml type='text' value='T'><condition>"
                + "<item type='element' name='text' test='!=' value='T'/></condition></tml>"
                + "<tml type='attribute' path='prop/key' name='visible' value='False'><condition>"
                + "<item type='element' name='text' test='=' value='T'/></condition></tml></tmls>");
        assertEquals("T", op.getValue("f1"));
        assertTrue(op.getXml(), op.getXml().contains("<key id=\"f1\" visible=\"False\"/>"));
        // text elements are matched as well
        assertEquals("T", op.getValue("name"));
        assertTrue(op.getXml(), op.getXml().contains("<key id=\"name\" visible=\"False\"/>"));
    }
}
