package com.valvotix.visioncomponent.ImageAnnotation;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.net.Uri;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.valvotix.visioncomponent.ImageAnnotation.callback.LoadCallback;

import java.util.List;

// SKELETON: to be written
public class CropImageView extends AppCompatImageView {
    public boolean mIsCropperAdded;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoadRequest load(Uri uri) {
        return new LoadRequest();
    }

    public class LoadRequest {
        public LoadRequest useThumbnail(boolean useThumbnail) {
            return this;
        }

        public void execute(LoadCallback callback) {
        }
    }

    public Bitmap getCroppedBitmap() {
        return null;
    }

    public RectF getActualCropRect() {
        return null;
    }

    public Uri getSourceUri() {
        return null;
    }

    public void addCropper(int color) {
    }

    public boolean isCropperPossitionChange() {
        return false;
    }

    public List<Object> getData() {
        return null;
    }

    public void removeAnnotation(int position) {
    }

    public void reset() {
    }
}
