/*
 * Generic response envelope of code, message and data; a new instance starts with the success
 * code, so setCode is needed only to report another result.
 */
package obvilor.system.webUtils;

/**
 * 类 名 称：   接口返回给前台的结果（转成JSON输出）
 */
public class ServiceResp<T> {

	/** 处理结果代码，默认成功 **/
	private String code = RetMsgUtils.SUCCESS;
	/** 提示信息 **/
	private String message;
	/** 返回的数据 **/
	private T data;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public T getData() {
		return data;
	}

	public void setData(T data) {
		this.data = data;
	}
}
