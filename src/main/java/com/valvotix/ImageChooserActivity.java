/*
 * Runs a full-screen activity that gets one file for an app widget, with the EXTRA_ITEM string
 * picking the source: "1" a gallery image, "2" a camera photo, "3" a PDF. onCreate checks the
 * matching runtime permission, requesting it when missing, and a grant or denial continues in
 * onRequestPermissionsResult. The picker's answer returns to onActivityResult, which copies
 * gallery and PDF files into files/ExpenseWallet or writes the camera bitmap to a new file in the
 * external pictures folder. Every outcome ends in sendPathToWidget, which broadcasts the path or
 * null to ExpenseAppWidgetProvider with the IMAGE_CHOOSER action, then finishes and moves the task
 * to the back.
 */
package com.valvotix;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.valvotix.location.R;
import com.valvotix.visioncomponent.FileUtils;
import com.valvotix.visioncomponent.Widget.ExpenseAppWidgetProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.Date;

import timber.log.Timber;

public class ImageChooserActivity extends AppCompatActivity {

    ImageView imageView;
    /**
     * Request codes for startActivityForResult; the PDF picker uses the literal 1, which equals
     * STORAGE_PERMISSION_CODE but cannot clash because permission and activity results arrive
     * through different callbacks.
     */
    private static final int RESULT_LOAD_IMAGE = 9002;
    private static final int REQUEST_IMAGE_CAPTURE = 9003;
    private int STORAGE_PERMISSION_CODE = 1;
    private int CAMERA_PERMISSION_CODE = 2;
    String imageName = "attachment";
    String filePath;
    /**
     * Set on the first creation so the picker is started at most once per instance.
     */
    Boolean isLoaded=false;
    private File mPhotoFile;
    private static final int PICK_PDF_CODE = 9004 ;
    private Intent intent;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,

                WindowManager.LayoutParams.FLAG_FULLSCREEN);


        setContentView(R.layout.activity_image_chooser);

        getWindow().setStatusBarColor(getResources().getColor(android.R.color.transparent));
        Intent intent = getIntent();

        imageView=findViewById(R.id.img);
        // savedInstanceState is non-null when the activity is recreated, for example after
        // rotation, so a recreated instance does not launch a second picker.
        if(!isLoaded && savedInstanceState == null){
            isLoaded = true;
            // The extra must be present, since equals is called on the returned string; values
            // other than "1", "2" and "3" start nothing and leave the activity open.
            if(intent.getStringExtra("com.example.android.stackwidget.EXTRA_ITEM").equals("1")){
                checkPermission();
            }else if(intent.getStringExtra("com.example.android.stackwidget.EXTRA_ITEM").equals("2")){
                checkPermissionCamera();
            }else if(intent.getStringExtra("com.example.android.stackwidget.EXTRA_ITEM").equals("3")){
                checkPermission();
            }

        }


    }

    /**
     * One storage permission serves both gallery ("1") and PDF ("3"), so the extra is read again
     * to choose which picker follows a grant.
     */
    private void checkPermission() {
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED)
        {

            if(getIntent().getStringExtra("com.example.android.stackwidget.EXTRA_ITEM").equals("1")){
                pickImageFromGallary();
            }else if(getIntent().getStringExtra("com.example.android.stackwidget.EXTRA_ITEM").equals("3")){
                pickPDF();
            }

        } else {
            requestStoragePermission();
        }
    }

    private void pickPDF() {
        // KITKAT is API 19; below it ACTION_OPEN_DOCUMENT does not exist.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Android 4.4 has the built in Storage Access Framework
            Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("application/pdf");
            // Request code 1 sends the result to the PDF branch of onActivityResult.
            startActivityForResult(intent, 1);
        } else {
            // Older versions fall back to ACTION_GET_CONTENT
            Intent intent = new Intent();
            intent.setType("application/pdf");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            startActivityForResult(intent, 1);
        }
    }

    private void checkPermissionCamera() {
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED)
        {
            openCamera();
        } else {
            requestCameraPermission();
        }
    }

    private void requestStoragePermission() {
        // The rationale is shown only after an earlier denial; choosing cancel just closes the
        // dialog, leaving this activity open with no picker and no broadcast.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.READ_EXTERNAL_STORAGE))
        {
            //If the user has denied the permission previously your code will come to this block

            //Explain here why you need this permission
            new AlertDialog.Builder(this)
                    .setTitle("Permission needed")
                    .setMessage("This permission is required to pick image from gallery")
                    .setPositiveButton("ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            //finally after understanding why the app requires this permission
                            //we can request the permission
                            ActivityCompat.requestPermissions(ImageChooserActivity.this,
                                    new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE}, STORAGE_PERMISSION_CODE);
                        }
                    })
                    .setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .create().show();
        } else  {
            //And finally ask for the permission
            ActivityCompat.requestPermissions(this, new String[]
                    {android.Manifest.permission.READ_EXTERNAL_STORAGE}, STORAGE_PERMISSION_CODE);
        }
    }



    private void requestCameraPermission() {
        // Same flow as the storage request, for the camera permission and CAMERA_PERMISSION_CODE.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.CAMERA))
        {
            //If the user has denied the permission previously your code will come to this block

            //Explain here why you need this permission
            new AlertDialog.Builder(this)
                    .setTitle("Permission needed")
                    .setMessage("Allow Application to Capture Image")
                    .setPositiveButton("ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            //finally after understanding why the app requires this permission
                            //we can request the permission
                            ActivityCompat.requestPermissions(ImageChooserActivity.this,
                                    new String[]{android.Manifest.permission.CAMERA}, CAMERA_PERMISSION_CODE);
                        }
                    })
                    .setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .create().show();
        } else  {
            //And finally ask for the permission
            ActivityCompat.requestPermissions(this, new String[]
                    {android.Manifest.permission.CAMERA}, CAMERA_PERMISSION_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == STORAGE_PERMISSION_CODE) {
            //Checking the request code of our request

            //If permission is granted
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                if(getIntent().getStringExtra("com.example.android.stackwidget.EXTRA_ITEM").equals("1")){
                    pickImageFromGallary();
                }else if(getIntent().getStringExtra("com.example.android.stackwidget.EXTRA_ITEM").equals("3")){
                    pickPDF();
                }

            } else {
                //Displaying a toast if permission is not granted
                Toast.makeText(this, "Permission DENIED", Toast.LENGTH_SHORT).show();
                finish();
            }
        }else if(requestCode == CAMERA_PERMISSION_CODE){
            //If permission is granted
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openCamera();
            } else {
                //Displaying a toast if permission is not granted
                Toast.makeText(this, "Permission DENIED", Toast.LENGTH_SHORT).show();
                finish();
            }
        }
    }

    private void pickImageFromGallary() {
        //Create an Intent with action as ACTION_PICK
        Intent intent=new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // Launching the Intent
        startActivityForResult(intent,RESULT_LOAD_IMAGE);
    }


    private void openCamera() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Ensure that there's a camera activity to handle the intent
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(takePictureIntent, REQUEST_IMAGE_CAPTURE);
        }
    }



    @Override
    protected void onResume() {
        super.onResume();
        Timber.d(" in onResume");
        Timber.d(": "+getIntent().getStringExtra("com.example.android.stackwidget.EXTRA_ITEM"));
        if (intent != null) {
            if (intent.hasExtra("com.example.android.stackwidget.EXTRA_ITEM")) {
                Timber.d("getting clicked......>>>>>>>");
            }
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Routing: 9002 is the gallery, 9003 the camera and 1 the PDF. Any other outcome, such as
        // a cancelled pick or camera shot, or a file that can't be read or written, broadcasts a null path.
        if (requestCode == RESULT_LOAD_IMAGE && resultCode == RESULT_OK && null != data) {

            prepareData(data);
        }else if (requestCode == REQUEST_IMAGE_CAPTURE && resultCode == RESULT_OK) {
            // Without an output Uri, the camera app returns only a small thumbnail Bitmap under
            // the "data" extra.
            Bitmap photo = (Bitmap) data.getExtras().get("data");
            File file = null;
            try {
                file = createImageFile();
            } catch (IOException ex) {
                ex.printStackTrace();
                sendPathToWidget(null);
                return;
            }

            try (FileOutputStream out = new FileOutputStream(file)) {
                // PNG is lossless, so the quality value 100 is ignored; the file holds PNG bytes
                // even though createImageFile names it .jpg.
                photo.compress(Bitmap.CompressFormat.PNG, 100, out);

            } catch (IOException ex) {
                ex.printStackTrace();
                sendPathToWidget(null);
                return;
            }
            // The camera file stays in the external pictures folder and is not copied into
            // ExpenseWallet.
            sendPathToWidget(file.getPath());
        }else if (requestCode == 1) {
            if (data != null) {
                // A null return from FileUtils.getFile means the Uri gave no usable file, and the
                // widget gets a null path.
                File sourceFile = FileUtils.getFile(this ,data.getData());
                if (sourceFile == null) {
                    sendPathToWidget(null);
                    return;
                }
                // assume file filepath is like "/storage/self/sdcard0/downloads/yourfile.pdf"

                File outFile = new File(getFilesDir(), "ExpenseWallet/" + sourceFile.getName());
                String s = outFile.getPath();
                Timber.d("s: "+s);
                try {
                    copyFile(sourceFile, outFile);
                } catch (IOException e) {
                    e.printStackTrace();
                    // A failed copy turns the path into null, so the widget is not told about a
                    // file that was never written.
                    s = null;
                }
                String picturePath = sourceFile.getPath();
                Timber.d("picturePath: "+picturePath);
                sendPathToWidget(s);
            } else {
                sendPathToWidget(null);
            }


        } else {
            sendPathToWidget(null);
        }
    }

    /**
     * Turns the gallery Uri into a filesystem path through the MediaStore DATA column, or a copy of
     * its stream, then copies the file into ExpenseWallet/.
     */
    private void prepareData(Intent data) {
        //Use Data to get the Uri of Selected Image

        Uri uri = data.getData();

        String[] filePathColumn = {MediaStore.Images.Media.DATA};

        //Get the cursor
        Cursor cursor = getContentResolver().query(uri, filePathColumn, null, null, null);
        String picturePath = null;
        if (cursor != null) {
            //Move to first row
            if (cursor.moveToFirst()) {
                // getColumnIndex returns -1 when the provider has no DATA column, which sends
                // control to the stream fallback below.
                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                picturePath = columnIndex == -1 ? null : cursor.getString(columnIndex);
            }
            cursor.close();
        }
        // Without a DATA path (no row, or a cloud provider's Uri) the picked file comes from the
        // Uri's stream.
        if (picturePath == null) {
            File picked = FileUtils.getFile(this, uri);
            if (picked == null) {
                sendPathToWidget(null);
                return;
            }
            picturePath = picked.getPath();
        }
        // The substring keeps the leading slash: "/storage/x/a.jpg" gives "/a.jpg", and
        // "ExpenseWallet//a.jpg" resolves to files/ExpenseWallet/a.jpg because File collapses
        // doubled separators.
        String picurl=picturePath.substring(picturePath.lastIndexOf("/"));
        File outFile = new File(getFilesDir(), "ExpenseWallet/" + picurl);
        String s = outFile.getPath();
        Timber.d("s: "+s);
        try {
            copyFile(new File(picturePath), outFile);
        } catch (IOException e) {
            e.printStackTrace();
            s = null;
        }

        Timber.d("picturePath: "+picturePath);

        sendPathToWidget(s);
    }

    /**
     * Creates the destination's parent folders and file first; FileOutputStream then truncates any
     * existing destination, so an older file is overwritten.
     */
    public static void copyFile(final File sourceFile, final File destFile) throws IOException {
        FileChannel inChannel = null;
        FileChannel outChannel = null;
        if (!destFile.getParentFile().exists()) {
            destFile.getParentFile().mkdirs();
        }
        if (!destFile.exists()) {
            destFile.createNewFile();
        }
        try {
            inChannel = new FileInputStream(sourceFile).getChannel();
            outChannel = new FileOutputStream(destFile).getChannel();

            // Asks for every byte from position 0 up to the source's size at this moment.
            outChannel.transferFrom(inChannel, 0, inChannel.size());
        } finally {

            // Closing each channel also closes the stream it came from, so both files are released
            // even when the transfer throws.
            if (inChannel != null) {
                inChannel.close();
            }

            if (outChannel != null) {
                outChannel.close();
            }
        }
    }

    /**
     * Both branches send the same broadcast; only the widget id differs, read from the launching
     * intent's "appWidgetId" (default 0) when a path exists and fixed at 0 when it is null.
     */
    public void sendPathToWidget(String s)
    {
      if(s != null)
      {
        Intent showExpense = new Intent(this, ExpenseAppWidgetProvider.class);
        // The key is the literal text "AppWidgetManager.EXTRA_APPWIDGET_ID", so the receiver must
        // read it by exactly that string.
        showExpense.putExtra("AppWidgetManager.EXTRA_APPWIDGET_ID",  getIntent().getIntExtra("appWidgetId", 0));
        showExpense.putExtra("images",s);
        // EXTRA_ITEM goes out as the int id of a widget button, while it arrived here as a String.
        showExpense.putExtra("com.example.android.stackwidget.EXTRA_ITEM", R.id.btnEnterExpenseEight);
        showExpense.setAction("com.example.android.stackwidget.IMAGE_CHOOSER");
        sendBroadcast(showExpense);
        // finish ends this activity and moveTaskToBack sends its task behind other apps, returning
        // the user to where the widget was.
        finish();
        moveTaskToBack(true);
      }
      else
      {

          Intent showExpense = new Intent(this, ExpenseAppWidgetProvider.class);
          showExpense.putExtra("AppWidgetManager.EXTRA_APPWIDGET_ID",  0);
          showExpense.putExtra("images",s);
          showExpense.putExtra("com.example.android.stackwidget.EXTRA_ITEM", R.id.btnEnterExpenseEight);
          showExpense.setAction("com.example.android.stackwidget.IMAGE_CHOOSER");
          sendBroadcast(showExpense);
          finish();
          moveTaskToBack(true);
      }

    }

    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        // getExternalFilesDir can return null when external storage is unavailable, in which case
        // createTempFile falls back to the default temporary folder.
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        return image;
    }

}
