package dom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;

import org.junit.Test;

public class TransformHtmlTest {

    static final String TEMPLATE = "<document><prop><key id='doc1'/><font size='10'/></prop>"
            + "<postils><postil id='q1' creatorname='王医生' content='请核对'/></postils>"
            + "<panel><prop><key id='p1'/></prop><paragraph><prop><key id='para1'/></prop>"
            + "<range><prop><key id='r1'/></prop><text>患者张三，</text></range>"
            + "<textelement type='textbox' ischanged='False'><prop><key id='name'/></prop><text>old</text></textelement>"
            + "<formelement type='checkbox' matchvalue='是' checked='1'><prop><key id='cb'/></prop><text>是</text></formelement>"
            + "<range><prop><key id='h1' visible='False'/></prop><text>HIDDEN</text></range>"
            + "<objectelement type='image'><prop><key id='img1'/></prop><image>AAAA</image></objectelement>"
            + "</paragraph><table><prop><key id='t1'/></prop><tablerow><tablecell><paragraph>"
            + "<range><text>cell1</text></range></paragraph></tablecell></tablerow></table></panel>"
            + "<structs><struct id='name' structstype='textbox' value='old' text='old'/></structs></document>";

    static final String VIEW = "<html><body><div id=\"p1\"><p><span>患者张三，</span><span>old</span><span>是</span>"
            + "<img src=\"pic?k=img1\"></p><table border=\"1\"><tr><td><p><span>cell1</span></p></td></tr></table>"
            + "</div></body></html>";

    @Test
    public void rendersPlainAndCompressedTemplatesInViewAndEdit() throws Exception {
        TransformHtml th = new TransformHtml();
        TemplateOperator op = new TemplateOperator();
        op.loadXml(TEMPLATE);
        String wrapper = op.getXml(true);
        assertTrue(wrapper, wrapper.startsWith("<document compression=\"7zip\""));

        for (String xml : new String[] { TEMPLATE, wrapper }) {
            assertEquals(VIEW, th.transTemplateToHtml(xml, "pic?k=", "view"));
            assertEquals(VIEW, th.transTemplateToHtml(xml, "pic?k=", "no-such-model"));
            String edit = th.transTemplateToHtml(xml, "pic?k=", "edit");
            assertTrue(edit, edit.contains("<span>患者张三，</span><input type=\"text\" name=\"name\" id=\"name\" value=\"old\">"
                    + "<input id=\"cb\" value=\"是\" name=\"cb\" type=\"checkbox\" checked>是<img src=\"pic?k=img1\">"));
        }
        assertEquals("<html><body></body></html>", th.transTemplateToHtml("", "pic?k=", "view"));
    }

    @Test
    public void everyModelHasItsStylesheet() throws Exception {
        TransformHtml th = new TransformHtml();
        for (String model : new String[] { "view2", "zoom", "zoom2", "webchat", "view5.0", "keymask" }) {
            assertEquals(model, VIEW, th.transTemplateToHtml(TEMPLATE, "pic?k=", model));
        }
        String all = th.transTemplateToHtml(TEMPLATE, "pic?k=", "allview");
        assertTrue(all, all.contains("<span>是</span><span>HIDDEN</span><img"));
        String postil = th.transTemplateToHtml(TEMPLATE, "pic?k=", "postil");
        assertTrue(postil, postil.startsWith("<html><body><div class=\"postils\"><p id=\"q1\">王医生: 请核对</p></div><div id=\"p1\">"));
        assertFalse(postil, postil.contains("HIDDEN"));
    }

    @Test
    public void masksKeysInTheKeymaskRendering() {
        TransformHtml th = new TransformHtml();
        String html = th.transHtmlMaskKey(TEMPLATE, "pic?k=", "张三，cell1", "*", false);
        assertTrue(html, html.contains("<span>患者**，</span>") && html.contains("<span>*****</span>"));
        html = th.transHtmlMaskKey(TEMPLATE, "pic?k=", "张三", "#", true);
        assertTrue(html, html.contains("<span>患者#，</span>"));
        assertEquals("", th.transHtmlMaskKey(TEMPLATE, "pic?k=", "", "*", false));
        // text that looks like markup stays escaped text
        html = th.transHtmlMaskKey(TEMPLATE.replace("cell1", "a&lt;b&gt;c&amp;lt;i&amp;gt;"), "pic?k=", "a<b", "*", false);
        assertTrue(html, html.contains("<span>***&gt;c&amp;lt;i&amp;gt;</span>"));
    }

    @Test
    public void savesFieldValuesIntoTheTemplateAndToAFile() throws Exception {
        TransformHtml th = new TransformHtml();
        HashMap<String, String> fields = new HashMap<String, String>();
        fields.put("name", "李四");
        String xml = th.saveTemplateFromHtml(fields, TEMPLATE);
        TemplateOperator op = new TemplateOperator();
        op.loadXml(xml);
        assertEquals("李四", op.getValue("name"));
        assertTrue(th.transTemplateToHtml(xml, "pic?k=", "edit"), th.transTemplateToHtml(xml, "pic?k=", "edit")
                .contains("name=\"name\" id=\"name\" value=\"李四\""));

        // a box of a group is posted under the group's name, which checks it
        String boxes = TEMPLATE.replace("<formelement type='checkbox'", "<formelement type='radiobutton' group='g'")
                .replace("checked='1'", "checked='0'");
        assertTrue(th.transTemplateToHtml(boxes, "pic?k=", "edit").contains("<input id=\"cb\" value=\"是\" name=\"g\" type=\"radio\">"));
        fields.put("g", "是");
        op.loadXml(th.saveTemplateFromHtml(fields, boxes));
        assertEquals("是", op.getValueByGroup("g"));

        File file = File.createTempFile("tpl", ".xml");
        file.delete();
        TransformHtml.saveToFile("old content", file.getPath());
        TransformHtml.saveToFile(xml, file.getPath());
        assertEquals(xml, new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        file.delete();
    }
}
