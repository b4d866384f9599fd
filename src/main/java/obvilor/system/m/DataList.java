/*
 * A paging, single-select list box with id "dataList" showing 15 rows per page.
 */
package obvilor.system.m;

import com.obvilor.zul.Listbox;

public class DataList extends Listbox {

    public DataList() {
        setId("dataList");
        setMold("paging");
        setMultiple(false);
        setPageSize(15);
    }

    public void onCreate() throws Exception {
    }
}
