package com.valvotix.visioncomponent.ImageAnnotation.callback;

/**
 * Told when CropImageView has loaded its image, or why it could not.
 */
public interface LoadCallback {
    void onSuccess();

    void onError(Throwable e);
}
