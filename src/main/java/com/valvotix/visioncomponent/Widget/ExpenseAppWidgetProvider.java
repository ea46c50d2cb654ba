/*
 * Runs a home-screen widget that shows a grid of entries and, when an entry is tapped, swaps to an
 * amount-entry layout with a numeric keypad, three attachment buttons and a Done button. Every tap
 * comes back to this provider as a broadcast. onReceive routes it by action to updateAppWidget to
 * show the keypad, to updateCalcWidget to edit the amount, to setImage to show a chosen file, or
 * to the Done branch, which saves the entry and returns to the grid. The typed amount lives in the
 * static builder and the chosen path in the static filePath, because each broadcast may reach a
 * new provider instance; both last only as long as the process. Saved entries are a
 * Gson-serialised list of KeyValuePair under the "localdata" preference key, read by getArrayList
 * and written by saveArrayList.
 */
package com.valvotix.visioncomponent.Widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valvotix.ImageChooserActivity;
import com.valvotix.location.R;

import java.io.File;
import java.io.FileFilter;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

import timber.log.Timber;

/**
 * Implementation of App Widget functionality.
 */
public class ExpenseAppWidgetProvider extends AppWidgetProvider {
    /**
     * Action and extra keys shared by the PendingIntents built here and the branches of onReceive.
     * A broadcast is handled only when its action string equals one of the strings onReceive
     * compares against.
     */
    public static final String TOAST_ACTION = "com.example.android.stackwidget.TOAST_ACTION";
    public static final String EXTRA_ITEM = "com.example.android.stackwidget.EXTRA_ITEM";
    public static final String EXTRA_ITEM_NAME = "com.example.android.stackwidget.EXTRA_ITEM_NAME";
    public static final String EXTRA_ITEM_DESC = "com.example.android.stackwidget.EXTRA_ITEM_DESC";
    public static final String EXTRA_ITEM_ID = "com.example.android.stackwidget.EXTRA_ITEM_ID";
    public static final String EXTRA_ITEM_POSITION = "com.example.android.stackwidget.EXTRA_ITEM_DESC";
    public static final String EXPENSE_BUNDLE = "com.example.android.stackwidget.EPXPENCE_BUNDLE";
    public static final String CLICK_ACTION = "com.example.android.stackwidget.CLICK_ACTION";
    /**
     * One action per keypad key. The keys share request code 1, and PendingIntent matching
     * compares the action but ignores extras, so a distinct action is what keeps each key's
     * PendingIntent separate.
     */
    public static final String CALC_ACTION_ONE = "com.example.android.stackwidget.CALC_ACTION_ONE";
    public static final String CALC_ACTION_TWO = "com.example.android.stackwidget.CALC_ACTION_TWO";
    public static final String CALC_ACTION_THREE = "com.example.android.stackwidget.CALC_ACTION_THREE";
    public static final String CALC_ACTION_FOUR = "com.example.android.stackwidget.CALC_ACTION_FOUR";
    public static final String CALC_ACTION_FIVE = "com.example.android.stackwidget.CALC_ACTION_FIVE";
    public static final String CALC_ACTION_SIX = "com.example.android.stackwidget.CALC_ACTION_SIX";
    public static final String CALC_ACTION_SEVEN = "com.example.android.stackwidget.CALC_ACTION_SEVEN";
    public static final String CALC_ACTION_EIGHT = "com.example.android.stackwidget.CALC_ACTION_EIGHT";
    public static final String CALC_ACTION_NINE = "com.example.android.stackwidget.CALC_ACTION_NINE";
    public static final String CALC_ACTION_ZERO = "com.example.android.stackwidget.CALC_ACTION_ZERO";
    public static final String CALC_ACTION_DOT = "com.example.android.stackwidget.CALC_ACTION_DOT";
    public static final String CALC_ACTION_BACKSAPCE = "com.example.android.stackwidget.CALC_ACTION_BACKSAPCE";
    public static final String IMAGE_CHOOSER = "com.example.android.stackwidget.IMAGE_CHOOSER";
    /**
     * Set on the three intents that launch ImageChooserActivity, and also checked by a branch of
     * onReceive.
     */
    private static final String CHOOSE_IMAGE_ACTION = "choose_image_action";
    private static final String TAG = "ExpenseAppWidgetProvide";
    /**
     * Holds the intent that delivered the last chosen file. setImage sets it and saveArrayList
     * clears it.
     */
    private static Intent dataIntent;
    /**
     * Amount typed on the keypad, shared by every key press. It is static so it survives between
     * broadcasts, which can each reach a new provider instance.
     */
    static StringBuilder builder = new StringBuilder();
    /**
     * Path of the last chosen file, waiting to be attached to the next saved entry. setImage sets
     * it, and saveArrayList consumes it and resets it to null.
     */
    static String filePath = null;
    /**
     * Assigned by onUpdate and by the Done branch. updateAppWidget and updateCalcWidget declare a
     * local views that shadows this field.
     */
    RemoteViews views;
    public Integer[] mThumbIds = {
            R.drawable.ic_gray, R.drawable.ic_gray,

            R.drawable.ic_gray
    };

    /**
     * Switches one widget to the enter_expense layout and wires every control on it. The amount
     * buffer is emptied first, so each time the keypad opens it starts from an empty amount. The
     * incoming intent is expected to carry EXTRA_ITEM_DESC, which becomes the label and the source
     * of the initials. Its name and description are copied into the Done intent so that the Done
     * branch of onReceive can save them.
     */
    void updateAppWidget(Context context, AppWidgetManager appWidgetManager,
                         int appWidgetId, Intent intent) {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.enter_expense);
        builder = new StringBuilder();

        //Create intent to start GridWidgetService
        Intent intentService = new Intent(context, GridWidgetService.class);// an Intent for the service that will service our GridView
        intentService.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId); // a known int.
        intentService.setData(Uri.parse(intentService.toUri(Intent.URI_INTENT_SCHEME))); //This unique data is needed to distinguish multiple instances of the RemoteViewsService.
        views.setRemoteAdapter(appWidgetId, R.id.gvExpWidget, intentService); // the ID of the widget in question & the ID of the GridView layout element.

        //Done button
        Intent clickIntent = new Intent(context, ExpenseAppWidgetProvider.class);// a general Service Intent
        // Done taps come back to this provider and are handled by the CLICK_ACTION branch of
        // onReceive.
        clickIntent.setAction(CLICK_ACTION);
        clickIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId); // a known int.
        clickIntent.putExtra(EXTRA_ITEM_NAME, intent.getStringExtra(EXTRA_ITEM_NAME)); // a Stringextra.
        clickIntent.putExtra(EXTRA_ITEM_DESC, intent.getStringExtra(EXTRA_ITEM_DESC)); // a Stringextra.
        clickIntent.putExtra(EXTRA_ITEM_ID, 24552);
        intentService.setData(Uri.parse(intentService.toUri(Intent.URI_INTENT_SCHEME)));
        // Shares request code 1 with every keypad key below, but the PendingIntents stay distinct
        // because their actions differ. FLAG_UPDATE_CURRENT replaces the extras of an existing
        // match, so Done always carries the name and description from the latest opening of the
        // keypad.
        PendingIntent clickPendingIntent2 = PendingIntent.getBroadcast(context, 1, clickIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        views.setOnClickPendingIntent(R.id.tvEnterExpenseDone,clickPendingIntent2); // assigned the pendingintent to a view.
        // Each updateAppWidget call in this method pushes the whole RemoteViews built so far, so
        // the last call carries every label and click handler.
        appWidgetManager.updateAppWidget(appWidgetId, views);

        // The description extra is shown as the entry label and is used again below for the
        // initials.
        views.setTextViewText(R.id.tvEnterExpenseLabel, intent.getStringExtra(EXTRA_ITEM_DESC));
        appWidgetManager.updateAppWidget(appWidgetId, views);

        String cname = intent.getStringExtra(EXTRA_ITEM_DESC);

        //Initial
        String initial = "";
        // Splits on single spaces and keeps the first character of each word. For example, "Office
        // Rent" splits into "Office", "" and "Rent", the empty token is skipped, and the initials
        // are "OR".
        for (String w : cname.split(" ")) {
            if (!w.isEmpty()) {
                initial += w.charAt(0);
            }
        }
        views.setTextViewText(R.id.initials, initial);

        //btnFileAttach
        Intent file = new Intent(context, ImageChooserActivity.class);
        // The three attach buttons share one action and one target class, which PendingIntent
        // matching would treat as the same intent. The separate request codes 9002, 9001 and 9003
        // keep them apart, so each keeps its own EXTRA_ITEM value: "1" here, "2" for the camera
        // and "3" for the PDF button.
        file.setAction(CHOOSE_IMAGE_ACTION);
        file.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId); // a known int.
        file.putExtra(EXTRA_ITEM, "1"); // a Stringextra.
        PendingIntent filePendingIntent = PendingIntent.getActivity(context, 9002,
                file, PendingIntent.FLAG_UPDATE_CURRENT);
        views.setOnClickPendingIntent(R.id.btnFileAttach, filePendingIntent); // assigned the pendingintent to a view.
        appWidgetManager.updateAppWidget(appWidgetId, views);
        AppWidgetManager.getInstance(context).updateAppWidget(appWidgetId, views);

        //btnCamera
        Intent fileCamera = new Intent(context, ImageChooserActivity.class);
        fileCamera.setAction(CHOOSE_IMAGE_ACTION);
        fileCamera.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId); // a known int.
        fileCamera.putExtra(EXTRA_ITEM, "2"); // a Stringextra.
        PendingIntent filePendingIntentCamera = PendingIntent.getActivity(context, 9001,
                fileCamera, PendingIntent.FLAG_UPDATE_CURRENT);
        views.setOnClickPendingIntent(R.id.btnCamera, filePendingIntentCamera); // assigned the pendingintent to a view.
        appWidgetManager.updateAppWidget(appWidgetId, views);
        AppWidgetManager.getInstance(context).updateAppWidget(appWidgetId, views);

        //btnPdf
        Intent filePdf = new Intent(context, ImageChooserActivity.class);
        filePdf.setAction(CHOOSE_IMAGE_ACTION);
        filePdf.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId); // a known int.
        filePdf.putExtra(EXTRA_ITEM, "3"); // a Stringextra.
        PendingIntent filePendingIntentPdf = PendingIntent.getActivity(context, 9003,
                filePdf, PendingIntent.FLAG_UPDATE_CURRENT);
        views.setOnClickPendingIntent(R.id.btnPdf, filePendingIntentPdf); // assigned the pendingintent to a view.
        appWidgetManager.updateAppWidget(appWidgetId, views);
        AppWidgetManager.getInstance(context).updateAppWidget(appWidgetId, views);

        //btnOne
        Intent one = new Intent(context, ExpenseAppWidgetProvider.class);
        // Each key's intent carries its own button view id as EXTRA_ITEM_ID. updateCalcWidget maps
        // that id back to the character to enter, so the id chooses the key and the action only
        // routes the broadcast.
        one.setAction(CALC_ACTION_ONE);
        one.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        one.putExtra(EXTRA_ITEM_ID, R.id.btnEnterExpenseOne);
        intentService.setData(Uri.parse(intentService.toUri(Intent.URI_INTENT_SCHEME)));
        PendingIntent btnOnePendingIntent = PendingIntent.getBroadcast(context, 1, one,
                PendingIntent.FLAG_UPDATE_CURRENT);
        views.setOnClickPendingIntent(R.id.btnEnterExpenseOne, btnOnePendingIntent); // assigned the pendingintent to a view.
        appWidgetManager.updateAppWidget(appWidgetId, views);

        //btnTwo
        Intent two = new Intent(context, ExpenseAppWidgetProvider.class);
        two.setAction(CALC_ACTION_TWO);
        two.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        two.putExtra(EXTRA_ITEM_ID, R.id.btnEnterExpenseTwo);
        intentService.setData(Uri.parse(intentService.toUri(Intent.URI_INTENT_SCHEME)));
        PendingIntent btnTwoPendingIntent = PendingIntent.getBroadcast(context, 1, two,
                PendingIntent.FLAG_UPDATE_CURRENT);
        views.setOnClickPendingIntent(R.id.btnEnterExpenseTwo, btnTwoPendingIntent); // assigned the pendingintent to a view.
        appWidgetManager.updateAppWidget(appWidgetId, views);

        //btnThree
        Intent three = new Intent(context, ExpenseAppWidgetProvider.class);
        three.setAction(CALC_ACTION_THREE);
        three.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        three.putExtra(EXTRA_ITEM_ID, R.id.btnEnterExpenseThree);
        intentService.setData(Uri.parse(intentService.toUri(Intent.URI_INTENT_SCHEME)));
        PendingIntent btnThreePendingIntent = PendingIntent.getBroadcast(context, 1, three,
                PendingIntent.FLAG_UPDATE_CURRENT);
        views.setOnClickPendingIntent(R.id.btnEnterExpenseThree, btnThreePendingIntent); // assigned the pendingintent to a view.
        appWidgetManager.updateAppWidget(appWidgetId, views);

        //btnFour
        Intent four = new Intent(context, ExpenseAppWidgetProvider.class);
        four.setAction(CALC_ACTION_FOUR);
        four.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        four.putExtra(EXTRA_ITEM_ID, R.id.btnEnterExpenseFour);
        intentService.setData(Uri.parse(intentService.toUri(Intent.URI_INTENT_SCHEME)));
        PendingIntent btnFourPendingIntent = PendingIntent.getBroadcast(context, 1, four,
                PendingIntent.FLAG_UPDATE_CURRENT);
        views.setOnClickPendingIntent(R.id.btnEnterExpenseFour, btnFourPendingIntent); // assigned the pendingintent to a view.
        appWidgetManager.updateAppWidget(appWidgetId, views);

        //btnFive
        Intent five = new Intent(context, ExpenseAppWidgetProvider.class);
        five.setAction(CALC_ACTION_FIVE);
        five.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        five.putExtra(EXTRA_ITEM_ID, R.id.btnEnterExpenseFive);
        intentService.setData(Uri.parse(intentService.toUri(Intent.URI_INTENT_SCHEME)));
        PendingIntent btnFivePendingIntent = PendingIntent.getBroadcast(context, 1, five,
                PendingIntent.FLAG_UPDATE_CURRENT);
        views.setOnClickPendingIntent(R.id.btnEnterExpenseFive, btnFivePendingIntent); // assigned the pendingintent to a view.
        appWidgetManager.updateAppWidget(appWidgetId, views);

        //btnSix
        Intent six = new Intent(context, ExpenseAppWidgetProvider.class);
        six.setAction(CALC_ACTION_SIX);
        six.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        six.putExtra(EXTRA_ITEM_ID, R.id.btnEnterExpenseSix);
        intentService.setData(Uri.parse(intentService.toUri(Intent.URI_INTENT_SCHEME)));
        PendingIntent btnSixPendingIntent = PendingIntent.getBroadcast(context, 1, six,
                PendingIntent.FLAG_UPDATE_CURRENT);
        views.setOnClickPendingIntent(R.id.btnEnterExpenseSix, btnSixPendingIntent); // assigned the pendingintent to a view.
        appWidgetManager.updateAppWidget(appWidgetId, views);

        //btnSeven
        Intent seven = new Intent(context, ExpenseAppWidgetProvider.class);
        seven.setAction(CALC_ACTION_SEVEN);
        seven.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        seven.putExtra(EXTRA_ITEM_ID, R.id.btnEnterExpenseSeven);
        intentService.setData(Uri.parse(intentService.toUri(Intent.URI_INTENT_SCHEME)));
        PendingIntent btnSevenPendingIntent = PendingIntent.getBroadcast(context, 1, seven,
                PendingIntent.FLAG_UPDATE_CURRENT);
        views.setOnClickPendingIntent(R.id.btnEnterExpenseSeven, btnSevenPendingIntent); // assigned the pendingintent to a view.
        appWidgetManager.updateAppWidget(appWidgetId, views);

        //btnEight
        Intent eight = new Intent(context, ExpenseAppWidgetProvider.class);
        eight.setAction(CALC_ACTION_EIGHT);
        eight.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        eight.putExtra(EXTRA_ITEM_ID, R.id.btnEnterExpenseEight);
        intentService.setData(Uri.parse(intentService.toUri(Intent.URI_INTENT_SCHEME)));
        PendingIntent btnEightPendingIntent = PendingIntent.getBroadcast(context, 1, eight,
                PendingIntent.FLAG_UPDATE_CURRENT);
        views.setOnClickPendingIntent(R.id.btnEnterExpenseEight, btnEightPendingIntent); // assigned the pendingintent to a view.
        appWidgetManager.updateAppWidget(appWidgetId, views);

        //btnNine
        Intent nine = new Intent(context, ExpenseAppWidgetProvider.class);
        nine.setAction(CALC_ACTION_NINE);
        nine.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        nine.putExtra(EXTRA_ITEM_ID, R.id.btnEnterExpenseNine);
        intentService.setData(Uri.parse(intentService.toUri(Intent.URI_INTENT_SCHEME)));
        PendingIntent btnNinePendingIntent = PendingIntent.getBroadcast(context, 1, nine,
                PendingIntent.FLAG_UPDATE_CURRENT);
        views.setOnClickPendingIntent(R.id.btnEnterExpenseNine, btnNinePendingIntent); // assigned the pendingintent to a view.
        appWidgetManager.updateAppWidget(appWidgetId, views);

        //btnZero
        Intent zero = new Intent(context, ExpenseAppWidgetProvider.class);
        zero.setAction(CALC_ACTION_ZERO);
        zero.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        zero.putExtra(EXTRA_ITEM_ID, R.id.btnEnterExpenseZero);
        intentService.setData(Uri.parse(intentService.toUri(Intent.URI_INTENT_SCHEME)));
        PendingIntent btnZeroPendingIntent = PendingIntent.getBroadcast(context, 1, zero,
                PendingIntent.FLAG_UPDATE_CURRENT);
        views.setOnClickPendingIntent(R.id.btnEnterExpenseZero, btnZeroPendingIntent); // assigned the pendingintent to a view.
        appWidgetManager.updateAppWidget(appWidgetId, views);

        //btnDot
        Intent dot = new Intent(context, ExpenseAppWidgetProvider.class);
        // The dot key is wired like a digit; updateCalcWidget applies the rule for when a dot may
        // be entered.
        dot.setAction(CALC_ACTION_DOT);
        dot.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        dot.putExtra(EXTRA_ITEM_ID, R.id.btnEnterExpenseDot);
        intentService.setData(Uri.parse(intentService.toUri(Intent.URI_INTENT_SCHEME)));
        PendingIntent btnDotPendingIntent = PendingIntent.getBroadcast(context, 1, dot,
                PendingIntent.FLAG_UPDATE_CURRENT);
        views.setOnClickPendingIntent(R.id.btnEnterExpenseDot, btnDotPendingIntent); // assigned the pendingintent to a view.
        appWidgetManager.updateAppWidget(appWidgetId, views);

        //btnBackSpace
        Intent backSpace = new Intent(context, ExpenseAppWidgetProvider.class);
        // Backspace is wired the same way, and updateCalcWidget sends it to removeFromEditText.
        backSpace.setAction(CALC_ACTION_BACKSAPCE);
        backSpace.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        backSpace.putExtra(EXTRA_ITEM_ID, R.id.btnEnterExpenseBackSpace);
        intentService.setData(Uri.parse(intentService.toUri(Intent.URI_INTENT_SCHEME)));
        PendingIntent btnBackSpacePendingIntent = PendingIntent.getBroadcast(context, 1, backSpace,
                PendingIntent.FLAG_UPDATE_CURRENT);
        views.setOnClickPendingIntent(R.id.btnEnterExpenseBackSpace, btnBackSpacePendingIntent); // assigned the pendingintent to a view.
        appWidgetManager.updateAppWidget(appWidgetId, views);
    }

    /**
     * Builds the grid layout for each widget id. It attaches a remote adapter backed by
     * ExpenseWidgetRemoteViewsService and a TOAST_ACTION template, so a tap on a grid item comes
     * back to onReceive, which opens the keypad for that item.
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {

        // Update each of the widgets with the remote adapter
        Timber.d("ExpenseAppWidgetProvideonUpdate: ");
        // Perform this loop procedure for each App Widget that belongs to this provider
        for (int i = 0; i < appWidgetIds.length; ++i) {
            // Here we setup the intent which points to the ExpenseWidgetRemoteViewsService which will
            // provide the views for this collection.
            Intent intent = new Intent(context, ExpenseWidgetRemoteViewsService.class);
            // The id extra lets the service tell widgets apart. Putting the intent URI into the
            // data on the next line also makes the intent itself differ from widget to widget.
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetIds[i]);
            // When intents are compared, the extras are ignored, so we need to embed the extras into the data so that the extras will not be ignored.
            intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));
            // Assigns the instance field, not a local. The same object is pushed again at the end
            // of the loop after more views have been set on it.
            views = new RemoteViews(context.getPackageName(), R.layout.expense_app_widget_provider);
            views.setRemoteAdapter(R.id.gvExpWidget, intent);

            // A PendingIntent template is needed to handle clicks on the GridView items.
            Intent toastIntent = new Intent(context, ExpenseAppWidgetProvider.class);
            toastIntent.setAction(ExpenseAppWidgetProvider.TOAST_ACTION); // this action fire as triggered according to the setPendingIntentTemplate() function.
            toastIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetIds[i]); // the id of the app widget that will be updated.
            intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));
            // The template carries only the action and the widget id. The item name and
            // description that updateAppWidget later reads must come from each grid item's fill-in
            // intent.
            PendingIntent toastPendingIntent = PendingIntent.getBroadcast(context, 0, toastIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            views.setPendingIntentTemplate(R.id.gvExpWidget, toastPendingIntent); // Here the PendingIntent template is assigned to the parent widget. It is used by item views that set fill-ins using setOnClickFillInIntent().
            appWidgetManager.updateAppWidget(appWidgetIds[i], views);


            Timber.d("Toast Action");
            Intent clickIntent = new Intent(context, ExpenseAppWidgetProvider.class);
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 11, clickIntent, 0);

            // Makes sure the grid is visible in the layout pushed for this widget.
            views.setViewVisibility(R.id.gvExpWidget, View.VISIBLE);
            views.setOnClickPendingIntent(R.id.textView, pendingIntent);

            // Instruct the widget manager to update the widget
            appWidgetManager.updateAppWidget(appWidgetIds[i], views);
            AppWidgetManager.getInstance(context).updateAppWidget(appWidgetIds[i], views);

        }
        super.onUpdate(context, appWidgetManager, appWidgetIds);

    }

    /**
     * Called when the first instance of this widget is placed; it only shows a short toast.
     */
    @Override
    public void onEnabled(Context context) {
        // Enter relevant functionality for when the first widget is created
        Toast.makeText(context, "onEnabled", Toast.LENGTH_SHORT).show();
    }

    /**
     * Called when the last instance of this widget is removed; it only shows a short toast.
     */
    @Override
    public void onDisabled(Context context) {
        // Enter relevant functionality for when the last widget is disabled
        Toast.makeText(context, "onDisabled", Toast.LENGTH_SHORT).show();
    }

    /**
     * Routes each broadcast by its action string. TOAST_ACTION opens the keypad, CLICK_ACTION
     * saves the entry and restores the grid, the calculator actions edit the amount, and
     * IMAGE_CHOOSER shows a chosen file. Standard widget broadcasts such as update, enable and
     * disable match no branch, so the final else only logs them. super.onReceive then dispatches
     * them to onUpdate, onEnabled or onDisabled.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        // AppWidgetProvider is a BroadcastReceiver: all widget broadcasts, including the clicks set up above, arrive here.
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        Timber.d("ExpenseAppWidgetProvideonReceive: " + intent.getAction());

        if (intent.getAction().equals(TOAST_ACTION)) {
            int appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0); //The AppWidgetManager.EXTRA_APPWIDGET_ID constant holds the ID of the instance of the app widget that was clicked.

            // Clears the amount so an unsaved entry does not carry over; updateAppWidget clears it
            // again.
            builder =new StringBuilder();
            updateAppWidget(context, appWidgetManager, appWidgetId, intent);


            Timber.d("updateAppWidget");

        } else if (intent.getAction().equals(CLICK_ACTION)) {
            int appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0); //The AppWidgetManager.EXTRA_APPWIDGET_ID constant holds the ID of the instance of the app widget that was clicked
            Timber.d("ExpenseAppWidgetProvideonReceive: " + intent.getIntExtra(EXTRA_ITEM_ID, 0));
            Timber.d("ExpenseAppWidgetProvideonReceive: " + builder.toString());
            // Saved entries live in the default shared preferences.
            SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
            if (intent != null) {
                String name = null, desc = null, images = null;
                // An absent extra stays null and is saved as a null field. The Done intent from
                // updateAppWidget sets the name and description but not "images", so images stays
                // null unless the sender adds that extra. The chosen path is attached separately,
                // from filePath, in saveArrayList.
                if (intent.hasExtra(EXTRA_ITEM_NAME)) {
                    name = intent.getStringExtra(EXTRA_ITEM_NAME);
                }

                if (intent.hasExtra(EXTRA_ITEM_DESC)) {
                    desc = intent.getStringExtra(EXTRA_ITEM_DESC);
                }
                if (intent.hasExtra("images")) {
                    images = intent.getStringExtra("images");
                }


                // Appends to the stored list when the key exists, and replaces a null result from
                // getArrayList with a new list. In both branches the new entry ends up last, which
                // saveArrayList relies on when it attaches filePath.
                if (sharedPref.contains("localdata")) {
                    List<KeyValuePair> localData = getArrayList("localdata", context);
                    if (localData == null) {
                        localData = new ArrayList<>();

                    }
                    // The amount is stored as the text the keypad built, for example "12.5".
                    localData.add(new KeyValuePair(name, desc, builder.toString(), images));
                    saveArrayList(localData, "localdata", context);
                    Timber.d("ExpenseAppWidgetProvideonReceive: ARRAY EXIST");
                } else {
                    List<KeyValuePair> localData = new ArrayList<>();
                    localData.add(new KeyValuePair(name, desc, builder.toString(), images));

                    saveArrayList(localData, "localdata", context);
                    Timber.d("ExpenseAppWidgetProvideonReceive: ARRAY NOT EXIST");
                }


            }
            // Here we setup the a new intent to open the previous page after click event.
            Intent intent1 = new Intent(context, ExpenseWidgetRemoteViewsService.class);
            intent1.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            // When intents are compared, the extras are ignored, so we need to embed the extras into the data so that the extras will not be ignored.
            intent1.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));
            views = new RemoteViews(context.getPackageName(), R.layout.expense_app_widget_provider);
            views.setRemoteAdapter(R.id.gvExpWidget, intent1);


            Intent toastIntent = new Intent(context, ExpenseAppWidgetProvider.class);

            // A PendingIntent template is needed to handle clicks on the GridView items.
            toastIntent.setAction(ExpenseAppWidgetProvider.TOAST_ACTION); // this action fire as triggered according to the setPendingIntentTemplate() function.
            toastIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId); // the id of the app widget that will be updated.
            intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));
            // Sets up the same TOAST_ACTION template as onUpdate, so the grid items can open the
            // keypad again.
            PendingIntent toastPendingIntent = PendingIntent.getBroadcast(context, 0, toastIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            views.setPendingIntentTemplate(R.id.gvExpWidget, toastPendingIntent); // Here the PendingIntent template is assigned to the parent widget. It is used by item views that set fill-ins using setOnClickFillInIntent().
            appWidgetManager.updateAppWidget(appWidgetId, views);
        } else if (intent.getAction().equals(CALC_ACTION_ONE)) {
            // Every keypad action is handled the same way. updateCalcWidget identifies the pressed
            // key from EXTRA_ITEM_ID, not from the action.
            int appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0);
            Timber.d("ExpenseAppWidgetProvideonReceive: " + intent.getIntExtra(EXTRA_ITEM_ID, 0));
            updateCalcWidget(context, appWidgetManager, appWidgetId, intent);
        } else if (intent.getAction().equals(CALC_ACTION_TWO)) {
            int appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0);
            Timber.d("ExpenseAppWidgetProvideonReceive: " + intent.getIntExtra(EXTRA_ITEM_ID, 0));
            updateCalcWidget(context, appWidgetManager, appWidgetId, intent);
        } else if (intent.getAction().equals(CALC_ACTION_THREE)) {
            int appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0);
            Timber.d("ExpenseAppWidgetProvideonReceive: " + intent.getIntExtra(EXTRA_ITEM_ID, 0));
            updateCalcWidget(context, appWidgetManager, appWidgetId, intent);
        } else if (intent.getAction().equals(CALC_ACTION_FOUR)) {
            int appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0);
            Timber.d("ExpenseAppWidgetProvideonReceive: " + intent.getIntExtra(EXTRA_ITEM_ID, 0));
            updateCalcWidget(context, appWidgetManager, appWidgetId, intent);
        } else if (intent.getAction().equals(CALC_ACTION_FIVE)) {
            int appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0);
            Timber.d("ExpenseAppWidgetProvideonReceive: " + intent.getIntExtra(EXTRA_ITEM_ID, 0));
            updateCalcWidget(context, appWidgetManager, appWidgetId, intent);
        } else if (intent.getAction().equals(CALC_ACTION_SIX)) {
            int appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0);
            Timber.d("ExpenseAppWidgetProvideonReceive: " + intent.getIntExtra(EXTRA_ITEM_ID, 0));
            updateCalcWidget(context, appWidgetManager, appWidgetId, intent);
        } else if (intent.getAction().equals(CALC_ACTION_SEVEN)) {
            int appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0);
            Timber.d("ExpenseAppWidgetProvideonReceive: " + intent.getIntExtra(EXTRA_ITEM_ID, 0));
            updateCalcWidget(context, appWidgetManager, appWidgetId, intent);
        } else if (intent.getAction().equals(CALC_ACTION_EIGHT)) {
            int appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0);
            Timber.d("ExpenseAppWidgetProvideonReceive: " + intent.getIntExtra(EXTRA_ITEM_ID, 0));
            updateCalcWidget(context, appWidgetManager, appWidgetId, intent);
        } else if (intent.getAction().equals(CALC_ACTION_NINE)) {
            int appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0);
            Timber.d("ExpenseAppWidgetProvideonReceive: " + intent.getIntExtra(EXTRA_ITEM_ID, 0));
            updateCalcWidget(context, appWidgetManager, appWidgetId, intent);
        } else if (intent.getAction().equals(CALC_ACTION_ZERO)) {
            int appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0);
            Timber.d("ExpenseAppWidgetProvideonReceive: " + intent.getIntExtra(EXTRA_ITEM_ID, 0));
            updateCalcWidget(context, appWidgetManager, appWidgetId, intent);
        } else if (intent.getAction().equals(CALC_ACTION_DOT)) {
            int appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0);
            Timber.d("ExpenseAppWidgetProvideonReceive: " + intent.getIntExtra(EXTRA_ITEM_ID, 0));
            updateCalcWidget(context, appWidgetManager, appWidgetId, intent);
        } else if (intent.getAction().equals(CALC_ACTION_BACKSAPCE)) {
            int appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0);
            Timber.d("ExpenseAppWidgetProvideonReceive: " + intent.getIntExtra(EXTRA_ITEM_ID, 0));
            updateCalcWidget(context, appWidgetManager, appWidgetId, intent);
        } else if (intent.getAction().equals(CHOOSE_IMAGE_ACTION)) {
            int appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0);
            // Forwards to updateCalcWidget only when the static filePath is the empty string.
            // Null, the value it has after a save, does not match.
            if ("".equals(filePath)) {
                updateCalcWidget(context, appWidgetManager, appWidgetId, intent);
            }
        } else if (intent.getAction().equals(IMAGE_CHOOSER)) {
            // Reads the id under this literal string key, not under the AppWidgetManager constant.
            // A sender must use that exact string, otherwise the id is 0.
            int appWidgetId = intent.getIntExtra("AppWidgetManager.EXTRA_APPWIDGET_ID", 0);
            // Shows the received path as a toast before setImage decides how to display the file.
            if (intent.getStringExtra("images") != null) {
                Toast.makeText(context, intent.getStringExtra("images"), Toast.LENGTH_SHORT).show();
            }
            // Passes a new, empty enter_expense RemoteViews. setImage pushes it with
            // partiallyUpdateAppWidget, so only the image view changes and the keypad handlers
            // already on the widget stay.
            setImage(intent, appWidgetManager, appWidgetId, new RemoteViews(context.getPackageName(), R.layout.enter_expense), context);
        } else {
            Timber.d("Error");
        }


        super.onReceive(context, intent);
    }


    // Handles a calculator key press identified by EXTRA_ITEM_ID.
    private void updateCalcWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Intent intent) {
        // Starts from an empty RemoteViews for the entry layout. The helpers push it with
        // partiallyUpdateAppWidget, which applies only the actions set on it, so the rest of the
        // widget keeps its text and click handlers.
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.enter_expense);

        // This is the view id of the pressed button, as set in updateAppWidget. When the extra is
        // absent the default 0 matches no resource id, so nothing happens.
        int viewIndex = intent.getIntExtra(EXTRA_ITEM_ID, 0);
        Timber.d("ExpenseAppWidgetProvideupdateCalcWidget: " + viewIndex);
        // The first four ids are not keypad keys, and their branches do nothing.
        if (viewIndex == R.id.edtEnterExpense) {

        } else if (viewIndex == R.id.ivEnterExpenseSymbol) {

        } else if (viewIndex == R.id.tvEnterExpenseLabel) {

        } else if (viewIndex == R.id.tvEnterExpenseDone) {
            //Done
        } else if (viewIndex == R.id.btnEnterExpenseOne) {
            enterInEditText("1", appWidgetManager, appWidgetId, views);
        } else if (viewIndex == R.id.btnEnterExpenseTwo) {
            enterInEditText("2", appWidgetManager, appWidgetId, views);
        } else if (viewIndex == R.id.btnEnterExpenseThree) {
            enterInEditText("3", appWidgetManager, appWidgetId, views);
        } else if (viewIndex == R.id.btnEnterExpenseFour) {
            enterInEditText("4", appWidgetManager, appWidgetId, views);
        } else if (viewIndex == R.id.btnEnterExpenseFive) {
            enterInEditText("5", appWidgetManager, appWidgetId, views);
        } else if (viewIndex == R.id.btnEnterExpenseSix) {
            enterInEditText("6", appWidgetManager, appWidgetId, views);
        } else if (viewIndex == R.id.btnEnterExpenseSeven) {
            enterInEditText("7", appWidgetManager, appWidgetId, views);
        } else if (viewIndex == R.id.btnEnterExpenseEight) {
            enterInEditText("8", appWidgetManager, appWidgetId, views);
        } else if (viewIndex == R.id.btnEnterExpenseNine) {
            enterInEditText("9", appWidgetManager, appWidgetId, views);
        } else if (viewIndex == R.id.btnEnterExpenseZero) {
            enterInEditText("0", appWidgetManager, appWidgetId, views);
        } else if (viewIndex == R.id.btnEnterExpenseDot) {
            // A dot is entered only after at least one character and only once. An empty amount
            // stays empty, "12" becomes "12.", and on "12.5" a second dot is ignored.
            if (builder.length() != 0) {
                if (!builder.toString().contains(".")) {
                    enterInEditText(".", appWidgetManager, appWidgetId, views);
                }
            }

        } else if (viewIndex == R.id.btnEnterExpenseBackSpace) {
            // Backspace removes one character, or does nothing when the amount is empty.
            removeFromEditText(appWidgetManager, appWidgetId, views);
        } else if (viewIndex == R.id.btnFileAttach) {
            // Shows the file named in the intent's "images" extra, through the same path the
            // IMAGE_CHOOSER branch uses.
            setImage(intent, appWidgetManager, appWidgetId, views, context);

        }
    }

    /**
     * Appends one character to the shared amount and displays it, keeping at most 7 characters,
     * dot included. For example, "123456" becomes "1234567" after one more press, and any further
     * press is ignored without updating the view.
     */
    private void enterInEditText(String s1, AppWidgetManager appWidgetManager, int appWidgetId, RemoteViews views) {
        if (builder.length() < 7) {
            builder.append(s1);
            Timber.d("ExpenseAppWidgetProvideenterInEditText: " + s1);
            views.setTextViewText(R.id.edtEnterExpense, builder.toString());
            appWidgetManager.partiallyUpdateAppWidget(appWidgetId, views);
        }
    }


    /**
     * Shows the chosen file in the image view, or a generic file icon when the file cannot be
     * decoded as a bitmap. The path comes from the "images" extra, and without that extra nothing
     * changes. The path is also kept in the static filePath so the next Done attaches it to the
     * saved entry.
     */
    private void setImage(Intent data, AppWidgetManager appWidgetManager, int appWidgetId, RemoteViews views, Context context) {
        Log.d(TAG, "setImage: ");


        BitmapFactory.Options bmOptions = new BitmapFactory.Options();
        // Decodes only the header, so no pixels are allocated but outWidth and outHeight are
        // filled in. BitmapFactory sets them to -1 when the file cannot be decoded, for example
        // for a PDF, and the check below picks the icon in that case.
        bmOptions.inJustDecodeBounds = true;

        if (data.getStringExtra("images") != null) {

            filePath = data.getStringExtra("images");
            dataIntent = data;
            BitmapFactory.decodeFile(data.getStringExtra("images"), bmOptions);
            if (bmOptions.outWidth != -1 && bmOptions.outHeight != -1) {
                Timber.d("ExpenseAppWidgetProvideenterInEditText: " + data);
                Uri returnUri = Uri.parse(data.getStringExtra("images"));
                // Grants read access on the path to every home-screen app before the image is
                // shown.
                grantUriAccessToWidget(context, returnUri);
                // getBitmap returns a square copy of the image, masked to a circle.
                views.setImageViewBitmap(R.id.image, getBitmap(data.getStringExtra("images")));
            } else {
                views.setImageViewResource(R.id.image, R.drawable.ic_insert_drive_file_black_24dp);
            }

            // A partial update changes only the image view, so the amount and the key handlers on
            // the widget stay as they are.
            appWidgetManager.partiallyUpdateAppWidget(appWidgetId, views);
        }


    }

    /**
     * Deletes the last character of the amount, for example "12.5" becomes "12.". On an empty
     * amount it does nothing and pushes no update.
     */
    private void removeFromEditText(AppWidgetManager appWidgetManager, int appWidgetId, RemoteViews views) {
        if (builder.length() != 0) {
            builder.deleteCharAt(builder.length() - 1);
            views.setTextViewText(R.id.edtEnterExpense, builder.toString());
            appWidgetManager.partiallyUpdateAppWidget(appWidgetId, views);
        }
    }

    /**
     * Finds every activity that answers the home intent, that is the installed launchers, and
     * grants each of their packages read permission on the given URI. MATCH_DEFAULT_ONLY limits
     * the query to activities that declare the default category. If no launcher is found, the loop
     * grants nothing.
     */
    protected void grantUriAccessToWidget(Context context, Uri currentImageUri) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);

        final List<ResolveInfo> resInfoList =
                context.getPackageManager().queryIntentActivities(
                        intent, PackageManager.MATCH_DEFAULT_ONLY);

        for (ResolveInfo resolveInfo : resInfoList) {
            String packageName = resolveInfo.activityInfo.packageName;

            context.grantUriPermission(packageName, currentImageUri,
                    Intent.FLAG_GRANT_READ_URI_PERMISSION);


        }
    }


    /**
     * a method that stores the expense list to shared preferences
     *
     * @param list
     */
    public void saveArrayList(List<KeyValuePair> list, String key, Context context) {
        // The entry just appended by the Done branch is last, so a pending image path is attached
        // to it. The list must not be empty whenever filePath is set.
        if (filePath != null) {
            list.get(list.size() - 1).setImagePath(filePath);
        }

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        Gson gson = new Gson();
        // Gson writes the KeyValuePair list as a JSON array, and parsing that into a JSONArray and
        // back produces the string that is stored. The value goes under the literal "localdata"
        // key, and both callers pass that same key.
        String json = gson.toJson(list);
        try {
            editor.putString("localdata", new JSONArray(json).toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // apply writes to disk asynchronously; the new value is visible to later reads in this
        // process right away.
        editor.apply();
        // Clears the pending image so it is attached to only one entry.
        dataIntent = null;
        filePath = null;

    }

    /**
     * method that fetches the expense list from shared preferences
     *
     * @param key
     * @return List<KeyValuePair>
     */
    public List<KeyValuePair> getArrayList(String key, Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        Gson gson = new Gson();
        // A missing key yields null, and Gson returns null for null input, so callers get null
        // rather than an empty list.
        String json = prefs.getString(key, null);
        // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
        // KeyValuePair objects instead of generic maps.
        Type type = new TypeToken<List<KeyValuePair>>() {
        }.getType();
        return gson.fromJson(json, type);
    }

    /**
     * Loads the image at path and returns a square copy, cropped around the centre and masked to a
     * circle with transparent corners. For a 400 by 300 image the side is 300, and the output is
     * 300 by 300 with a circle of radius 150 centred at (150, 150).
     */
    public Bitmap getBitmap(String path) {

        Bitmap bitmap = null;
        try {
            File f = new File(path);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            bitmap = BitmapFactory.decodeFile(f.getPath(), options);

        } catch (Exception e) {
            e.printStackTrace();
        }


        final int dstWidth = getSquareCropDimensionForBitmap(bitmap);
        // Scales and centre-crops to the shorter side, so the result is square and the image is
        // never enlarged.
        Bitmap croppedBitmap = ThumbnailUtils.extractThumbnail(bitmap, dstWidth, dstWidth);

        Bitmap output = Bitmap.createBitmap(croppedBitmap.getWidth(),
                croppedBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, croppedBitmap.getWidth(),
                croppedBitmap.getHeight());

        paint.setAntiAlias(true);
        // Starts from fully transparent pixels so everything outside the circle stays clear.
        canvas.drawARGB(0, 0, 0, 0);

        // Draws the mask: an opaque circle that touches all four edges of the square.
        canvas.drawCircle(croppedBitmap.getWidth() / 2,
                croppedBitmap.getHeight() / 2, croppedBitmap.getWidth() / 2, paint);


        // SRC_IN keeps image pixels only where the circle drawn before is opaque, which clips the
        // photo to the circle.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // The same rectangle is used for source and destination, so the crop is copied at full
        // size without scaling.
        canvas.drawBitmap(croppedBitmap, rect, rect, paint);

        return output;
    }

    /**
     * Returns the shorter side: 1080 for a 1080 by 1920 image, 300 for a 400 by 300 image, and the
     * side length for a square.
     */
    public int getSquareCropDimensionForBitmap(Bitmap bitmap) {
            /*
			 * If the bitmap is wider than it is tall use the height as the square
			 * crop dimension. If the bitmap is taller than it is wide use the
			 * width as the square crop dimension.
			 */
        int dstWidth = bitmap.getWidth();
        if (bitmap.getWidth() >= bitmap.getHeight()) {
            dstWidth=bitmap.getHeight();
        }
        return dstWidth;
    }


    /**
     * A FileFilter that accepts files whose lower-cased name ends with one of four image
     * extensions, so PHOTO.JPG matches. As a non-static inner class, it can only be created from
     * an ExpenseAppWidgetProvider instance.
     */
    public class ImageFileFilter implements FileFilter {

        private final String[] okFileExtensions = new String[]{"jpg", "png", "gif", "jpeg"};
        File file;

        public ImageFileFilter(File file) {
            this.file = file;
        }

        @Override
        public boolean accept(File file) {
            // Returns on the first extension that matches, and returns false after checking all
            // four.
            for (String extension : okFileExtensions) {
                if (file.getName().toLowerCase().endsWith(extension)) {
                    return true;
                }
            }
            return false;
        }

    }
}
