/*
 * Holds two int constants as static fields of an abstract holder.
 */
package app.prefs;

public abstract class ValueIds {

    public static final int firstValue = 2130903047;
    public static final int secondValue = 2130903048;
}
