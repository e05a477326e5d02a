package SAXOperator;

/**
 * A struct's id and value as the SAX reader collects them.
 */
public class StructDom {
    private String id;
    private String value;

    public StructDom(String id, String value) {
        this.id = id;
        this.value = value;
    }

    public String getId() {
        return id;
    }

    public String getValue() {
        return value;
    }
}
