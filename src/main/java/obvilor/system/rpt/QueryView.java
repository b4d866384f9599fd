/*
 * Full-width iframe with the fixed id "queryView" that carries a report string which callers set
 * and read.
 */
package obvilor.system.rpt;

import com.obvilor.zul.Iframe;

public class QueryView extends Iframe {
	private String report;

	public QueryView() {
		super();
		this.setId("queryView");
		this.setWidth("100%");
	}

	public void onCreate() {
	}

	public String getReport() {
		return report;
	}

	public void setReport(String report) {
		this.report = report;
	}

}
