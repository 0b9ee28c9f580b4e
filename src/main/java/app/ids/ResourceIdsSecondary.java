package app.ids;

// Resource id constants.
public abstract class ResourceIdsSecondary {

  /**
   * Compile-time constants, inlined by javac. These two values differ by 18.
   */
  public final static int dimensionIdA = 2131427341;
  public final static int dimensionIdB = 2131427359;

  // Resources read by name, each set from R.
  public final static int switchAnimationDuration = R.integer.switch_animation_duration;
}
