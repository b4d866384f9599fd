/*
 * Plain holder of a file name and byte content; setInformation stores both references as given,
 * and the getters return them unchanged.
 */
package obvilor.system.common;

/**
 * FileOption 的可序列化实现，经 RMI 传送
 */
public class FileOptionSer implements FileOption
{
	private static final long serialVersionUID = 1L;

	private String name;            //文件名（含路径）
	private byte[] content;         //文件内容

	public void setInformation(String name, byte[] content)
	{
		this.name = name;
		this.content = content;
	}

	public String getName()
	{
		return name;
	}

	public byte[] getContent()
	{
		return content;
	}
}
