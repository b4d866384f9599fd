/*
 * Field logic linking a typed person name to the record's labornum through Labor lookups in
 * findLabor. The initValue method shows the name for the current labornum, init marks the field
 * required when Util.isNull holds for labornum, and validate rejects a name that matches no Labor.
 * The action method copies the matched labornum back and signals that field's change.
 */
package obvilor.system;

import com.obvilor.zk.ui.Component;
import com.obvilor.zul.impl.InputElement;

import obvilor.domain.corp.Labor;
import obvilor.system.util.Util;

import java.util.List;

/**
 * 虚拟字段“人员姓名”（用户表 LABORNAME）的字段类：取值为用户所对应人员(labornum)的姓名；
 * 用户尚未对应人员时该字段必须输入；输入的姓名必须是已有人员的姓名，改动后用户的人员编号随之改为该人员。
 */
public class LaborNameField extends FieldAdapter {

	public Object initValue() throws Exception {
		Labor labor = findLabor("labornum", getValueByColname("labornum"));
		return labor == null ? null : labor.getLaborname();
	}

	public void init(Component comp) throws Exception {
		if (Util.isNull((String) getValueByColname("labornum"))) {
			setRequired(comp);
		}
	}

	public void action(Component comp) throws Exception {
		Labor labor = findLabor("laborname", ((InputElement) comp).getText());
		if (labor != null) {
			setValueByColname("labornum", labor.getLabornum());
			// 人员编号随之改动：按该字段的改动处理，记录才标为已修改
			Component num = getFellowByColname("labornum");
			if (num != null) {
				getRecWnd().fieldChange(num);
			}
		}
	}

	public void validate(Component comp) throws Exception {
		String name = ((InputElement) comp).getText();
		if (Util.isNotNull(name) && findLabor("laborname", name) == null) {
			throwException(comp, "人员[" + name + "]不存在！");
		}
	}

	private Labor findLabor(String field, Object value) {
		if (value == null || Util.isNull(value.toString())) {
			return null;
		}
		List list = mainSrv.getBaseDao().findBy(Labor.class, field, value);
		// With several Labor rows of the same name, the first row findBy returns wins; null or
		// Util.isNull input returns null without a query.
		return list.isEmpty() ? null : (Labor) list.get(0);
	}
}
