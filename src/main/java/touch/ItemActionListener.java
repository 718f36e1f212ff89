package touch;

/**
 * Receives the actions on a list's rows (the recent-queue dialog for its adapter).
 */
public interface ItemActionListener {
}
