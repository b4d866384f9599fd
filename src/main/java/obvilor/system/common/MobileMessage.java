/*
 * Contract for sending one message from one labor record to another, with three string constants
 * naming message kinds; executeSend reports its outcome as a boolean.
 */
package obvilor.system.common;

import obvilor.domain.corp.Labor;

import java.util.Date;

public interface MobileMessage {
	 
	 public static final String MESSAGE = "MESSAGE";
	 public static final String WFTASK = "WFTASK";
	 public static final String WFNOTIFY = "WFNOTIFY";

	 public boolean executeSend(
					  String state,
					  String subject,			  
					  Date sendDate,
					  Labor fromLabor,
					  Labor recLabor,
					  String receiver,
					  String content);    
}
