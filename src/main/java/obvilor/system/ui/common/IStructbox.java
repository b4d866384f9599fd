/*
 * A read-only, greyed text field that shows a record found through another field's value. The
 * record is formatted with the label pattern and prefixed by its chain of parent records, joined
 * with backslashes. onCreate checks that band and label are set, keeps the "mainWnd" RecWindow and
 * renames the box after its band. setStructValue reads the fellow component whose id is the band.
 * For an IBandbox the table and search field come from the column's list definition; for an
 * ITextbox they come from tablename and keyfield. attachParentString then walks up the "parent"
 * values through the same DAO.
 */
package obvilor.system.ui.common;

import com.obvilor.zk.ui.Component;
import com.obvilor.zul.Messagebox;
import com.obvilor.zul.Textbox;

import obvilor.domain.ibs.Ibslisttable;
import obvilor.domain.ibs.Ibstablecols;
import obvilor.system.IBSServer;
import obvilor.system.ListInfo;
import obvilor.system.ui.RecWindow;
import obvilor.system.util.Util;

public class IStructbox extends Textbox {
	private RecWindow recWindow;
	
	public void onCreate() throws Exception {
		// When either attribute is missing the method returns after the message, before recWindow
		// is assigned and before the id is changed.
		if(Util.isNull(this.getBand()) || Util.isNull(this.getLabel())){
			Messagebox.show("必须指定band和label属性！");
			return;
		}
		
		recWindow = (RecWindow)this.getFellow("mainWnd");

		// The id becomes the band plus ".structbox", e.g. band "orders.custid" gives
		// "orders.custid.structbox", which leaves the band id itself to the bound field that
		// setStructValue looks up.
		this.setId(this.getBand() + ".structbox");
		this.setReadonly(true);			
		this.setStyle("background-color: #dddddd;");
	}
	
	public void setStructValue() throws Exception {
		String sRtn = "";
		
       	String colName = Util.fieldidToColname(this.getBand());
		// The table name is the band's text before the first dot, upper-cased, e.g.
		// "orders.custid" gives "ORDERS"; with no dot (pos -1) or a leading dot (pos 0) the whole
		// band, upper-cased, is used.
		int pos = this.getBand().indexOf(".");
		String tablename = this.getBand().toUpperCase();
		if(pos>0){
			tablename = this.getBand().substring(0, pos).toUpperCase();
		}
			
		// The bound component's type picks the lookup path; any other type, or any lookup that
		// finds nothing, ends in clearing the value.
		Component fc = (Component)this.getFellow(this.getBand());
		if(fc instanceof IBandbox){
			String value = ((IBandbox)fc).getValue();
			if(Util.isNotNull(value)){
				//查找列表
				Ibstablecols ibb = IBSServer.getIBSServer().getIbstablecols(tablename, colName);
				if(ibb!=null){
					String listname = ibb.getListname();
					ListInfo listInfo = (ListInfo)IBSServer.getIBSServer().getIbslistinfo().get(listname);
					Ibslisttable ibslisttable = listInfo.getIbslisttable();
					if(ibslisttable!=null) {
						String listtable = ibslisttable.getTablename();		//列表的表名
						String targetField = ibslisttable.getTargetfield().toLowerCase();
						// The entity class is loaded by the class name registered for the list
						// table, so findUniqueBy searches that class where targetField equals
						// value.
						Class objclass = Class.forName(IBSServer.getIBSServer().getTableInfo(listtable).getIbstables().getClassname());
						Object item = recWindow.getMainSrv().getBaseDao().findUniqueBy(objclass, targetField, value);
						if(item!=null){
							String result = Util.FormatString(item, this.getLabel());

							result = this.attachParentString(item, targetField, result);
							
							setValue(result);
							return;
						}						
					}
				}								
			}
		}else if(fc instanceof ITextbox){
			// The defaults apply when either setting is missing, e.g. band "orders.custid" gives
			// tablename "ORDERS" and keyfield set to the lower-cased column name; both are stored,
			// so later calls reuse them.
			if(Util.isNull(this.getTablename())||Util.isNull(this.getKeyfield())){
				this.setTablename(tablename);
				this.setKeyfield(colName.toLowerCase());
			}			
			String value = ((ITextbox)fc).getValue();
			Class objclass = Class.forName(IBSServer.getIBSServer().getTableInfo(this.getTablename()).getIbstables().getClassname());
			Object item = recWindow.getMainSrv().getBaseDao().findUniqueBy(objclass, this.getKeyfield(), value);
			if(item!=null){
				String result = Util.FormatString(item, this.getLabel());
				result = this.attachParentString(item, this.getKeyfield(), result);
				
				setValue(result);
				return;
			}
		}
		
		// Reached whenever no record was found or a lookup step was skipped, so a stale path is
		// not left on screen.
		setValue(null);
	}
	
	/**
	 * Builds the path recursively by reading the item's "parent" property and looking that value
	 * up by the same field in the item's class. If there is a parent record, its label and one
	 * backslash are prepended and the walk continues from it; an empty parent or a missing parent
	 * record prefixes two backslashes and stops. Example: C has parent B, B has parent A, and A
	 * has none, which gives "\\A\B\C".
	 */
	private String attachParentString(Object item, String filedname, String s) throws Exception{
		String sRtn = s;
		String parent = (String)Util.getValueFromObject(item, "parent");
		if(Util.isNotNull(parent)){
			Object pItem = recWindow.getMainSrv().getBaseDao().findUniqueBy(item.getClass(), filedname, parent);
			if(pItem==null){
				sRtn = "\\\\" + s;
			}else {
				String psString = Util.FormatString(pItem, this.getLabel());
				
				sRtn = psString + "\\" + s;
				sRtn = this.attachParentString(pItem, filedname, sRtn);
			}
		}else{
			sRtn = "\\\\" + s;
		}
		return sRtn;
	}
	
	//类变量
	private String band;		//绑定字段
	/**
	 * Pattern handed to Util.FormatString for both the record and each parent.
	 */
	private String label;		//显示字段
	/**
	 * Used only on the ITextbox path, together with keyfield.
	 */
	private String tablename;
	private String keyfield;
	
	public String getBand() {
		return band;
	}
	public void setBand(String band) {
		this.band = band;
	}
	public String getLabel() {
		return label;
	}
	public void setLabel(String label) {
		this.label = label;
	}
	public String getKeyfield() {
		return keyfield;
	}
	public void setKeyfield(String keyfield) {
		this.keyfield = keyfield;
	}
	public String getTablename() {
		return tablename;
	}
	public void setTablename(String tablename) {
		this.tablename = tablename;
	}
	
	public IStructbox(){
	    super();
	    
	    // Sets the display width to 50 columns.
	    this.setCols(50);
	}
}
