package org.quademex.wbeans;

/**
 * Persistant option storage officially used by beans. Object data beside
 * options should not be stored in mementoes.
 * 
 */
public interface Memento {

	/**
	 * True when the memento has nothing stored yet.
	 */
	public boolean isNew();

	public void set(String name, Object option);

	/**
	 * Each getter returns def when the name is missing.
	 */
	public Object get(String name, Object def);

	public String getString(String name, String def);

	public void setString(String name, String value);

	public int getInt(String name, int def);

	public void setInt(String name, int value);

	public boolean getBool(String name, boolean def);

	public void setBool(String name, boolean value);
}
