/*
 * Runs an external command such as a javac call and logs the command line once it has run or
 * failed. Output and error streams are drained on background threads, and the static process field
 * holds the most recently started process.
 */
package obvilor.system.util;

import java.io.IOException;
import java.io.InputStream;

import org.apache.log4j.Logger;

public class Compile {
  private static Logger log = Logger.getLogger(Compile.class);

  static Runtime runtime = Runtime.getRuntime(); // Get the runtime
  static Process process = null; // Create a non-initialized Process object
  static boolean append = true;
  static byte logData[];

  public static void main(String[] argv) {
    compileCode(new String[] { "javac", "d:/Test.java"}, new String[] { ""}, true);
  }

  // compileCode method definition
  public static void compileCode(String cmds[], String lDir[]) {
    compileCode(cmds, lDir, true);
  }

  public static void compileCode(String cmds[], String lDir[], boolean appendLog) {
    try {
      // Pass the 'javac' command and the filename to the process
      process = runtime.exec(cmds);
      // Both pipes are read so the child cannot stall on a full output buffer; the data itself is
      // discarded.
      drain(process.getInputStream());
      drain(process.getErrorStream());

      // Wait for the process to go away
      if (appendLog) {
        // When appendLog is false the method returns without waiting for the process to end.
        process.waitFor();
      }

      String cmdLog = "";
      // The parts are joined with a leading space each, e.g. {"javac","A.java"} logs " javac
      // A.java".
      for (String cmd : cmds) {
        cmdLog += (" " + cmd);
      }
      cmdLog += ("\n");
      log.info("编译完成:\n" + cmdLog);
    }
    catch (Exception e) {
      String cmdLog = "";
      for (String cmd : cmds) {
        cmdLog += (" " + cmd);
      }
      cmdLog += ("\n");
      log.error("不能执行编译动作:\n" + cmdLog);
      log.error("警告: JAVA文件编译有错误: ", e);
    }
  }

  private static void drain(final InputStream in) {
    Thread t = new Thread() {
      public void run() {
        byte[] buf = new byte[4096];
        try {
          while (in.read(buf) != -1) {
          }
        }
        catch (IOException e) {
        }
        finally {
          try { in.close(); } catch (IOException e) { }
        }
      }
    };
    // As daemons, these readers do not keep the JVM alive.
    t.setDaemon(true);
    t.start();
  }

}
