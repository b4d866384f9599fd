/*
 * Spring placeholder configurer that reads its own list of property resources. When the flag
 * property pwdencrypt is true, it replaces the password property with the result of
 * Util.unPasswordString before placeholders are resolved.
 */
package obvilor.system.config;

import obvilor.system.util.Util;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.springframework.beans.factory.config.PropertyPlaceholderConfigurer;
import org.springframework.core.io.Resource;
import org.springframework.util.DefaultPropertiesPersister;
import org.springframework.util.PropertiesPersister;

/**
 * 继承PropertyPlaceholderConfigurer类，对jdbc进行解密处理
 */
public class DecryptPropertyPlaceholderConfigurer extends PropertyPlaceholderConfigurer {

    /**
     * These locations are kept here and are not passed to the superclass, so only this class's
     * loadProperties reads them.
     */
    private Resource[] locations;

    public void setLocations(Resource[] locations) {
        this.locations = locations;
    }
    
    /** 重载方法，对jdbc进行解密处理
     * @param props Properties holding properties
     * @exception IOException Exception
     */    
    public void loadProperties(Properties props) throws IOException {
        // With no locations set, nothing is loaded and props is left untouched.
        if (this.locations != null) {
            PropertiesPersister propertiesPersister = new DefaultPropertiesPersister();
            for (int i = 0; i < this.locations.length; i++) {
                Resource location = this.locations[i];
                InputStream is = null;
                try {
                    is = location.getInputStream();
                    // Resources are loaded in array order, so a key repeated in a later resource
                    // overwrites the earlier value.
                    propertiesPersister.load(props, is);
                }
                finally {
                    if (is != null) {
                        is.close();
                    }
                }
            }
            //检查属性pwdencrypt中是否要求进行口令解密
            String pwdEncrypt = (String)props.get("pwdencrypt");
            // Boolean.valueOf accepts "true" in any letter case; any other text leaves the
            // password as it was read.
            if (pwdEncrypt!=null && Boolean.valueOf(pwdEncrypt)){
                String pwd=(String)props.get("password");
                if (pwd!=null){
                  props.setProperty("password",Util.unPasswordString(pwd));
                }
            }
        }
    }
}
