/*
 * Empty XUL element type; MiGridWindow expects one as its first child.
 */
package obvilor.system.mi;

import com.obvilor.zul.impl.XulElement;

public class MiGridHead extends XulElement {
}
