/*
 * Wraps one uploaded commons-fileupload item and writes it to disk. The name helpers strip any
 * client-side directory, and saveAs resolves the target either as given or through the servlet
 * context, creating missing parent folders before writing.
 */
package obvilor.system.common.upload;

import javax.servlet.ServletConfig;

import org.apache.commons.fileupload.FileItem;

/**
 * 上传的一个文件
 */
public class File {
	// saveAs 的路径方式：虚拟路径（相对于Web应用）
	public static final int SAVEAS_VIRTUAL = 1;
	// saveAs 的路径方式：物理路径
	public static final int SAVEAS_PHYSICAL = 2;

	private ServletConfig config;
	private FileItem item;

	File(ServletConfig config, FileItem item) {
		this.config = config;
		this.item = item;
	}

	/**
	 * 文件名（不含客户端的路径）
	 */
	String getFileName() {
		String name = item.getName();
		// Both separators are checked because the client may send either path style; with neither
		// present i is -1 and the whole name is kept, e.g. "C:\docs\b.txt" gives "b.txt".
		int i = Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\'));
		return name.substring(i + 1);
	}

	/**
	 * 文件扩展名（不含点），没有扩展名时为空串
	 */
	public String getFileExt() {
		String name = getFileName();
		int i = name.lastIndexOf('.');
		return i < 0 ? "" : name.substring(i + 1);
	}

	/**
	 * 保存文件
	 * @param path 保存的文件名
	 * @param mode SAVEAS_VIRTUAL 或 SAVEAS_PHYSICAL
	 */
	public void saveAs(String path, int mode) throws Exception {
		String fileName = null;
		if (mode == SAVEAS_PHYSICAL)
			fileName = path;
		else if (mode == SAVEAS_VIRTUAL && config != null)
			fileName = config.getServletContext().getRealPath(path);
		// An unknown mode, a virtual path with no config, or a path getRealPath cannot map leaves
		// fileName null and aborts the save.
		if (fileName == null)
			throw new UploadException("无法保存文件到：" + path);
		java.io.File f = new java.io.File(fileName);
		if (f.getParentFile() != null && !f.getParentFile().exists())
			f.getParentFile().mkdirs();
		item.write(f);
	}
}
