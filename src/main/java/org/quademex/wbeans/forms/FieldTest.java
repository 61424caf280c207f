/*
 * Contract for a form field check: run it on a value, emit matching JavaScript, and expose its
 * parameters and messages.
 */
package org.quademex.wbeans.forms;

import org.quademex.wbeans.Context;

public interface FieldTest
{

    public abstract String perform(Context context, FieldDescriptor field, int i, Object obj);


    public abstract void generateJavaScript(Context context, StringBuffer buf);


    public abstract TestParameter[] getParameters();


    public abstract String getDefaultMessage();


    public abstract String getMessage(String s);
}
