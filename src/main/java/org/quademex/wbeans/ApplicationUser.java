package org.quademex.wbeans;

/**
 * A user of the application, as UserManager hands it out; the application's own class implements
 * it.
 */
public interface ApplicationUser {
}
