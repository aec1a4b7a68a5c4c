package app.chart;

import java.util.ArrayList;

public final class HandlerRegistry
{
    public final ListenerRegistry dispatcher = new ListenerRegistry(0);

    public final void addHandler(EventType eventType, EventHandler handler)
    {   ListenerRegistry registry = dispatcher;
        // A null type always throws, even while dispatch is in progress.
        if (eventType == null) {
            throw new NullPointerException("Cannot add a handler with a null type");
        }
        // While events are being dispatched, additions are queued instead of applied.
        if (registry.depth <= 0) {
            registry.register(eventType, handler);
        }
        else
        {   DeferredAction action = new DeferredAction(registry, eventType, handler);
            // The pending list stays null until the first deferred addition.
            if (registry.pendingCallbacks == null)
            {   registry.pendingCallbacks = new ArrayList();
            }
            registry.pendingCallbacks.add(action);
        }
    }
}
