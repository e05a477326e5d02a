package Module;

/**
 * One struct of the template, written out as JSON by GetAllStruct.
 */
public class StructNode {
	private String ctlId;
	private String eleid;
	private String elename;
	private String val;
	private String type;
	private String text;
	private String group;

	public void setCtlId(String ctlId) {
		this.ctlId = ctlId;
	}

	public void setEleid(String eleid) {
		this.eleid = eleid;
	}

	public void setElename(String elename) {
		this.elename = elename;
	}

	public void setVal(String val) {
		this.val = val;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setGroup(String group) {
		this.group = group;
	}
}
