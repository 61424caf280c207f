package org.quademex.wbeans;

import java.util.Map;

/**
 * Exception that tells servlet that the flow should be redirected to another 
 * key.
 * 
 */
public class RedirectException extends Exception {
	protected Address target;
	protected Map params;
    protected String tail;
    
    /**
     * Redirect to a location. Relative location has to be completely qualified
     * 
     */
    protected String redirect;

    /**
     * Leaves every target field null and sets no message.
     */
    public RedirectException() {}

	public RedirectException(Address target, Map params) {
		super("Redirect");
		this.target = target;
		this.params = params;
	}
	public RedirectException(Address target, String tail) {
		super("Redirect");
		this.target = target;
		this.tail = tail;
	}
    /**
     * Redirect to a location. Relative location has to be completely qualified
     * 
     * @param target Location to retireve
     */
    public RedirectException(String target) {
        super("Redirect");
        this.redirect = target;
    }
    
	public Map getParams() {
		return params;
	}
	public String getTail() {
		return tail;
	}
	public Address getTarget() {
		return target;
	}
    
    public String getRedirect() {
        return redirect;
    }
}
