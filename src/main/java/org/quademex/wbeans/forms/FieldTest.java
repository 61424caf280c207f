package org.quademex.wbeans.forms;

import org.quademex.wbeans.Context;

public interface FieldTest
{

    /**
     * The int and Object parameters are passed through unnamed; the meaning of the returned String
     * is defined by implementations.
     */
    public abstract String perform(Context context, FieldDescriptor fielddescriptor, int i, Object obj);


    public abstract void generateJavaScript(Context context, StringBuffer stringbuffer);


    public abstract TestParameter[] getParameters();


    public abstract String getDefaultMessage();


    public abstract String getMessage(String s);
}
