package org.quademex.wbeans;

import java.util.Collection;
import java.util.Date;

/**
 * Get arguments according to string names
 * 
 */
public interface ArgumentSource {
    /**
     * Attaches a checker to this source. The name is kept as spelled because implementations must
     * match it.
     */
    public void attachCkecker(ArgumentChecker checker);
	/**
	 * Idx selects one value of an argument that has several values; sizeOf gives how many there
	 * are.
	 */
	public ArgumentMaterial getRaw(String name, int idx);
	/**
	 * The forms without pattern or idx are shorthand overloads for the same lookup.
	 */
	public Object get(Class target, String name, String pattern, int idx);
	public Object get(Class target, String name, int idx);
	public Object get(Class target, String name);
	public int sizeOf(String name);
    public boolean hasArgument(String name, int idx);
    public String getString(String name, String pattern, int idx);
    public String getString(String name, int idx);
    public String getString(String name);
    public Integer getInteger(String name, String pattern, int idx);
    public Integer getInteger(String name, int idx);
    public Integer getInteger(String name);
    /**
     * Primitive getters return a plain int or boolean, so the implementation has to handle a
     * missing value. The boxed forms can return null.
     */
    public int getInt(String name, String pattern, int idx);
    public int getInt(String name, int idx);
    public int getInt(String name);
    public Boolean getBoolean(String name, String pattern, int idx);
    public Boolean getBoolean(String name, int idx);
    public Boolean getBoolean(String name);
    public boolean getBool(String name, String pattern, int idx);
    public boolean getBool(String name, int idx);
    public boolean getBool(String name);
    public Date getDate(String name, String pattern, int idx);
    public Date getDate(String name, int idx);
    public Date getDate(String name);
    public FileData getFileData(String name, String pattern, int idx);
    public FileData getFileData(String name, int idx);
    public FileData getFileData(String name);
    /**
     * Names of all available arguments.
     */
    public Collection listArguments();
}
