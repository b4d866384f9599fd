/*
 * Edits one record bound to page components. The constructor takes the bean passed as "mainObject"
 * in the current execution's arguments, derives the table name from its simple class name, and
 * loads the service and relations. onCreate creates the binder, runs the column adapters, binds
 * the main bean and one record per outer relation under their aliases, and loads them into the
 * components. It then pushes a filtered query into each child MiListWindow whose id equals a child
 * relation alias. fieldChange saves one edited component into the bean and runs its column's
 * adapter action.
 */
package obvilor.system.mi;

import com.obvilor.zk.ui.Component;
import com.obvilor.zk.ui.Executions;
import com.obvilor.zul.impl.InputElement;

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

import java.rmi.RemoteException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * <p>Description: 主卡界面组件</p>
 */

public class MiMainWindow extends MiWindow {

	/**
	 * Read in the constructor only when no mainObject argument is passed.
	 */
	private String tablename;
    protected String mainTable;
    public Object mainObject;
    public IBOBaseSrv mainSrv;
    /**
     * Created in onCreate; bandData and fieldChange use it, so they must run after onCreate.
     */
    protected AnnotateDataBinder curBinder;
    
    //本窗体涉及到的子表信息和相关外表信息
    public HashMap childRelation = new HashMap();
    /**
     * Keys are aliases, each bound in curBinder to one related record.
     */
    public HashMap outRelation = new HashMap();

    public MiMainWindow() {
        // A fixed id, which MiListWindow instances reach through parentwnd.
        setId("mainWnd");
        Map arg = Executions.getCurrent().getArg();
        if (arg!=null) {
            mainObject = arg.get("mainObject");
            if(mainObject==null)
            {
            	try {
            		if(Util.isNotNull(tablename)){
            			setMainTable(tablename);
            			setMainObject(getNewMainObject());
            		}
            		else
            			throw new IBSException("编辑对象传递错误，没有获取主对象数据，请联系系统管理员！");
				} catch (Exception e) {
					e.printStackTrace();
					// On failure the service and relation maps are left at their defaults.
					return;
				}
            }
            else {
                // The simple class name, upper-cased by setMainTable, must match a table name in
                // the metadata.
                setMainTable(mainObject.getClass().getSimpleName());//提取对应表名
            }

            mainSrv = IBOSrvUtil.getSrv(getMainTable());
            try {
                RelationInfo ribs = (RelationInfo) IBSServer.getIBSServer().
                    getIbsrelationinfo().get(getMainTable().toUpperCase());
                if (ribs != null) {
                    outRelation = ribs.getOutRelationInfo();
                    childRelation = ribs.getChildRelationInfo();
                }
            }
            catch (RemoteException ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Builds the binder before loading data, because bandData binds into it; any error is only
     * printed.
     */
    public void onCreate() {
        curBinder = new AnnotateDataBinder(this);
        try {
            setMainData();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 将对象数据与页面绑定，将对象拥有子表的资料更新上去
     * @throws Exception
     */
    protected void setMainData() throws Exception {
    	//将对象数据与页面绑定
        bandData();
        
        //将对象拥有子表的资料更新上去
        fetchChildData();
    }

    /**
     * 将对象数据与页面绑定
     * @throws Exception
     */
    public void bandData() throws Exception {
    	// Metadata is found by the main object's simple class name.
    	TableInfo tinfo = IBSServer.getIBSServer().getTableInfo(getMainObject().getClass().getSimpleName());
    	Collection<Ibstablecols> numberCol = tinfo.getColumnsInfo().values();
    	// Every column naming an adapter class gets a new adapter whose initValue runs on the main
    	// bean, virtual or not; the return value is not used here.
    	for(Ibstablecols tcol : numberCol) {
    		//检查是否是动态字段，如果是，计算动态字段内容
    		if (tcol!=null && tcol.getIsvirtual() != null && tcol.getIsvirtual().equals("是")) {
        		if(Util.isNotNull(tcol.getClassname())){
                	FieldAdapter fa = (FieldAdapter)Class.forName(tcol.getClassname()).newInstance();
                    fa.setObject(null,getMainSrv(),mainObject);
                    fa.initValue();
                }
        	}
        	else {
        		if(Util.isNotNull(tcol.getClassname())){
                	FieldAdapter fa = (FieldAdapter)Class.forName(tcol.getClassname()).newInstance();
                    fa.setObject(null,getMainSrv(),mainObject);
                    fa.initValue();
                }
        	}
    	}
      
    	//将对象与表对应的bean绑定
        curBinder.bindBean(mainTable.toLowerCase(), mainObject);
        
        // Each outer relation binds its first matching record, or an empty instance, under its
        // alias.
        if (outRelation != null) {
            Set keys = outRelation.keySet();
            Iterator iter = keys.iterator();
            while (iter.hasNext()) {
                String alias = (String) iter.next();
                Object objElement = getObjectByRelation(mainObject,
                    (Ibsrelation) outRelation.get(alias));
                curBinder.bindBean(alias, objElement);
            }
        }
        // Pushes all bound values into the page components.
        curBinder.loadAll();
    }

    /**
     * 将对象拥有子表的资料更新上去
     * @throws Exception
     */
    public void fetchChildData() throws Exception {
        // Each child alias must be the id of a MiListWindow fellow; the relation's listwhere,
        // formatted against the main object, becomes that list's query, followed by a forced
        // reload.
        if (childRelation != null) {
            Set keys = childRelation.keySet();
            Iterator iter = keys.iterator();
            while (iter.hasNext()) {
                String alias = (String) iter.next();
                String wherestr = ((Ibsrelation) childRelation.get(alias)).getListwhere();
               	MiListWindow listWnd = (MiListWindow)getFellow(alias);
               	if(listWnd!=null){
                    wherestr = Util.FormatSql(mainObject, wherestr);
               		listWnd.setQueryString(wherestr);
               		listWnd.getResultList(true);
               	}
            }
        }
    }

    //刷新主窗口数据的调用

    /**
     * 刷新主窗口数据和子表的资料
     * @throws Exception
     */
    public void refreshData() throws Exception {
        // Rebinds the form and reloads every child list.
        setMainData();
    }

    /**
     * 页面字段变更时的处理
     * @param component 传过来的组件
     * @throws Exception
     */
    public void fieldChange(Component component) throws Exception {
    	fieldChange(component,true);
    }
    
    /**
     * The component id is mapped to a column name through Util.fieldidToColname. saveComponent
     * writes the new value into the bean before the adapter action runs, so the adapter sees the
     * changed value.
     */
    public void fieldChange(Component component,boolean backdata) throws Exception {
    	String id = component.getId();
    	String data = ((InputElement)component).getText();

        //保存页面数据到主对象上
        TableInfo tinfo = IBSServer.getIBSServer().getTableInfo(getMainTable());
        String strColname = Util.fieldidToColname(id);
        Ibstablecols ibsCol = tinfo.getIbstablecols(strColname);
        curBinder.saveComponent(component);

        //执行字段变更监听
        if(ibsCol!=null){
        	String cname = ibsCol.getClassname();
        	if (Util.isNotNull(cname)) {
        		FieldAdapter fiedladapter = (FieldAdapter) Class.forName(cname).newInstance();
        		fiedladapter.setObject(null, getMainSrv(), getMainObject());
        		fiedladapter.action(component);
        	}        	
        }
    }

    /**
     * Returns the first record matched by the relation's formatted listwhere, or a fresh empty
     * instance of the child class when none matches.
     */
    public Object getObjectByRelation(Object parentObj, Ibsrelation ibsrelation) throws
        Exception {
        Object subObj = null;
        String recordName = ibsrelation.getChild();
        String where = ibsrelation.getListwhere();
        TableInfo tableInfo = IBSServer.getIBSServer().getTableInfo(recordName);
        String className = tableInfo.getIbstables().getClassname();
        subObj = Class.forName(className).newInstance();
        List objs;
        if (getMainSrv() == null) {
        	objs = IBOSrvUtil.getBaseDao().selectListByHql("from "+Util.toFirstUpcase(recordName)+" where " +Util.FormatSql(parentObj,where));
        }
        else {
            objs = getMainSrv().getBaseDao().selectListByHql("from "+Util.toFirstUpcase(recordName)+" where " +Util.FormatSql(parentObj,where));
        }
        if (objs.size() > 0) {
            subObj = objs.get(0);
        }
        return subObj;
    }
    
    /**
     * Replaces mainObject with a blank instance of the table's bean class and returns it;
     * mainTable must already be set.
     */
    public Object getNewMainObject() throws Exception {
        TableInfo tinfo = IBSServer.getIBSServer().getTableInfo(getMainTable());
        String className = tinfo.getIbstables().getClassname();

        mainObject = Class.forName(className).newInstance();
        
        return mainObject;
    }    

    public String getMainTable() {
        return mainTable;
    }

    public void setMainTable(String mainTable) {
        if (Util.isNotNull(mainTable)) {
        	mainTable = mainTable.toUpperCase();
        }
        this.mainTable = mainTable;
    }

    public Object getMainObject() {
        return mainObject;
    }

    public void setMainObject(Object mainObject) {
        this.mainObject = mainObject;
    }

    public IBOBaseSrv getMainSrv() {
        return mainSrv;
    }   
    
    public String getTablename() {
    	return tablename;
    }

    public void setTablename(String tablename) {
    	this.tablename = tablename;
    }

	public HashMap getChildRelation() {
		return childRelation;
	}

	public void setChildRelation(HashMap childRelation) {
		this.childRelation = childRelation;
	}

	public HashMap getOutRelation() {
		return outRelation;
	}

	public void setOutRelation(HashMap outRelation) {
		this.outRelation = outRelation;
	}
}
