package dom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class CompressedWrapperTest {

    static final String TEMPLATE = "<document><prop><key id='doc1'/><font size='10'/></prop>"
            + "<panel><prop><key id='p1'/></prop><paragraph><prop><key id='para1'/></prop>"
            + "<textelement type='textbox' ischanged='False'><prop><key id='name'/></prop><text>old</text></textelement>"
            + "</paragraph></panel>"
            + "<structs><struct id='name' structstype='textbox' value='old' text='old'/></structs></document>";

    @Test
    public void valueSurvivesTheCompressedWrapper() {
        TemplateOperator op = new TemplateOperator();
        op.loadXml(TEMPLATE);
        op.setValue("name", "张三");
        assertEquals("张三", op.getValue("name"));

        String wrapper = op.getXml(true);
        assertTrue(wrapper, wrapper.startsWith("<document compression=\"7zip\""));
        assertTrue(wrapper, !wrapper.contains("张三</text>"));

        TemplateOperator reloaded = new TemplateOperator();
        reloaded.loadXml(wrapper);
        assertEquals("张三", reloaded.getValue("name"));
        assertEquals("张三", reloaded.getValueById("name"));
    }
}
