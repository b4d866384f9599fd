/*
 * Contract for a file passed between client and server: a name plus its raw bytes, both set
 * together in one call.
 */
package obvilor.system.common;

import java.io.Serializable;

/**
 * 远程上传、下载的文件：文件名及其内容
 */
public interface FileOption extends Serializable
{
	public void setInformation(String name, byte[] content);

	public String getName();

	public byte[] getContent();
}
