/*
 * Holds one text value bound to an XML element named text; when the value is set, angle brackets
 * and both quote characters are replaced by entity references.
 */
package Module;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Critical", propOrder = {"text"})
public class Critical {
    @XmlElement(name = "text")
    private String text;

    public String getText() {
        return text;
    }
    public void setText(String text) {
            // A null argument throws NullPointerException at this first replace.
            text = text.replace(">", "&gt;");
            text = text.replace("<", "&lt;");
            text = text.replace("\"", "&Prime;");
            text = text.replace("'", "&prime;");
        this.text = text;
    }
}
