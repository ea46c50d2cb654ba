package ibase.android.Proteus.presentationController;

import androidx.appcompat.app.AppCompatActivity;

// SKELETON: to be written
public class ScreenSlideActivity extends AppCompatActivity {
    public static final String navigatorIndexDataIntentFilter = "ibase.android.Proteus.presentationController.NAVIGATOR_INDEX_DATA";
}
