/*
 * Keeps event handlers grouped by event type and runs deferred callbacks once dispatching
 * finishes. register builds the nested maps and the handler list on first use. dispatch tracks
 * nesting in depth, so only the outermost dispatch flushes pendingCallbacks.
 */
package app.chart;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

public final class ListenerRegistry {
   public ArrayList pendingCallbacks;
   public int depth = 0;
   /**
    * Maps each event type to an inner map whose single null key holds the handler list, in
    * registration order.
    */
   public final HashMap handlers = new HashMap<>();

   public final void dispatch(Settings settings) {
      try {
         ++this.depth;
         EventType key = Settings.config;
         Map byTarget = (Map)this.handlers.get(key);
         List list;
         if(byTarget == null || (list = (List)byTarget.get(null)) == null) {
            list = Collections.emptyList();
         }

         ListIterator iterator = list.listIterator();
         while(iterator.hasNext()) {
            EventHandler handler = (EventHandler)iterator.next();
         }
      } finally {
         // Because depth is decremented in the finally block, an exception during dispatch still
         // unwinds the count and triggers the flush at the outermost level.
         if(--this.depth == 0) {
            this.flushPending();
         }
      }
   }

   public ListenerRegistry(int i) {
   }

   public final void flushPending() {
      ArrayList pending = this.pendingCallbacks;
      if(pending == null) {
         return;
      }

      try {
         for(Callback callback : (ArrayList<Callback>)pending) {
            callback.execute();
         }
      } finally {
         // The list is cleared even if a callback throws, so a callback is never run twice.
         this.pendingCallbacks = null;
      }
   }

   public final void register(EventType key, EventHandler handler) {
      Map byTarget = (Map)this.handlers.get(key);
      if(byTarget == null) {
         byTarget = new HashMap<>();
         this.handlers.put(key, byTarget);
      }

      List list = (List)byTarget.get(null);
      if(list == null) {
         list = new ArrayList<>();
         byTarget.put(null, list);
      }

      // Duplicate registrations are kept, and each one is stored as a separate entry.
      list.add(handler);
   }
}
