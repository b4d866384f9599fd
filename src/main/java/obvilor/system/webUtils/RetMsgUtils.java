package obvilor.system.webUtils;

/**
 * 类 名 称：   返回前台系统异常信息
 */
public class RetMsgUtils {
	
	/** 处理结果成功 **/
	public static final String SUCCESS = "00";
	/** 系统异常 **/
	public static final String EXCEPTION = "01";
}
