/*
 * Adds three logging suppliers, a, b and x, after the parent's own suppliers. Each addFacility and
 * removeFacility call appends +name or -name to the shared static log. x throws from addFacility
 * after logging, so the log shows which suppliers were added and removed, and in what order,
 * around a failure.
 */
package org.quademex.wbeans.app;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.ServletException;

import org.quademex.wbeans.Context;
import org.quademex.wbeans.FacilitySupplier;
import org.quademex.wbeans.servlet.WBeanServlet;

/**
 * WBeanServlet with three more suppliers that log what is done to them; the last one fails.
 */
public class FailingServlet extends WBeanServlet {
	/**
	 * Static, so every instance and request shares it; nothing here clears it, so entries build up
	 * across requests.
	 */
	public static List log = new ArrayList();

	static class Rec implements FacilitySupplier {
		String name;

		Rec(String name) {
			this.name = name;
		}

		public void addFacility(Context ctx) throws Exception {
			log.add("+" + name);
			// x is logged before it throws, so its failed add still shows up as +x.
			if (name.equals("x"))
				throw new Exception("no " + name);
		}

		public void removeFacility(Context ctx, Throwable ex) {
			log.add("-" + name);
		}

		public String getName() {
			return name;
		}

		public String getId() {
			return name;
		}
	}

	protected void configureSuppliers(List list) throws ServletException {
		super.configureSuppliers(list);
		list.add(new Rec("a"));
		list.add(new Rec("b"));
		list.add(new Rec("x"));
	}
}
