/*
 * Holds one int constant as a static field of an abstract holder.
 */
package app.prefs;

public abstract class IntegerIds {

    public static final int integerValue = 2131623946;
}
