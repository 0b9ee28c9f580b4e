package app.ids;

// Resource id constants.
public abstract class ResourceIdsTertiary {

  /**
   * Compile-time constants, inlined by javac. colorIdB is exactly colorIdA plus one.
   */
  public final static int colorIdA = 2131755008;
  public final static int colorIdB = 2131755009;
}
