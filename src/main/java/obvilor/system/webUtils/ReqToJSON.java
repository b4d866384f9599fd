/*
 * Reads the whole HTTP request body as UTF-8 text and parses it into a fastjson JSONObject, so the
 * body must hold a JSON object. A read failure is printed, and whatever was read before it is
 * still parsed.
 */
package obvilor.system.webUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.io.BufferedReader;

import javax.servlet.http.HttpServletRequest;

public class ReqToJSON {
	/**
	 *  函数名称: toJSONObject 
	 *  功能描述: 将httpServletRequest 转换成JSON对象
	 *	@param request
	 *  @return 输出类型:  JSONObject
	 */
	public static JSONObject toJSONObject(HttpServletRequest request) {
		StringBuffer sb = new StringBuffer();
		JSONObject json = null;
		String params = null;
		String line;
		try {
			request.setCharacterEncoding("UTF-8");
			BufferedReader br = request.getReader();
			// Lines are joined with no separator, so line breaks between JSON tokens are dropped.
			while (( line = br.readLine() ) != null) {
				sb.append(line);
			}
		} catch (Exception e) {
			System.out.println(e.toString());
		}
		params = sb.toString();
		json=  (JSONObject) JSON.parse(params, Feature.DisableSpecialKeyDetect);
		return json;
	}

}
