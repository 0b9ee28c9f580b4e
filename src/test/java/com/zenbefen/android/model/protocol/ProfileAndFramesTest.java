/*
 * Checks that a profile JSON read through GsonFactory's Gson into Profile, Project and widget
 * objects can be written back without losing widget types, and that server actions become the
 * expected frames from CommandHelper's seven-byte-header helper. assertFrame reads a one-byte
 * command code, a two-byte message id and a four-byte body length, then compares the remaining
 * bytes with the expected UTF-8 body. The tests share no state; each builds its own objects.
 */
package com.zenbefen.android.model.protocol;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zenbefen.android.model.Profile;
import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.ServerAction;
import com.zenbefen.android.model.enums.Status;
import com.zenbefen.android.model.protocol.action.project.ActivateAction;
import com.zenbefen.android.model.protocol.action.user.LoginAction;
import com.zenbefen.android.model.protocol.action.widget.WriteValueAction;
import com.zenbefen.android.model.widget.OnePinWidget;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import app.util.GsonFactory;

@RunWith(RobolectricTestRunner.class)
public class ProfileAndFramesTest {

    /**
     * The last widget's type names no known enum constant, so reading it exercises the fallback
     * for unknown widget types.
     */
    private static final String PROFILE = "{\"dashBoards\":[{\"id\":1,\"name\":\"Demo\",\"isActive\":true,"
            + "\"devices\":[{\"id\":0,\"name\":\"Board\",\"status\":\"ONLINE\",\"connectionType\":\"WI_FI\"}],"
            + "\"widgets\":["
            + "{\"type\":\"BUTTON\",\"id\":1,\"x\":0,\"y\":0,\"pin\":1,\"pinType\":\"VIRTUAL\",\"min\":0,\"max\":1,\"value\":\"1\"},"
            + "{\"type\":\"LED\",\"id\":2,\"x\":2,\"y\":0,\"pin\":2,\"pinType\":\"VIRTUAL\"},"
            + "{\"type\":\"SLIDER\",\"id\":3,\"x\":0,\"y\":2,\"pin\":3,\"pinType\":\"VIRTUAL\",\"min\":0,\"max\":255},"
            + "{\"type\":\"SOMETHING_NEW\",\"id\":4}]}]}";

    @Test
    public void profileIsReadIntoItsModelAndWrittenBack() {
        Profile profile = GsonFactory.getGson().fromJson(PROFILE, Profile.class);
        Project project = profile.getProjects().get(0);
        assertEquals("Demo", project.getName());
        assertEquals(Status.ONLINE, project.getDevices().get(0).getStatus());
        String[] types = typesOf(project);
        // The order follows the widget collection's indices, ids 1 to 4 here, and the unknown
        // "SOMETHING_NEW" must read as NOT_SUPPORTED instead of failing the parse.
        assertEquals("[BUTTON, LED, SLIDER, NOT_SUPPORTED]", Arrays.toString(types));
        assertEquals("1", ((OnePinWidget) project.getWidget(1)).getValue());

        // Writing and reading again must keep all four type names, NOT_SUPPORTED included, and the
        // slider's pin 3 as its pin index.
        String written = GsonFactory.getGson().toJson(profile);
        Project again = GsonFactory.getGson().fromJson(written, Profile.class).getProjects().get(0);
        assertArrayEquals(types, typesOf(again));
        assertEquals(3, ((OnePinWidget) again.getWidget(3)).getPinIndex());
    }

    /**
     * Collects each widget's enum name by position through valueAt, so the result can go to
     * Arrays.toString or assertArrayEquals.
     */
    private static String[] typesOf(Project project) {
        String[] types = new String[project.getWidgets().size()];
        for (int i = 0; i < types.length; i++) {
            types[i] = project.getWidgets().valueAt(i).getType().name();
        }
        return types;
    }

    @Test
    public void loginFrameCarriesTheHashedPasswordAfterTheSevenByteHeader() {
        // The email is given with a leading space and capitals; the expected body holds it trimmed
        // and lower-cased, with the sample user's hash in place of the plain password.
        LoginAction login = new LoginAction(" Demo@Example.com", "demo1234", "Zenbefen");
        login.setId(5);
        // the sample user's stored hash (stubs/server-data.json)
        String hash = "/nThoJLmuIpLAC9V5rQ5gIK80RUnXQaWKxrjPzSdyE8=";
        // Command 2 with id 5; the fields are joined by zero bytes, with none after the last.
        assertFrame(login, 2, 5, "demo@example.com\0" + hash + "\0Android\0" + "2.27.34\0Zenbefen");
    }

    @Test
    public void hardwareWriteAndActivateFrames() {
        Project project = GsonFactory.getGson().fromJson(PROFILE, Profile.class).getProjects().get(0);
        // Widget 3 is the slider; its write body is "1-0", "vw", pin 3 and "128" separated by zero
        // bytes, sent as command 20.
        WriteValueAction write = new WriteValueAction((OnePinWidget) project.getWidget(3), "128", 1);
        write.setId(6);
        assertFrame(write, 20, 6, "1-0\0vw\0" + "3\0" + "128");

        // Activating project 1 sends command 7 with the bare project id as its body.
        ActivateAction activate = new ActivateAction(1);
        activate.setId(7);
        assertFrame(activate, 7, 7, "1");
    }

    /**
     * ByteBuffer reads big-endian by default, so id and length must be written high byte first;
     * the length counts the body's UTF-8 bytes, not its characters.
     */
    private static void assertFrame(ServerAction action, int code, int id, String body) {
        ByteBuffer frame = ByteBuffer.wrap(CommandHelper.get7BytesHeaderHelper().getBytes(action));
        byte[] expected = body.getBytes(StandardCharsets.UTF_8);
        assertEquals(code, frame.get());
        assertEquals(id, frame.getShort());
        assertEquals(expected.length, frame.getInt());
        byte[] rest = new byte[frame.remaining()];
        frame.get(rest);
        // Comparing every remaining byte also proves that nothing follows the body.
        assertTrue(Arrays.equals(expected, rest));
    }
}
