/*
 * Exercises the PresentationPlayer plugin through BaseE12's real plugin manager. play is called
 * with a list of slide URLs, an id and a JavaScript function name; the helper then builds the
 * ScreenSlideActivity that was started, or returns null if none was. The test checks one web view
 * page per URL, that getIndexData moves the pager, that Done finishes the screen and calls the
 * function with the id in the main web view, and that malformed arguments get IO_EXCEPTION.
 */
package ibase.android.Proteus.presentationController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import androidx.viewpager.widget.ViewPager;

import com.valvotix.location.R;

import ibase.android.Proteus.BaseE12;
import ibase.android.Proteus.CordovaHost;

import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.apache.cordova.engine.SystemWebView;
import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * PresentationPlayer's play and getIndexData, through the real PluginManager, driving ScreenSlideActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreenSlideActivityTest {
    /**
     * A new reply is made on every play call, so reply.next reads that call's answer.
     */
    private CordovaHost.Reply reply;
    private BaseE12 base;
    private CordovaPlugin plugin;

    private ScreenSlideActivity play(String args) throws Exception {
        reply = new CordovaHost.Reply();
        plugin.execute("play", new JSONArray(args), reply);
        // The start is only recorded; building the activity from this intent is what runs it.
        Intent started = shadowOf(base).getNextStartedActivity();
        if (started == null) {
            return null;
        }
        ScreenSlideActivity slide = Robolectric.buildActivity(ScreenSlideActivity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return slide;
    }

    @Test
    public void playShowsSlidesIndexDataMovesDoneRunsFunctionAndCloses() throws Exception {
        base = CordovaHost.launch();
        SystemWebView appView = base.findViewById(100);
        plugin = CordovaHost.plugin(base, "PresentationPlayer");

        // The single argument is an array holding the URL list, the id i1 and the function name
        // onDone.
        ScreenSlideActivity slide = play("[[[\"file:///android_asset/www/a.html\",\"file:///android_asset/www/b.html\"],\"i1\",\"onDone\"]]");
        assertEquals(PluginResult.Status.OK.ordinal(), reply.next().getStatus());
        ViewPager pager = slide.findViewById(R.id.pager);
        assertEquals(2, pager.getChildCount());
        assertEquals(0, pager.getCurrentItem());
        assertEquals("file:///android_asset/www/a.html", shadowOf((WebView) pager.getChildAt(0)).getLastLoadedUrl());

        // Index 1 is sent while the slide screen is open, and after idling the pager shows the
        // second page.
        plugin.execute("getIndexData", new JSONArray("[1]"), new CordovaHost.Reply());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, pager.getCurrentItem());

        slide.findViewById(R.id.btnDone).performClick();
        assertTrue(slide.isFinishing());
        // Done loads javascript:onDone("i1") into the main web view, with the id quoted.
        assertEquals("javascript:onDone(\"i1\")", shadowOf(appView).getLastLoadedUrl());

        // Without functionForDoneClick, Done only closes.
        slide = play("[[[\"file:///android_asset/www/a.html\"]]]");
        slide.findViewById(R.id.btnDone).performClick();
        assertTrue(slide.isFinishing());
        // The last loaded URL is still the one from the earlier Done, which shows this Done loaded
        // nothing.
        assertEquals("javascript:onDone(\"i1\")", shadowOf(appView).getLastLoadedUrl());

        // A string in place of the options array makes play start nothing and answer IO_EXCEPTION.
        assertEquals(null, play("[\"not json\"]"));
        assertEquals(PluginResult.Status.IO_EXCEPTION.ordinal(), reply.next().getStatus());
    }
}
