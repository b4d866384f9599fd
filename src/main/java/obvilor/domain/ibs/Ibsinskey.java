/*
 * Holds an inskey name, a prefix string and two Long numbers, curvalue and seed; the class only
 * stores these values and does no arithmetic on them.
 */
package obvilor.domain.ibs;

public class Ibsinskey {

	private Long id;
	private String inskey;
	private String prefix;
	/**
	 * curvalue and seed are boxed Longs that start null, so unboxing either one before its setter
	 * runs throws NullPointerException.
	 */
	private Long curvalue;
	private Long seed;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getInskey() {
		return inskey;
	}

	public void setInskey(String inskey) {
		this.inskey = inskey;
	}

	public String getPrefix() {
		return prefix;
	}

	public void setPrefix(String prefix) {
		this.prefix = prefix;
	}

	public Long getCurvalue() {
		return curvalue;
	}

	public void setCurvalue(Long curvalue) {
		this.curvalue = curvalue;
	}

	public Long getSeed() {
		return seed;
	}

	public void setSeed(Long seed) {
		this.seed = seed;
	}
}
