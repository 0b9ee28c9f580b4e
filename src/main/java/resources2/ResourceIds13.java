package resources2;

/** Resource ids of type 0x13. */
public abstract class ResourceIds13 {

  public static final int resourceId;

  static {
        // Set in a static block, so callers don't inline this value.
        resourceId = 0x7f13010b;
  }
}
