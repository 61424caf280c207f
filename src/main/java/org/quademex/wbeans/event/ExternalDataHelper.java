/*
 * Keeps an ordered list of external data listeners and dispatches store and retrieve events to
 * them. Retrieval works by passing one mutable event through every listener and reading its value
 * afterwards.
 */
package org.quademex.wbeans.event;

import java.util.ArrayList;
import java.util.Iterator;

import org.quademex.wbeans.Context;

public class ExternalDataHelper
{

    protected ArrayList listeners;


    public ExternalDataHelper()
    {
    }


    /**
     * The list is created on the first add; a listener already present by equals is not added
     * twice.
     */
    public void addListener(ExternalDataListener listener)
    {
        if(listeners == null)
            listeners = new ArrayList();
        if(listeners.indexOf(listener) >= 0)
            return;
        listeners.add(listener);
    }


    public void removeListener(ExternalDataListener listener)
    {
        if(listeners == null)
            return;
        listeners.remove(listener);
    }


    /**
     * Returns a fresh array, empty when no listener was ever added, so callers can iterate it
     * while the list changes.
     */
    public ExternalDataListener[] getListeners()
    {
        if(listeners == null)
            return new ExternalDataListener[0];
        return (ExternalDataListener[])listeners.toArray(new ExternalDataListener[listeners.size()]);
    }


    public void fireEvent(ExternalDataEvent event)
        throws Exception
    {
        if(listeners == null)
            return;
        // Listeners are called in insertion order. The first exception stops the rest. Adding or
        // removing listeners during the loop makes the ArrayList iterator throw
        // ConcurrentModificationException.
        for(Iterator iter = listeners.iterator(); iter.hasNext();)
            ((ExternalDataListener)iter.next()).externalizeData(event);
    }


    public void fireStoreEvent(Object source, Context ctx, String name, Object key, Object value)
        throws Exception
    {
        ExternalDataEvent e = new ExternalDataEvent(source, ctx, name, false, key, value);
        fireEvent(e);
    }


    /**
     * The value starts as null and each listener may overwrite it, so the last one to call
     * setValue wins; with no listeners, null is returned.
     */
    public Object fireRetrieveEvent(Object source, Context ctx, String name, Object key)
        throws Exception
    {
        ExternalDataEvent e = new ExternalDataEvent(source, ctx, name, true, key, null);
        fireEvent(e);
        return e.getValue();
    }
}
