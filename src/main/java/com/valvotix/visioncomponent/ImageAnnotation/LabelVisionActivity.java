/*
 * Lets the user draw labeled boxes on the bitmap that SquareCropActivity left in its static field,
 * then returns per-label counts to the caller. Labels come from an asset text file and appear in a
 * horizontal strip. Picking a label adds a colored cropper to the CropImageView, and the add
 * button or the done flow turns that cropper into a Model with a thumbnail and normalized corner
 * points. Models and the crop view's annotations are kept index-aligned, and a second list shows
 * the models with remove buttons. On done, finishAnnotation merges the new counts with the label
 * and count lists passed in the intent and sets RESULT_OK.
 */
package com.valvotix.visioncomponent.ImageAnnotation;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.valvotix.location.R;
import com.valvotix.visioncomponent.ImageAnnotation.callback.LoadCallback;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Random;

public class LabelVisionActivity extends Activity {

    private static final String TAG = "LabelVisionActivity";
    CropImageView mCropView;
    ImageView doneAnnotation, resetCanvas, backTomain;
    Button crop;
    String currentLabel;
    /**
     * labellist holds the asset labels in file order, minus the first line. originalLabel and
     * originalCount come from the intent and are parallel lists, so the count for
     * originalLabel.get(i) is originalCount.get(i) as a decimal string.
     */
    List<String> labellist, originalLabel, originalCount;
    RecyclerView rvList, rvLabel;
    TextView rvListError;

    private static final String KEY_FRAME_RECT = "FrameRect";
    private static final String KEY_SOURCE_URI = "SourceUri";

    private static final Random RANDOM = new Random();
    /**
     * Hex RGB colors without the leading '#', which each use prepends before Color.parseColor;
     * each label's color is an index into this array.
     */
    public static String[] mColors = {"e91e63", "f44336", "9c27b0", "673ab7", "3f51b5", "2196f3", "03a9f4", "00bcd4",
            "009688", "4caf50", "8bc34a", "cddc39", "ffeb3b", "ffc107", "ff9800", "ff5722", "795548", "607d8b"};


    private RectF mFrameRect = null;
    private Uri mSourceUri = null;
    Button btn_clear;
    /**
     * One entry per saved annotation, in the same order as the crop view's annotations, so
     * removing an index here pairs with removing the same index there.
     */
    List<Model> models = new ArrayList<>();
    /**
     * Set to the clicked label's color only when a label is clicked while isSelected is still
     * true; otherwise it is only logged.
     */
    int color;
    /**
     * isSelected and selectedPosition mark the label to draw highlighted on the next bind; the
     * bind that draws the highlight sets isSelected back to false.
     */
    private boolean isSelected = false;
    private int selectedPosition;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

            // On API 21 and up, draws a solid black status bar instead of a translucent one.
            if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = getWindow();
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.addFlags (WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(ContextCompat.getColor(getApplicationContext(), android.R.color.black));
            }


        setContentView(R.layout.activity_labelvision);

        // Both extras must be present and the same length, because finishAnnotation builds a set
        // from originalLabel and reads originalCount at the same index.
        originalLabel = getIntent().getStringArrayListExtra("label");
        originalCount = getIntent().getStringArrayListExtra("count");

        mCropView = findViewById(R.id.cropImageView);
        doneAnnotation = findViewById(R.id.submit);

        resetCanvas = findViewById(R.id.resetCanvas);

        crop = findViewById(R.id.btn_add);
        // Stays disabled until a label is picked, since getCropData needs currentLabel and a
        // cropper to read.
        crop.setEnabled(false);

        // Default source URI, replaced below by any value saved in onSaveInstanceState.
        mSourceUri = getUriFromDrawableResId(this, R.drawable.sample);
        rvList = findViewById(R.id.rvList);
        rvLabel = findViewById(R.id.rvLabel);
        rvListError = findViewById(R.id.rvListError);

        backTomain = findViewById(R.id.backTomain);


        // Starts in the empty state, with the hint visible and reset disabled.
        viewDisable();

        rvLabel.setLayoutManager(new LinearLayoutManager(LabelVisionActivity.this, RecyclerView.HORIZONTAL, false));
        rvLabel.setHasFixedSize(true);
        // Must run before getCropData can be reached, because getCropData notifies rvLabel's
        // adapter, which LoadLabels installs.
        LoadLabels();
        rvList.setLayoutManager(new LinearLayoutManager(LabelVisionActivity.this, RecyclerView.HORIZONTAL, false));

        rvList.setHasFixedSize(true);
        rvList.setAdapter(new RecyclerView.Adapter() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                return new ViewHolder(LayoutInflater.from(LabelVisionActivity.this).inflate(R.layout.item_label, parent, false));
            }


            @SuppressLint("CheckResult")
            @Override
            public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") final int position) {

                ViewHolder vh = (ViewHolder) holder;
                Model currentItem = models.get(position);
                vh.imageView.setImageBitmap(currentItem.getBitmap());
                // Shows only the text before the first '-', so a label such as "pill-x" displays
                // as "pill"; the Model keeps the full name for counting.
                vh.label.setText(currentItem.getLabelName().split("-")[0]);
                vh.remove.setTag(position);
                vh.remove.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Removes the same index from models and from the crop view so the two
                        // stay aligned. position is the one captured at bind time, and
                        // notifyDataSetChanged rebinds every row so later rows capture their
                        // shifted positions.
                        models.remove(position);
                        notifyItemRemoved(position);
                        notifyDataSetChanged();

                        mCropView.removeAnnotation(position);

                        // Removing the last annotation returns the screen to its empty state.
                        if (models.size() < 1) {
                            viewDisable();
                        }


                    }
                });
            }

            @Override
            public int getItemCount() {
                return models.size();
            }

            class ViewHolder extends RecyclerView.ViewHolder {


                ImageView imageView, remove;
                TextView label;

                public ViewHolder(View itemView) {
                    super(itemView);
                    imageView = itemView.findViewById(R.id.lblImage);
                    label = itemView.findViewById(R.id.label);
                    remove = itemView.findViewById(R.id.remove);
                }
            }
        });


        // Restores the frame rectangle and source URI that onSaveInstanceState stored.
        if (savedInstanceState != null) {
            mFrameRect = savedInstanceState.getParcelable(KEY_FRAME_RECT);
            mSourceUri = savedInstanceState.getParcelable(KEY_SOURCE_URI);

        }

        crop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getCropData();
            }
        });

        // Reads the static bitmap that SquareCropActivity sets just before starting this activity,
        // so this screen depends on being launched from there.
        mCropView.setImageBitmap(SquareCropActivity.bitmap);


        backTomain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Confirming finishes without setting a result, so SquareCropActivity forwards
                // nothing.
                MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(LabelVisionActivity.this)
                        .setTitle("Do you want to quit?")
                        .setMessage("You will lose all annotation.")
                        .setPositiveButton("GOT IT", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        })

                        .setNeutralButton("CANCEL", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });

                builder.show();
            }
        });
        doneAnnotation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (models.isEmpty()) {
                    Toast.makeText(LabelVisionActivity.this, "No annotation", Toast.LENGTH_SHORT).show();
                } else {

                    // With a cropper on screen: if it was moved, ask whether to save it as one
                    // more annotation before finishing; if it was not moved, save it anyway and
                    // finish.
                    if (mCropView.mIsCropperAdded) {

                        if (mCropView.isCropperPossitionChange()) {

                            new MaterialAlertDialogBuilder(LabelVisionActivity.this)
                                    .setTitle("Alert")
                                    .setMessage("Do you want save changes before")
                                    .setNeutralButton("Cancel", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {

                                        }
                                    })
                                    .setPositiveButton("Save", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {

                                            getCropData();
                                            finishAnnotation();


                                        }
                                    }).setNegativeButton("Skip", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    finishAnnotation();
                                }
                            }).show();

                        } else {
                            getCropData();
                            finishAnnotation();
                        }

                    } else {
                        // No open cropper, so only the existing models are reported.
                        finishAnnotation();
                    }
                }
            }
        });


        resetCanvas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(LabelVisionActivity.this)
                        .setTitle("Do you want to reset?")
                        .setMessage("This will remove all annotations.")
                        .setPositiveButton("Clear", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Clears the list, the crop view and the empty-state controls
                                // together, so none of them is left showing stale annotations.
                                models.clear();
                                rvList.getAdapter().notifyDataSetChanged();
                                mCropView.reset();
                                viewDisable();

                            }
                        })

                        .setNeutralButton("CANCEL", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });

                builder.show();

            }
        });


    }

    /**
     * Turns the current cropper into a Model. mCropView.getData() is expected to return the crop
     * rectangle at index 0 and its bitmap at index 1; a null or empty result adds nothing.
     * Disabling the add button first means each cropper is saved once until another label is
     * picked.
     */
    private void getCropData() {
        crop.setEnabled(false);
        List<Object> cropObject = mCropView.getData();

        if (cropObject != null && cropObject.size() > 0) {
            Rect rect = (Rect) cropObject.get(0);
            // Coordinates are divided by the mean of the view's height and width, not each by its
            // own axis. For a view 800 wide and 600 high, imgMean is 700, so rect.left 140 gives
            // 0.2 and rect.right 560 gives 0.8.
            int imgMean = (mCropView.getHeight() + mCropView.getWidth()) / 2;

            double left = rect.left / (double) imgMean;
            double top = rect.top / (double) imgMean;
            double right = rect.right / (double) imgMean;
            double bottom = rect.bottom / (double) imgMean;
            Model model = new Model();
            model.setLabelName(currentLabel);
            model.setBitmap((Bitmap) cropObject.get(1));
            // Eight comma-separated values for four x,y corners, in the order (left,top),
            // (right,top), (right,bottom), (left,bottom) using the variables above.
            model.setPoints(left + "," + top + "," + right + "," + top + "," + right + "," + bottom + "," + left + "," + bottom);

            models.add(model);
            rvList.getAdapter().notifyDataSetChanged();
            rvLabel.getAdapter().notifyDataSetChanged();
            // Always true right after the add above; it leaves the empty state.
            if(models.size()>0){
                viewEnable();
            }

        }
    }

    /**
     * Builds the result text with one "label-count" line per label in the union of originalLabel
     * and the new models' labels. Known labels add their original count to the number of new
     * boxes; new labels use the box count alone. For originalLabel [a, b], originalCount [3, 1]
     * and models labeled a, a, c, the lines are a-5, b-1 and c-2 in HashSet order, so line order
     * is not fixed.
     */
    private void finishAnnotation() {

        HashSet<String> label = new HashSet<>(originalLabel);
        final List<String> names = new ArrayList<>();
        StringBuilder newLabel = new StringBuilder();
        for (int i = 0; i < models.size(); i++) {
            label.add(models.get(i).getLabelName());
            names.add(models.get(i).getLabelName());
        }

        for (String str : label) {

            if (originalLabel.contains(str)) {
                int index = originalLabel.indexOf(str);
                // Integer.parseInt throws NumberFormatException if the matching count string is
                // not a decimal integer.
                int count = Integer.parseInt(originalCount.get(index));
                Log.d(TAG, "New Count: " + count + " + " + Collections.frequency(names, str) );
                newLabel.append(str + "-" + String.valueOf(count + Collections.frequency(names, str)) + "\n");
            } else {
                newLabel.append(str + "-" + String.valueOf(Collections.frequency(names, str)) + "\n");
            }


        }
        Log.d(TAG, "finishAnnotation: " + newLabel);
        Intent intent = new Intent();
        // The count extra is returned as originalCount unchanged; the updated counts exist only in
        // the label text.
        intent.putExtra("label", newLabel.toString())
                .putStringArrayListExtra("count", (ArrayList<String>) originalCount);
        // SquareCropActivity checks for RESULT_OK before forwarding.
        setResult(RESULT_OK, intent);
        finish();
    }


    /**
     * Loads the label names from the asset file, gives each label a random color index, and
     * installs the adapter for the label strip.
     */
    private void LoadLabels() {
        labellist = LoadData("model-export_iod_tflite-medicineData_20200116044912-2020-01-17T05_29_44.137Z_dict.txt");
        Log.d(TAG, "LoadLabels: " + labellist);

        final List<Integer> colorIndexes = new ArrayList<>();
        // One color index per label, each from 0 to mColors.length - 1. Indexes can repeat, so two
        // labels can share a color, and they are redrawn on every onCreate.
        colorIndexes.addAll(pickRandom(labellist.size(), mColors.length));
        rvLabel.setAdapter(new RecyclerView.Adapter() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                return new ViewHolder(LayoutInflater.from(LabelVisionActivity.this).inflate(R.layout.labelitem, parent, false));
            }


            @Override
            public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
                ViewHolder vh = (ViewHolder) holder;

                String curreentItem = labellist.get(position);
                vh.label.setText(curreentItem.split("-")[0]);
                GradientDrawable bgShape = new GradientDrawable();
                bgShape.setColor(Color.WHITE);
                bgShape.setCornerRadius(50);


                vh.label.setTypeface(null, Typeface.NORMAL);
                vh.label.setTextColor(Color.parseColor("#6d6e70"));

                // The selected label gets a filled background in its color with bold white text,
                // and the others get a white pill with text in their color. Clearing isSelected
                // here makes the highlight last for a single bind.
                if (isSelected && selectedPosition == position) {

                    if (colorIndexes.get(position)< mColors.length)
                        bgShape.setColor(Color.parseColor("#" + mColors[colorIndexes.get(position)]));
                    else bgShape.setColor(Color.parseColor("#" + mColors[new Random().nextInt(mColors.length)]));
                    vh.cardBorder.setBackground(bgShape);
                    Log.d(TAG, "onBindViewHolder: " + color);

                    vh.label.setTypeface(null, Typeface.BOLD);
                    vh.label.setTextColor(Color.WHITE);
                    isSelected = false;
                } else {
                    vh.cardBorder.setBackground(bgShape);
                    if (colorIndexes.get(position)< mColors.length)
                    vh.label.setTextColor(Color.parseColor("#" + mColors[colorIndexes.get(position)]));
                    else vh.label.setTextColor(Color.parseColor("#" + mColors[new Random().nextInt(mColors.length)]));
                }

                // A click enables the add button, adds a cropper in the label's color and makes
                // this label the one getCropData stores.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        crop.setEnabled(true);
                        mCropView.addCropper(Color.parseColor("#" + mColors[colorIndexes.get(position)]));
                        currentLabel = labellist.get(position);


                        // First click since the highlight was last drawn: record the position and
                        // rebind so the chosen row draws highlighted.
                        if (!isSelected) {
                            isSelected = true;
                            selectedPosition = position;
                            notifyDataSetChanged();
                        } else {
                            color = Color.parseColor("#" + mColors[colorIndexes.get(position)]);

                            notifyDataSetChanged();
                        }


                    }
                });
            }

            @Override
            public int getItemCount() {
                return labellist.size();
            }

            class ViewHolder extends RecyclerView.ViewHolder {

                CardView selctView;
                RelativeLayout cardBorder;
                TextView label;

                public ViewHolder(View itemView) {
                    super(itemView);
                    cardBorder = itemView.findViewById(R.id.cardBorder);
                    selctView = itemView.findViewById(R.id.selctView);
                    label = itemView.findViewById(R.id.labelname);

                }
            }
        });


    }

    public static Uri getUriFromDrawableResId(Context context, int drawableResId) {
        StringBuilder builder = new StringBuilder();
        builder.append(ContentResolver.SCHEME_ANDROID_RESOURCE)
                .append("://")
                .append(context.getResources().getResourcePackageName(drawableResId))
                .append("/")
                .append(context.getResources().getResourceTypeName(drawableResId))
                .append("/")
                .append(context.getResources().getResourceEntryName(drawableResId));

        return Uri.parse(builder.toString());
    }

    /**
     * Saves the crop rectangle and source URI, which onCreate reads back into mFrameRect and
     * mSourceUri.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(KEY_FRAME_RECT, mCropView.getActualCropRect());
        outState.putParcelable(KEY_SOURCE_URI, mCropView.getSourceUri());

    }

    private final LoadCallback mLoadCallback = new LoadCallback() {
        @Override
        public void onSuccess() {
        }

        @Override
        public void onError(Throwable e) {
        }
    };


    /**
     * Reads the whole asset as one string, splits it on newlines and drops the first line. If
     * opening or reading throws IOException, the text stays empty and the result is an empty list.
     */
    public List<String> LoadData(String inFile) {
        String tContents = "";

        try {
            InputStream stream = getAssets().open(inFile);

            int size = stream.available();
            byte[] buffer = new byte[size];
            stream.read(buffer);
            stream.close();
            // Decodes with the platform default charset, which is UTF-8 on Android.
            tContents = new String(buffer);

        } catch (IOException e) {
        }


        String[] clabel = tContents.split("\n");

        List<String> label = new ArrayList<>(Arrays.asList(clabel));
        Log.d(TAG, "LoadData: " + label);
        label.remove(0);
        return label;
    }


    /**
     * Returns one random index into mColors for each entry of labellist, so it must run after
     * labellist is loaded.
     */
    public List<Integer> pickRandom(int count, int max) {
        List<Integer> numbers = new ArrayList<>();
        for (int i = 0; i < labellist.size(); i++) {
            numbers.add(RANDOM.nextInt(mColors.length));
        }
        Log.d(TAG, "pickRandom: " + numbers);
        return numbers;
    }

    /**
     * One saved annotation: the label picked, the cropped bitmap shown in rvList, and the corner
     * points as text.
     */
    class Model {
        Bitmap bitmap;
        String labelName;
        String points;

        public void setBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        public void setLabelName(String labelName) {
            this.labelName = labelName;
        }

        public void setPoints(String points) {
            this.points = points;
        }

        public Bitmap getBitmap() {
            return bitmap;
        }

        public String getLabelName() {
            return labelName;
        }

        public String getPoints() {
            return points;
        }
    }

    /**
     * Empty state: shows the no-annotation hint and disables reset; viewEnable reverses both.
     */
    public void viewDisable(){
        rvListError.setVisibility(View.VISIBLE);
        resetCanvas.setEnabled(false);

    }

    public void viewEnable() {
        rvListError.setVisibility(View.INVISIBLE);
        resetCanvas.setEnabled(true);

    }

}
