/*
 * Base behaviour for a bean in a tree of beans: it holds the name, parent, template name,
 * authorizer, visibility and memento policy. Rendering makes this bean current in the template
 * environment while its template part runs, then restores the previous bean and pops what it
 * pushed. Requests arrive through dispatch, which calls execute, which checks authorization and
 * runs the web method; authorizer and memento policy are looked up the parent chain when unset
 * here.
 */
package org.quademex.wbeans.impl;

import java.util.Map;

import org.quademex.tfs.TemplateData;
import org.quademex.tfs.parser.PartStatement;
import org.quademex.wbeans.Address;
import org.quademex.wbeans.Authorizer;
import org.quademex.wbeans.CompositeWBean;
import org.quademex.wbeans.Configurator;
import org.quademex.wbeans.Context;
import org.quademex.wbeans.Memento;
import org.quademex.wbeans.MementoManager;
import org.quademex.wbeans.UnauthorizedWebMethodException;
import org.quademex.wbeans.WBean;
import org.quademex.wbeans.tfs.WBeanEnvironment;

public abstract class AbstractWBean implements WBean {
	protected String name;
	protected CompositeWBean parent;
	protected String defaultTemplate = "default.tfs";
	protected Authorizer authorizer;
	protected boolean visible = true;
	protected int mementoPolicy;
	private Configurator configurator;
	/**
	 * Bean that was current in the environment before the latest prepareEnviroment call;
	 * finishEnvironment puts it back.
	 */
	private WBean previousBean;

	public void setName(String name) {
		// Setting the same name again is allowed at any time, and a null name throws
		// NullPointerException here; once a parent is set, any other name is refused.
		if (name.equals(this.name))
			return;
		if (parent != null)
			throw new IllegalArgumentException("Can't set name of bean that is already added to parent");
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public CompositeWBean getParent() {
		return parent;
	}

	public void setParent(CompositeWBean p) {
		this.parent = p;
	}

	public String getDefaultTemplate() {
		return defaultTemplate;
	}

	public void setDefaultTemplate(String defaultTemplate) {
		this.defaultTemplate = defaultTemplate;
	}

	protected void initComponents() {
	}

	public void initialize() {
		initComponents();
	}

	public void reset() {
	}

	protected void prepareEnviroment(Context ctx, WBeanEnvironment env, Map parameters, TemplateData tpl,
			PartStatement part)
			throws Exception {
		// env._this must hold a WBean or null, or the cast fails; the value is saved so the outer
		// bean can be restored afterwards.
		previousBean = (WBean) env._this.value();
		env._this.set(this);
		env._parent.set(getParent());
		env.pushValue(this);
		if (parameters != null && !parameters.isEmpty())
			env.pushValue("_parameters",parameters);
	}

	protected void finishEnvironment(Context ctx, WBeanEnvironment env, Map parameters, TemplateData tpl,
			PartStatement part) {
		if (previousBean == null)
			return;
		env._this.set(previousBean);
		env._parent.set(previousBean.getParent());
	}

	protected String selectTemplate(Context ctx) {
		return getDefaultTemplate();
	}

	public void render(Context ctx, Map parameters) throws Exception {
		if (!isVisible())
			return;
		String tpl = selectTemplate(ctx);
		WBeanEnvironment env = ctx.getEnvironment();
		TemplateData td = env.findTemplate(tpl);
		PartStatement part = env.findPart(td, tpl);
		if (part == null) throw new Exception("Can't find template '" + tpl + "' or its part");
		// Stack height before anything is pushed, so the finally block removes exactly this
		// render's values, the parameters map included.
		int top = env.getStackTop();
		// kept for the render this one is nested in, which may be of this same bean
		WBean outer = previousBean;
		try {
			prepareEnviroment(ctx, env, parameters, td, part);
			env.runPart(td, part);
		} finally {
			finishEnvironment(ctx, env, parameters, td, part);
			// prepareEnviroment overwrote previousBean; restoring the saved value lets an
			// enclosing render of this same bean restore its own predecessor.
			previousBean = outer;
			env.popValues(top);
		}
	}

	protected boolean executeWebMethod(Context ctx, String method) throws Exception {
		// Only an empty method name is handled, by defaultWebMethod, and reported with true; any
		// other method returns false.
		if (ctx.getAddress().getMethod().equals("")) {
			defaultWebMethod(ctx);
			return true;
		}
		return false;
	}

	public boolean dispatch(Context ctx, int pathElement) throws Exception {
		// The bean acts only when no path segments remain below it; for path [cart, item] that is
		// pathElement 2.
		if (ctx.getAddress().getBeanPath().length == pathElement)
			return execute(ctx);
		return false;
	}

	protected boolean execute(Context ctx) throws Exception {
		Authorizer auth = getAuthorizer();
		Address addr = ctx.getAddress();
		// With no authorizer up the chain there is no check; a refusal throws instead of returning
		// false.
		if (auth != null && !auth.authorize(ctx, this, addr.getMethod())) {
			throw new UnauthorizedWebMethodException(ctx.getAddress().getMethod());
		}
		return executeWebMethod(ctx, addr.getMethod());
	}

	public WBean electRenderer(Context ctx) throws Exception {
		return null;
	}

	public Authorizer getAuthorizer() {
		// The first authorizer set on this bean or an ancestor wins; null when none is set up to
		// the root.
		if (authorizer != null)
			return authorizer;
		if (parent != null)
			return parent.getAuthorizer();
		return null;
	}

	public void setAuthorizer(Authorizer authorizer) {
		this.authorizer = authorizer;
	}

	public boolean isVisible() {
		return this.visible;
	}

	public void setVisible(boolean v) {
		this.visible = v;
	}

	public void defaultWebMethod(Context ctx) throws Exception {
	}

	public boolean configureOutput(Context ctx) {
		return false;
	}

	public int getMementoPolicy() {
		return this.mementoPolicy;
	}

	public void setMementoPolicy(int mementoPolicy) {
		this.mementoPolicy = mementoPolicy;
	}

	protected Memento pickMemento(Context ctx) {
		// Policy 0 means inherit; the bean path bit makes the memento specific to this bean, the
		// remaining bits are passed to derive.
		int policy = getMementoPolicy(); // this bean
		WBean parent = this;
		// inherit the first non-zero policy found up the parent chain
		while (policy == 0 && (parent = parent.getParent()) != null) {
			policy = parent.getMementoPolicy();
		}
		// With no policy anywhere up the chain, the top class and bean path are used: derive keeps
		// the top class and the target is changed to this bean.
		if (policy == 0) policy = Address.ADDRESS_TOP_CLASS | Address.ADDRESS_BEAN_PATH;
		// derive gets the policy without the bean path bit; that bit is handled instead by
		// changeTarget with this bean.
		Address addr = ctx.getAddress().derive(policy & ~Address.ADDRESS_BEAN_PATH);
		if ((policy & Address.ADDRESS_BEAN_PATH) != 0)
			addr = addr.changeTarget(this);
		MementoManager manager = ctx.getMementoManager();
		return manager.getMemento(addr);
	}

	public Configurator getConfigurator() {
		return this.configurator;
	}

	public void setConfigurator(Configurator configurator) {
		this.configurator = configurator;
	}

	public void burden(Context ctx) throws Exception {
	}

	public void relieve(Context ctx) {
	}

	protected void afterFormRedirect(Context ctx) throws Exception {
		// The target is the current address with the method cleared and no query, so following it
		// reaches defaultWebMethod through executeWebMethod.
		ctx.redirect(ctx.getAddress().changeMethod(""),"");
	}


}
