/*
 * Shows rows of one configured table as a paged list of labels, adding further pages through a
 * more button. onCreate finds the table either from tablename or from the child relation that the
 * parent main window keeps under this list's id. It then loads that table's service, a blank bean
 * used as the query template, and the table's outer and child relations. getResultList runs the
 * count query when toGetFromDB is set and renders the current page when toBuildList is set; each
 * step clears its own flag, so a refresh must set both. Each row keeps a binder with its beans,
 * and a click copies the main bean into mainObject and calls listItemClick.
 */
package obvilor.system.mi;

import com.obvilor.zk.ui.UiException;
import com.obvilor.zk.ui.event.Event;
import com.obvilor.zk.ui.event.EventListener;
import com.obvilor.zul.Label;
import com.obvilor.zul.Messagebox;

import obvilor.domain.ibs.Ibsrelation;
import obvilor.domain.ibs.Ibstablecols;
import obvilor.system.AnnotateDataBinder;
import obvilor.system.FieldAdapter;
import obvilor.system.IBOBaseSrv;
import obvilor.system.IBOSrvUtil;
import obvilor.system.IBSException;
import obvilor.system.IBSServer;
import obvilor.system.RelationInfo;
import obvilor.system.TableInfo;
import obvilor.system.util.Util;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * <p>Description:数据列表展示控件 </p>
 */

public class MiListWindow extends MiList {
    
    /**
     * Id of the MiMainWindow fellow, read only when tablename is empty; that window's child
     * relation map must hold an entry keyed by this list's id.
     */
    private String parentwnd; //主窗体的id，主体关系对应的主窗体，如果本组件是主窗体部，必需设置
    /**
     * Passed to the service's setOrderBy before every load; a value with a dot after its first
     * character is rejected.
     */
    private String orderby; //数据列表排序条件
    /**
     * Extra condition joined with " and ( ... )" onto the query string whenever getQueryString is
     * called.
     */
    private String listwhere;//数据列表数量范围 
    private String tablename;
    /**
     * When true, onCreate loads data at once; otherwise a caller such as the main window's
     * fetchChildData must start the load.
     */
    private boolean autodata=false;

    protected boolean toBuildList = true;
    protected boolean toGetFromDB = true;
    /**
     * Set only when the list is configured through parentwnd.
     */
    public MiMainWindow parentWnd;
    protected String mainTable;
    public IBOBaseSrv mainSrv;
    /**
     * Starts as a blank instance used as the template for count and page queries; a row click
     * replaces it with that row's bean.
     */
    public Object mainObject;
    /**
     * Where condition shared by the count query and the page query.
     */
    public String queryString;

    public HashMap childRelation = new HashMap();
    /**
     * Replaced in onCreate when relation info exists; keys are aliases that each row binder uses
     * and that dotted header fields use as prefixes.
     */
    public HashMap outRelation = new HashMap();

    /**
     * One-based; getListFromDB keeps it within 1..pageCount and sets it to 0 when there are no
     * records.
     */
    protected int curPage = 1; //当前页码
    protected int pageCount = 0; //总页数
    protected int pageSize = 15; //每页记录数
    protected int recordCount = 0; //总记录数
    protected int curRec = 0; //当前记录号
    /**
     * Hidden once the last page has been appended; the null checks allow it to be absent.
     */
    public MiButton listMore;

    /**
     * Rows appended so far across pages, kept so that a new query can detach them all.
     */
    private transient List<MiListItem> listItems = new ArrayList<MiListItem>();

    /**
     * 创建组件时的处理，主要是进行配置的校验，加载数据列表
     * @throws Exception
     */
    public void onCreate() throws Exception {
    	listMore = (MiButton)getFellow("listMore");
    	
        MiMainWindow pwnd;
        // tablename takes precedence over parentwnd, and giving neither is a configuration error.
        if (Util.isNotNull(getTablename())) {
            setMainTable(getTablename());
        }        
        else if (Util.isNotNull(parentwnd)) {
            pwnd = (MiMainWindow) getFellow(parentwnd);
            parentWnd = pwnd;
            if (pwnd != null) { 
                HashMap chlMap = pwnd.getChildRelation();
                Ibsrelation rel = null;
                if (chlMap != null) {
                    // The relation is found by this list's own id, so the id must equal the child
                    // relation alias in the parent table.
                    rel = (Ibsrelation) chlMap.get(getId());
                }
                if (rel == null) {
                    Messagebox.show("数据列表不存在或者与主表的关系[" + getId() + "]配置错误！");
                    // Returns before the table info, service, template bean and relations are
                    // loaded.
                    return;
                }
                setMainTable(rel.getChild());
            }
        }
        else
        {
        	throw new IBSException("数据列表控件参数指定错误，必须指定tablename！");        	
        }

        // The table metadata supplies the bean class name, and the new instance serves as the
        // query template.
        TableInfo tinfo = IBSServer.getIBSServer().getTableInfo(getMainTable());
        mainSrv = IBOSrvUtil.getSrv(getMainTable());
        mainObject = Class.forName(tinfo.getIbstables().getClassname()).
            newInstance();
        RelationInfo ribs = (RelationInfo) IBSServer.getIBSServer().
            getIbsrelationinfo().get(getMainTable().toUpperCase());
        if (ribs != null) {
            outRelation = ribs.getOutRelationInfo();
            childRelation = ribs.getChildRelationInfo();
        }
        // Without autodata nothing is queried until getResultList is called from outside.
        if(autodata){
        	getResultList();
        }
    }

    /**
     * Starts a new query: drops every rendered row, goes back to page 1, shows the more button
     * again, then forces both count and build.
     */
    public void getResultList(String whstr) throws Exception {
        queryString = whstr;
        for(int i=0;i<listItems.size();i++)
            listItems.get(i).detach();
        listItems.clear();
        curPage = 1;
        if(listMore!=null)
            listMore.setVisible(true);
        getResultList(true);
    }

    /**
     * 刷新数据列表和展现的界面数据
     */
    public void getResultList(boolean refresh) throws Exception {
        // Setting both flags makes the next getResultList recount and re-render instead of
        // skipping either step.
        if (refresh) {
            setToGetFromDB(true);
            setToBuildList(true);
        }
        getResultList();
    }

    /**
     * 获取数据列表和展现的界面数据
     * @throws Exception
     */
    public void getResultList() throws Exception {
        if (Util.isNotNull(orderby)) {
            // indexOf > 0 means a dot after the first character: "name desc" is passed to the
            // service, while "t.name" throws.
            if (orderby.indexOf(".")>0) {
                throw new IBSException("界面默认排序条件设置错误！");
            }else {
                getMainSrv().setOrderBy(orderby);
            }
        }
        //查询讯息的过程
        if (toGetFromDB) {
            getListFromDB();
        }

        //查询结果中的数据通过监听器注入画面的过程
        if (toBuildList) {
            buildResultList();
        }
    }

    public void getListFromDB() throws Exception {
        //根据输入的查询条件进行查询并根据查询结果设置当前的页码和总页数

        recordCount = getMainSrv().getRowCountByWhere(mainObject,
            Util.FormatSql(mainObject,  getQueryString()));

        // Ceiling division: 31 records at pageSize 15 gives 31/15 = 2 with remainder 1, so
        // pageCount becomes 3.
        pageCount = recordCount / pageSize;
        if (recordCount % pageSize > 0) {
            pageCount++;
        }

        // curPage is clamped to the valid range, for example 5 becomes 3 when only 3 pages exist;
        // with no records both curPage and curRec become 0, so buildResultList adds nothing.
        if (recordCount > 0) {
            if (curPage <= 0) {
                curPage = 1;
            } else if (curPage > pageCount) {
                curPage = pageCount;
            }
        } else {
            curPage = curRec = 0;
        }
        // Clearing the flag lets a later getResultList without refresh reuse these counts.
        this.setToGetFromDB(false);
    }

    public void setQueryString(String queryString) throws Exception {
        this.queryString = queryString;
    }

    /**
     * Combines the two conditions and stores the result back into queryString: "a=1" with
     * listwhere "b=2 or c=3" becomes "a=1 and (b=2 or c=3)"; an empty queryString takes listwhere
     * alone, and an empty listwhere returns queryString unchanged, possibly null.
     */
    public String getQueryString() throws Exception {
        if (Util.isNotNull(listwhere)) {
            if (Util.isNotNull(queryString)) {
                queryString = queryString + " and (" + listwhere + ")";
            } else {
                queryString = listwhere;
            }
        }
        return queryString;
    }

    /*
     * 构建一个Tablelist
     */
    protected void buildResultList() throws Exception {
        // 创建表头
        List head = ( (MiListHead) getChildren().get(0)).
            getChildren();
        // A first header with null data marks a row number column, so field headers then start at
        // index 1.
        boolean bnumber = ( (MiListHeader) head.get(0)).getData() == null;
        // 设置表头的标题
        int i,j;
        i=0;
        if (bnumber) {
            i=1;
        }
        // Only headers that have a field but no label get a title from the table metadata.
        for (j = i; j < head.size(); j++) {
            MiListHeader col= (MiListHeader) head.get(j);
            String fieldname = col.getData();
            if (!Util.isNull(fieldname) && Util.isNull(col.getLabel())) {
                TableInfo tInfo = IBSServer.getIBSServer().getTableInfo(getMainTable());
                // A dotted field "alias.col" takes its title from the related table: "dept.name"
                // follows the out relation "dept" to its child table and uses the title of column
                // "name".
                if (fieldname.indexOf(".") > 0) {
                    String relationname =fieldname.substring(0, fieldname.indexOf("."));
                    String filed = fieldname.substring(fieldname.indexOf(".") + 1);
                    Ibsrelation rel = (Ibsrelation) tInfo.getOutRelationInfo().get(relationname);
                    if (rel != null) {
                        String tabname = rel.getChild();
                        TableInfo tinfo = IBSServer.getIBSServer().getTableInfo(tabname);
                        if (tinfo != null) {
                            Ibstablecols ibsCol = tinfo.getIbstablecols(filed);
                            if(ibsCol!=null)
                            	col.setLabel(ibsCol.getTitle());
                        }
                    }
                }
                else {
                	// A plain field takes its title from the main table's column.
                	Ibstablecols ibsCol = tInfo.getIbstablecols(fieldname);
                	if(ibsCol!=null)
                		col.setLabel(ibsCol.getTitle());
                }
            }
        }
        //获取查询结果
        if (recordCount > 0) {
            if ( (curPage - 1) * pageSize + pageSize > recordCount) {
                i = recordCount;
            } else {
                i = pageSize;
            }
            
            // Asks the service for page curPage with size min(pageSize, recordCount): 8 records at
            // pageSize 15 request size 8, while 40 records request 15.
            List resultList =getMainSrv().getListWithPaging(mainObject,
                Util.FormatSql(mainObject,  getQueryString()), curPage,recordCount>pageSize ? pageSize:recordCount);

            //构建数据行
            for (j = 0; j < resultList.size(); j++) {
                Object bean0 = resultList.get(j);
                Long id = (Long) Util.getValueFromObject(bean0, "id");
                // Each row gets its own binder holding the main bean and one related bean per
                // outer relation; getFieldValue later reads cell values back from it.
                AnnotateDataBinder abinder = new AnnotateDataBinder();
                bandRowData(abinder, bean0);
                
                MiListItem row = new MiListItem();
                listItems.add(row);
                // The binder stored as the row value is what ListItemClick reads back on a click.
                row.setValue(abinder);
                abinder.setMainObject(bean0);
                
                MiListCell col2 = null;
                if (bnumber) {
                    // The number is the position within this fetched page, counting from 1.
                    Label l1 = new Label(String.valueOf(j + 1));
                    col2 = new MiListCell();
                    col2.appendChild(l1);

                    row.appendChild(col2);
                }
                // 序号列已单独生成单元格，数据列从其后开始
                for (i = bnumber ? 1 : 0; i < head.size(); i++) {
                    // Headers without a field still get a cell, showing "-".
                    String fieldValue = "-";
                    MiListHeader col= (MiListHeader) head.get(i);
                    String fieldname = col.getData();
                    String format = col.getFormat();
                    int maxlength= col.getMaxlength();
                	
                    if (Util.isNotNull(fieldname)) {
                    	// A header format selects the formatting overload; without one the
                    	// null-format path is used.
                    	if(Util.isNull(format))
                    		fieldValue = getFieldValue(abinder, fieldname);
                    	else
                    		fieldValue = getFieldValue(abinder, fieldname,format);
                    }
                    col2 = new MiListCell();
                    Label l1 = new Label();
                    // With maxlength 5, "abcdefgh" is shown as "abcde..."; a maxlength of 0 or
                    // less shows the full text.
                    if(maxlength>0){
	                    if(fieldValue.length()>maxlength){
	                    	String t = fieldValue.substring(0,maxlength)+"...";
	                    	l1.setValue(t);
	                    }
	                    else{
	                    	l1.setValue(fieldValue);
	                    }
                    }
                    else{
                    	l1.setValue(fieldValue);
                    }                    
                    // The tooltip always carries the full, untruncated value.
                    l1.setTooltiptext(fieldValue);
                    col2.appendChild(l1);

                    row.appendChild(col2);
                }

                // The row is attached after all its cells are built, and each row gets its own
                // click listener.
                this.appendChild(row);
                row.addEventListener("onClick", new ListItemClick());
            }
        }
        // Clearing the flag stops a later getResultList without refresh from rendering the same
        // page again.
        setToBuildList(false);
    }
    
    /**
     * Appends the next page below the rows already shown without recounting, so it relies on
     * pageCount from the last getListFromDB; with pageCount 3 and curPage 2 it renders page 3 and
     * hides the button. Build errors are only printed, and curPage stays advanced.
     */
    public void listMore() {
    	if(pageCount>0 && curPage<pageCount) {
    		curPage++;
    		try {
				buildResultList();
			} catch (Exception e) {
				e.printStackTrace();
			}
    		if(curPage==pageCount && listMore!=null) {
    			listMore.setVisible(false);
    		}
    	}
    	else {
    		// Being on the last page or having no data hides the button.
    		if(listMore!=null) {
    			listMore.setVisible(false);
    		}
    	}
    }
    
    /**
     * Repeats the query from page 1 with the current queryString after removing every rendered
     * row; errors are only printed.
     */
    public void refreshList(){
    	for(int i=0;i<listItems.size();i++)
    		listItems.get(i).detach();
    	listItems.clear();
    	if(listMore!=null)
    		listMore.setVisible(true);
    	
        try {
        	curPage = 1;
        	toBuildList = true;
        	toGetFromDB = true;
            getResultList();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Binds the bean under the lower-case main table name, then runs one query per outer relation
     * and binds each result under its alias.
     */
    public void bandRowData(AnnotateDataBinder binder, Object bean) throws
        Exception {
        binder.bindBean(getMainTable().toLowerCase(), bean);
        if (outRelation != null) {
            Set keys = outRelation.keySet();
            Iterator iter = keys.iterator();
            while (iter.hasNext()) {
                String alias = (String) iter.next();
                Object objElement = getObjectByRelation(bean,
                    (Ibsrelation) outRelation.get(alias));
                binder.bindBean(alias, objElement);
            }
        }
    }

    /**
     * Builds the HQL "from <Child> where ..." from the relation's listwhere passed through
     * Util.FormatSql with the parent object, and returns the first match. If nothing matches it
     * returns a fresh empty instance of the child class, so the alias never binds null. The main
     * service's DAO is used when present, otherwise the default one.
     */
    public Object getObjectByRelation(Object parentObj, Ibsrelation ibsrelation1) throws
        Exception {
        Object subObj = null;
        String recordName = ibsrelation1.getChild();
        String where = ibsrelation1.getListwhere();
        TableInfo tableInfo = IBSServer.getIBSServer().getTableInfo(recordName);
        String className = tableInfo.getIbstables().getClassname();
        subObj = Class.forName(className).newInstance();
        List objs;
        if (getMainSrv() == null) {
        	objs = IBOSrvUtil.getBaseDao().selectListByHql("from "+Util.toFirstUpcase(recordName)+" where " +Util.FormatSql(parentObj,where));
	    }else {
            objs = getMainSrv().getBaseDao().selectListByHql("from "+Util.toFirstUpcase(recordName)+" where " +Util.FormatSql(parentObj,where));
        }
        if (objs.size() > 0) {
            subObj = objs.get(0);
        }
        return subObj;
    }

    /**
     * Does nothing here; subclasses can override it to react to the clicked row's bean.
     */
    public void listItemClick(Object mainObject) {

    }

    /**
     * Reads the row's binder and sets mainObject to the bean stored under the lower-case main
     * table name; with no binder the previous mainObject is passed on.
     */
    class ListItemClick implements EventListener {
        public void onEvent(Event event) throws UiException {
            MiListItem tlt = (MiListItem) event.getTarget();
            if(tlt==null)
            	return;
            
            AnnotateDataBinder binder = (AnnotateDataBinder) tlt.
                getValue();
            if (binder != null) {
                mainObject = binder.get_beans().get(
                    getMainTable().toLowerCase());
            }
            listItemClick(mainObject);
        }

        public boolean isAsap() {
            return true;
        }

    }

    public String getFieldValue(AnnotateDataBinder binder, String fieldname) throws Exception {
    	return getFieldValue(binder, fieldname,null);
    }
    /**
     * Plain fields read from the main bean, and "alias.col" reads from the bean bound under the
     * lower-cased alias. A missing bean yields "". Virtual columns first ask their FieldAdapter
     * and fall back to the getter; other columns call "get" plus the capitalised field name. The
     * value is then formatted with the column metadata and the optional format.
     */
    public String getFieldValue(AnnotateDataBinder binder,
                                 String fieldname,String format) throws Exception {
        // Rejects, for example, "", ".name" and "dept.", which cannot be split into alias and
        // column.
        if(fieldname==null || fieldname.length()==0 || fieldname.startsWith(".") || fieldname.endsWith("."))
        	throw new IBSException("字段配置错误，请核对XML页面字段名称是否正确！");
    	
    	Object bean = null;
    	Object obj = null;
    	// No dot means a main-table field; a dot at index 0 was already rejected above.
    	if(fieldname.indexOf(".")<=0) {
    		bean = binder.get_beans().get(getMainTable().toLowerCase());
    	}
    	else {
            String rel = fieldname.substring(0, fieldname.indexOf("."));
            fieldname = fieldname.substring(fieldname.indexOf(".") + 1);
            // The alias must exist in outRelation as written, while the binder lookup uses its
            // lower-case form.
            Ibsrelation ibsRel = (Ibsrelation) this.outRelation.get(rel);
            if(ibsRel==null)
            	throw new IBSException("获取关系字段"+fieldname+"失败，错误的关系名！");
            
    		bean = binder.get_beans().get(rel.toLowerCase());
    	}
    	if(bean==null)
            return "";
    	
        // The metadata is found by the bean's simple class name, and the column by the upper-cased
        // field name.
        TableInfo tinfo = IBSServer.getIBSServer().getTableInfo(bean.getClass().getSimpleName());
        Ibstablecols tcol = tinfo.getIbstablecols(fieldname.toUpperCase());
        
        if(tcol==null)
    		throw new IBSException("字段 "+fieldname+" 配置错误，请核对XML页面字段名称是否正确！");
        
        if (tcol != null && tcol.getIsvirtual() != null &&
        		tcol.getIsvirtual().equals("是")) {
    		if(!Util.isNull(tcol.getClassname())){
            	FieldAdapter fa = (FieldAdapter)Class.forName(tcol.getClassname()).newInstance();
                // The adapter receives the service and the row's bean; a null from initValue falls
                // through to the plain getter.
                fa.setObject(null,getMainSrv(),bean);
                obj = fa.initValue();        		
            }
    		
    		if(obj==null) {
    			Method method = bean.getClass().getMethod("get" + Util.toFirstUpcase(fieldname));
    			obj = method.invoke(bean);
    		}
        }
    	else{
    		try{
    			Method method = bean.getClass().getMethod("get" + Util.toFirstUpcase(fieldname));
    			obj = method.invoke(bean);
    		}
    		catch(Exception ex){
        		// Any reflection failure, including a missing getter, is reported as a field
        		// configuration error.
        		throw new IBSException("字段 "+fieldname+" 配置错误，请核对XML页面字段名称是否正确！");
    		}
    	}
        return Util.getStringFromValue(tcol,obj, format);
    }

    public IBOBaseSrv getMainSrv() {
        return mainSrv;
    }

    public String getParentwnd() {
        return parentwnd;
    }

    public void setParentwnd(String parentwnd) {
        this.parentwnd = parentwnd;
    }

    public String getMainTable() {
        return mainTable;
    }

    /**
     * Non-empty names are upper-cased so that table and relation lookups match; null or empty
     * names are stored as given.
     */
    public void setMainTable(String mainTable) {
        if (Util.isNotNull(mainTable)) {
            mainTable = mainTable.toUpperCase();
        }
        this.mainTable = mainTable;
    }

    public boolean isToBuildList() {
        return toBuildList;
    }

    public void setToBuildList(boolean toBuildList) {
        this.toBuildList = toBuildList;
    }

    public boolean isToGetFromDB() {
        return toGetFromDB;
    }

    public void setToGetFromDB(boolean toGetFromDB) {
        this.toGetFromDB = toGetFromDB;
    }

    public String getOrderby() {
        return orderby;
    }

    public void setOrderby(String orderby) {
        this.orderby = orderby;
    }
    
    public String getListwhere() {
        return listwhere;
    }

    public void setListwhere(String where) {
        this.listwhere = where;
    }

	public int getPageSize() {
		return pageSize;
	}

	/**
	 * pageSize divides recordCount in getListFromDB, so it must be positive.
	 */
	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public String getTablename() {
		return tablename;
	}

	public void setTablename(String tablename) {
		this.tablename = tablename;
	}

	public boolean isAutodata() {
		return autodata;
	}

	public void setAutodata(boolean autodata) {
		this.autodata = autodata;
	}
}
