/*
 * Performs file operations inside the document library root, resolving each path argument as root
 * + "/" + path. The root comes from the server, with a fixed local folder used when that remote
 * call throws RemoteException. Methods create, delete, rename and test folders and files, write a
 * file from a stream or a byte array, and copy one file to another.
 */
package obvilor.system.util;

import obvilor.system.IBSServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.rmi.RemoteException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class DocUtil {
    private static Log log = LogFactory.getLog("DocUtil");
    
    public static String getDoclibRoot() {
        // Returned only when the server call throws RemoteException.
        String root = "c:\\doclib";
        try{
            root = IBSServer.getIBSServer().getDoclibroot();
        }catch(RemoteException e) {
            e.printStackTrace();
        }
        return root;
    }
    
    public static boolean createPath(String path) throws Exception {
        String root = getDoclibRoot() + "/" + path;
        File file = new File(root);
        if(!file.exists()) {
            // mkdirs also creates missing parent folders; its result is not checked, so createPath
            // returns true either way.
            file.mkdirs();
            log.info("create path:" + root);
        }
        return true;
    }
    
    public static boolean deletePath(String path) throws Exception {
        String root = getDoclibRoot() + "/" + path;
        File file = new File(root);
        // A missing path is not an error: the method still returns true.
        if(file.exists()){
            delAllDir(file);
            log.info("delete path:" + root);
        }
        return true;
    }
    
    public static boolean renamePath(String fromPath,String toPath) throws Exception {
        String fromRoot = getDoclibRoot() + "/" + fromPath;
        String toRoot = getDoclibRoot() + "/" + toPath;
        File fromfile = new File(fromRoot);
        File tofile = new File(toRoot);
        // Returns false only when the rename itself fails; a missing source counts as success.
        if(fromfile.exists()) {
            if(!fromfile.renameTo(tofile)) {
                log.error("rename path failed:'" + fromRoot + "' to '" + toRoot + "'");
                return false;
            }
            log.info("rename path:'" + fromRoot + "' to '" + toRoot + "'");
        }
        return true;
    }
    
    public static boolean saveFile(String filepath,InputStream in) throws Exception {
        String root = getDoclibRoot() + "/" + filepath;
        File file = new File(root);
        FileOutputStream outputStream = null; 
        try {                             
            // An existing file at the target is overwritten, and the parent folder must already
            // exist, e.g. made via createPath.
            outputStream = new FileOutputStream(file);  
            byte[] temp = new byte[4096];
            int bytes = -1;
            while((bytes=in.read(temp))!=-1){ 
                outputStream.write(temp,0,bytes);
            }
        }finally {
            if(outputStream!=null) {
                try {
                    outputStream.close();
                }catch(IOException e) {log.error("关闭文件流出错",e);}
            }
            // The caller's input stream is closed here too, so it cannot be reused after saveFile.
            if(in!=null) {
                try {
                    in.close();
                }catch(IOException e) {log.error("关闭文件流出错",e);}
            }
        }
        return true;
    }
    
    public static boolean saveFile(String filepath,byte[] data) throws Exception {
        String root = getDoclibRoot() + "/" + filepath;
        File file = new File(root);
        
        FileOutputStream outputStream = new FileOutputStream(file);  
        outputStream.write(data);
        outputStream.close();          
        
        return true;
    }
    
    public static void delAllDir(File path) throws IOException {
       if (!path.exists())
        return ;
       // 文件或空目录可直接删除
       if (path.delete())
        return ;
       // A delete that succeeds above ends the recursion; otherwise the children are removed
       // depth-first and the emptied folder is deleted last.
       File[] files = path.listFiles();
       for (int i = 0; i <= files.length - 1; i++) {
           if(files[i].isDirectory()) {
               delAllDir(files[i]);
           }
           files[i].delete();
       }
       path.delete();
    } 
    
    public static boolean hasFile(String filepath) {
        String root = getDoclibRoot() + "/" + filepath;
        File file = new File(root);
        // True only for an existing entry that is not a folder.
        if (!file.exists()) return false;
        if (file.isDirectory()) return false;
        
        return true;
    }
    
    public static boolean CopyFile(String fromDir, String toDir ) { 
        try { 
          File f1 = new File( getDoclibRoot() + "/" + fromDir ); 
          File f2 = new File( getDoclibRoot() + "/" + toDir ); 
          FileInputStream in = new FileInputStream( f1 ); 
          FileOutputStream out = new FileOutputStream( f2 ); 

          byte[] temp = new byte[4096];
          int bytes = -1;
          while((bytes=in.read(temp))!=-1){ 
              out.write(temp,0,bytes);
          }
          
         in.close();
         out.close();
         return true; 
        } 
        catch( Exception ex ) { 
          // Any failure, such as a missing source file, yields false.
          return false; 
        } 
      }
}
