/*
 * Drives one widget through several attach rounds. The widget is created once, and entry opens an
 * expense entry on it. open presses an attach button and builds the ImageChooserActivity the
 * widget started, and a picker or camera result is then fed into that activity. Each round is
 * judged by the path in the newest IMAGE_CHOOSER broadcast and by the image the widget shows,
 * while the saved expenses show which path a Done keeps. Later rounds reuse the widget, the pick
 * intent and earlier cursors, so the rounds must run in this order.
 */
package com.valvotix;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.valvotix.location.R;
import com.valvotix.visioncomponent.Widget.ExpenseAppWidgetProvider;
import com.valvotix.visioncomponent.Widget.ExpenseAppWidgetProviderTest;
import com.valvotix.visioncomponent.Widget.PartialUpdateHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowBitmapFactory;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.List;

/** The widget's attach buttons through ImageChooserActivity back to the widget and the saved expense. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PartialUpdateHost.class)
public class ImageChooserActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowAppWidgetManager awm = shadowOf(AppWidgetManager.getInstance(app));
    /**
     * Set once the widget exists. entry, open and shown all address the widget by this id.
     */
    private int id;

    @Test
    public void attachRoutesReachTheWidgetAndTheNextDone() throws Exception {
        // Creates the widget with its real layout, so getViewFor returns views whose buttons and
        // image can be used.
        id = awm.createWidget(ExpenseAppWidgetProvider.class, R.layout.expense_app_widget_provider);
        entry();
        ShadowBitmapFactory.setAllowInvalidImageData(false); // a PDF decodes to no image, as on Android
        // Both permissions are granted for the picker and camera rounds. The denied storage case
        // comes later.
        shadowOf(app).grantPermissions(READ_EXTERNAL_STORAGE, CAMERA);
        File pdf = new File(app.getCacheDir(), "bill.pdf");
        // The file holds the 8 bytes of %PDF-1.4, so a sent file of length 8 shows the whole
        // content arrived.
        Files.write(pdf.toPath(), "%PDF-1.4".getBytes());
        ShadowActivity picker = shadowOf(open(R.id.btnPdf));
        // The picker result hands back a file: Uri pointing at that PDF.
        picker.receiveResult(picker.peekNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(pdf)));
        assertEquals(8, new File(sentPath()).length());
        // The widget image is updated through the main looper, so the looper runs before the image
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        // A PDF does not decode as an image, so the widget shows the file icon drawable instead.
        assertTrue(shown().sameAs(((BitmapDrawable) app.getDrawable(R.drawable.ic_insert_drive_file_black_24dp)).getBitmap()));
        // content: Uri, no readable DATA file: its stream, under its display name
        Uri doc = Uri.parse("content://docs/9");
        // Every column reads doc.pdf, which is not a readable file path. That sends the activity
        // to the registered stream, with doc.pdf as the name.
        row(doc, "doc.pdf");
        shadowOf(app.getContentResolver()).registerInputStream(doc, new ByteArrayInputStream("%PDF".getBytes()));
        picker = shadowOf(open(R.id.btnPdf));
        picker.receiveResult(picker.peekNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(doc));
        // The 4 bytes of %PDF land under ExpenseWallet in the app's files directory, named after
        // the display name.
        assertEquals(4, new File(app.getFilesDir(), "ExpenseWallet/doc.pdf").length());

        ComponentName cam = new ComponentName("cam", "cam.Capture");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(cam);
        IntentFilter capture = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        capture.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(cam, capture);
        ShadowActivity camera = shadowOf(open(R.id.btnCamera));
        // The camera answers with an 8 by 8 bitmap in the data extra. A non-empty sent file shows
        // that bitmap was written out.
        camera.receiveResult(camera.peekNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
        assertTrue(new File(sentPath()).length() > 0);

        File photo = new File(app.getCacheDir(), "bill.png");
        // A real 20 by 10 PNG is used for the round that copies from a DATA path.
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Uri uri = Uri.parse("content://gallery/7");
        // a pick with no DATA path comes from its stream
        row(uri, null);
        // The stream holds the 3 bytes of img, so a sent file of length 3 shows the stream was the
        // source.
        shadowOf(app.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream("img".getBytes()));
        ShadowActivity gallery = shadowOf(open(R.id.btnFileAttach));
        Intent pick = gallery.peekNextStartedActivityForResult().intent;
        // The gallery round uses ACTION_PICK, and this same intent is reused for the later gallery
        // results.
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        gallery.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
        assertEquals(3, new File(sentPath()).length());
        // Now every column, DATA included, holds the real PNG path, so the activity copies that
        // file instead of reading the stream.
        row(uri, photo.getPath());
        gallery = shadowOf(open(R.id.btnFileAttach));
        gallery.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
        String copied = sentPath();
        shadowOf(Looper.getMainLooper()).idle();
        // The copy keeps the source file name, bill.png, under ExpenseWallet.
        assertEquals(new File(app.getFilesDir(), "ExpenseWallet/bill.png").getPath(), copied);
        assertTrue(new File(copied).length() > 0);
        // The widget now shows the decoded PNG rather than the file icon, and for the 20 by 10
        // source its width reads 10.
        assertEquals(10, shown().getWidth());
        // Done (a new provider instance, as on Android) keeps the path; the next Done has none
        ExpenseAppWidgetProviderTest.done(app);
        // The first saved expense carries the copied path as imagePath.
        assertEquals(copied, ExpenseAppWidgetProviderTest.saved(app).getJSONObject(0).getString("imagePath"));
        // Opens a second expense, which the next Done saves at index 1.
        entry();
        ExpenseAppWidgetProviderTest.done(app);
        assertFalse(ExpenseAppWidgetProviderTest.saved(app).getJSONObject(1).has("imagePath"));

        entry();
        // Storage is denied before opening, and the denial is then fed to
        // onRequestPermissionsResult with request code 1.
        shadowOf(app).denyPermissions(READ_EXTERNAL_STORAGE);
        ImageChooserActivity denied = open(R.id.btnFileAttach);
        denied.onRequestPermissionsResult(1, new String[]{READ_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        // A denied storage request finishes the activity without any pick.
        assertTrue(denied.isFinishing());
        // Storage is granted again so the following gallery rounds reach the picker.
        shadowOf(app).grantPermissions(READ_EXTERNAL_STORAGE);
        // a cancelled pick, a DATA file that can't be copied and a cancelled PDF pick send no path
        gallery = shadowOf(open(R.id.btnFileAttach));
        gallery.receiveResult(pick, Activity.RESULT_CANCELED, null);
        // sentPath also asserts that the newest broadcast is IMAGE_CHOOSER, so a null here needs
        // the latest such broadcast to carry no images extra.
        assertNull(sentPath());
        // This DATA path does not exist, so no copy can be made from it.
        row(uri, "/nowhere/lost.png");
        gallery = shadowOf(open(R.id.btnFileAttach));
        gallery.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
        assertNull(sentPath());
        ImageChooserActivity pdfPicker = open(R.id.btnPdf);
        picker = shadowOf(pdfPicker);
        picker.receiveResult(picker.peekNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertNull(sentPath());
        // A cancelled PDF pick also finishes the activity.
        assertTrue(pdfPicker.isFinishing());
    }

    private void entry() {
        // Calls onReceive on a new provider instance with the widget id and the Taxi item, the way
        // the system would deliver TOAST_ACTION.
        new ExpenseAppWidgetProvider().onReceive(app, new Intent(ExpenseAppWidgetProvider.TOAST_ACTION)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id)
                .putExtra(ExpenseAppWidgetProvider.EXTRA_ITEM_NAME, "Taxi")
                .putExtra(ExpenseAppWidgetProvider.EXTRA_ITEM_DESC, "Taxi Fare"));
    }

    /** Presses an attach button on the widget and starts the activity it asks for. */
    private ImageChooserActivity open(int button) {
        // The click fires the button's action. Idling the looper lets it start the activity, which
        // is then taken from the app's started activities.
        awm.getViewFor(id).findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent start = shadowOf(app).getNextStartedActivity();
        // setup runs create, start and resume. So by the time the caller peeks, the activity has
        // already asked for its picker, camera or permission.
        return Robolectric.buildActivity(ImageChooserActivity.class, start).setup().get();
    }

    /** A one-row result whose every column holds value. */
    private void row(Uri uri, final String value) {
        // getColumnIndex gives 0 for any name and getString ignores the index, so whatever column
        // the activity reads, it gets value. A null value stands for a pick with no DATA path.
        shadowOf(app.getContentResolver()).setCursor(uri, new BaseCursor() {
            public boolean moveToFirst() { return true; }
            public int getColumnIndex(String c) { return 0; }
            public String getString(int i) { return value; }
            public void close() { }
        });
    }

    /** The path of the last IMAGE_CHOOSER broadcast. */
    private String sentPath() {
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // Only the newest broadcast counts, and it must be IMAGE_CHOOSER or the test fails here.
        Intent last = sent.get(sent.size() - 1);
        assertEquals(ExpenseAppWidgetProvider.IMAGE_CHOOSER, last.getAction());
        // The path travels in the images extra and is null when that extra is absent.
        return last.getStringExtra("images");
    }

    /** What the widget's image shows. */
    private Bitmap shown() {
        // Reads the bitmap from the widget's image view as the widget manager last rendered it.
        return ((BitmapDrawable) ((ImageView) awm.getViewFor(id).findViewById(R.id.image)).getDrawable()).getBitmap();
    }
}
