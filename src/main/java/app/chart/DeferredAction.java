package app.chart;

public final class DeferredAction implements Callback {
    public final ListenerRegistry target;

    public final EventType firstArg;

    public final EventHandler secondArg;

    /**
     * Holds the registration so it can run later; register is called only when execute() runs.
     */
    public DeferredAction(ListenerRegistry registry, EventType eventType, EventHandler listener) {
        target = registry;
        firstArg = eventType;
        secondArg = listener;
    }

    @Override
    public void execute() {
        target.register(firstArg, secondArg);
    }
}
