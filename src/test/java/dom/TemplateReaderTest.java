package dom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class TemplateReaderTest {

    static String p(String id) {
        return "<prop><key id='" + id + "' visible='True'/><revision deleter='-1'/></prop>";
    }

    static final String TEMPLATE = "<document><prop><key id='doc1'/></prop>"
            + "<panel><prop><key id='p1' visible='True'/></prop><paragraph>"
            + "<range>" + p("r1") + "<text>Name:</text></range>"
            + "<range><prop><key id='r2' visible='True'/><revision deleter='3'/></prop><text>gone</text></range>"
            + "<range><prop><key id='r3' visible='False'/><revision deleter='-1'/></prop><text>hid</text></range>"
            + "<textelement type='textbox'>" + p("name") + "<text>Tom</text></textelement>"
            + "<formelement type='checkbox' group='g' checked='1' value='v1'>" + p("c1") + "<text>A</text></formelement>"
            + "<formelement type='checkbox' group='g' checked='0' value='v2'>" + p("c2") + "<text>B</text></formelement>"
            + "<formelement type='checkbox' group='g' checked='1' value='v3'>" + p("c3") + "<text>C</text></formelement>"
            + "<formelement type='listbox' value='L1'>" + p("lb") + "</formelement>"
            + "<formelement type='barcode' codename='BC9' value='x'>" + p("bc") + "</formelement>"
            + "<objectelement type='image'>" + p("img") + "<image>QUJD</image></objectelement>"
            + "<objectelement type='image'>" + p("blank") + "<image>R0lGODlhAQABAAD/ACwAAAAAAQABAAACADs%3D</image></objectelement>"
            + "</paragraph><panel><prop><key id='p2'/></prop><paragraph><range>" + p("r4") + "<text>inner</text></range></paragraph></panel>"
            + "</panel><table><prop><key id='t1'/></prop><tablegrid><tablecol id='ca'/></tablegrid>"
            + "<tablerow><prop><key id='h'/><general title='True'/></prop><tablecell><paragraph><text>HEAD</text></paragraph></tablecell></tablerow>"
            + "<tablerow><prop><key id='a'/></prop><tablecell><paragraph><text>a1</text></paragraph></tablecell></tablerow>"
            + "<tablerow><prop><key id='b'/></prop><tablecell><paragraph><text>a2</text></paragraph></tablecell></tablerow></table>"
            + "<structs><struct id='name' structstype='textbox' text='Tom' value='Tom'/></structs>"
            + "<postils><postil status='open'/></postils></document>";

    /** A panel with a data source, and a table whose row is bound to "items". */
    static final String BOUND = "<document><panel><prop><key id='dp'/><title/><style/><data datasource='pat' maxcount='0'/></prop><paragraph>"
            + "<textelement type='textbox'><prop><key id='nm'/><data datasource='name' table='PAT' field='NAME'/><style/></prop><text>old</text></textelement>"
            + "</paragraph></panel><table><prop><key id='tb' name='tb'/></prop><tablegrid><tablecol id='ca'/></tablegrid>"
            + "<tablerow><prop><key id='tr'/><data datasource='items'/></prop><tablecell><prop><data datasource='items'/></prop><paragraph>"
            + "<textelement type='textbox'><prop><key id='cell'/><data datasource='v'/></prop><text>?</text></textelement></paragraph></tablecell></tablerow>"
            + "</table></document>";

    @Test
    public void readsElementValues() {
        TemplateReader r = new TemplateReader();
        r.loadXml(TEMPLATE);
        assertEquals("Tom", r.getValue("name"));
        assertEquals("L1", r.getValueById("lb"));
        assertEquals("L1", r.getListBoxValue("lb"));
        assertEquals("BC9", r.getListBoxValue("bc"));
        // only checked boxes of the group, joined with &
        assertEquals("v1&v3", r.getValueByGroup("g"));
        assertEquals("A&C", r.getTextByGroup("g"));
        assertEquals("", r.getValue("nope"));
    }

    @Test
    public void readsPanelsTablesPostilsAndImages() {
        TemplateReader r = new TemplateReader();
        r.loadXml(TEMPLATE);
        // deleted and hidden ranges are left out; the child panel adds its own line
        assertEquals("Name:TomABC\ninner", r.getPanelText("p1"));
        assertEquals("Name:TomABC\ninner", r.getPanelText("p1", false));
        assertEquals("Tom", r.getTextValueOrPanelTextById("name"));
        assertEquals("inner", r.getTextValueOrPanelTextById("p2"));
        String panels = r.getPanelsXML("p2");
        assertTrue(panels, panels.startsWith("<panels>\r\n<panel><prop><key id=\"p2\"/>"));
        assertTrue(panels, panels.endsWith("<text>inner</text></range></paragraph></panel>\r\n</panels>"));
        assertEquals("", r.getPanelsXML(","));
        // the title row is skipped
        assertEquals("a1&a2", r.getColString("t1", "ca"));
        assertTrue(r.hasPostil("open"));
        assertFalse(r.hasPostil("closed"));
        assertEquals("QUJD", r.getImageById("img"));
        assertEquals("", r.getImageById("blank"));
    }

    @Test
    public void getXmlGivesBackTheTemplate() {
        TemplateReader r = new TemplateReader();
        r.loadXml(TEMPLATE);
        String xml = r.getXml();
        assertTrue(xml, xml.startsWith("<document><prop><key id=\"doc1\"/></prop><panel>"));
        TemplateReader again = new TemplateReader();
        again.loadXml(xml);
        assertEquals("v1&v3", again.getValueByGroup("g"));
    }

    @Test
    public void loadAllXmlFillsBoundFields() {
        TemplateReader r = new TemplateReader();
        r.loadAllXml(BOUND, "<data><PAT><NAME>Lee</NAME></PAT></data>");
        assertEquals("Lee", r.getValue("nm"));
        // nothing is kept from the earlier patient
        r.loadAllXml(BOUND, "<data><PAT><AGE>3</AGE></PAT></data>");
        assertEquals("old", r.getValue("nm"));
    }

    @Test
    public void refreshDataSourceFillsPanelAndClonesItPerRecord() {
        TemplateReader r = new TemplateReader();
        r.loadXml(BOUND);
        assertTrue(r.refreshDataSource("dp", "<r><pat><record><name>Ann</name></record><record><name>Bob</name></record></pat></r>"));
        assertEquals("Ann", r.getValue("nm"));
        String xml = r.getXml();
        assertTrue(xml, xml.matches(".*<key ghost=\"True\" ghostsource=\"dp\".*<text>Bob</text>.*"));
        assertFalse(r.refreshDataSource("dp", ""));
    }

    @Test
    public void handleCommandRefreshesBoundTables() {
        TemplateReader r = new TemplateReader();
        r.loadXml(BOUND);
        r.HandleCommand("other", "doc", "", "<items><record><items><record><v>X0</v></record></items></record></items>");
        assertEquals("?", r.getColString("tb", "ca"));
        r = new TemplateReader();
        r.loadXml(BOUND);
        r.HandleCommand("refresh_data_source", "doc", "", "<items><record><items><record><v>X1</v></record></items></record></items>");
        assertEquals("X1", r.getColString("tb", "ca"));
    }
}
