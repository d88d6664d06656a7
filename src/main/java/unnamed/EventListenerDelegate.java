/*
 * Forwards each StateEvent to whatever handler is in the mutable delegate field, and drops the
 * event while that field is null.
 */
package unnamed;

public final class EventListenerDelegate implements EventListener {

    public EventHandler delegate;

    @Override
    public final void onEvent(final StateEvent ev) {
        final EventHandler handler = this.delegate;
        if (null == handler) return;
        handler.onEvent(ev);
    }
}
