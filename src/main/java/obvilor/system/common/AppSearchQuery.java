/*
 * Text box that uses a prompt string as a placeholder: it is set on creation, cleared on focus
 * only while it is still the exact value, and put back on blur when the box is left empty.
 */
package obvilor.system.common;

import com.obvilor.zul.Textbox;

public class AppSearchQuery extends Textbox {
	
	public AppSearchQuery(){
		setCols(18);
		setId("appSearchQuery_textbox");
	}
	
	public void onCreate(){
		setValue("请输入查询名称");
	}
	
	public void onBlur() throws Exception{
		String value = getValue();
		if(value == null || value.equals("")){
			setValue("请输入查询名称");
		}
	}
	
	public void onChange() throws Exception{
	}
	
	public void onFocus() throws Exception{
		String value = getValue();
		if(value != null){
			if(value.equals("请输入查询名称")){
				setValue("");
			}
		}
	}
}
