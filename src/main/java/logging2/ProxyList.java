/*
 * A CopyOnWriteArrayList subclass that adds no members or behaviour of its own.
 */
package logging2;

import java.util.concurrent.CopyOnWriteArrayList;

public final class ProxyList extends CopyOnWriteArrayList
{
}
