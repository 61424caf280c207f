/*
 * Typed getters and setters over the abstract name-value get and set, plus a flag marking a
 * memento as new. Ints and booleans are boxed when stored and unboxed when read.
 */
package org.quademex.wbeans.impl;

import org.quademex.wbeans.Memento;

public abstract class AbstractMemento
    implements Memento
{

    protected boolean newMemento;


    public AbstractMemento()
    {
    }


    /**
     * Asks for null as the default so that an absent entry gives defValue; a stored value that is
     * not an Integer throws ClassCastException.
     */
    public int getInt(String name, int defValue)
    {
        Integer i = (Integer)get(name, null);
        if(i == null)
            return defValue;
        else
            return i.intValue();
    }


    public abstract void set(String name, Object value);


    public abstract Object get(String name, Object defValue);


    /**
     * Unlike getInt, this hands the default straight to get.
     */
    public String getString(String name, String defValue)
    {
        return (String)get(name, defValue);
    }


    public boolean isNew()
    {
        return newMemento;
    }


    public void setNew(boolean n)
    {
        newMemento = n;
    }


    public void setInt(String name, int value)
    {
        set(name, new Integer(value));
    }


    public void setString(String name, String value)
    {
        set(name, value);
    }


    public boolean getBool(String name, boolean defValue)
    {
        Boolean b = (Boolean)get(name, null);
        if(b == null)
            return defValue;
        else
            return b.booleanValue();
    }


    public void setBool(String name, boolean value)
    {
        set(name, value ? Boolean.TRUE : Boolean.FALSE);
    }
}
