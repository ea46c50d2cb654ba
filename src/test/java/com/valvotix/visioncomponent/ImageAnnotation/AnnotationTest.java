/*
 * Two tests walk the annotation flow. The first starts SquareCropActivity from a PNG file, crops,
 * opens LabelVisionActivity from the intent it starts, and hands LabelVisionActivity's result back
 * to SquareCropActivity. The second starts LabelVisionActivity alone and works its box list. The
 * cropped image passes between the two activities through the static SquareCropActivity.bitmap
 * rather than the intent, so the second test sets that field itself. The helpers run the main
 * looper after each click so chips, box rows and dialogs exist before they are touched.
 */
package com.valvotix.visioncomponent.ImageAnnotation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.valvotix.location.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

/**
 * SquareCropActivity with a real image Uri, the crop handed to LabelVisionActivity, boxes
 * labelled there and the "name-count" result passed back.
 */
@RunWith(RobolectricTestRunner.class)
public class AnnotationTest {

    @Test
    public void cropLabelAndReturnCounts() throws Exception {
        // A 40 by 20 source makes the square crop's size easy to tell apart from the source's
        // size.
        Bitmap image = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "in.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            image.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // label and count are parallel lists, so tablet starts at a count of 3.
        Intent start = new Intent().putExtra("imageFile", Uri.fromFile(file))
                .putStringArrayListExtra("label", new ArrayList<>(Arrays.asList("tablet")))
                .putStringArrayListExtra("count", new ArrayList<>(Arrays.asList("3")));
        SquareCropActivity square = Robolectric.buildActivity(SquareCropActivity.class, start).setup().get();
        CropImageView shown = square.findViewById(R.id.sqaureCropImage);
        // The full image, 40 pixels wide, is shown before any crop.
        assertEquals(40, ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth());

        square.findViewById(R.id.btn_getCrop).performClick();
        // The crop button starts LabelVisionActivity and passes the count list on to it.
        Intent next = shadowOf(square).getNextStartedActivity();
        assertEquals(LabelVisionActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(Arrays.asList("3"), next.getStringArrayListExtra("count"));
        // The crop is kept in the static bitmap field, 15 by 15 here, and is not put in the
        // intent.
        assertEquals(15, SquareCropActivity.bitmap.getWidth());
        assertEquals(15, SquareCropActivity.bitmap.getHeight());

        LabelVisionActivity label = Robolectric.buildActivity(LabelVisionActivity.class, next).setup().get();
        CropImageView crop = label.findViewById(R.id.cropImageView);
        // LabelVisionActivity shows that very bitmap object, read from the static field.
        assertSame(SquareCropActivity.bitmap, ((BitmapDrawable) crop.getDrawable()).getBitmap());
        label.findViewById(R.id.submit).performClick();
        // Submitting with no boxes only warns, and the activity stays open.
        assertEquals("No annotation", ShadowToast.getTextOfLatestToast());
        assertFalse(label.isFinishing());

        addBox(label);
        label.findViewById(R.id.submit).performClick();
        Intent result = shadowOf(label).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(label).getResultCode());
        // Each result line reads name-count and ends in a newline. Here tablet's starting 3 plus
        // the one added box gives tablet-4.
        assertEquals("tablet-4\n", result.getStringExtra("label"));

        // Handing the label result to SquareCropActivity makes it finish and pass the same label
        // text on to its own caller.
        shadowOf(square).receiveResult(next, Activity.RESULT_OK, result);
        assertTrue(square.isFinishing());
        assertEquals("tablet-4\n", shadowOf(square).getResultIntent().getStringExtra("label"));
    }

    /** Remove and Reset empty the list; a box moved after the chip tap is kept by Save on Done. */
    @Test
    public void removeResetAndSaveMovedBox() {
        // LabelVisionActivity reads its image from this static field, so the field is set directly
        // without running SquareCropActivity.
        SquareCropActivity.bitmap = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        // Only syrup is given, with a starting count of 1, so tablet has no starting count here.
        Intent start = new Intent().putStringArrayListExtra("label", new ArrayList<>(Arrays.asList("syrup")))
                .putStringArrayListExtra("count", new ArrayList<>(Arrays.asList("1")));
        LabelVisionActivity label = Robolectric.buildActivity(LabelVisionActivity.class, start).setup().get();
        RecyclerView list = label.findViewById(R.id.rvList);
        addBox(label);
        addBox(label);
        // Each box row has its own remove button, so removing one of the two boxes leaves 1.
        list.getChildAt(0).findViewById(R.id.remove).performClick();
        idle();
        assertEquals(1, list.getAdapter().getItemCount());
        label.findViewById(R.id.resetCanvas).performClick();
        // Reset asks for confirmation. The positive button empties the list and makes the
        // empty-list view visible.
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, label.findViewById(R.id.rvListError).getVisibility());

        addBox(label);
        RecyclerView labels = label.findViewById(R.id.rvLabel);
        // The tablet chip is tapped again before the drag, so the moved box belongs to tablet.
        labels.getChildAt(0).performClick();
        CropImageView crop = label.findViewById(R.id.cropImageView);
        float x = crop.getWidth() / 2f, y = crop.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // A drag of 20 by 20 from the centre of the crop view moves the cropper, and the view
        // records the move.
        crop.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        crop.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, x + 20, y + 20, 0));
        crop.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x + 20, y + 20, 0));
        assertTrue(crop.isCropperPossitionChange());
        label.findViewById(R.id.submit).performClick();
        // With a moved box, Submit asks before returning, and the positive button saves the box
        // first.
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        String lines = shadowOf(label).getResultIntent().getStringExtra("label");
        // Compared as sets, so line order does not matter, and split drops the empty piece after
        // the final newline. tablet-2 counts the box added after reset plus the moved one, and
        // syrup-1 is its starting count.
        assertEquals(new HashSet<>(Arrays.asList("tablet-2", "syrup-1")), new HashSet<>(Arrays.asList(lines.split("\n"))));
    }

    /** Taps the first label chip ("tablet"), then Add. */
    private static void addBox(Activity activity) {
        // Idling first lets the chip list lay out, so getChildAt(0) finds a child.
        idle();
        ((RecyclerView) activity.findViewById(R.id.rvLabel)).getChildAt(0).performClick();
        idle();
        activity.findViewById(R.id.btn_add).performClick();
        idle();
    }

    /**
     * Clicks the given button of the newest dialog, then idles so the button's handler runs.
     */
    private static void clickDialog(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        idle();
    }

    /**
     * Runs every task queued on the main looper, including posted layout and click work.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
