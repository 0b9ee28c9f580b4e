package app.ids;

// Resource id constants.
public abstract class ResourceIdsTertiary {

  /**
   * Compile-time constants, inlined by javac. colorIdB is exactly colorIdA plus one.
   */
  public final static int colorIdA = 2131755008;
  public final static int colorIdB = 2131755009;

  // Resources read by name, each set from R.
  public final static int deviceCount = R.plurals.device_count;
  public final static int quantity_a = R.plurals.quantity_a;
  public final static int quantity_b = R.plurals.quantity_b;
}
