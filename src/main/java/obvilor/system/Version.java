/*
 * Holds the system version number, description and release date in static fields, so every caller
 * reads the same values through the static getters, and any setter call replaces them for the
 * whole application.
 */
package obvilor.system;

/**
 * 系统版本号管理类。
 * */
public class Version {
	
	private static String ibsVersion = "5.0.0";				//系统版本号
	private static String versionDesc = "示例企业资产管理套件（Sample EAM Suite）";			//版本描述
	private static String versionDate = "2009年3月1日";		//系统发布日期
	
	public static String getIbsVersion() {
		return ibsVersion;
	}

	public void setIbsVersion(String ibsVersion) {
		this.ibsVersion = ibsVersion;
	}

	public static String getVersionDesc() {
		return versionDesc;
	}

	public void setVersionDesc(String versionDesc) {
		this.versionDesc = versionDesc;
	}

	public static String getVersionDate() {
		return versionDate;
	}
	
	public static void setVersionDate(String versionDate) {
		Version.versionDate = versionDate;
	}
}
