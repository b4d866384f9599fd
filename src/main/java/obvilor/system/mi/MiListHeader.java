/*
 * Column header element that stores four attributes, data, label, format and maxlength, through
 * plain accessors with no checks of its own.
 */
package obvilor.system.mi;

import com.obvilor.zul.impl.XulElement;

/**
 * 移动端列表的列头，放在MiListHead下：data为字段名(可为"关系名.字段名")，
 * 没有data的第一列为序号列；label为空时由MiListWindow取数据字典的字段标题。
 */
public class MiListHeader extends XulElement {
    private String data;
    private String label;
    private String format;
    /**
     * Stays zero unless set.
     */
    private int maxlength = 0;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public int getMaxlength() {
        return maxlength;
    }

    public void setMaxlength(int maxlength) {
        this.maxlength = maxlength;
    }
}
