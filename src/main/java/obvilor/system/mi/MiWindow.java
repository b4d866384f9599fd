/*
 * Window subclass that adds nothing to the inherited window behaviour.
 */
package obvilor.system.mi;

import com.obvilor.zul.Window;

public class MiWindow extends Window{

}
