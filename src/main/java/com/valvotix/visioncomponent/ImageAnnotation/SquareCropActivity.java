/*
 * Lets the user crop the image passed as the "imageFile" extra, then hands the crop to
 * LabelVisionActivity and relays its result. The crop travels through the static bitmap field,
 * which must be set before LabelVisionActivity starts because that activity reads it in onCreate.
 * The label and count extras received here are forwarded unchanged, and a RESULT_OK reply is
 * copied back to this activity's own caller before it finishes.
 */
package com.valvotix.visioncomponent.ImageAnnotation;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.valvotix.location.R;

public class SquareCropActivity extends AppCompatActivity {

    private static final String TAG = "SquareCropActivity";
    Uri imageFile;
    CropImageView cropImageView;
    Button mCrop;
    public static Bitmap bitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_squarecrop);
        findViewById(R.id.backTodetector).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        if (getIntent().hasExtra("imageFile")) {
            imageFile = getIntent().getParcelableExtra("imageFile");
        }

        cropImageView = findViewById(R.id.sqaureCropImage);
        mCrop = findViewById(R.id.btn_getCrop);

        // imageFile stays null when the extra is absent.
        cropImageView.load(imageFile).useThumbnail(true).execute(null);
        mCrop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bitmap = cropImageView.getCroppedBitmap();
                startActivityForResult(new Intent(getApplicationContext(), LabelVisionActivity.class)
                        .putStringArrayListExtra("label", getIntent().getStringArrayListExtra("label"))
                        .putStringArrayListExtra("count", getIntent().getStringArrayListExtra("count")), 8548);

            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Log.d(TAG, "onActivityResult: " + requestCode);

        // Any other result, such as leaving LabelVisionActivity through its quit dialog, keeps
        // this screen open.
        if (resultCode == RESULT_OK) {

            Intent intent = new Intent();
            intent.putExtra("label", data.getStringExtra("label"))
                    .putStringArrayListExtra("count", data.getStringArrayListExtra("count"));
            setResult(RESULT_OK, intent);
            finish();
        }
    }
}
