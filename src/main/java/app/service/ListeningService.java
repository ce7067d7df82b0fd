/*
 * Abstract base for a named service with a running flag and a listener list; subclasses supply
 * handleEvent for each LogRecord. isRunning reports the flag and stop clears it. The listeners
 * live in a CopyOnWriteArrayList held in ClickCallback.items.
 */
package app.service;

import support.ClickCallback;
import lifecycle.ComponentBase;
import logging2.LogRecord;
import strings.StringConcat;

import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class ListeningService extends ComponentBase implements ServiceContract {
   public String name;
   public boolean running = false;
   public final ThreadLocal threadLocal = new ThreadLocal();
   public final ClickCallback listeners;
   public int failureCount;
   public int retryCount;
   public ListeningService() {
      ClickCallback callback = new ClickCallback(5);
      // A CopyOnWriteArrayList iterator walks a snapshot, so listeners added or removed during
      // iteration do not disturb it.
      CopyOnWriteArrayList list = new CopyOnWriteArrayList();
      callback.items = list;
      this.listeners = callback;
      this.failureCount = 0;
      this.retryCount = 0;
   }
   public abstract void handleEvent(LogRecord record);
   @Override
   public final boolean isRunning() {
      return this.running;
   }
   public final void drainListeners() {
      // The cast relies on items still being the list set in the constructor.
      Iterator iterator = ((CopyOnWriteArrayList)this.listeners.items).iterator();
      boolean hasEntry = iterator.hasNext();
      if(!hasEntry) {
         return;
      }
      // any registered entry is of an unexpected type
      iterator.next().getClass();
      throw new ClassCastException();
   }
   @Override
   public void stop() {
      this.running = false;
   }
   @Override
   public final String toString() {
      Class clazz = this.getClass();
      StringBuilder sb = new StringBuilder();
      String s = clazz.getName();
      sb.append(s);
      sb.append("[");
      return StringConcat.appendAndBuild(sb, this.name, "]");
   }
}
