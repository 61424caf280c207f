/*
 * Returns whether ctx allows calling method on bean.
 */
package org.quademex.wbeans;

public interface Authorizer {
	public boolean authorize(Context ctx, WBean bean, String method);
}
