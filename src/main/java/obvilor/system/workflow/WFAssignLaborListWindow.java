/*
 * Shows an in-memory list of people as a single checkable page for choosing next-step recipients.
 * setLaborlist must be called before getListFromDB. getListFromDB sets the paging counters so that
 * every record fits on one page, hides the paging, filter and export controls, and then calls
 * buildResultList to build one row per person.
 */
package obvilor.system.workflow;

import com.obvilor.zul.Label;
import com.obvilor.zul.Listcell;
import com.obvilor.zul.Listhead;
import com.obvilor.zul.Listitem;

import obvilor.system.AnnotateDataBinder;
import obvilor.system.ui.CommonListWindow;
import obvilor.system.ui.common.TableList;
import obvilor.system.ui.common.TableListheader;
import obvilor.system.util.Util;

import java.util.List;

/**
 * 人员列表处理，用于选择下一步参与者
 */
public class WFAssignLaborListWindow extends CommonListWindow {
  List laborlist;

  public WFAssignLaborListWindow() {
    super();
  }

  public List getLaborlist() {
    return laborlist;
  }

  public void setLaborlist( List laborlist ) {
    this.laborlist = laborlist;
  }

  @Override
  public void getListFromDB() throws Exception {
    // All records go on one page, so seven people give a page size of 7, a page count of 1 and
    // current page 1.
    recordCount = laborlist.size();
    pageSize = recordCount;
    pageCount = 1;
    curPage = 1;

    // Each of these component ids must exist on the page, because getFellow is called on every one
    // of them.
    getFellow( "prevPage" ).setVisible( false );
    getFellow( "nextPage" ).setVisible( false );
    getFellow( "firstPage" ).setVisible( false );
    getFellow( "lastPage" ).setVisible( false );
    getFellow( "pageCount" ).setVisible( false );
    getFellow( "butonFilter" ).setVisible( false );
    getFellow( "butonExportExcel" ).setVisible( false );
    getFellow( "pagebox" ).setVisible( false );
    buildResultList();
  }

  @Override
  protected void buildResultList() throws Exception {
    TableList tablelist = (TableList) this.getFellow( mainList );
    Listhead listhead = tablelist.getListhead();
    List listheads = listhead.getChildren();
    tablelist.getItems().clear();
    int iEnd = (curPage - 1) * pageSize + pageSize;
    if (iEnd > recordCount)
      iEnd = recordCount;
    for (int i = 0; i < laborlist.size(); i++) {
      Object item = laborlist.get( i );
      // 绑定数据到列表上
      AnnotateDataBinder binder = new AnnotateDataBinder();
      bandRowData( binder, item );
      Listitem listitem = new Listitem();
      listitem.setValue( binder );// 数据控制bean
      // When only one candidate exists, that row is preselected, so confirm works without a click.
      if (laborlist.size() == 1)
        listitem.setSelected( true );
      // The first cell shows a 1-based row number.
      Label label = new Label( String.valueOf( i + 1 ) );
      Listcell listcell = new Listcell();
      listcell.appendChild( label );
      listcell.setHeight( "17px" );
      listcell.setStyle( "border-bottom: 1px solid #ECE9D8" );
      listitem.appendChild( listcell );

      // Column 0 holds the row number. Every later header's data names the field to show, and its
      // optional format is passed on when it is present.
      for (int j = 1; j < listheads.size(); j++) { // 把第一个列表头的数据去掉
        TableListheader tableheader = (TableListheader) listheads.get( j );
        String colname = tableheader.getData();
        String colformat = tableheader.getFormat();
        String fieldvalueS = "-"; // 默认值设置为-
        if (Util.isNull( colformat ))
          fieldvalueS = getFieldValue( binder, colname );
        else
          fieldvalueS = getFieldValue( binder, colname, colformat );
        Label fieldlabel = new Label( fieldvalueS );
        Listcell listcell1 = new Listcell();
        listcell1.appendChild( fieldlabel );
        listcell1.setHeight( "17px" );
        listitem.appendChild( listcell1 );
      }
      tablelist.appendChild( listitem );
    }
    // The list's page size is larger than the row count, so every row stays on one visible page.
    tablelist.setPageSize( pageSize + 10 );
    // Multiple selection with checkmarks lets the user pick several recipients.
    tablelist.setMultiple( true );
    tablelist.setCheckmark( true );
  }
}
