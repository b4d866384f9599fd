/* Stand-in for the outside UI framework's type, written from this project's callers. */
package com.obvilor.zk.ui.sys;

import com.obvilor.zk.ui.metainfo.Annotation;

/** The framework's side of a component: its annotations. */
public interface ComponentCtrl {
	Annotation getAnnotation(String name);
}
