/*
 * Holds one int constant as a static field of an abstract holder.
 */
package app.prefs;

public abstract class DimenIds {

    public static final int dimenValue = 2131427353;
}
