package sl;

/**
 * Adds no members of its own to BuiltInsPackageFragment.
 */
public interface FunctionInterfacePackageFragment extends BuiltInsPackageFragment {}
