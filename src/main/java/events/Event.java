package events;

/**
 * An event handed to EventHost.EventListener.onEvent.
 */
public class Event {
}
