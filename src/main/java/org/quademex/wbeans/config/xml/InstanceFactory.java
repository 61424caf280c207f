/*
 * Strategy that builds the value a store returns for an XML element.
 */
package org.quademex.wbeans.config.xml;

import org.dom4j.Element;

public interface InstanceFactory
{

    public Object createInstance(XmlConfigStore store, Element element);
}
