/*
 * Checks that DeactivateAction, built with project id 42 and tagged EXIT, reports action id 8 and
 * body "42". Writing it to a Parcel and reading it back through CREATOR must give an equal action
 * that keeps its tag.
 */
package com.zenbefen.android.model.protocol;

import static org.junit.Assert.assertEquals;

import android.os.Parcel;

import com.zenbefen.android.model.protocol.action.project.DeactivateAction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProjectActionsTest {

    @Test
    public void deactivateSendsTheProjectIdAndSurvivesAParcel() {
        DeactivateAction action = new DeactivateAction(42);
        action.setTag(DeactivateAction.EXIT);
        assertEquals(8, action.getActionId());
        assertEquals("42", action.getBody());

        Parcel parcel = Parcel.obtain();
        action.writeToParcel(parcel, 0);
        // Rewinding is needed so that CREATOR reads from the first byte written rather than from
        // the end.
        parcel.setDataPosition(0);
        DeactivateAction read = DeactivateAction.CREATOR.createFromParcel(parcel);
        assertEquals(action, read);
        assertEquals(DeactivateAction.EXIT, read.getTag());
    }
}
