package Module;

/**
 * An element's id, name, value and text, written out as JSON by getElementNode.
 */
public class EleNode {
	private String id;
	private String name;
	private String val;
	private String text;

	public void setId(String id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setVal(String val) {
		this.val = val;
	}

	public void setText(String text) {
		this.text = text;
	}
}
