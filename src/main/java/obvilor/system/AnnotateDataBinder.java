/*
 * Binds component properties to bean properties declared in "bind" annotations on a component
 * tree. loadComponentAnnotation walks the tree and turns each annotation attribute into a Binding,
 * grouped per component and keyed by attribute name. Beans are registered by id through bindBean,
 * and they must be registered before any load or save call, because each Binding looks up its bean
 * by id at that moment and throws UiException if it is missing. Loading reads the bean's getter,
 * coerces the value and calls the component's setter; saving does the same in reverse.
 */
package obvilor.system;

import com.obvilor.lang.Classes;
import com.obvilor.zk.ui.Component;
import com.obvilor.zk.ui.UiException;
import com.obvilor.zk.ui.event.Event;
import com.obvilor.zk.ui.metainfo.Annotation;
import com.obvilor.zk.ui.sys.ComponentCtrl;
import com.obvilor.zul.impl.InputElement;

import obvilor.system.ui.common.IStructbox;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AnnotateDataBinder {
  /**
   * Maps each component to its own map of attribute name to Binding. The LinkedHashMap keeps
   * components in the order loadComponentAnnotation finds them, parent before children, so loadAll
   * and saveAll visit them in tree order.
   */
  private Map _bindings = new LinkedHashMap(29);
  /**
   * Maps bean id, the part of a binding expression before the first dot, to the bean object that
   * bindBean registered.
   */
  private Map _beans = new HashMap(5);
  private boolean readonly = false;
  private Object mainObject;

  public Object getMainObject() {return mainObject;}

  public void setMainObject(Object mainObject) {this.mainObject = mainObject;}

  public boolean isReadonly() { return readonly; }

  public void setReadonly(boolean readonly) { this.readonly = readonly; }

  /**
   * Reads the bindings from root's whole subtree at once. Beans still have to be registered before
   * loading or saving.
   */
  public AnnotateDataBinder(Component root) {

    loadComponentAnnotation(root);

  }

  public AnnotateDataBinder() {
  }

  /**
   * Registering a name again replaces the earlier bean. Existing bindings pick up the new bean the
   * next time they load or save, because they look it up by id at that point.
   */
  public void bindBean(String name, Object bean) {
    _beans.put(name, bean);
  }

  /**
   * 把绑定的对象中的值加载到组件中
   */
  public void loadComponent(Component comp) {
    // A component with no binding of its own is ignored, and its children are not visited.
    Map g = (Map) _bindings.get(comp);
    if (g == null) return;
    loadUi(g);
  }

  /**
   * 把组件中的值保存到绑定的对象中
   */
  public void saveComponent(Component comp) {
    Map g = (Map) _bindings.get(comp);
    if (g == null) return;
    saveUi(g);
  }

  /**
   * 把所有绑定对象中的值刷新到组件中
   */
  public void loadAll() {
    for (Iterator it = _bindings.values().iterator(); it.hasNext(); )
      loadUi((Map) it.next());
  }

  /**
   * 把所有组件中的值刷新到绑定的对象中
   */
  public void saveAll() {
    for (Iterator it = _bindings.values().iterator(); it.hasNext(); )
      saveUi((Map) it.next());
  }

  /**
   * Recurses depth-first over every child, so one call on the root registers the bindings of the
   * whole subtree. Calling it again on the same components adds their bindings again, replacing
   * any with the same attribute.
   */
  public void loadComponentAnnotation(Component root) {
    final ComponentCtrl ctrl = (ComponentCtrl) root;
    Annotation anno = ctrl.getAnnotation("bind");
    if (anno != null) {
      for (Iterator it = anno.getAttributes().entrySet().iterator(); it.hasNext(); ) {
        final Map.Entry me = (Map.Entry) it.next();
        final String attr = (String) me.getKey();
        final String expr = (String) me.getValue();
        final String[] s = parseBean(attr, expr);
        addBinding(root, attr, s[0], s[1]);
      }
    }

    final List children = root.getChildren();
    for (Iterator it = children.iterator(); it.hasNext(); )
      loadComponentAnnotation((Component) it.next());
  }

  /**
   * Splits at the first dot only, so "person.address.city" gives bean id "person" and property
   * "address.city". An expression with no dot throws UiException.
   */
  private String[] parseBean(String attr, String expr) {
    String beanid = null;
    String prop = null;

    final int j = expr.indexOf(".");
    if (j >= 0) {
      beanid = expr.substring(0, j);
      prop = expr.substring(j + 1);
    } else
      throw new UiException("错误的绑定表达式，必须是如下形式的： \"a.b\"");

    final String[] s = new String[2];
    s[0] = beanid;
    s[1] = prop;
    return s;
  }

  /**
   * A second binding for the same component and attribute replaces the first. The attribute order
   * inside one component is not defined, because the inner map is a HashMap.
   */
  private void addBinding(Component comp, String attr, String beanid, String prop) {
    Map g = (Map) _bindings.get(comp);
    if (g == null)
      _bindings.put(comp, g = new HashMap(3));

    g.put(attr, new Binding(comp, attr, beanid, prop));
  }

  private void loadUi(Map g) {
    for (Iterator it = g.values().iterator(); it.hasNext(); ) {
      loadUiAttr((Binding) it.next());
    }
  }

  private void saveUi(Map g) {
    for (Iterator it = g.values().iterator(); it.hasNext(); ) {
      saveUiAttr((Binding) it.next());
    }
  }

  private void loadUiAttr(Binding r) {
    // The bean is resolved on every load, so one unregistered bean id stops loadAll with an
    // exception at that binding. Bindings visited before it have already been loaded.
    final Object bean = _beans.get(r._beanid);
    if (bean == null)
      throw new UiException("找不到绑定BEAN对象: " + r._beanid);
    r.loadAttr(bean);
  }

  private void saveUiAttr(Binding r) {
    final Object bean = _beans.get(r._beanid);
    if (bean == null)
      throw new UiException("不能在数据绑定DataBinder中绑定BEAN对象: " + r._beanid);
    r.saveAttr(bean);
  }


  public Map get_beans() {
    return _beans;
  }

  public void set_beans(Map _beans) {
    this._beans = _beans;
  }

  public Map get_bindings() {
    return _bindings;
  }

  public void set_bindings(Map _bindings) {
    this._bindings = _bindings;
  }

  /**
   * Holds one component attribute and the bean id and property it is tied to. Getter and setter
   * methods are looked up by reflection on every call and are not cached.
   */
  private static class Binding {
    private Component _comp;
    private String _attr, _beanid, _prop;

    private Binding(Component comp, String attr, String beanid, String prop) {
      _comp = comp;
      _attr = attr;
      _beanid = beanid;
      _prop = prop;
    }

    private void saveAttr(Object bean) {
      final Method getAttr = getGetAttrMethod();
      final Method setProp = getSetPropMethod(bean);
      try {
        // The component's getter gives the value, and the setter is chosen by the bean getter's
        // return type. The bean property therefore needs a getter and a setter of the same type.
        Object val = getAttr.invoke(_comp);
        try {
          // The value is coerced to the bean property's type, the parameter type of its setter.
          val = Classes.coerce(setProp.getParameterTypes()[0], val);
        } catch (ClassCastException ex) {
          throw UiException.Aide.wrap(ex);
        }
        setProp.invoke(bean, val);
      } catch (InvocationTargetException ex) {
        // The exception thrown inside the invoked method is unwrapped, so callers see the real
        // cause rather than the reflection wrapper.
        throw UiException.Aide.wrap(ex.getCause());
      } catch (IllegalAccessException ex) {
        throw UiException.Aide.wrap(ex);
      }
    }

    private void loadAttr(Object bean) {
      final Class attrtype = getAttrClass();
      final Method setAttr = getSetAttrMethod();
      final Method getProp = getGetPropMethod(bean);
      try {
        Object val = getProp.invoke(bean);
        try {
          val = Classes.coerce(attrtype, val);
        } catch (ClassCastException ex) {
          throw UiException.Aide.wrap(ex);
        }
        setAttr.invoke(_comp, val);
      } catch (InvocationTargetException ex) {
        throw UiException.Aide.wrap(ex.getCause());
      } catch (IllegalAccessException ex) {
        throw UiException.Aide.wrap(ex);
      }
      // For input components, a companion fellow whose id is the component's id plus ".structbox"
      // is refreshed after the value is set. Any failure there is printed and does not stop the
      // load.
      if (_comp instanceof InputElement) {
        IStructbox comp = (IStructbox) _comp.getFellow(_comp.getId() + ".structbox");
        if (comp != null) {
          try {
            comp.setStructValue();
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
      }
    }

    private Class getAttrClass() {
      return getGetAttrMethod().getReturnType();
    }

    private Method getGetAttrMethod() {
      final Class cls = _comp.getClass();
      try {
        return cls.getMethod(Classes.toMethodName(_attr, "get"));
      } catch (NoSuchMethodException e) {
        throw UiException.Aide.wrap(e, "该属性没有getter方法: " + cls.getName() + "." + Classes.toMethodName(_attr, "get") + "()");
      }
    }

    private Method getSetAttrMethod() {
      final Class cls = _comp.getClass();
      try {
        // The setter is found by the getter's return type. For example, if the getter returns
        // String, only a setter taking String matches, and one taking Object does not.
        return cls.getMethod(Classes.toMethodName(_attr, "set"), getAttrClass());
      } catch (NoSuchMethodException e) {
        throw UiException.Aide.wrap(e, "该属性没有setter (setXxx)方法: " + cls.getName() + "." + Classes.toMethodName(_attr, "set") + "(" + getAttrClass() + ")");
      }
    }

    private Method getGetPropMethod(Object bean) {
      final Class cls = bean.getClass();
      try {
        return cls.getMethod(Classes.toMethodName(_prop, "get"));
      } catch (NoSuchMethodException e) {
        throw UiException.Aide.wrap(e, "该属性没有getter方法: " + cls.getName() + "." + Classes.toMethodName(_prop, "get") + "()");
      }
    }

    private Class getPropClass(Object bean) {
      return getGetPropMethod(bean).getReturnType();
    }

    private Method getSetPropMethod(Object bean) {
      final Class cls = bean.getClass();
      try {
        // Looks up the bean getter to learn the parameter type of the setter. If no such setter
        // exists, it looks up the getter a second time while building the error message.
        return cls.getMethod(Classes.toMethodName(_prop, "set"), getPropClass(bean));
      } catch (NoSuchMethodException e) {
        throw UiException.Aide.wrap(e, "该属性没有setter方法: " + cls.getName() + "." + Classes.toMethodName(_prop, "set") + "(" + getPropClass(bean) + ")");
      }
    }
  }

  private class NullClick {
    private void onEvent(Event event) throws UiException {

    }

    private boolean isAsap() {
      return true;
    }
  }
}
