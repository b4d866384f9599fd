package obvilor.system;

/**
 * 定义字段的自定义处理逻辑接口。<br>
 * 如果在定义字段初始要处理事件为交给该对象处理，则该处理由将接管处理逻辑，
 * 也就是说，工作流将调用该接口的处理方法进行字段初始处理事件。<br>
 * 资源实现该接口的类的地址将保存在ibsfldsig.pkname字段中，
 * 实现该接口的类应该能够调出工作流保存在全局变量中的已经正确设置的Object mainObject对象。
 **/
public interface FieldSigCustom {
  /**
   * 处理单据要处理的字段初始事件逻辑。该方法一般无需知道数据存储对象（实际上已经在mainObject中），
   * 系统模样处理的时候将所需要的参数全部构建完成，而工作流则调用该接口进行处理。
   *
   * @param pkvalue  被操作对象的键值。
   * @param sel      页面选择对象，一般为列表选中对象，值为文真ibsfldsig.dispfld。
   * @param mainSrv 当前数据处理对象的Service。
   * @return 该方法在成功执行后，应该返回true，系统将默认刷新数据表格。
   * @throws Exception 异常的时候，系统将打开提示，用于提示错误。
   */
  public boolean execute(String pkvalue, Object sel, IBOBaseSrv mainSrv) throws Exception;
}
