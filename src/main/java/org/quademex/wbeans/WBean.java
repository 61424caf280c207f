package org.quademex.wbeans;

import java.util.Map;

/**
 * Minimal bean which can be put into the bean-tree.
 * 
 */
public interface WBean {
	/**
	 * Initialize the bean. 
	 */
	public void initialize();
	/**
	 * Reset, burden, render, dispatch and relieve are request-phase hooks called with the current
	 * context.
	 */
	public void reset();
	
	/**
	 * Do any data calculations the bean needs (like reading data from a session)
	 */
	public void burden(Context ctx) throws Exception;
	
	public WBean electRenderer(Context ctx) throws Exception;
	public boolean configureOutput(Context ctx);
	
	public void render(Context ctx, Map writeParams) throws Exception;
	
	/**
	 * Carries the web method along the address's bean path; pathElement is the index of the next
	 * step. Returns true when the method was handled.
	 */
	public boolean dispatch(Context ctx, int pathElement)
		throws Exception;
	
	public void relieve(Context ctx);
	
	/**
	 * Set the name of the bean. When two beans are child of a compound bean,
	 * names of the beans have to be different.
	 * 
	 * @param name Name of the bean
	 */
	public void setName(String name);
	/**
	 * The name is used as one step of an Address bean path, so it must be unique among siblings.
	 */
	public String getName();
	public CompositeWBean getParent();
	public void setParent(CompositeWBean parent);
	public Authorizer getAuthorizer();
	public void setAuthorizer(Authorizer authorizer);
	public Configurator getConfigurator();
	public void setConfigurator(Configurator configurator);
	public boolean isVisible();
	public void setVisible(boolean visible);
	/**
	 * Policy code for memento use; its values are defined by the implementation.
	 */
	public int getMementoPolicy();
	public void setMementoPolicy(int policy);
}
