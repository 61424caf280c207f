/*
 * Parser extension that adds the link and urlQuote template functions, each served by one shared
 * instance without state, and treats bean as a part name.
 */
package org.quademex.wbeans.tfs;

import org.quademex.tfs.parser.AbstractParserExtension;
import org.quademex.tfs.parser.Function;
import org.quademex.tfs.parser.NamedTerm;
import org.quademex.tfs.parser.PartExtension;

public class WBeansExtension extends AbstractParserExtension {
	private static LinkFun link = new LinkFun();
	private static UrlQuoteFun urlQuote = new UrlQuoteFun();
	
	public WBeansExtension(String name){
		super(name);
	}

	public Function createFunction(String name) {
		if (name.equals("link"))
			return link;
		if (name.equals("urlQuote"))
			return urlQuote;
		// Any other function name yields null.
		return null;
	}
	
	public boolean isPart(String name){
		if ("bean".equals(name))
			return true;
		return false;
	}
	
	public PartExtension createPart(String name, NamedTerm[] attributes){
		return null;
	}

}
