/*
 * Callback that stores or supplies data described by an external data event.
 */
package org.quademex.wbeans.event;

import java.util.EventListener;

public interface ExternalDataListener extends EventListener
{

    public abstract void externalizeData(ExternalDataEvent event)
        throws Exception;
}
