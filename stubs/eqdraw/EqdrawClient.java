/* Stand-in for the drawing client (eqdraw/eqdraw.jar, outside code that is not at hand), the program that the JNLP of
 * /EqdrawWebStart starts with three arguments: the server's RMI address, the drawing file and the edit flag. It fetches
 * the drawing through the project's IBSServerRemote.downLoadFile and, when editing is allowed, sends a drawing back
 * through upLoadFile: the local file named as a fourth argument, else the fetched one unchanged. Nothing is drawn. */
package eqdraw;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.rmi.Naming;

import obvilor.system.IBSServerRemote;
import obvilor.system.common.FileOption;
import obvilor.system.common.FileOptionSer;

public class EqdrawClient {

	/** 参数：RMI地址 图形文件 编辑模式(true/false) [要上传的本地图形文件] */
	public static void main(String[] args) throws Exception {
		String fileName = args[1];
		boolean edit = args.length > 2 && "true".equals(args[2]);
		IBSServerRemote server = (IBSServerRemote) Naming.lookup(args[0]);
		FileOption drawing = server.downLoadFile(fileName);
		System.out.println(drawing == null ? "图形文件不存在：" + fileName
				: "取得图形：" + fileName + "（" + drawing.getContent().length + " 字节）");
		if (!edit) {
			System.out.println("只读模式，不上传");
			return;
		}
		byte[] content = args.length > 3 ? Files.readAllBytes(Paths.get(args[3])) : drawing == null ? null : drawing.getContent();
		if (content == null) {
			System.out.println("没有图形可上传");
			return;
		}
		FileOptionSer fo = new FileOptionSer();
		fo.setInformation(fileName, content);
		server.upLoadFile(fo);
		System.out.println("已上传：" + fileName + "（" + content.length + " 字节）");
	}
}
