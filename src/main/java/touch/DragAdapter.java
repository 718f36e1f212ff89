package touch;

/**
 * An adapter whose rows DragCallback handles.
 */
public interface DragAdapter {
}
