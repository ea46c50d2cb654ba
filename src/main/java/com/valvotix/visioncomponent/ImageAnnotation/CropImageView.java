package com.valvotix.visioncomponent.ImageAnnotation;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

import com.valvotix.visioncomponent.ImageAnnotation.callback.LoadCallback;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * ImageView with one open crop frame, moved by dragging inside it and resized by dragging a
 * corner, and the boxes already taken from it, which stay drawn as annotations. Frames are kept in
 * image pixels, so cropping does not depend on the view's layout.
 */
public class CropImageView extends AppCompatImageView {

    private static final String TAG = "CropImageView";
    private static final int TOUCH_NONE = -1;
    private static final int TOUCH_MOVE = 4;
    private static final float HANDLE_DP = 24;

    /**
     * True while a box opened by addCropper is on the image and not yet taken by getData.
     */
    public boolean mIsCropperAdded;

    private Uri mSourceUri;
    private RectF mFrame;
    private RectF mAddedFrame;
    private int mFrameColor = Color.WHITE;
    private final List<RectF> mAnnotations = new ArrayList<>();
    private final List<Integer> mAnnotationColors = new ArrayList<>();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mDensity;
    private int mTouchMode = TOUCH_NONE;
    private float mLastX, mLastY;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDensity = getResources().getDisplayMetrics().density;
        mPaint.setStrokeWidth(2 * mDensity);
    }

    public LoadRequest load(Uri uri) {
        return new LoadRequest(uri);
    }

    /**
     * One decode of an image Uri into this view.
     */
    public class LoadRequest {
        private final Uri mUri;
        private boolean mUseThumbnail;

        LoadRequest(Uri uri) {
            mUri = uri;
        }

        /**
         * Decodes a copy scaled down by powers of two, still at least as large as the screen.
         */
        public LoadRequest useThumbnail(boolean useThumbnail) {
            mUseThumbnail = useThumbnail;
            return this;
        }

        /**
         * Decodes on the calling thread, shows the image with a centred crop frame and then tells
         * the callback, which may be null.
         */
        public void execute(LoadCallback callback) {
            mSourceUri = mUri;
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = 1;
                if (mUseThumbnail) {
                    options.inJustDecodeBounds = true;
                    decode(options);
                    DisplayMetrics metrics = getResources().getDisplayMetrics();
                    int screen = Math.max(metrics.widthPixels, metrics.heightPixels);
                    while (Math.max(options.outWidth, options.outHeight) / (options.inSampleSize * 2) >= screen) {
                        options.inSampleSize *= 2;
                    }
                    options.inJustDecodeBounds = false;
                }
                Bitmap bitmap = decode(options);
                if (bitmap == null) {
                    throw new IOException("Not an image: " + mUri);
                }
                mFrame = centredSquare(bitmap);
                setImageBitmap(bitmap);
                if (callback != null) {
                    callback.onSuccess();
                }
            } catch (IOException | RuntimeException e) {
                Log.e(TAG, "execute: " + mUri, e);
                if (callback != null) {
                    callback.onError(e);
                }
            }
        }

        private Bitmap decode(BitmapFactory.Options options) throws IOException {
            try (InputStream stream = getContext().getContentResolver().openInputStream(mUri)) {
                return BitmapFactory.decodeStream(stream, null, options);
            }
        }
    }

    /**
     * The part of the image inside the open frame, or null without an image or a frame.
     */
    public Bitmap getCroppedBitmap() {
        Bitmap bitmap = getBitmap();
        if (bitmap == null || mFrame == null) {
            return null;
        }
        Rect rect = new Rect();
        mFrame.round(rect);
        return Bitmap.createBitmap(bitmap, rect.left, rect.top, rect.width(), rect.height());
    }

    /**
     * The open frame in image pixels, or null when there is none.
     */
    public RectF getActualCropRect() {
        return mFrame == null ? null : new RectF(mFrame);
    }

    public Uri getSourceUri() {
        return mSourceUri;
    }

    /**
     * Opens a new box in the given colour, centred on the image, in place of any box still open.
     */
    public void addCropper(int color) {
        Bitmap bitmap = getBitmap();
        if (bitmap == null) {
            return;
        }
        mFrame = centredSquare(bitmap);
        mAddedFrame = new RectF(mFrame);
        mFrameColor = color;
        mIsCropperAdded = true;
        invalidate();
    }

    /**
     * Whether the box opened by addCropper has been moved or resized since.
     */
    public boolean isCropperPossitionChange() {
        return mIsCropperAdded && !mFrame.equals(mAddedFrame);
    }

    /**
     * Takes the open box: its Rect in view pixels at index 0 and its cropped Bitmap at index 1. The
     * box stays drawn as an annotation and the cropper is closed. Empty when no box is open.
     */
    public List<Object> getData() {
        List<Object> data = new ArrayList<>();
        Bitmap cropped = mIsCropperAdded ? getCroppedBitmap() : null;
        if (cropped == null) {
            return data;
        }
        RectF onView = new RectF();
        imageToView(getBitmap()).mapRect(onView, mFrame);
        Rect rect = new Rect();
        onView.round(rect);
        data.add(rect);
        data.add(cropped);
        mAnnotations.add(mFrame);
        mAnnotationColors.add(mFrameColor);
        mFrame = null;
        mIsCropperAdded = false;
        invalidate();
        return data;
    }

    public void removeAnnotation(int position) {
        mAnnotations.remove(position);
        mAnnotationColors.remove(position);
        invalidate();
    }

    /**
     * Drops every annotation and the open box; the image stays.
     */
    public void reset() {
        mAnnotations.clear();
        mAnnotationColors.clear();
        mFrame = null;
        mIsCropperAdded = false;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Bitmap bitmap = getBitmap();
        if (bitmap == null) {
            return;
        }
        Matrix matrix = imageToView(bitmap);
        for (int i = 0; i < mAnnotations.size(); i++) {
            drawBox(canvas, matrix, mAnnotations.get(i), mAnnotationColors.get(i));
        }
        if (mFrame != null) {
            RectF box = drawBox(canvas, matrix, mFrame, mFrameColor);
            mPaint.setStyle(Paint.Style.FILL);
            float radius = HANDLE_DP * mDensity / 3;
            canvas.drawCircle(box.left, box.top, radius, mPaint);
            canvas.drawCircle(box.right, box.top, radius, mPaint);
            canvas.drawCircle(box.right, box.bottom, radius, mPaint);
            canvas.drawCircle(box.left, box.bottom, radius, mPaint);
        }
    }

    private RectF drawBox(Canvas canvas, Matrix matrix, RectF frame, int color) {
        RectF box = new RectF();
        matrix.mapRect(box, frame);
        mPaint.setColor(color);
        mPaint.setStyle(Paint.Style.STROKE);
        canvas.drawRect(box, mPaint);
        return box;
    }

    /**
     * Drag inside the frame moves it, drag near a corner moves that corner; the frame stays on the
     * image and at least one pixel wide and high.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Bitmap bitmap = getBitmap();
        Matrix toImage = new Matrix();
        if (mFrame == null || bitmap == null || !imageToView(bitmap).invert(toImage)) {
            return super.onTouchEvent(event);
        }
        float[] point = {event.getX(), event.getY()};
        toImage.mapPoints(point);
        float x = point[0], y = point[1];
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mTouchMode = cornerAt(x, y, toImage.mapRadius(HANDLE_DP * mDensity));
                if (mTouchMode == TOUCH_NONE && mFrame.contains(x, y)) {
                    mTouchMode = TOUCH_MOVE;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mTouchMode == TOUCH_MOVE) {
                    mFrame.offset(clamp(x - mLastX, -mFrame.left, bitmap.getWidth() - mFrame.right),
                            clamp(y - mLastY, -mFrame.top, bitmap.getHeight() - mFrame.bottom));
                } else if (mTouchMode == 0 || mTouchMode == 3) {
                    mFrame.left = clamp(x, 0, mFrame.right - 1);
                } else if (mTouchMode != TOUCH_NONE) {
                    mFrame.right = clamp(x, mFrame.left + 1, bitmap.getWidth());
                }
                if (mTouchMode == 0 || mTouchMode == 1) {
                    mFrame.top = clamp(y, 0, mFrame.bottom - 1);
                } else if (mTouchMode == 2 || mTouchMode == 3) {
                    mFrame.bottom = clamp(y, mFrame.top + 1, bitmap.getHeight());
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean handled = mTouchMode != TOUCH_NONE;
                mTouchMode = TOUCH_NONE;
                return handled || super.onTouchEvent(event);
        }
        mLastX = x;
        mLastY = y;
        return mTouchMode != TOUCH_NONE || super.onTouchEvent(event);
    }

    /**
     * Index of the frame corner nearest to x, y within slop (left-top, right-top, right-bottom,
     * left-bottom), or TOUCH_NONE.
     */
    private int cornerAt(float x, float y, float slop) {
        float[] corners = {mFrame.left, mFrame.top, mFrame.right, mFrame.top,
                mFrame.right, mFrame.bottom, mFrame.left, mFrame.bottom};
        int corner = TOUCH_NONE;
        float nearest = slop;
        for (int i = 0; i < 4; i++) {
            float distance = (float) Math.hypot(x - corners[2 * i], y - corners[2 * i + 1]);
            if (distance <= nearest) {
                nearest = distance;
                corner = i;
            }
        }
        return corner;
    }

    private static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }

    /**
     * A square of three quarters of the image's shorter side, centred on it.
     */
    private static RectF centredSquare(Bitmap bitmap) {
        float side = Math.max(1, Math.min(bitmap.getWidth(), bitmap.getHeight()) * 3 / 4f);
        float left = (bitmap.getWidth() - side) / 2, top = (bitmap.getHeight() - side) / 2;
        return new RectF(left, top, left + side, top + side);
    }

    /**
     * Maps image pixels to view pixels the way ImageView draws the drawable.
     */
    private Matrix imageToView(Bitmap bitmap) {
        Drawable drawable = getDrawable();
        Matrix matrix = new Matrix(getImageMatrix());
        matrix.preScale(drawable.getIntrinsicWidth() / (float) bitmap.getWidth(),
                drawable.getIntrinsicHeight() / (float) bitmap.getHeight());
        matrix.postTranslate(getPaddingLeft(), getPaddingTop());
        return matrix;
    }

    private Bitmap getBitmap() {
        Drawable drawable = getDrawable();
        return drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
    }
}
