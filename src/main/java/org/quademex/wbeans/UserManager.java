/*
 * Looks up and logs in application users by credentials, attribute map, key or name, and holds the
 * logged-in user.
 */
package org.quademex.wbeans;

import java.util.Map;

public interface UserManager {
    public ApplicationUser getLoggedUser();
    public ApplicationUser login(String username, String password) throws Exception; 
    public ApplicationUser login(Map attribs) throws Exception;
    public ApplicationUser findUser(Object key) throws Exception;
    public ApplicationUser findUser(String name) throws Exception;
    public ApplicationUser findUser(Map attribs) throws Exception;
    public void setLoggedUser(ApplicationUser user);
}
