package dom;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TemplateOperatorFastTest {

    static final String T = "<document><structs>"
            + "<struct id='a' structstype='textbox' value='va'/>"
            + "<struct id=\"o'k\" structstype='textbox' value='apos'/>"
            + "<struct id='bc' structstype='objectbarcode' value='x' codename='CODE1'/>"
            + "</structs></document>";

    @Test
    public void saxLookup() {
        TemplateOperatorFast f = new TemplateOperatorFast();
        f.loadXml(T);
        assertEquals("va", f.getValueById("a"));
        assertEquals("apos", f.getValueById("o'k"));
        assertEquals("CODE1", f.getValueById("bc"));
        assertEquals("", f.getValueById("zz"));
        // the DOM getter sees only what loadXml2 stored
        assertEquals("", f.getValueById2("a"));
    }

    @Test
    public void domLookup() {
        TemplateOperatorFast f = new TemplateOperatorFast();
        f.loadXml2(T);
        assertEquals("va", f.getValueById2("a"));
        assertEquals("apos", f.getValueById2("o'k"));
        assertEquals("CODE1", f.getValueById2("bc"));
        assertEquals("", f.getValueById2("zz"));
        assertEquals("", f.getValueById("a"));
    }
}
