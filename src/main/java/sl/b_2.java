package sl;

/**
 * Adds no members of its own to vl.j0_2.
 */
public interface b_2 extends vl.j0_2 {
}
