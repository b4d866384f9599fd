/*
 * Invisible element that holds one semicolon-separated default string.
 */
package obvilor.system.ui.common;

import com.obvilor.zul.impl.XulElement;

import obvilor.system.util.Util;

/**
 * 数据列表的新建记录默认值，不显示。id为"列表id"+"DefaultValue"，放在ListWindow中；
 * defvalue形如 "字段=值;字段={DATE};字段={labor.属性}"，与Ibsrelation.defaultvalue的写法相同，
 * ListWindow新建记录时按此设置默认值。
 */
public class DefaultValue extends XulElement {
	private String defvalue;

	public DefaultValue() {
		setVisible(false);
	}

	/**
	 * Splits on semicolons only, e.g. "a=1;b={DATE}" gives two entries; returns null when
	 * Util.isNull rejects the value.
	 */
	public String[] getDefvalues() {
		if (Util.isNull(defvalue))
			return null;
		return defvalue.split(";");
	}

	public String getDefvalue() {
		return defvalue;
	}

	public void setDefvalue(String defvalue) {
		this.defvalue = defvalue;
	}
}
