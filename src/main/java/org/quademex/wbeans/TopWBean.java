package org.quademex.wbeans;

/**
 * Root of index. The top tree may contain index variables.
 * 
 */
public interface TopWBean extends CompositeWBean {
}
