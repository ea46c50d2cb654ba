/*
 * Drives the expense widget end to end under Robolectric. The shadow widget manager creates the
 * widget from its layout, and the class's PartialUpdateHost shadow applies partial updates onto
 * the shown views. Helpers then act as the host would: tapping a category cell through the
 * collection's click template, pressing keypad buttons, and delivering the provider's Done
 * broadcast. Every helper idles the main looper after acting, so the provider's posted work lands
 * before the next assertion. Saved expenses are read back as a JSON array under "localdata" in
 * default shared preferences, and the two saves in the single test build on each other there.
 */
package com.valvotix.visioncomponent.Widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService.RemoteViewsFactory;
import android.widget.TextView;

import com.valvotix.location.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.util.ArrayList;
import java.util.List;

/** The widget's category grid, the entry screen's keys and Done, from the provider's own broadcasts. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PartialUpdateHost.class)
public class ExpenseAppWidgetProviderTest {
    private final Context ctx = RuntimeEnvironment.getApplication();
    private final ShadowAppWidgetManager awm = shadowOf(AppWidgetManager.getInstance(ctx));

    @Test
    public void categoryTapKeysAndDoneSaveExpenses() throws Exception {
        awm.setAlwaysRecreateViewsDuringUpdate(true); // a host that inflates each full update anew
        // The returned id keys every later getViewFor lookup in the helpers.
        int id = awm.createWidget(ExpenseAppWidgetProvider.class, R.layout.expense_app_widget_provider);
        // Position 1 is the second of the six cells; the following asserts show it opens the entry
        // screen labelled Taxi Fare with initials TF.
        tapCategory(id, 1);
        View v = awm.getViewFor(id);
        assertEquals("Taxi Fare", text(v, R.id.tvEnterExpenseLabel));
        assertEquals("TF", text(v, R.id.initials));
        // a leading dot and a second dot are refused
        press(id, R.id.btnEnterExpenseDot, R.id.btnEnterExpenseOne, R.id.btnEnterExpenseTwo, R.id.btnEnterExpenseDot,
                R.id.btnEnterExpenseFive, R.id.btnEnterExpenseBackSpace, R.id.btnEnterExpenseFive, R.id.btnEnterExpenseDot);
        // Traced key by key: the leading dot is refused, then 1 gives "1", 2 gives "12", the dot
        // gives "12.", 5 gives "12.5", backspace gives "12.", 5 gives "12.5", and the second dot
        // is refused.
        assertEquals("12.5", text(awm.getViewFor(id), R.id.edtEnterExpense));
        // After Done the widget shows a view containing R.id.textView, and the first entry is
        // stored.
        done(ctx);
        assertNotNull(awm.getViewFor(id).findViewById(R.id.textView));
        JSONObject first = saved(ctx).getJSONObject(0);
        assertEquals("Taxi", first.getString("name"));
        assertEquals("Taxi Fare", first.getString("desc"));
        assertEquals("12.5", first.getString("amount"));
        // No image was attached in this flow, so the saved object has no imagePath key at all.
        assertFalse(first.has("imagePath"));

        // Position 0 opens a screen whose gvExpWidget grid lists the entries saved so far, which
        // here is the single 12.5 expense.
        tapCategory(id, 0);
        GridView entries = awm.getViewFor(id).findViewById(R.id.gvExpWidget);
        assertEquals(1, entries.getAdapter().getCount());
        assertEquals("12.5", text(entries.getAdapter().getView(0, null, entries), R.id.tvExpenseAmount));
        // Eight presses of nine are saved as seven nines, so the entry field takes at most seven
        // digits.
        for (int i = 0; i < 8; i++) {
            press(id, R.id.btnEnterExpenseNine);
        }
        done(ctx);
        assertEquals(2, saved(ctx).length());
        assertEquals("9999999", saved(ctx).getJSONObject(1).getString("amount"));
    }

    /** Taps a category cell as the host does: its fill-in completes the grid's template. */
    private void tapCategory(int id, int position) {
        // A fresh factory is taken from the service, as a host binds one, and onCreate runs before
        // the count and cells are read.
        RemoteViewsFactory f = Robolectric.setupService(ExpenseWidgetRemoteViewsService.class).onGetViewFactory(new Intent());
        f.onCreate();
        assertEquals(6, f.getCount());
        List<View> cells = new ArrayList<>();
        for (int i = 0; i < f.getCount(); i++) {
            RemoteViews rv = f.getViewAt(i);
            // Marking each cell as a collection child makes its fill-in intent complete the grid's
            // pending-intent template on click, instead of firing on its own.
            rv.addFlags(RemoteViews.FLAG_WIDGET_IS_COLLECTION_CHILD);
            FrameLayout cell = new FrameLayout(ctx);
            cell.addView(rv.apply(ctx, cell));
            cells.add(cell);
        }
        GridView grid = awm.getViewFor(id).findViewById(R.id.gvExpWidget);
        // The adapter returns the prebuilt cells unchanged, so a click reaches the views inflated
        // from the factory's RemoteViews.
        grid.setAdapter(new ArrayAdapter<View>(ctx, 0, cells) {
            @Override
            public View getView(int p, View c, ViewGroup g) {
                return getItem(p);
            }
        });
        // Measuring and laying out the grid creates its children; without this,
        // getChildAt(position) would find no child to click.
        grid.measure(0, 0);
        grid.layout(0, 0, 900, 900);
        grid.performItemClick(grid.getChildAt(position), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The shown view is fetched again for each key, because the host may inflate a new one on a
     * full update. Idling after each click lets the resulting update land before the next key.
     */
    private void press(int id, int... keys) {
        for (int key : keys) {
            awm.getViewFor(id).findViewById(key).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Done, delivered to a new provider instance as Android does for every broadcast. */
    public static void done(Context ctx) {
        // The intent matches the one the provider registered, so FLAG_NO_CREATE returns that
        // existing PendingIntent, and its saved intent carries whatever extras the provider set.
        Intent click = new Intent(ctx, ExpenseAppWidgetProvider.class).setAction(ExpenseAppWidgetProvider.CLICK_ACTION);
        new ExpenseAppWidgetProvider().onReceive(ctx, shadowOf(PendingIntent.getBroadcast(ctx, 1, click, PendingIntent.FLAG_NO_CREATE)).getSavedIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static JSONArray saved(Context ctx) throws Exception {
        // The whole list is read on each call, so index 0 is the first save and index 1 the
        // second.
        return new JSONArray(PreferenceManager.getDefaultSharedPreferences(ctx).getString("localdata", null));
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }
}
