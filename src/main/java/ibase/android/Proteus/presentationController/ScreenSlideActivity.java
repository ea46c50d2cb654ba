/*
 * Builds the slide list from the launching intent in onCreate before the pager gets its adapter,
 * because the adapter reads its page count and page addresses straight from that list. If parsing
 * fails, the activity finishes at once, so no pager, adapter or receiver is ever set up. The
 * navigation receiver exists only between onStart and onStop, so index broadcasts can move the
 * pager only while the player is visible. The Done button is the single path that fires the page
 * callback before closing.
 */
package ibase.android.Proteus.presentationController;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.valvotix.location.R;

import ibase.android.Proteus.BaseE12;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * Presentation player started by PresentationPlayer's "play": one WebView page per slide address of
 * the "playerData" JSON array, in a swipeable pager. While shown, a navigatorIndexDataIntentFilter
 * broadcast moves it to the slide whose index is the first element of "navigationPlayerData".
 * Done runs "functionForDoneClick"("instanceID") in BaseE12's web view, when given, and closes.
 */
public class ScreenSlideActivity extends AppCompatActivity {
    /**
     * Broadcasters must use this exact action string, because onStart registers the receiver for
     * this action alone.
     */
    public static final String navigatorIndexDataIntentFilter = "ibase.android.Proteus.presentationController.NAVIGATOR_INDEX_DATA";

    private ViewPager mPager;
    private JSONArray slides;

    private final BroadcastReceiver navigatorIndexDataReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // A missing or malformed extra throws here and is only logged, so the current
                // slide stays as it was. getInt also accepts a numeric string, so ["2"] moves to
                // slide 2 just like [2].
                JSONArray navigationPlayerData = new JSONArray(intent.getStringExtra("navigationPlayerData"));
                // ViewPager clamps the index to the slide range, so an index of 9 with five slides
                // shows the last slide.
                mPager.setCurrentItem(navigationPlayerData.getInt(0));
            } catch (Exception e) {
                Timber.e(e);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screen_slide);
        try {
            // playerData must be a JSON array string. slides has to be set before the adapter is
            // created below, because every adapter method reads it.
            slides = new JSONArray(getIntent().getStringExtra("playerData"));
        } catch (Exception e) {
            Timber.e(e);
            // Returning here keeps mPager null and skips the adapter, rather than building pages
            // from a list that never parsed.
            finish();
            return;
        }
        mPager = findViewById(R.id.pager);
        mPager.setAdapter(new SlidePagerAdapter());
        findViewById(R.id.btnDone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDoneClick();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // This pairs with the unregister in onStop. If either half is removed, the pairing breaks,
        // and unregistering a receiver that was never registered throws.
        registerReceiver(navigatorIndexDataReceiver, new IntentFilter(navigatorIndexDataIntentFilter));
    }

    @Override
    protected void onStop() {
        unregisterReceiver(navigatorIndexDataReceiver);
        super.onStop();
    }

    /**
     * Runs functionForDoneClick with instanceID in the app's web view, when both are there, then closes.
     */
    private void onDoneClick() {
        // Both extras are read from the launching intent at click time, and instanceID may be
        // absent.
        String functionForDoneClick = getIntent().getStringExtra("functionForDoneClick");
        String instanceID = getIntent().getStringExtra("instanceID");
        Timber.d("functionForDoneClick: " + functionForDoneClick + " instanceID: " + instanceID);
        // With no function name, or when BaseE12 holds no web view, nothing runs, but the player
        // still closes.
        if (functionForDoneClick != null && BaseE12.gWebView != null) {
            // JSONObject.quote wraps and escapes the id. For example, function onDone with id a1
            // loads javascript:onDone("a1"), and a quote inside an id is escaped instead of ending
            // the argument early.
            BaseE12.gWebView.loadUrl("javascript:" + functionForDoneClick + "(" + JSONObject.quote(instanceID) + ")");
        }
        finish();
    }

    /**
     * One WebView page per slide address.
     */
    private class SlidePagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            // There is one page per array element, so an empty array gives a pager with no pages.
            return slides.length();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // instantiateItem returns the WebView itself as the page key, so an identity check is
            // all that is needed.
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            WebView webView = new WebView(ScreenSlideActivity.this);
            webView.getSettings().setJavaScriptEnabled(true);
            // Each page loads its own slide address with JavaScript on. Pages are built only when
            // the pager asks for them.
            webView.loadUrl(slides.optString(position));
            container.addView(webView);
            return webView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // The view is removed and then destroyed once the pager lets the page go. The cast
            // matches the object that instantiateItem returned.
            container.removeView((View) object);
            ((WebView) object).destroy();
        }
    }
}
