package com.valvotix.visioncomponent;

import android.content.Context;
import android.net.Uri;

import java.io.File;

// SKELETON: to be written
public class FileUtils {
    public static File getFile(Context context, Uri uri) {
        return null;
    }
}
