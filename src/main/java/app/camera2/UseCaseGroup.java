package app.camera2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class UseCaseGroup {

    /**
     * A HashSet, so adding a use case twice keeps one entry, and iteration order need not match
     * insertion order.
     */
    private Set useCases = new HashSet<>();

    /**
     * Adds use cases to the group.
     *
     * @param useCases the use cases that are being added to the group.
     */
    public void addUseCases(List useCases) {
        this.useCases.addAll(useCases);
    }

    /**
     * Returns an unmodifiable copy of the use cases in the group.
     *
     * @return an unmodifiable copy of the use cases in the group.
     */
    public List getUseCases() {
        // The list is copied first, so later additions do not appear in a list already returned.
        return Collections.unmodifiableList(new ArrayList<>(useCases));
    }

    /**
     * Returns a copy of itself.
     *
     * @return a copy of itself.
     */
    public abstract UseCaseGroup copy();

}
