package obvilor.system.util;

import com.sun.crypto.provider.SunJCE;

import java.security.Security;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Builds one key, cipher and IV in the constructor; encrypt and decrypt reuse and re-initialise
 * that shared Cipher, so calls on one instance share its state.
 */
public class EncryptData1 {
  byte[] encryptKey;
  DESedeKeySpec spec;
  SecretKeyFactory keyFactory;
  SecretKey theKey;
  Cipher cipher;
  IvParameterSpec IvParameters;
  public EncryptData1() {

    try {
      try {
        // Probes for DESede support; the SunJCE provider is registered only if this lookup throws.
        Cipher.getInstance("DESede");
      }
      catch (Exception e) {
        Security.addProvider(new SunJCE());
      }
      //密钥取自系统属性 obvilor.encryptkey，部署时设置
      encryptKey = System.getProperty("obvilor.encryptkey",
          "CHANGE_ME_DESEDE_SECRET_KEY_PLACEHOLDER").getBytes();
      // DESedeKeySpec takes the first 24 key bytes and throws if fewer are given; the fields then
      // stay null.
      spec = new DESedeKeySpec(encryptKey);
      keyFactory = SecretKeyFactory.getInstance("DESede");
      theKey = keyFactory.generateSecret(spec);
      cipher = Cipher.getInstance("DESede/CBC/PKCS5Padding");
      IvParameters = new IvParameterSpec(new byte[] {12, 34, 56, 78, 90, 87, 65, 43});
    }catch(Exception ex)
    {
      ex.printStackTrace();
    }
  }

  public byte[] encrypt(String pin) {
    byte[] padata = null;
    byte[] encryptresult = null;
    try {
      // Re-initialising before each call resets the cipher so earlier calls don't carry over.
      cipher.init(Cipher.ENCRYPT_MODE, theKey, IvParameters);
      // getBytes uses the platform default charset, which decrypt's new String must match to
      // round-trip text.
      padata = pin.getBytes();
      encryptresult = cipher.doFinal(padata);
      String encryptString = new String(encryptresult);
        }catch(Exception ex)
        {
           ex.printStackTrace();
        }
    // Null if any step threw; PKCS5 padding rounds up to 8-byte blocks, so 5 bytes give 8 and 8
    // give 16.
    return encryptresult;
  }

  public String decrypt(byte [] pa) {
    String strResult = null;
    try {
      cipher.init(Cipher.DECRYPT_MODE, theKey, IvParameters);

      byte[] encryptout = cipher.doFinal(pa);
      strResult = new String(encryptout);

    }catch(Exception ex){
      ex.printStackTrace();
    }
    // Null when decryption throws, such as for input not a multiple of 8 bytes or with bad padding
    // under this key.
    return strResult;
  }
}
