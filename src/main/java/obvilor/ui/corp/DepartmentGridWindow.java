/*
 * Builds the mobile grid cells for Department rows, with one method per column and one cell per
 * row. The number cell is flagged as a title and holds a MiGridCellTitle, while the description
 * cell holds plain MiGridCellContent.
 */
package obvilor.ui.corp;

import obvilor.domain.corp.Department;
import obvilor.system.mi.MiGridCell;
import obvilor.system.mi.MiGridCellContent;
import obvilor.system.mi.MiGridCellTitle;
import obvilor.system.mi.MiGridWindow;

/**
 * 移动端部门网格：MiGridHeader 的 data 指明生成该列单元格的方法，这里是部门编号与名称
 */
public class DepartmentGridWindow extends MiGridWindow {

	public MiGridCell deptnum(Object row) {
		MiGridCell cell = new MiGridCell();
		cell.setIstitle(true);
		// The row must be a Department, otherwise the cast throws ClassCastException.
		cell.appendChild(new MiGridCellTitle(((Department) row).getDeptnum()));
		return cell;
	}

	public MiGridCell description(Object row) {
		MiGridCell cell = new MiGridCell();
		cell.appendChild(new MiGridCellContent(((Department) row).getDescription()));
		return cell;
	}
}
