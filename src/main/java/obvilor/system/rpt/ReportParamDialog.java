/*
 * Builds a form with one input per report parameter passed in the creation arguments and turns the
 * entered values into a parameter string. onCreate lays the inputs out in one to three columns and
 * picks a textbox, datebox, bandbox or combobox from each parameter's lookup type. Values come
 * from the stored parameter value, or through reflection from a getter on mainObject. If every
 * parameter was filled automatically, confirm runs at once. confirm finds each input by the
 * parameter name used as its id, encodes its text, joins the results into paramStr and the
 * paramValues map, and closes the dialog.
 */
package obvilor.system.rpt;

import com.fr.base.CodeUtils;
import com.obvilor.zk.ui.Executions;
import com.obvilor.zk.ui.UiException;
import com.obvilor.zk.ui.event.Event;
import com.obvilor.zk.ui.event.EventListener;
import com.obvilor.zul.Bandbox;
import com.obvilor.zul.Combobox;
import com.obvilor.zul.Comboitem;
import com.obvilor.zul.Datebox;
import com.obvilor.zul.Label;
import com.obvilor.zul.Row;
import com.obvilor.zul.Rows;
import com.obvilor.zul.Textbox;
import com.obvilor.zul.Window;
import com.obvilor.zul.impl.InputElement;

import obvilor.domain.ibs.Ibslistvalue;
import obvilor.domain.ibs.Ibsrptparam;
import obvilor.system.IBOBaseSrv;
import obvilor.system.IBSServer;
import obvilor.system.ListInfo;
import obvilor.system.util.Util;

import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class ReportParamDialog extends Window {
	private static Logger log = Logger.getLogger(ReportParamDialog.class);
	/**
	 * These three fields stay null when the creation has no argument map.
	 */
	public Object mainObject;
	public IBOBaseSrv ibobaseSrv;
	public List paramList;
	protected String paramStr;
	/**
	 * Filled by confirm, keyed by parameter name, holding the encoded values.
	 */
	private HashMap<String, String> paramValues=new HashMap<String, String>();

	public ReportParamDialog() {
		Map params = Executions.getCurrent().getArg();
		if (params != null) {
			mainObject = params.get("mainObject");
			ibobaseSrv = (IBOBaseSrv) params.get("mainSrv");
			paramList = (List) params.get("paramList");
		}
	}

	public void onCreate() throws Exception {
		Row row;
		boolean hasDefault = true;
		Rows paramrow = (Rows) getFellow("paramrow");
		// paramList must be non-null here, so the dialog needs creation arguments that include it.
		int paramCount = paramList.size();
		int columns = 1;
		// More than 20 parameters use 3 columns, 11 to 20 use 2, and any other count uses 1.
		if (paramCount > 20) {
			columns = 3;
			this.setWidth("800");
		} else if (paramCount > 10) {
			columns = 2;
			this.setWidth("700");
		}
		// The extra row takes the remainder, so 25 parameters in 3 columns give 8 + 1 = 9 rows,
		// with one input in the last row.
		int rows = paramCount / columns + 1;
		int i = 0;
		for (int r = 0; r < rows; r++) {
			row = new Row();
			paramrow.appendChild(row);
			for (int c = 0; c < columns; c++) {
				if (i >= paramCount)
					break;
				Ibsrptparam param = (Ibsrptparam) paramList.get(i++);
				row.appendChild(new Label(param.getDescription() + ":"));

				// A null lookup type or the literal "普通" gives a plain textbox.
				if (Util.isNull(param.getLookuptype())
						|| param.getLookuptype().equals("普通")) {
					Textbox textbox = new Textbox();
					// The parameter name becomes the component id, which confirm relies on to find
					// the input again.
					textbox.setId(param.getParamname());
					row.appendChild(textbox);

					if (param.getParamvalue() != null) {
						textbox.setText(param.getParamvalue());
					}
					// Auto data needs the literal "是" and a main object; the value then comes from
					// the getter named "get" plus the field name as returned by
					// Util.toFirstUpcase.
					if (param.getAutodata() != null
							&& param.getAutodata().equals("是")
							&& mainObject != null) {
						Method method = mainObject.getClass().getMethod(
								"get" + Util.toFirstUpcase(param.getParamfield()));
						Object autoValue = method.invoke(mainObject);
						// A null getter result becomes an empty string, replacing any text set
						// from paramvalue.
						textbox.setValue(autoValue == null ? "" : String.valueOf(autoValue));

					} else {
						// Any parameter without auto data clears hasDefault, so the dialog stays
						// open for input.
						hasDefault = false;
					}
				} else if (param.getLookuptype().equals("日期")) {
					Datebox datebox = new Datebox();
					datebox.setId(param.getParamname());
					datebox.setFormat("yyyy-MM-dd");
					row.appendChild(datebox);

					if (param.getParamvalue() != null) {
						datebox.setText(param.getParamvalue());
					}
					if (param.getAutodata() != null
							&& param.getAutodata().equals("是")
							&& mainObject != null) {
						Method method = mainObject.getClass().getMethod(
								"get" + Util.toFirstUpcase(param.getParamfield()));
						// The getter result is cast to Date, so a getter returning another type
						// throws out of onCreate.
						datebox.setValue((java.util.Date) method
								.invoke(mainObject));
					} else {
						hasDefault = false;
					}
				} else if (param.getLookuptype().equals("时间")) {
					// Time parameters use a format with hours, minutes and seconds and a wider box
					// than date parameters.
					Datebox datebox = new Datebox();
					datebox.setId(param.getParamname());
					datebox.setFormat("yyyy-MM-dd HH:mm:ss");
					datebox.setWidth("140px");
					row.appendChild(datebox);

					if (param.getParamvalue() != null) {
						datebox.setText(param.getParamvalue());
					}
					if (param.getAutodata() != null
							&& param.getAutodata().equals("是")
							&& mainObject != null) {
						Method method = mainObject.getClass().getMethod(
								"get" + Util.toFirstUpcase(param.getParamfield()));
						datebox.setValue((java.util.Date) method
								.invoke(mainObject));
					} else {
						hasDefault = false;
					}
				} else if (param.getLookuptype().equals("动态值列表")) {
					Bandbox bandbox = new Bandbox();
					bandbox.setId(param.getParamname());
					// The list name and page file are kept on the bandbox so openLookupDialog can
					// read them back when it opens.
					bandbox.setAttribute("lookuplist", param.getLookuplist());
					bandbox.setAttribute("lookupfile", param.getLookupfile());
					bandbox.addEventListener("onOpen", new OpenLookup());
					row.appendChild(bandbox);

					if (param.getParamvalue() != null) {
						bandbox.setText(param.getParamvalue());
					}

					// Dynamic and static lists never count as filled automatically.
					hasDefault = false;
				} else if (param.getLookuptype().equals("静态值列表")) {
					// The list is looked up by name in the server's list info; an unknown name
					// yields an empty combobox.
					ListInfo listinfo = (ListInfo) IBSServer.getIBSServer()
							.getIbslistinfo().get(param.getLookuplist());
					Combobox cb = new Combobox();
					cb.setId(param.getParamname());
					if (listinfo != null) {
						List values = listinfo.getListvalueInfo();
						for (int j = 0; j < values.size(); j++) {
							Ibslistvalue value = (Ibslistvalue) values.get(j);
							Comboitem item = new Comboitem(value.getValue());
							if (value.getValdesc() != null)
								item.setDescription(value.getValdesc());
							cb.appendChild(item);
						}
					}
					row.appendChild(cb);

					if (param.getParamvalue() != null) {
						cb.setText(param.getParamvalue());
					}

					hasDefault = false;
				}
			}
		}

		// every parameter already has a value, so submit right away
		if (hasDefault) {
			// With an empty parameter list this also runs, and confirm then leaves paramStr null.
			confirm();
		}
	}

	/**
	 * Handles a bandbox opening; errors are logged and not rethrown.
	 */
	public class OpenLookup implements EventListener {
		public void onEvent(Event event) throws UiException {
			Bandbox bandbox = (Bandbox) event.getTarget();
			try {
				openLookupDialog(bandbox);
			} catch (Exception e) {
				log.error("界面异常", e);
				e.printStackTrace();
			}
		}

		public boolean isAsap() {
			return true;
		}
	}

	/**
	 * The lookup page receives this dialog, the bandbox id, the list name and single selection,
	 * and lookupfile "users" would load "/common/lookup/users.xul" as a modal window.
	 */
	public void openLookupDialog(Bandbox bandbox) throws Exception {
		String listname = (String) bandbox.getAttribute("lookuplist");
		String uifilename = (String) bandbox.getAttribute("lookupfile");
		Map map = new HashMap();
		map.put("mainWnd", this);
		map.put("lookupID", bandbox.getId());
		map.put("listname", listname);
		map.put("isMultiple", false);//是否多选

		Window win = (Window) Executions.createComponents("/common/lookup/"
				+ uifilename + ".xul", null, map);
		win.doModal();

	}

	public void confirm() throws Exception {
		String paramstr = null;
		for (int i = 0; i < paramList.size(); i++) {
			Ibsrptparam param = (Ibsrptparam) paramList.get(i);
			// Each parameter name must match an input created in onCreate, and every such input is
			// read as an InputElement.
			InputElement textbox = (InputElement) getFellow(param.getParamname());
			String val=textbox.getText();
			// Report version 2 uses CodeUtils.cjkEncode; any other version URL-encodes as UTF-8,
			// so "a b" becomes "a+b".
			if(IBSServer.getIBSServer().getRptver()==2){
				val=CodeUtils.cjkEncode(val);
			}else{
				val = URLEncoder.encode(val, "UTF-8");
			}
			// Pairs are joined with "&", giving for example "code=A1&name=x".
			if (paramstr == null) {
				paramstr = param.getParamname() + "=" + val;
			} else {
				paramstr += "&" + param.getParamname() + "=" + val;
			}
			// The map holds the encoded value, not the raw text.
			paramValues.put(param.getParamname(), val);
		}
		setParamStr(paramstr);
		// paramStr is set before closing so a caller can read it once the dialog is gone.
		this.onClose();
	}

	public String getParamStr() {
		return paramStr;
	}

	public void setParamStr(String paramStr) {
		this.paramStr = paramStr;
	}

	/**
	 * Returns the dialog's own map rather than a copy.
	 */
	public HashMap<String, String> getParamVlues() {
		return paramValues;
	}
}
