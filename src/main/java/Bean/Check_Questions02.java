/*
 * Holds one question record with the ids p_id and m_id, the question text and the boolean zt. p_id
 * and problem are public, while m_id and zt are reachable only through their accessors or the
 * four-argument constructor.
 */
package Bean;

public class Check_Questions02 {

	/**
	 * zt is false until setZt or the four-argument constructor assigns it.
	 */
	private boolean zt = false;
	public String p_id;
	public String problem;
	private String m_id ;

	public Check_Questions02() {
	}

	public Check_Questions02(String p_id, String problem, String m_id, boolean zt) {
		super();
		this.p_id = p_id;
		this.problem = problem;
		this.m_id = m_id;
		this.zt = zt;
	}

	public String getP_id() {
		return p_id;
	}

	public void setP_id(String p_id) {
		this.p_id = p_id;
	}

	public String getProblem() {
		return problem;
	}

	public void setProblem(String problem) {
		this.problem = problem;
	}

	public String getM_id() {
		return m_id;
	}

	public void setM_id(String m_id) {
		this.m_id = m_id;
	}

	public boolean isZt() {
		return zt;
	}

	public void setZt(boolean zt) {
		this.zt = zt;
	}

}
