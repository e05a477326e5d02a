package example;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import dom.TemplateOperator;
import dom.TransformHtml;
import util.Log;

/**
 * Loads the sample template shipped beside this class, sets two values, reads them back and
 * prints the template as HTML.
 */
public class Example {
	public static void main(String[] args) throws Exception {
		Log.setLogLevel(Log.LOG_LEVEL_NONE);
		InputStream in = Example.class.getResourceAsStream("sample-template.xml");
		String xml = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		in.close();

		TemplateOperator op = new TemplateOperator();
		op.loadXml(xml);
		op.setValue("name", "Zhang San");
		op.setValue("complaint", "headache for two days");
		System.out.println("name      = " + op.getValue("name"));
		System.out.println("complaint = " + op.getValue("complaint"));

		String html = new TransformHtml().transTemplateToHtml(op.getXml(), "image?id=", "view");
		System.out.println(html);
	}
}
