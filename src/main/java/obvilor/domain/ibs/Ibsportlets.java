/*
 * Holds one row for a portal: a pltitle, a portlettype, pagepath and ctrlpage strings, grid
 * positions rowpos and colpos, a size of plwidth by plheight, and an ispercent flag string. All
 * four numbers are boxed Longs that start null, and no method ties the size fields to ispercent.
 */
package obvilor.domain.ibs;

public class Ibsportlets {

	private Long id;
	private String portal;
	private String pltitle;
	private String portlettype;
	private String pagepath;
	private String ctrlpage;
	/**
	 * rowpos and colpos are independent Longs; nothing here stops two instances from holding the
	 * same pair.
	 */
	private Long rowpos;
	private Long colpos;
	/**
	 * plwidth and plheight accept any Long value, including zero, negative numbers or null,
	 * because each setter stores whatever it receives.
	 */
	private Long plwidth;
	private Long plheight;
	/**
	 * ispercent is only stored here; this class never reads it to interpret plwidth or plheight.
	 */
	private String ispercent;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getPortal() {
		return portal;
	}

	public void setPortal(String portal) {
		this.portal = portal;
	}

	public String getPltitle() {
		return pltitle;
	}

	public void setPltitle(String pltitle) {
		this.pltitle = pltitle;
	}

	public String getPortlettype() {
		return portlettype;
	}

	public void setPortlettype(String portlettype) {
		this.portlettype = portlettype;
	}

	public String getPagepath() {
		return pagepath;
	}

	public void setPagepath(String pagepath) {
		this.pagepath = pagepath;
	}

	public String getCtrlpage() {
		return ctrlpage;
	}

	public void setCtrlpage(String ctrlpage) {
		this.ctrlpage = ctrlpage;
	}

	public Long getRowpos() {
		return rowpos;
	}

	public void setRowpos(Long rowpos) {
		this.rowpos = rowpos;
	}

	public Long getColpos() {
		return colpos;
	}

	public void setColpos(Long colpos) {
		this.colpos = colpos;
	}

	public Long getPlwidth() {
		return plwidth;
	}

	public void setPlwidth(Long plwidth) {
		this.plwidth = plwidth;
	}

	public Long getPlheight() {
		return plheight;
	}

	public void setPlheight(Long plheight) {
		this.plheight = plheight;
	}

	public String getIspercent() {
		return ispercent;
	}

	public void setIspercent(String ispercent) {
		this.ispercent = ispercent;
	}
}
