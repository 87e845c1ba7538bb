package factory;

/**
 * Marks a class whose static provide() supplies one value of the dependency graph (the view model
 * keys that AppComponentFactory collects).
 */
public interface ValueFactory {
}
