/*
 * Follows the OpenARObject plugin's open action to its answer. execute starts SceneformActivity
 * for a result, passing the argument array as an extra. The scene lists one text view per object,
 * and Capture finishes it with a file path. That result is then fed back to BaseE12, which answers
 * the plugin's callback. Native graphics mode lets real bitmaps be drawn, so the file's first four
 * bytes can be checked against the PNG signature.
 */
package ibase.android.Proteus.arcore;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvotix.location.R;

import ibase.android.Proteus.BaseE12;
import ibase.android.Proteus.CordovaHost;

import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.FileInputStream;
import java.io.InputStream;

/**
 * OpenARObject's open, through the real PluginManager, to the stand-in scene's capture and back.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SceneformActivityTest {

    @Test
    public void openShowsObjectsAndCaptureReturnsPngPath() throws Exception {
        BaseE12 base = CordovaHost.launch();
        CordovaHost.Reply reply = new CordovaHost.Reply();
        JSONArray args = new JSONArray("[{\"name\":\"chair\"},{\"name\":\"lamp\"}]");
        CordovaHost.plugin(base, "OpenARObject").execute("open", args, reply);
        ShadowActivity.IntentForResult started = null;
        // The start may come from another thread, so the loop polls for up to five seconds, idling
        // the main looper and sleeping 20 ms between tries.
        for (long end = SystemClock.uptimeMillis() + 5000; started == null && SystemClock.uptimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            started = shadowOf(base).getNextStartedActivityForResult();
            Thread.sleep(20);
        }
        assertNotNull(started);
        assertEquals(SceneformActivity.class.getName(), started.intent.getComponent().getClassName());
        // The extra is exactly the arguments' JSON text, in this case the two-object array string.
        assertEquals(args.toString(), started.intent.getStringExtra("objectArray"));

        // Robolectric only records the start, so the scene is built from the recorded intent.
        SceneformActivity scene = Robolectric.buildActivity(SceneformActivity.class, started.intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        LinearLayout objects = scene.findViewById(R.id.scene);
        // Each array element becomes one child whose text is that element's JSON.
        assertEquals(2, objects.getChildCount());
        assertEquals("{\"name\":\"chair\"}", ((TextView) objects.getChildAt(0)).getText().toString());
        assertEquals("{\"name\":\"lamp\"}", ((TextView) objects.getChildAt(1)).getText().toString());

        scene.findViewById(R.id.btnCapture).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(scene).getResultCode());
        Intent data = shadowOf(scene).getResultIntent();
        String path = data.getStringExtra("filePath");
        byte[] magic = new byte[4];
        try (InputStream in = new FileInputStream(path)) {
            // read may return fewer bytes than asked for, so asserting 4 keeps the signature
            // comparison meaningful.
            assertEquals(4, in.read(magic));
        }
        // 0x89 followed by the letters P, N and G is the start of the standard PNG file signature.
        assertArrayEquals(new byte[]{(byte) 0x89, 'P', 'N', 'G'}, magic);

        // Delivering the result to BaseE12 routes it to the plugin that started the activity,
        // which then replies.
        shadowOf(base).receiveResult(started.intent, Activity.RESULT_OK, data);
        // next waits up to ten seconds, so a null result here means the plugin never answered.
        PluginResult result = reply.next();
        assertEquals(PluginResult.Status.OK.ordinal(), result.getStatus());
        assertEquals(path, result.getStrMessage());
    }
}
