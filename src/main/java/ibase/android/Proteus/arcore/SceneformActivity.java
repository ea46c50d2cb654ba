package ibase.android.Proteus.arcore;

import androidx.appcompat.app.AppCompatActivity;

// SKELETON: to be written
public class SceneformActivity extends AppCompatActivity {
}
