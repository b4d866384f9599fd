/*
 * Parses a multipart request with commons-fileupload and collects each uploaded file whose
 * extension is allowed. initialize must run first so the request is known, and setAllowedFilesList
 * and setMaxFileSize must be called before upload for their limits to apply. upload replaces the
 * previous Files result, so getFiles returns only the latest run's files, or an empty Files before
 * any upload.
 */
package obvilor.system.common.upload;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.ServletConfig;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.FileUploadException;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;

/**
 * 文件上传：解析 multipart/form-data 请求（交给 commons-fileupload），
 * 检查文件格式和大小，得到上传的文件
 */
public class MyUpload {
	private ServletConfig config;
	private HttpServletRequest request;
	// 允许上传的文件格式，逗号分隔，为空时不限制
	private String allowedFilesList;
	// 单个文件最大大小（字节），不大于0时不限制
	private long maxFileSize;
	private Files files = new Files();

	public void initialize(ServletConfig config, HttpServletRequest request, HttpServletResponse response) {
		this.config = config;
		this.request = request;
	}

	public void setAllowedFilesList(String allowedFilesList) {
		this.allowedFilesList = allowedFilesList;
	}

	public void setMaxFileSize(long maxFileSize) {
		this.maxFileSize = maxFileSize;
	}

	/**
	 * 执行上传：读取请求中的文件，表单的普通字段不在其中
	 */
	public void upload() throws UploadException {
		if (request == null || !ServletFileUpload.isMultipartContent(request))
			throw new UploadException("请求不是文件上传（multipart/form-data）");
		ServletFileUpload upload = new ServletFileUpload(new DiskFileItemFactory());
		// Zero or negative leaves the per-file limit unset; with a limit, a larger file makes the
		// parse fail and is reported as an UploadException.
		if (maxFileSize > 0)
			upload.setFileSizeMax(maxFileSize);
		List<FileItem> items;
		try {
			items = upload.parseRequest(request);
		} catch (FileUploadException e) {
			throw new UploadException("文件上传失败：" + e.getMessage());
		}
		files = new Files();
		for (FileItem item : items) {
			// Skips plain form fields and file inputs left empty, which arrive with a blank name.
			if (item.isFormField() || item.getName() == null || item.getName().length() == 0)
				continue;
			File file = new File(config, item);
			// One disallowed file aborts the whole upload, while files added before it stay in the
			// new Files list.
			if (!isAllowed(file.getFileExt()))
				throw new UploadException("不允许上传的文件格式：" + file.getFileName());
			files.add(file);
		}
	}

	public Files getFiles() {
		return files;
	}

	private boolean isAllowed(String ext) {
		if (allowedFilesList == null || allowedFilesList.trim().length() == 0)
			return true;
		// Entries are trimmed but compared case-sensitively with the extension without its dot,
		// e.g. the list "jpg, png" accepts "a.png" but not "a.PNG".
		for (String allowed : allowedFilesList.split(",")) {
			if (allowed.trim().equals(ext))
				return true;
		}
		return false;
	}

	/**
	 * 上传的文件列表
	 */
	public static class Files {
		private List<File> list = new ArrayList<File>();

		void add(File file) {
			list.add(file);
		}

		public File getFile(int index) {
			return list.get(index);
		}
	}
}
