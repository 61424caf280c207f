/*
 * Reads the request through the context's argument source. It fills a Person from arguments
 * prefixed p_, then joins into out, separated by spaces: the second n, the count of n, the day
 * subvalue of d, act, the dates when and d as yyyy-MM-dd, cnt, flag, and the person's name and
 * age.
 */
package org.quademex.wbeans.app;

import java.text.SimpleDateFormat;

import org.quademex.wbeans.ArgumentSource;
import org.quademex.wbeans.Context;
import org.quademex.wbeans.WBeans;

/**
 * Shows the request arguments converted by the argument source.
 */
public class Form extends Out {
	public static class Person {
		public String name;
		public int age;
	}

	public void burden(Context ctx) throws Exception {
		ArgumentSource a = ctx.getArgumentSource();
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
		Person p = new Person();
		WBeans.fillBean(a, "p_", p);
		out = a.getString("n", 1) + " " + a.sizeOf("n") + " " + a.getRaw("d", 0).getSubvalue("day") + " "
				+ a.getString("act") + " " + f.format(a.getDate("when")) + " " + f.format(a.getDate("d")) + " "
				+ a.getInteger("cnt") + " " + a.getBoolean("flag") + " " + p.name + " " + p.age;
	}
}
