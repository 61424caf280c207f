/*
 * Node of the mount tree: children by name and index, plus stores mounted here.
 */
package org.quademex.wbeans.config.impl;

import java.util.ArrayList;
import java.util.HashMap;

class StoreNode {
	String name;
	HashMap subnodes=new HashMap();
	ArrayList stores=new ArrayList();
}
