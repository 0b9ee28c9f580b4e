package resources2;

/** Resource ids of type 0x07. */
public abstract class ResourceIds07 {

  public static final int resourceId;

  static {
        // Set in a static block, so callers don't inline this value.
        resourceId = 0x7f070059;
  }
}
