/*
 * Pairs an int child_id with a title string. An instance from the no-argument constructor has id 0
 * and a null title until the setters run.
 */
package Bean;

public class Child_Class {
	private int child_id;
	private String child_title;

	public Child_Class() {
	}

	public Child_Class(int child_id, String child_title) {
		super();
		this.child_id = child_id;
		this.child_title = child_title;
	}

	public int getChild_id() {
		return child_id;
	}

	public void setChild_id(int child_id) {
		this.child_id = child_id;
	}

	public String getChild_title() {
		return child_title;
	}

	public void setChild_title(String child_title) {
		this.child_title = child_title;
	}
}
