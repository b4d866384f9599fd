/*
 * Bare element subclass with no members of its own; all behavior is inherited.
 */
package obvilor.system.mi;

import com.obvilor.zul.impl.XulElement;

public class MiList extends XulElement {
}
