package dom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class TablesPostilsTest {

    static String cell(String txt) {
        return "<tablecell><paragraph><prop><key id='k'/></prop><range><prop><key id='k' visible='True'/><revision deleter='-1'/></prop>"
                + "<text>" + txt + "</text></range></paragraph></tablecell>";
    }

    static String row(String title, String c1, String c2) {
        return "<tablerow><prop><key id='r'/><general title='" + title + "'/></prop>" + cell(c1) + cell(c2) + "</tablerow>";
    }

    // a panel holding a table whose single row is bound to the data document
    static String bound(String panel, String table) {
        return "<panel><prop><key id='" + panel + "'/></prop><table><prop><key id='" + table + "' name='" + table + "'/></prop>"
                + "<tablegrid><tablecol id='c1'/></tablegrid><tablerow><prop><key id='r'/><data datasource='items' maxcount='1'/></prop>"
                + "<tablecell><prop><data datasource='c'/></prop><paragraph><prop><key id='k'/></prop><textelement type='textbox'>"
                + "<prop><key id='k' visible='True'/><revision deleter='-1'/><data datasource='name'/></prop><text>old</text>"
                + "</textelement></paragraph></tablecell></tablerow></table></panel>";
    }

    static final String TPL = "<document><prop><key id='doc1'/></prop><body>"
            + "<table><prop><key id='t1' visible='False'/></prop><tablegrid><tablecol id='c1'/><tablecol id='c2'/></tablegrid>"
            + row("True", "H1", "H2") + row("False", "a", "b") + row("False", "c", "") + "</table>"
            + bound("pa", "t2") + bound("pb", "t3")
            + "</body><postils>\n  <postil id='1' status='open'/>\n</postils></document>";

    static final String DATA = "<items><record><c><record><name>Bob</name></record></c></record></items>";

    static TemplateOperator load() {
        TemplateOperator op = new TemplateOperator();
        op.loadXml(TPL);
        return op;
    }

    static String cells(String... texts) {
        String s = "<table>\n<row>\n";
        for (String t : texts)
            s += "/".equals(t) ? "</row>\n<row>\n" : "<cell>\n" + (t.isEmpty() ? "" : t + "\n") + "</cell>\n";
        return s + "</row>\n</table>";
    }

    @Test
    public void tableTextByColumnAndByCell() {
        TemplateOperator op = load();
        assertEquals("a&c", op.getColString("t1", "c1"));
        assertEquals("b&", op.getColString("t1", "c2"));
        assertEquals("", op.getColString("t1", "none"));
        assertEquals(cells("H1", "H2", "/", "a", "b", "/", "c", ""), op.GetTableText("t1"));
    }

    @Test
    public void fillTableDataResetsAndFillsFromTheFirstDataRow() {
        TemplateOperator op = load();
        assertEquals("a&c", op.getColString("t1", "c1"));
        op.HandleCommand("fill_table_data", "t1", "<records><record><field id='c1' value='X'/><field id='c2' value='Y'/></record></records>", "1");
        assertEquals(cells("H1", "H2", "/", "X", "Y", "/", "", ""), op.GetTableText("t1"));
        assertEquals("X", op.getColString("t1", "c1"));
        assertTrue(op.getXml().contains("<key id=\"t1\" visible=\"True\"/>"));
    }

    @Test
    public void refreshDataSourceByPanelOrDocument() {
        TemplateOperator op = load();
        op.HandleCommand("refresh_data_source", "ctl", "pa", DATA);
        assertEquals(cells("Bob"), op.GetTableText("t2"));
        // was "Bob": the row search from the panel ran over the whole document
        assertEquals(cells("old"), op.GetTableText("t3"));
        op.HandleCommand("refresh_data_source", "doc", "", DATA);
        assertEquals(cells("Bob"), op.GetTableText("t3"));
    }

    @Test
    public void refreshFillsABoundRowBelowTheTitleRow() {
        TemplateOperator op = new TemplateOperator();
        op.loadXml("<document><body>" + bound("pa", "t2").replace("<tablerow>", "<tablerow><prop><key id='h'/><general title='True'/>"
                + "</prop>" + cell("H") + "</tablerow><tablerow>") + "</body></document>");
        op.HandleCommand("refresh_data_source", "doc", "", DATA);
        // was empty: with no repeating row the bound row past the title row was never filled
        assertEquals(cells("H", "/", "Bob"), op.GetTableText("t2"));
    }

    @Test
    public void repeatedRowsKeepUnboundCellsAndFillCellsWithoutParagraph() {
        // a repeating row with a bound and an unbound cell, then two plain rows, the last with an empty cell
        String keep = cell("keep").replace("<tablecell>", "<tablecell><prop/>");
        String t = bound("p", "t").replace("maxcount='1'", "").replace("<tablecol id='c1'/>", "<tablecol id='c1'/><tablecol id='c2'/>")
                .replace("</tablerow>", cell("fixed") + "</tablerow><tablerow><prop/>" + keep.replace("keep", "") + keep
                        + "</tablerow><tablerow><prop/><tablecell><prop/></tablecell>" + keep.replace("keep", "keep2") + "</tablerow>");
        TemplateOperator op = new TemplateOperator();
        op.loadXml("<document><body>" + t + "</body></document>");
        String rec = "<record><c><record><name>%s</name></record></c></record>";
        op.HandleCommand("refresh_data_source", "doc", "", "<items>" + String.format(rec + rec + rec, "Ann", "Ben", "Cy") + "</items>");
        // was "Ben", "" and then a null pointer error: unbound cells lost their paragraph
        assertEquals(cells("Ann", "fixed", "/", "Ben", "keep", "/", "Cy", "keep2"), op.GetTableText("t"));
    }

    @Test
    public void refreshClearsRowsPastTheRecordsWhenTheFirstRowRepeats() {
        String plain = "<tablerow><prop/>" + cell("").replace("<tablecell>", "<tablecell><prop/>") + "</tablerow>";
        TemplateOperator op = new TemplateOperator();
        op.loadXml("<document><body>" + bound("p", "t").replace("maxcount='1'", "").replace("</tablerow>", "</tablerow>" + plain)
                + "</body></document>");
        String rec = "<record><c><record><name>%s</name></record></c></record>";
        op.HandleCommand("refresh_data_source", "doc", "", "<items>" + String.format(rec + rec, "Ann", "Ben") + "</items>");
        op.HandleCommand("refresh_data_source", "doc", "", "<items>" + String.format(rec, "Cy") + "</items>");
        // was "Ben": with the repeating row first, a row past the records kept the last refresh's data
        assertEquals(cells("Cy", "/", ""), op.GetTableText("t"));
    }

    @Test
    public void postilsAreAddedFoundAndDeleted() throws Exception {
        TemplateOperator op = load();
        // was false: the whitespace before the postil made the cast throw
        assertTrue(op.hasPostil("open"));
        assertFalse(op.hasPostil("done"));
        op.addPostils("<postils role='doc'><postil id='2' status='done' content='c'/></postils>");
        assertTrue(op.hasPostil("done"));
        assertTrue(op.getXml().contains("<postils role=\"doc\">"));
        op.delPostils();
        assertFalse(op.hasPostil("open"));
        assertFalse(op.hasPostil("done"));

        TemplateOperator bare = new TemplateOperator();
        bare.loadXml("<document><prop><key id='d'/></prop></document>");
        bare.addPostils("<postils><postil id='3' status='new'><log text='l'/></postil></postils>");
        assertTrue(bare.getXml(), bare.getXml().startsWith("<document><postils><postil class=\"\" containerid=\"\" content=\"\""));
        assertTrue(bare.hasPostil("new"));
    }
}
