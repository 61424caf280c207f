package org.quademex.wbeans;

/**
 * Access for Mementoes in application.
 * 
 */
public interface MementoManager {
	/**
	 * Looks up a memento by bean address, so equal addresses share one memento.
	 */
	public Memento getMemento(Address address);
}
