/*
 * Builds the example's top page. initComponents sets home.tfs and adds one Greeter child named
 * greeter. burden runs the parent's burden, then reads the configuration value at path title,
 * which getTitle returns.
 */
package org.quademex.wbeans.example;

import org.quademex.wbeans.Context;
import org.quademex.wbeans.config.ConfigPath;
import org.quademex.wbeans.impl.DefaultTopWBean;

/**
 * The example's page: a title from WEB-INF/config.xml and the greeter.
 */
public class Home extends DefaultTopWBean {
	protected String title;

	protected void initComponents() {
		setDefaultTemplate("home.tfs");
		Greeter greeter = new Greeter();
		greeter.setName("greeter");
		addChild(greeter);
	}

	public void burden(Context ctx) throws Exception {
		super.burden(ctx);
		title = ctx.getConfiguration().getString(new ConfigPath("title"));
	}

	public String getTitle() {
		return title;
	}
}
