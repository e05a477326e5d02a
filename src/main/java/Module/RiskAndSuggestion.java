package Module;

/**
 * One element of the RiskAndSuggestion group, written out as JSON by getRiskAndSuggestion.
 */
public class RiskAndSuggestion {
	private String id;
	private String value;
	private String text;
	private boolean check;

	public void setId(String id) {
		this.id = id;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setCheck(boolean check) {
		this.check = check;
	}
}
