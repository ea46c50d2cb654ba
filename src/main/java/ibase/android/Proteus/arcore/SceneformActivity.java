package ibase.android.Proteus.arcore;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.valvotix.location.R;

import org.json.JSONArray;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import timber.log.Timber;

/**
 * STAND-IN SCENE: ARCore's camera and Sceneform's renderer need a device and a renderer that can't
 * run here, and are not rebuilt. This activity shows each entry of the "objectArray" extra (JSON text)
 * on a plain view; Capture saves that view as a PNG in the app's files dir and finishes with RESULT_OK
 * and "filePath" set to its path. Back without capture finishes with no result intent.
 */
public class SceneformActivity extends AppCompatActivity {

    private LinearLayout scene;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sceneform);
        scene = findViewById(R.id.scene);
        try {
            JSONArray objectArray = new JSONArray(getIntent().getStringExtra("objectArray"));
            for (int i = 0; i < objectArray.length(); i++) {
                TextView entry = new TextView(this);
                entry.setText(objectArray.get(i).toString());
                scene.addView(entry);
            }
        } catch (Exception e) {
            Timber.e(e);
        }
        findViewById(R.id.btnCapture).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                capture();
            }
        });
    }

    /**
     * Saves the scene view as a PNG in the files dir and returns its path as "filePath".
     */
    private void capture() {
        Bitmap bitmap = Bitmap.createBitmap(scene.getWidth(), scene.getHeight(), Bitmap.Config.ARGB_8888);
        scene.draw(new Canvas(bitmap));
        File file = new File(getFilesDir(), "ar_capture_" + System.currentTimeMillis() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            Timber.e(e);
            return;
        }
        Timber.d("capture_ar_path: " + file.getAbsolutePath());
        setResult(RESULT_OK, new Intent().putExtra("filePath", file.getAbsolutePath()));
        finish();
    }
}
