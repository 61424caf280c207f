/*
 * Base for argument sources: subclasses supply raw ArgumentMaterial by name and index, and this
 * class turns it into typed values. Every typed getter funnels into the final get(Class, String,
 * String, int), which fetches the raw argument and hands it, with a pattern, to the attached
 * converter. Shorter overloads fill in index 0 and a null pattern, so getInt("age") becomes
 * get(Integer.class, "age", null, 0).
 */
package org.quademex.wbeans.impl;

import java.util.Collection;
import java.util.Date;

import org.quademex.wbeans.ArgumentChecker;
import org.quademex.wbeans.ArgumentConverter;
import org.quademex.wbeans.ArgumentMaterial;
import org.quademex.wbeans.ArgumentSource;
import org.quademex.wbeans.Context;
import org.quademex.wbeans.FileData;

public abstract class AbstractArgumentSource implements ArgumentSource
{

    protected ArgumentChecker checker;
    protected ArgumentConverter convertor;
    protected Context context;


    public AbstractArgumentSource(Context context, ArgumentConverter convert)
    {
        convertor = convert;
        this.context = context;
    }


    public String getString(String name, String pattern, int index)
    {
        // The cast expects the converter to return a String for String.class; any other result
        // type throws ClassCastException.
        return (String)get(String.class, name, pattern, index);
    }


    public Integer getInteger(String name, String pattern, int index)
    {
        return (Integer)get(Integer.class, name, pattern, index);
    }


    /**
     * A missing argument gives 0, so it cannot be told apart from a real 0; use getInteger or
     * hasArgument to distinguish the two.
     */
    public int getInt(String name, String pattern, int index)
    {
        Integer i = getInteger(name, pattern, index);
        if(i == null)
            return 0;
        else
            return i.intValue();
    }


    public Boolean getBoolean(String name, String pattern, int index)
    {
        return (Boolean)get(Boolean.class, name, pattern, index);
    }


    /**
     * A missing argument reads as false.
     */
    public boolean getBool(String name, String pattern, int index)
    {
        Boolean b = getBoolean(name, pattern, index);
        if(b == null)
            return false;
        else
            return b.booleanValue();
    }


    public Date getDate(String name, String pattern, int index)
    {
        return (Date)get(Date.class, name, pattern, index);
    }


    public FileData getFileData(String name, String pattern, int index)
    {
        return (FileData)get(FileData.class, name, pattern, index);
    }


    /**
     * A null type or ArgumentMaterial.class returns the raw argument unconverted, which may be
     * null. Any other type returns null for a missing argument and otherwise calls the converter.
     */
    public final Object get(Class type, String name, String pattern, int index)
    {
        ArgumentMaterial value = getArgument(name, index);
        if(type != null)
        {
            if(!type.equals(ArgumentMaterial.class))
            {
                if(value == null)
                    return null;
                // A null or empty pattern is replaced by the argument's own _pattern subvalue, so
                // a pattern supplied by the caller takes precedence over one carried with the
                // data.
                if(pattern == null || pattern.length() < 1)
                    pattern = value.getSubvalue("_pattern");
                return convertor.convert(context, type, value, pattern);
            } else
            {
                return value;
            }
        } else
        {
            return value;
        }
    }


    public final Object get(Class type, String name, int index)
    {
        return get(type, name, null, index);
    }


    /**
     * Subclass hook for the raw argument at an index; a null return makes the typed getters yield
     * null, 0 or false.
     */
    protected abstract ArgumentMaterial getArgument(String name, int index);


    public boolean getBool(String name, int index)
    {
        return getBool(name, null, index);
    }


    public Boolean getBoolean(String name, int index)
    {
        return getBoolean(name, null, index);
    }


    public Date getDate(String name, int index)
    {
        return getDate(name, null, index);
    }


    public FileData getFileData(String name, int index)
    {
        return getFileData(name, null, index);
    }


    public int getInt(String name, int index)
    {
        return getInt(name, null, index);
    }


    public Integer getInteger(String name, int index)
    {
        return getInteger(name, null, index);
    }


    /**
     * Passes a null type so the raw material is returned without conversion.
     */
    public ArgumentMaterial getRaw(String name, int index)
    {
        return (ArgumentMaterial)get(null, name, null, index);
    }


    public String getString(String name, int index)
    {
        return getString(name, null, index);
    }


    /**
     * Only stores the checker in a protected field for subclasses.
     */
    public void attachCkecker(ArgumentChecker checker)
    {
        this.checker = checker;
    }


    public boolean getBool(String name)
    {
        return getBool(name, 0);
    }


    public Boolean getBoolean(String name)
    {
        return getBoolean(name, 0);
    }


    public Date getDate(String name)
    {
        return getDate(name, 0);
    }


    public FileData getFileData(String name)
    {
        return getFileData(name, 0);
    }


    public int getInt(String name)
    {
        return getInt(name, 0);
    }


    public Integer getInteger(String name)
    {
        return getInteger(name, 0);
    }


    public String getString(String name)
    {
        return getString(name, 0);
    }


    public Object get(Class type, String name)
    {
        return get(type, name, 0);
    }


    public abstract int sizeOf(String name);


    public abstract boolean hasArgument(String name, int index);


    public abstract Collection listArguments();

}
