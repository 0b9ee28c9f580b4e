/*
 * Groups three int constants as static fields of an abstract holder.
 */
package app.prefs;

public abstract class AttrIds {

    public static final int attrFirst = 2130772001;
    public static final int attrSecond = 2130772006;
    public static final int attrThird = 2130772007;
}
