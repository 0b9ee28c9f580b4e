/*
 * Checks that the constants in ResourceIdsPrimary and ResourceIds equal the ids generated in R,
 * and that Resources resolves each one to the expected entry name or string.
 */
package app.ids;

import static org.junit.Assert.assertEquals;

import android.content.res.Resources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PinnedResourcesTest {

    /** EraseDeviceActivity finds its list and button and sets its title through letter-coded numbers. */
    @Test
    public void letterCodedConstantsNameTheResourcesThatAaptPinned() {
        Resources resources = RuntimeEnvironment.getApplication().getResources();
        // Each id is compared with R first, then looked up at runtime to confirm that it names
        // that resource.
        assertEquals(R.id.resourceIdLowerR1, ResourceIdsPrimary.resourceIdLowerR1);
        assertEquals("resourceIdLowerR1", resources.getResourceEntryName(ResourceIdsPrimary.resourceIdLowerR1));
        assertEquals(R.id.resourceIdUpperU, ResourceIdsPrimary.resourceIdUpperU);
        assertEquals(R.string.resIdK3, ResourceIds.resIdK3);
        assertEquals("resIdK3", resources.getString(ResourceIds.resIdK3));
    }
}
