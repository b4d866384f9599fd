/*
 * Column header for DataListWindow that carries the bound field path, its format, an optional
 * display class, a truncation length and a row-number flag. Sorting a column with a plain field
 * updates the window's ORDER BY and reloads the data from the database.
 */
package obvilor.system.m;

import com.obvilor.zul.Listheader;

import obvilor.system.util.Util;

public class DataListheader extends Listheader {

    private String Data;
    //用于排列序号列
    private boolean rownum = false;
    private String format;
    private String preclass;//处理此列数据的类
    /**
     * 0 means the column value is never truncated.
     */
    private int maxlength = 0;

    /**
     * Unbound and relation columns are not sortable; the base sort sets the direction, which the
     * window turns into "field asc" or "field desc" before a full reload.
     */
    public void onSort() {
        if (Util.isNull(this.getData())) {
            return;
        }
        if (this.getData().indexOf(".") > 0) {
            return;
        }
        DataListWindow win = (DataListWindow) this.getFellow("mainWnd");
        this.getListbox().getItems().clear();
        super.onSort();
        String sortdirect = this.getSortDirection();
        win.sortBy(this.getData(), sortdirect);
        try {
            win.getResultList(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getPreclass() {
        return preclass;
    }

    public void setPreclass(String preclass) {
        this.preclass = preclass;
    }

    public String getData() {
        return Data;
    }

    public void setData(String Data) {
        this.Data = Data;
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

    public boolean isRownum() {
        return rownum;
    }

    public void setRownum(boolean rownum) {
        this.rownum = rownum;
    }
}
