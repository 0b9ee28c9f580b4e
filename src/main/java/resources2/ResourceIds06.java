/*
 * Holds four consecutive resource ids of type 0x06, each set once in the static initializer.
 */
package resources2;

/** Resource ids of type 0x06. */
public abstract class ResourceIds06 {

  public static final int firstResourceId;

  public static final int secondResourceId;

  public static final int thirdResourceId;

  public static final int fourthResourceId;

  static {
        firstResourceId = 0x7f060035;
        secondResourceId = 0x7f060036;
        thirdResourceId = 0x7f060037;
        fourthResourceId = 0x7f060038;
  }
}
