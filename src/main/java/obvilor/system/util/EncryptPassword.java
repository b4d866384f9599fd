/*
 * A standalone Swing window that turns a typed plain-text password into its encrypted form through
 * Util.passwordString and shows the result in a second text field for copying.
 */
package obvilor.system.util;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

public class EncryptPassword 
/*
* 数据库密码加密工具窗口：把输入框中的明文加密后显示在输出框中
*/
extends JFrame {
   //主界面宽度
   public final static int WIDTH=550;
   //主界面高度
   public final static int HEIGHT=200;

   public static void main(String[] args) {
        EncryptPassword eMainFrame=new EncryptPassword();

        //显示主框架
        eMainFrame.show();
   }

   /*
   *构造方法
   */
   EncryptPassword(){
    //设置大小
      setSize(WIDTH,HEIGHT);
    //使得单击右上角的关闭按钮后，退出应用程序
    setDefaultCloseOperation(EXIT_ON_CLOSE);
    //阻止界面大小改变
    setResizable(false);
    //设置程序界面初始时处在电脑桌面的正中间
    Toolkit toolkit=Toolkit.getDefaultToolkit();
    Dimension dim=toolkit.getScreenSize();
    // Centres the fixed 550x200 frame, e.g. on a 1920x1080 screen its top-left corner lands at
    // (685, 440).
    setLocation((dim.width-WIDTH)/2,(dim.height-HEIGHT)/2);
    //设置标题
    setTitle("瀚海企业资产管理套数据库密码加密工具");
    Container contentPane=getContentPane();
    // FlowLayout places the input field, the output field and the button in that order, left to
    // right.
    contentPane.setLayout(new FlowLayout());

    final JTextField inputField=new JTextField(16);
    contentPane.add(inputField);
    final JTextField outputField=new JTextField(16);
    contentPane.add(outputField);
    JButton encryptButton=new JButton("加密密码");
    contentPane.add(encryptButton);
    encryptButton.addActionListener(
       new ActionListener() {
          public void actionPerformed(ActionEvent e){
             if(inputField.getText()==null){
                JOptionPane.showMessageDialog(null,"请选择文件！","提示",JOptionPane.ERROR_MESSAGE);
             }else{
                // Each click re-encrypts the current input and replaces whatever the output field
                // showed before.
                String output=Util.passwordString(inputField.getText());
                outputField.setText(output);
             }
          }
       }
    );
   }
}
