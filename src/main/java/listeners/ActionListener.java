package listeners;

/**
 * Registered by the screen that is ready to take pushes; while none is registered the
 * notification service dispatches nothing.
 */
public interface ActionListener {
}
