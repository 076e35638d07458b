/*
 * Carries one option as an id string, an answer string and the boolean zt, with public fields plus
 * getters and setters.
 */
package Bean;

public class CheckQuestions_option {
	/**
	 * zt stays false when the no-argument constructor is used; the three-argument constructor
	 * overwrites it.
	 */
	public boolean zt = false;
	public String o_id;
	public String answer;

	public CheckQuestions_option() {
	}

	public CheckQuestions_option(String o_id, String answer, boolean zt) {
		super();
		this.o_id = o_id;
		this.answer = answer;
		this.zt = zt;
	}

	public boolean isZt() {
		return zt;
	}

	public void setZt(boolean zt) {
		this.zt = zt;
	}

	public String getO_id() {
		return o_id;
	}

	public void setO_id(String o_id) {
		this.o_id = o_id;
	}

	public String getAnswer() {
		return answer;
	}

	public void setAnswer(String answer) {
		this.answer = answer;
	}

}
