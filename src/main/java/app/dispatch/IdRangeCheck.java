/*
 * Accepts an id only below the limit and only a non-negative action type.
 */
package app.dispatch;

public final class IdRangeCheck {

    private final int limit;

    public IdRangeCheck(int limit) {
        this.limit = limit;
    }

    public boolean isInRange(short actionId, int id) {
        return id < limit && actionId >= 0;
    }

}
