package dom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class CriticalRevisionTest {

    @Test
    public void criticalText() {
        TemplateOperator op = StructsTest.load(StructsTest.TPL);
        assertTrue(op.SetCritical("t1", "hi [value]", true));
        // c1 carries no critical attributes
        assertFalse(op.SetCritical("c1", "x", true));
        assertEquals("[{\"text\":\"hi 36\"}]", op.getCriticaltext());
        assertTrue(op.getStructXml().contains("<struct criticalflag=\"True\" criticaltext=\"hi [value]\" elementid=\"E1\""));
    }

    @Test
    public void riskAndSuggestion() {
        assertEquals("[{\"id\":\"r1\",\"value\":\"\",\"text\":\"risk\",\"check\":false}]",
                StructsTest.load(StructsTest.TPL).getRiskAndSuggestion());
    }

    @Test
    public void referenceValuesAndJudge() {
        TemplateOperator op = StructsTest.load(StructsTest.TPL);
        // the unchecked r1 is left out
        assertEquals("a;b", op.getReferenceValues());
        op.setReferenceValue4Judge("a；b");
        assertTrue(op.getXml().contains("<transform istohtml=\"True\"/>"));
        op.setReferenceValue4Judge("a");
        assertTrue(op.getXml().contains("<transform istohtml=\"False\"/>"));
    }

    @Test
    public void resetConditionAndEdit() {
        TemplateOperator op = StructsTest.load(StructsTest.TPL);
        op.ResetCondition();
        assertTrue(op.getXml().contains("<key id=\"k1\" visible=\"True\"/>"));
        assertEquals("", op.ResetAllEdit("<document><prop><key id='t1'/><editright value='1'/></prop></document>"));
        String xml = op.getXml();
        assertTrue(xml.contains("<key id=\"t1\"/><editright value=\"1\"/>"));
        assertTrue(xml.contains("<key id=\"t2\"/><editright value=\"7\"/>"));
    }

    @Test
    public void revisions() {
        TemplateOperator op = StructsTest.load(StructsTest.TPL);
        assertFalse(op.openCurrentTPLRevision("bob", "2024x"));
        op.SetValueWithStruct("<structs><struct id='t1' value='37'/></structs>", false);
        assertEquals("", op.getRevisionsSinceSomeTime("20000101000000"));

        assertTrue(op.openCurrentTPLRevision("bob", "20240102030405"));
        op.SetValueWithStruct("<structs><struct id='t1' value='38'/><struct id='t2' value='y'/></structs>", false);
        assertTrue(op.openCurrentTPLRevision("ann", "20240105000000"));
        op.SetValueWithStruct("<structs><struct id='t1' value='39'/></structs>", false);
        String first = "<revisions time=\"2024年01月02日 03:04:05\" user=\"bob\"><revision id=\"t1\" newValue=\"38\" oldValue=\"37\"/>"
                + "<revision id=\"t2\" newValue=\"y\" oldValue=\"x\"/></revisions>";
        String second = "<revisions time=\"2024年01月05日 00:00:00\" user=\"ann\"><revision id=\"t1\" newValue=\"39\" oldValue=\"38\"/></revisions>";
        assertEquals(first, op.getRevisionsInSomePeriod("20240101000000", "20240103000000"));
        assertEquals(second, op.getRevisionsSinceSomeTime("20240103000000"));
        assertEquals(first + second, op.getRevisionsSinceSomeTime("20240101000000"));
        assertEquals("", op.getRevisionsSinceSomeTime("bad"));
    }
}
