package sl;

/**
 * Adds no members of its own to b_2.
 */
public interface f_2 extends b_2 {}
