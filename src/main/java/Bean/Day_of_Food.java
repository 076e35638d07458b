/*
 * Wraps one have_up string, which must be supplied at construction because no no-argument
 * constructor exists.
 */
package Bean;

public class Day_of_Food {

	private String have_up;

	public Day_of_Food(String have_up) {
		super();
		this.have_up = have_up;
	}

	public String getHave_up() {
		return have_up;
	}

	public void setHave_up(String have_up) {
		this.have_up = have_up;
	}

}
