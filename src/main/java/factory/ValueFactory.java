package factory;

/**
 * Marks a class whose static getKey() supplies one value of the dependency graph (the view model
 * keys that AppComponentFactory collects).
 */
public interface ValueFactory {
}
