/*
 * Modal popup that lists drawing library (.lib) and template (.tpl) files from the server's
 * library folder in two comboboxes and deletes the chosen file. onCreate fills both lists from the
 * server's file list. dellib and deltmp each read their combobox and refuse names starting with
 * the default library or template prefix. They then resolve the name under the drawing library
 * root and delete it only if it is an existing file whose canonical path lies inside that root,
 * reporting success or failure.
 */
package obvilor.system.eqdraw;

import com.obvilor.zul.Combobox;
import com.obvilor.zul.Messagebox;
import com.obvilor.zul.Window;

import obvilor.system.IBSServer;
import obvilor.system.util.Util;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class DrawLibPopup extends Window
{
  public DrawLibPopup()
  {
    setId("drawlibWnd");
  }

  public void onCreate() throws Exception
  {
    Combobox lib = (Combobox) getFellow("drawliblist");
    Combobox tmp = (Combobox) getFellow("drawtmplist");
    List filelist = IBSServer.getIBSServer().getDrawlibFiles();
    for (int i = 0; i < filelist.size(); i++)
    {
      String filename = (String) filelist.get(i);
      // Files with neither suffix are left out of both lists.
      if (filename.endsWith(".lib"))
        lib.appendItem(filename);
      else if (filename.endsWith(".tpl"))
        tmp.appendItem(filename);
    }
  }

  public void dellib() throws Exception
  {
    Combobox lib = (Combobox) getFellow("drawliblist");
    String filename = lib.getValue();
    // An empty selection does nothing.
    if (Util.isNotNull(filename))
    {
      if (filename.startsWith("默认图元库"))
      {
        Messagebox.show("不能删除默认图元库文件！");
        return;
      }
      String libpath = IBSServer.getIBSServer().getDrawLibRoot();
      File file = new File(libpath + "//" + filename);
      // A name such as "../x.lib" that resolves outside the root is skipped, and so is a missing
      // file or a directory, with no message.
      if (file.isFile() && isInside(new File(libpath + "//"), file))
      {
        if (file.delete())
          Messagebox.show("成功删除图元库文件[" + filename + "]！");
        else
          Messagebox.show("删除图元库文件[" + filename + "]失败，请联系系统管理员！");
      }
    }
  }

  public void deltmp() throws Exception
  {
    Combobox lib = (Combobox) getFellow("drawtmplist");
    String filename = lib.getValue();
    if (filename != null && filename.length() > 0)
    {
      if (filename.startsWith("默认模板库"))
      {
        Messagebox.show("不能删除默认模板库文件！");
        return;
      }
      String libpath = IBSServer.getIBSServer().getDrawLibRoot();
      File file = new File(libpath + "//" + filename);
      if (file.isFile() && isInside(new File(libpath + "//"), file))
      {
        if (file.delete())
          Messagebox.show("成功删除模板库文件[" + filename + "]！");
        else
          Messagebox.show("删除模板库文件[" + filename + "]失败，请联系系统管理员！");
      }
    }
  }

  /**
   * Canonical paths resolve ".." and links; adding the trailing separator keeps a sibling folder
   * like "lib2" from matching a root "lib".
   */
  private static boolean isInside(File base, File file) throws IOException
  {
    String basePath = base.getCanonicalPath();
    if (!basePath.endsWith(File.separator))
      basePath = basePath + File.separator;
    return file.getCanonicalPath().startsWith(basePath);
  }
}
