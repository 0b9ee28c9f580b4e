package resources2;

/** Resource ids of type 0x04. */
public abstract class ResourceIds04 {

  public static final int resourceId;

  static {
        // Set in a static block, so callers don't inline this value.
        resourceId = 0x7f04008f;
  }
}
