package listeners;

import events.Event;

/**
 * Holds no fields or methods of its own beyond the nested listener type.
 */
public abstract class EventHost {

    /**
     * Callbacks that do nothing unless overridden.
     */
    public static class EventListener {

        /**
         * Called with the host the listener joined; the default body ignores it.
         */
        public void onAttached(EventHost host) {

        }

        public void onEvent(Event event) {
        }
    }
}
