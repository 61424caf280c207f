/*
 * Turns a configuration element into its trimmed text content, passed through the store
 * configuration's expand call.
 */
package org.quademex.wbeans.config.xml;

import org.dom4j.Element;

public class DefaultInstanceFactory implements InstanceFactory
{

    public DefaultInstanceFactory()
    {
        super();
    }


    public Object createInstance(XmlConfigStore store, Element element)
    {
        return store.getConfiguration().expand(element.getTextTrim());
    }
}
