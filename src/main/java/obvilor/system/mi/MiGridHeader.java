/*
 * Holds one string attribute, data, through plain accessors; everything else is inherited from the
 * element base class.
 */
package obvilor.system.mi;

import com.obvilor.zul.impl.XulElement;

/**
 * 移动端表格的列头，放在MiGridHead下：data为MiGridWindow子类中生成该列单元格的方法名，
 * 方法形如 public MiGridCell 方法名(Object row)。
 */
public class MiGridHeader extends XulElement {
    private String data;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
