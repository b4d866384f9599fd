/*
 * Declares one login check that takes a user record, a password and a form string, reports success
 * as a boolean and may throw.
 */
package obvilor.system;

import obvilor.domain.user.Ibsusers;

public interface LoginAdapter {
  public boolean executeLogin(Ibsusers userObj, String password, String formStr) throws
      Exception;
}
