/*
 * Serves as the base for handlers of individual fields in a record window. Subclasses implement
 * init, action and validate. Before use, setObject must supply the window, the service and the
 * main object, because the helpers build fellow ids from the main object's class and find
 * components through the window. The helpers read and write main object values, toggle readonly
 * and required styling, keep the window's list of required ids in step, and raise
 * WrongValueException after setting the window's hasException flag.
 */
package obvilor.system;

import com.obvilor.zk.ui.Component;
import com.obvilor.zk.ui.Executions;
import com.obvilor.zk.ui.WrongValueException;
import com.obvilor.zul.Checkbox;
import com.obvilor.zul.Datebox;
import com.obvilor.zul.impl.InputElement;

import obvilor.domain.corp.Labor;
import obvilor.domain.user.Ibsusers;
import obvilor.system.ui.ListWindow;
import obvilor.system.ui.RecWindow;
import obvilor.system.ui.common.ICheckbox;
import obvilor.system.util.Util;

import java.lang.reflect.Method;

public abstract class FieldAdapter {
  /**
   * These style strings are applied with setStyle. The unrequired and non-readonly styles share
   * one value, so clearing either state gives the same look.
   */
  public static String COLOR_REQUIRED = "background-color: #B3FF99;";
  public static String COLOR_NOREQUIRED = "background-color: #FFFFFF;";
  public static String COLOR_READONLY = "background-color: #DDDDDD;";
  public static String COLOR_NOREADONLY = "background-color: #FFFFFF;";
  public IBOBaseSrv mainSrv;
  public Object mainObject;
  private RecWindow recWnd;

  public FieldAdapter() {
  }

  /**
   * Call this before the other helpers. Without a window, getFellow returns null and the style
   * helpers do nothing. Without a main object, the helpers that build ids from its class fail.
   */
  public void setObject(RecWindow window, IBOBaseSrv mainSrv, Object mainObject) {
    this.mainSrv = mainSrv;
    this.mainObject = mainObject;
    this.recWnd = window;
  }
  public abstract void init(Component comp) throws Exception;

  public abstract void action(Component comp) throws Exception;

  /**
   * 校验域字信息，采用继承该方法的方式进行处理。
   * 这里发生的异常可以调用本类的throwException方法处理，该方法将在通用查询窗口中正确回显异常信息。
   * <pre>
   *   throws WrongValueException wrappedEx = new WrongValueException(getEditWnd(comp).emp,"员工姓名必须录入！");
   * </pre>
   * 也可以直接返回错误消息。但是将无法在通用查询窗口中正确回显异常信息。
   * <pre>
   *   throw new WrongValueException(emp,"员工姓名必须录入！");
   * </pre>
   *
   * @param comp
   * @throws Exception
   */
  public abstract void validate(Component comp) throws Exception;

  /**
   * 用于相关表参照时的过滤条件设置
   *
   * @param comp
   * @return
   */
  public String getValidWhere(Component comp) {
    // Defaults to the list filter, so overriding only getListWhere also changes the reference
    // filter.
    return getListWhere(comp);
  }

  /**
   * 用于对主表内容选择时的过滤条件设置,如果是combobox，只对下拉框内容进行过滤
   * 怎样设置过滤条件？
   * 1、通过覆盖getListWhere(Component comp)方法返回过滤条件，优先级最高
   * 2、字段公式中定义过滤条件，优先级最低
   *
   * @param comp
   * @return
   */
  public String getListWhere(Component comp) {
    return null;
  }

  /**
   * 根据字段名称从主对象中获取字段值，主对象为空或获取出错时返回null。
   *
   * @param colname
   * @return
   */
  public Object getValueByColname(String colname) {
    // Any reflection failure is printed and gives null. A getter that returns null also gives
    // null, so the caller cannot tell the two apart.
    Object value = null;
    if (this.mainObject != null) {
      try {
        Method method = this.mainObject.getClass().getMethod("get" + Util.toFirstUpcase(colname));
        value = method.invoke(this.mainObject);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    return value;
  }

  /**
   * The window is refreshed even if setting the value failed. A list window rebuilds all its rows,
   * while any other window reloads only the component bound to this column.
   */
  public void setValueByColname(String colname, Object value) {
    if (this.mainObject != null) {
      try {
        Util.setValueToObject(this.mainObject, colname, value);
      } catch (Exception e) {
        e.printStackTrace();
      }
      if (this.recWnd != null) {
        if (recWnd instanceof ListWindow) {
          //重新加载列表
          try {
            ((ListWindow) this.recWnd).buildListRow();
          } catch (Exception e) {
            e.printStackTrace();
          }
        } else {
          // The fellow id is the lowercased simple class name, a dot and the lowercased column
          // name. For example, class Order with colname "Amount" gives "order.amount".
          Component comp = ((RecWindow) getRecWnd()).getFellow(this.mainObject.getClass().getSimpleName().toLowerCase() + "." + colname.toLowerCase());
          //对应的组件存在时，重新加载值
          if (comp != null) {
            this.recWnd.getCurBinder().loadComponent(comp);
            if (comp instanceof ICheckbox) {
              ((ICheckbox) comp).ensyValue(String.valueOf(value));
            }
          }
        }
      }
    }
  }

  public Component getFellowByColname(String colname) throws Exception {
    String table = this.mainObject.getClass().getSimpleName().toLowerCase();
    if (table != null) {
      return getFellow(table + "." + colname.toLowerCase());
    } else {
      throw new Exception("获取界面组件出错：无法获取界面字段绑定的表！");
    }
  }

  public String getMainTable() {
    // The simple class name is uppercased, so class Order gives "ORDER".
    return this.mainObject.getClass().getSimpleName().toUpperCase();
  }

  public void setReadonlyByColname(String colname) {
    Component comp = getFellow(this.mainObject.getClass().getSimpleName().toLowerCase() + "." + colname.toLowerCase());
    setReadonly(comp);
  }

  public void setReadonly(String fellowname) {
    Component comp = getFellow(fellowname);
    setReadonly(comp);
  }

  public void setReadonly(Component comp) {
    // A null component, or a component that is none of these three types, is left unchanged. A
    // Checkbox is disabled, while the other two are made readonly.
    if (comp != null && comp instanceof Datebox) {
      ((Datebox) comp).setReadonly(true);
      ((Datebox) comp).setStyle(COLOR_READONLY);
    } else if (comp != null && comp instanceof Checkbox) {
      ((Checkbox) comp).setDisabled(true);
      ((Checkbox) comp).setStyle(COLOR_READONLY);
    } else if (comp != null && comp instanceof InputElement) {
      ((InputElement) comp).setStyle(COLOR_READONLY);
      ((InputElement) comp).setReadonly(true);
    }
  }

  public void setNoReadonlyByColname(String colname) {
    Component comp = getFellow(this.mainObject.getClass().getSimpleName().toLowerCase() + "." + colname.toLowerCase());
    setNoReadonly(comp);
  }

  public void setNoReadonly(String fellowname) {
    Component comp = getFellow(fellowname);
    setNoReadonly(comp);
  }

  public void setNoReadonly(Component comp) {
    if (comp != null && comp instanceof Datebox) {
      ((Datebox) comp).setStyle("");
      ((Datebox) comp).setStyle(COLOR_NOREADONLY);
      ((Datebox) comp).setReadonly(false);


    } else if (comp != null && comp instanceof Checkbox) {
      ((Checkbox) comp).setDisabled(false);
      ((Checkbox) comp).setStyle(COLOR_NOREADONLY);
    } else if (comp != null && comp instanceof InputElement) {
      ((InputElement) comp).setStyle("");
      ((InputElement) comp).setStyle(COLOR_NOREADONLY);
      ((InputElement) comp).setReadonly(false);
    }
  }

  public void setNoRequiredByColname(String colname) {
    Component comp = getFellow(this.mainObject.getClass().getSimpleName().toLowerCase() + "." + colname.toLowerCase());
    setNoRequired(comp);
  }

  public void setNoRequired(String fellowname) {
    Component comp = getFellow(fellowname);
    setNoRequired(comp);
  }

  public void setNoRequired(Component comp) {
    RecWindow wnd = getRecWnd();
    if (wnd != null && comp != null) {
      // The window's list of required ids stays free of duplicates. The list is updated for any
      // component, but the style changes only for input elements.
      if (wnd.getFldsigRequired().contains(comp.getId())) {
        wnd.getFldsigRequired().remove(comp.getId());
      }
    }
    if (comp != null && comp instanceof InputElement) {
      ((InputElement) comp).setStyle("");
      ((InputElement) comp).setStyle(COLOR_NOREQUIRED);
    }
  }

  public void setRequiredByColname(String colname) {
    Component comp = getFellow(this.mainObject.getClass().getSimpleName().toLowerCase() + "." + colname.toLowerCase());
    setRequired(comp);
  }

  public void setRequired(String fellowname) {
    Component comp = getFellow(fellowname);
    setRequired(comp);
  }

  public void setRequired(Component comp) {
    RecWindow wnd = getRecWnd();
    if (wnd != null && comp != null) {
      // The id is added only if absent, so repeated calls do not duplicate it. The required color
      // is applied only to input elements.
      if (!wnd.getFldsigRequired().contains(comp.getId())) {
        wnd.getFldsigRequired().add(comp.getId());
      }
    }
    if (comp != null && comp instanceof InputElement) {
      ((InputElement) comp).setStyle(COLOR_REQUIRED);
    }
  }

  public Component getFellow(String fellowname) {
    if (getRecWnd() != null) {
      return getRecWnd().getFellow(fellowname);
    } else {
      return null;
    }
  }

  /**
   * The exception carries no component, only the message. The window flag is set first, so the
   * window can tell that the error came from a field handler.
   */
  public void throwExByMessagebox(String msg) {
    if (getRecWnd() != null) {
      getRecWnd().hasException = true;
    }
    throw new WrongValueException(msg);
  }

  public void throwExByMessagebox(Component comp, String msg) {
    if (comp != null && comp instanceof InputElement) {
      ((InputElement) comp).focus();
    }
    if (getRecWnd() != null) {
      getRecWnd().hasException = true;
    }
    throw new WrongValueException(msg);
  }

  /**
   * Throws only when comp is non-null and a window is set. Otherwise it returns normally after
   * focusing the component, if it can.
   */
  public void throwException(Component comp, String msg) {
    if (comp != null) {
      if (comp instanceof InputElement) {
        ((InputElement) comp).focus();
      }
      if (getRecWnd() != null) {
        getRecWnd().hasException = true;
        throw new WrongValueException(comp, msg);
      }
    }
  }

  public Labor getLaborInfo() {
    // The object is read from the current session under the key "laborinfo" and cast to Labor.
    return (Labor) Executions.getCurrent().getDesktop().getSession().getAttribute("laborinfo");
  }

  public Ibsusers getUserInfo() {
    return (Ibsusers) Executions.getCurrent().getDesktop().getSession().getAttribute("userinfo");
  }

  public RecWindow getEditWnd(Component comp) {
    // Looks up "mainWnd" from comp and casts the result to RecWindow.
    return (RecWindow) comp.getFellowIfAny("mainWnd");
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

  public void setMainSrv(IBOBaseSrv mainSrv) {
    this.mainSrv = mainSrv;
  }

  public RecWindow getRecWnd() {
    return recWnd;
  }

  public void setRecWnd(RecWindow recWnd) {
    this.recWnd = recWnd;
  }

  public Object initValue() throws Exception {
    return null;
  }

}
