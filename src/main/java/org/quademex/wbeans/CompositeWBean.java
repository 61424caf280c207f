/*
 * Bean holding named children, which can be added, removed by bean or name, looked up, counted and
 * listed.
 */
package org.quademex.wbeans;

import java.util.Collection;

public interface CompositeWBean extends WBean {
    public void addChild(WBean bean);

    public void removeChild(WBean bean);

    public void removeChild(String name);

    public void removeAllChildren();

    public int getChildCount();

    public WBean getChild(String name);

    public Collection getChildren();
}
