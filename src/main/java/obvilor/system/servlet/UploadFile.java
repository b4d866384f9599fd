/*
 * Saves the first file of a multipart upload into the web application's upload directory under a
 * timestamp name, and can derive a JPEG thumbnail or a watermarked copy of a saved image. upload
 * sets the shared path field, and reduce, watermark and paint all prefix file names with it, so
 * upload must run first on the same instance. reduce and watermark draw into a BufferedImage and
 * pass it to paint, which encodes it as JPEG into that directory.
 */
package obvilor.system.servlet;

import com.sun.image.codec.jpeg.JPEGCodec;
import com.sun.image.codec.jpeg.JPEGEncodeParam;
import com.sun.image.codec.jpeg.JPEGImageEncoder;

import obvilor.system.common.upload.File;
import obvilor.system.common.upload.MyUpload;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.swing.ImageIcon;

public class UploadFile {
	// 序列化ID
	private static final long serialVersionUID = 1L;

	// 文件最大大小
	private static final long FILE_MAX_SIZE = 4000000;

	// 允许上传的文件格式
	private static final String FILE_EXTEND_NAME = "jpg,JPG,gif,GIF,png,PNG";

	// 保存上传文件的相对目录
	private static final String UPLOAD_DIRECTORY = "/upload/";

	// 文件保存的绝对路径
	private String path;

	private ServletConfig config;
	
	/**
	 * Returns the new file name, built from the current time in milliseconds plus the uploaded
	 * file's extension, so an upload at 12345 ms of a .png is saved as "12345.png".
	 */
	private String upload(ServletConfig config, HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException{
		// create a new empty instance of the bean component
		MyUpload bean = new MyUpload();
		// 文件保存的绝对路径
		path = config.getServletContext().getRealPath(UPLOAD_DIRECTORY) + java.io.File.separator;
		// 从配置中得到配置参数ServletContext
		bean.initialize(config, request, response);
		// 允许上传的格式
		bean.setAllowedFilesList(FILE_EXTEND_NAME);
		// 文件大小
		bean.setMaxFileSize(FILE_MAX_SIZE);
		try {
			// 执行上传操作

			bean.upload();
			// 得到上传的文件
			File file = (File) bean.getFiles().getFile(0);
			// 文件名
			String filename = String.valueOf(Calendar.getInstance()
					.getTimeInMillis()) + "." + file.getFileExt();
			// 保存文件
			file.saveAs(path + filename, 2);

			return filename;

		} catch (Exception ex) {
			// Any exception in the try block ends here, so callers must check for "0" rather than
			// catch an exception.
			return "0";
		}
	}

	/**
	 * 缩略图
	 * 
	 */
	private void reduce(String fileName) {
		// 宽
		int newWidth = 102;
		// 高
		int newHeight = 120;
		Image i = new ImageIcon(path + fileName).getImage();
		BufferedImage image = new BufferedImage(newWidth, newHeight,
				BufferedImage.TYPE_INT_RGB);
		Graphics g = image.getGraphics();
		// Stretches the whole source to exactly 102 by 120 pixels with no regard to aspect ratio,
		// so a 400 by 200 image is distorted.
		g.drawImage(i, 0, 0, newWidth, newHeight, null);
		// Written beside the original with an "s_" prefix, so 12345.png gives s_12345.png, whose
		// content is JPEG whatever the extension.
		paint(image, "s_" + fileName);
	}

	/**
	 * 加水印和LOGO
	 */
	private void watermark(String pressText) {
		// 水印的颜色
		Color textcolor = Color.RED;
		// 背景颜色
		Color bkgcolor = Color.WHITE;
		// 水印的内容
		String presstext = "samplemark";
		// LOGO文件名
		String logopicname = "fjsenlogo.jpg";
		// LOGO的X轴
		int logoX = 100;
		// LOGO的Y轴
		int logoY = 100;
		// 水印的文字的X轴
		int presstextX = 100;
		// 水印的文字的Y轴
		int presstextY = 100;

		Image src = new ImageIcon(path + pressText).getImage();
		Image logo = new ImageIcon(path + logopicname).getImage();
		BufferedImage image = new BufferedImage(src.getWidth(null),
				src.getHeight(null), BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		// This colour is used by the drawString call below; the background colour only matters to
		// clear operations, and none are made here.
		g.setColor(textcolor);
		// 背景颜色
		g.setBackground(bkgcolor);
		// 图片
		g.drawImage(src, 0, 0, null);
		// LOGO图片
		g.drawImage(logo, logoX, logoY, null);
		// 水印文字
		g.drawString(presstext, presstextX, presstextY);
		g.dispose();
		// The marked image is written back under the source's own name, replacing the original
		// file.
		paint(image, pressText);
	}

	/**
	 * @param image
	 *            BufferedImage
	 * @param filename
	 *            文件名
	 */
	private void paint(BufferedImage image, String filename) {
		try {
			FileOutputStream out = new FileOutputStream(path + filename);
			JPEGImageEncoder encoder = JPEGCodec.createJPEGEncoder(out);
			JPEGEncodeParam param = encoder.getDefaultJPEGEncodeParam(image);
			// 图片质量
			param.setQuality(50f, true);
			encoder.encode(image, param);
			// Exceptions from opening, encoding or closing are caught below and ignored, so the
			// method returns normally either way.
			out.close();
		} catch (Exception e) {

		}
	}
}
