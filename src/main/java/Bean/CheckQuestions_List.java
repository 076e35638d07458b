/*
 * Holds a result string alongside a list of Check_Questions entries. Both fields are public, so
 * callers can read or replace them directly as well as through the getters and setters.
 */
package Bean;

import java.util.List;

public class CheckQuestions_List {
	public String result;
	public List<Check_Questions> checkproblem;

	public CheckQuestions_List() {
	}

	public CheckQuestions_List(String result, List<Check_Questions> checkproblem) {
		super();
		this.result = result;
		this.checkproblem = checkproblem;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public List<Check_Questions> getCheckproblem() {
		return checkproblem;
	}

	public void setCheckproblem(List<Check_Questions> checkproblem) {
		this.checkproblem = checkproblem;
	}

}
