/*
 * Keeps one process-wide store of message strings, first by language flag and then by key, filled
 * through setMessage and read through getMessage. The public getMessage forms take the language
 * from the current session's "language" attribute, fall back to "zh" when there is no session or
 * no attribute, and pass on to the private lookup. A missing language or key comes back as
 * "NoLanguage[...]" marker text instead of null. Patterns go through MessageFormat only when
 * arguments are passed.
 */
package obvilor.system;

import com.obvilor.zk.ui.Session;
import com.obvilor.zk.ui.Sessions;

import java.text.MessageFormat;
import java.util.HashMap;

/**
 * 多语言消息包，按语言标识及关键字存取字符串
 */

public class Language {
    /**
     * Language flag to a HashMap of key to pattern string; static, so shared by every caller.
     */
    private static HashMap langPackages = new HashMap();
    public Language() {
    }
    
    /**
     * 获取当前的相应语言
     * @param key 关建字
     * @return String
     */
    public static String getMessage(String key) {
        String curLang = "zh";
        Session sess = Sessions.getCurrent();
        // Sessions.getCurrent gives null outside a request, which keeps the "zh" default.
        if (sess!=null)
        	curLang = (String)sess.getAttribute("language");
        // An absent "language" attribute also falls back to "zh".
        if (curLang==null) curLang="zh";
        // The empty array means the pattern is returned as stored, without formatting.
        return getMessage(curLang,key,new String[]{});
    }
    
    /**
     * 获取相应语言关建字对应的字符串，并格式化
     * @param key 关健字
     * @param values String[] 关健字所有参数
     * @return String
     */
    public static String getMessage(String key,String[] values) {
        String curLang = "zh";
        Session sess = Sessions.getCurrent();
        if (sess!=null)
        	curLang = (String)sess.getAttribute("language");
        if (curLang==null) curLang="zh";
        return getMessage(curLang,key,values);
    }
    
    /**
     * 获取相应语言关键字对应的字符串，并格式化该字符串
     * @param langFlag 语言标识
     * @param key 关键字
     * @param values String[] 关键字所有参数
     * @return String
     */
    private static String getMessage(String langFlag,String key,String[] values) {
        HashMap langpack = (HashMap)langPackages.get(langFlag);
        // An empty package counts as missing. With "en" never set, the result is "NoLanguage[en]";
        // with "zh" set but key "k" absent, it is "NoLanguage[zh][k]".
        if (langpack==null || langpack.isEmpty()) {
            return "NoLanguage[" + langFlag + "]";
        } else {
           String messagePattern = (String)langpack.get(key);
           if (messagePattern==null) return "NoLanguage[" + langFlag + "][" + key + "]";
           else {
               // Only with arguments is the pattern formatted, so "共{0}条" with {"5"} gives "共5条",
               // while without arguments braces and apostrophes come back literally.
               if (values.length>0) {
                   MessageFormat fmt = new MessageFormat(messagePattern);
                   return MessageFormat.format(messagePattern,values);
               } else {
                   return messagePattern;
               }
           }
        }
    }
    
    /**
     * 根据关健字及相应语言，设置字符串内容
     * @param langFlag 语言标识
     * @param key 关健字
     * @param value 相应内容
     */
    public static void setMessage(String langFlag,String key,String value) {
        HashMap langpack = (HashMap)langPackages.get(langFlag);
        // The first message for a language creates its package; a later value for an existing key
        // overwrites the old one.
        if (langpack==null) {
            HashMap _newpack = new HashMap();
            _newpack.put(key,value);
            langPackages.put(langFlag,_newpack);
        } else {
            langpack.put(key,value);
        }
    }
    
    /**
     * 获取当前语言标识
     * @return String
     */
    public static String getLangpkg() {
        String curLang = "zh";
        Session sess = Sessions.getCurrent();
        if (sess!=null)
        	curLang = (String)sess.getAttribute("language");
        if (curLang==null) curLang="zh";
        return curLang;
    }
    
    /**
     * 根据语言标识获取相应所有字串
     * @param langFlag 语言标识
     * @return HashMap
     */
    public static HashMap getLangPackages(String langFlag) {
        // Returns the stored package map itself, or null for a flag that was never set.
        return (HashMap)langPackages.get(langFlag);
    }
}
