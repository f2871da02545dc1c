/*
 * Lets the user load a photo, rotate or flip it, drag a selection rectangle over it, and preview
 * that region as a black-and-white image whose threshold is set by a seek bar; the preview bitmap
 * is then handed to the host through CustomFragmentListener. A PictureResultEvent from EventBus
 * clears the isDisable gate, loads the picture and resets rotation and threshold. From then on,
 * rotate, flip, a SelectAreaEvent and seek bar moves each rebuild the preview by cropping a
 * screenshot of wrapperImg in getSelectedArea and filtering the crop. currentDegree, isDisable and
 * widthAndHeight are shared across these paths, and widthAndHeight is only filled 500 ms after the
 * view is created.
 */
package jp.co.lorletia.TEPRALiteSumikkogurashi.fragment;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.constraintlayout.widget.Guideline;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.viewmodel.CreationExtras;

import com.bumptech.glide.Glide;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import jp.co.lorletia.TEPRALiteSumikkogurashi.R;
import jp.co.lorletia.TEPRALiteSumikkogurashi.activity.MainActivity;
import jp.co.lorletia.TEPRALiteSumikkogurashi.app.RealmApplication;
import jp.co.lorletia.TEPRALiteSumikkogurashi.event.PictureResultEvent;
import jp.co.lorletia.TEPRALiteSumikkogurashi.event.SelectAreaEvent;
import jp.co.lorletia.TEPRALiteSumikkogurashi.interfaces.CustomFragmentListener;
import jp.co.lorletia.TEPRALiteSumikkogurashi.misc.CustomTool;
import jp.co.lorletia.TEPRALiteSumikkogurashi.misc.LogUtil;
import jp.co.lorletia.TEPRALiteSumikkogurashi.view.SelectArea;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.opencv.android.Utils;
import org.opencv.core.Core;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.Size;
import org.opencv.imgproc.Imgproc;

public class PictureFragment extends BaseFrag {
    Guideline guideline44;
    ImageView editImg, smallImg;
    TextView textInsert;
    View insert_btn;
    ConstraintLayout subConstraint, wrapperImg;
    View smallImgFrame;
    /**
     * Selection overlay whose realtime shape gives the crop rectangle in wrapperImg coordinates;
     * it is hidden briefly while the wrapper is screenshotted.
     */
    private SelectArea wowView;
    /**
     * Quarter-turn count applied to editImg, kept in 0..3 by the rotate handler.
     */
    private int currentDegree;
    CustomFragmentListener customFragmentListener;
    SeekBar seekBar;
    /**
     * Stays true until a picture event arrives; while true, rotate, flip, seek bar changes and
     * insert all do nothing.
     */
    boolean isDisable = true;
    /**
     * smallImg width captured after layout and used as the longer side of the preview; it is 0 if
     * read before that capture runs.
     */
    int widthAndHeight;
    Bitmap currentSmallBitmap;

    MenuItem rotateTab, flipTab;

    /**
     * Returning true lets the bottom navigation mark the tapped item as selected, so rotate and
     * flip still return true (rotate) while disabled to keep the tap consumed.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener = new BottomNavigationView.OnNavigationItemSelectedListener() {
        @Override
        public boolean onNavigationItemSelected(MenuItem item) {
            Bitmap bitmap;
            switch (item.getItemId()) {
                case R.id.rotateTab:
                    if (isDisable) return true;
                    // Increments first, then maps to degrees; from 3 a press gives 4, which sets
                    // 360 and resets the count to 0, so the next press gives 1 and 90 degrees.
                    currentDegree++;
                    switch (currentDegree) {
                        case 0:
                            editImg.setRotation(0);
                            break;
                        case 1:
                            editImg.setRotation(90);
                            break;
                        case 2:
                            editImg.setRotation(180);
                            break;
                        case 3:
                            editImg.setRotation(270);
                            break;
                        case 4:
                            editImg.setRotation(360);
                            currentDegree = 0;
                            break;
                    }
                    setSmallImg();
                    return true;
                case R.id.flipTab:
                    if (isDisable) return true;
                    // Flips the bitmap currently drawn in editImg, so repeated flips stack on one
                    // another and survive later rotations.
                    bitmap = ((BitmapDrawable)editImg.getDrawable()).getBitmap();
                    // The mode passed to CustomTool.flip depends on the rotation's parity: 2 at 0
                    // and 180 degrees, 1 at 90 and 270.
                    switch (currentDegree) {
                        case 0:
                            editImg.setImageBitmap(CustomTool.flip(bitmap, 2));
                            break;
                        case 1:
                            editImg.setImageBitmap(CustomTool.flip(bitmap, 1));
                            break;
                        case 2:
                            editImg.setImageBitmap(CustomTool.flip(bitmap, 2));
                            break;
                        case 3:
                            editImg.setImageBitmap(CustomTool.flip(bitmap, 1));
                            break;
                        case 4:
                            editImg.setImageBitmap(CustomTool.flip(bitmap, 2));
                            break;
                    }
                    setSmallImg();
                    // Unlike the other tabs, flip leaves the switch and reaches the final return
                    // false, so the navigation view does not mark it as selected.
                    break;
                case R.id.libTab:
                    customFragmentListener.choosePhoto();
                    return true;
                case R.id.cameraTab:
                    customFragmentListener.takePhoto();
                    return true;
                default:
                    return false;
            }
            return false;
        }
    };

    public static PictureFragment newInstance() {
        return new PictureFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View myFragmentView = inflater.inflate(R.layout.picture_fragment_layout, container, false);
        // The host context must implement CustomFragmentListener, otherwise this cast throws when
        // the view is created.
        customFragmentListener = (CustomFragmentListener) getContext();
        editImg = myFragmentView.findViewById(R.id.editImg);
        smallImg = myFragmentView.findViewById(R.id.smallImg);
        subConstraint = myFragmentView.findViewById(R.id.subConstraint);
        // smallImg has no width until layout has run, so its width is read half a second later
        // instead of here.
        new Handler().postDelayed(this::captureSmallImgWidth, 500);
        guideline44 = myFragmentView.findViewById(R.id.guideline44);
        smallImgFrame = myFragmentView.findViewById(R.id.smallImgFrame);
        textInsert = myFragmentView.findViewById(R.id.textInsert);
        wrapperImg = myFragmentView.findViewById(R.id.wrapperImg);
        insert_btn = myFragmentView.findViewById(R.id.insertBtn);
        insert_btn.setOnClickListener(this::insertPictureOnClick);
        wowView = myFragmentView.findViewById(R.id.wowView);
        myFragmentView.findViewById(R.id.close_fragment_btn).setOnClickListener(this::hideFragmentOnClick);

        seekBar = myFragmentView.findViewById(R.id.seekBar);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Progress of 10 or below and the disabled state leave the previous preview
                // untouched; dragging to 8, for example, shows no change.
                if (i <= 10 || isDisable)
                    return;
                // Same steps as setSmallImg, but with the live progress value i instead of reading
                // the seek bar again.
                Bitmap bitmap = getSelectedArea(wowView.getRealtimeShape());
                // A null crop (selection outside the wrapper) clears the preview; on the simulator
                // the raw crop is shown without filtering.
                if (bitmap == null || RealmApplication.IS_SIMULATOR) {
                    smallImg.setImageBitmap(bitmap);
                    return;
                }
                bitmap = CustomTool.convertToGrayScale(bitmap);
                currentSmallBitmap = CustomTool.filterBlackWhite(bitmap, true, i);
                smallImg.setImageBitmap(currentSmallBitmap);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        BottomNavigationView tab = myFragmentView.findViewById(R.id.bottomTab);
        tab.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);
        Menu menu = tab.getMenu();
        rotateTab = menu.findItem(R.id.rotateTab);
        flipTab = menu.findItem(R.id.flipTab);
        View activityRootView = getActivity().getWindow().getDecorView();
        // One-shot listener: it removes itself on the first layout pass, then shows MainActivity's
        // shared background bitmap.
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                activityRootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                ImageView pictBg = myFragmentView.findViewById(R.id.picBg);
                pictBg.setImageBitmap(MainActivity.SHARE_BACKGROUND_IMG);
            }
        });
        return myFragmentView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart can run many times while unregistering happens only in onDestroy, so the check
        // avoids registering twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        LogUtil.LogI("onHiddenChanged pict: " + hidden);
        super.onHiddenChanged(hidden);
    }

    void hideFragmentOnClick(View view) {
        customFragmentListener.hideAPictureFragment();
    }

    void insertPictureOnClick(View view) {
        if (isDisable)
            return;
        // Inserts whatever bitmap smallImg currently shows, which is the filtered crop or, on the
        // simulator, the raw crop.
        Bitmap bitmap = ((BitmapDrawable)smallImg.getDrawable()).getBitmap();
        customFragmentListener.insertImgFromPict(bitmap);
    }

    @Override
    public CreationExtras getDefaultViewModelCreationExtras() {
        // Supplies empty creation extras instead of the fragment's default ones.
        return CreationExtras.Empty.INSTANCE;
    }

    /**
     * Returns the selected region as a bitmap, or null when any part of the selection falls
     * outside wrapperImg; on success it also resizes smallImg to the selection's aspect ratio.
     */
    public Bitmap getSelectedArea(final SelectArea.SelectAreaShape selectAreaShape) {
        Bitmap yourSelectedImage = null;
        int x = selectAreaShape.getCornerPoint0().x;
        int y = selectAreaShape.getCornerPoint0().y;
        float width = selectAreaShape.getSize().getWidth();
        float height = selectAreaShape.getSize().getHeight();

        int currentWrapperWidth = wrapperImg.getWidth();
        int currentWrapperHeight = wrapperImg.getHeight();

        // The overlay is hidden so the screenshot does not include the selection rectangle; it is
        // shown again after the check whatever the outcome.
        wowView.setVisibility(View.GONE);

        // Only crop when the selection lies fully inside the image wrapper
        if (x >= 0 && y >= 0 && x + width <= currentWrapperWidth && y + height <= currentWrapperHeight) {
            Bitmap fullScreenshot = CustomTool.getBitmapFromView(wrapperImg);
            ConstraintSet newConstraint = new ConstraintSet();
            newConstraint.clone(subConstraint);
            newConstraint.connect(smallImg.getId(), ConstraintSet.TOP, smallImgFrame.getId(), ConstraintSet.TOP, 0);
            newConstraint.connect(smallImg.getId(), ConstraintSet.END, smallImgFrame.getId(), ConstraintSet.END, 0);
            newConstraint.connect(smallImg.getId(), ConstraintSet.START, smallImgFrame.getId(), ConstraintSet.START, 0);
            newConstraint.connect(smallImg.getId(), ConstraintSet.BOTTOM, smallImgFrame.getId(), ConstraintSet.BOTTOM, 0);
            // The ratio of the two dimensions is kept relative to widthAndHeight. Example:
            // widthAndHeight 200 and a 300x150 selection give shortSide = 200 / 2 = 100.
            if (width > height) {
                int shortSide = (int) (widthAndHeight / (width / height));
                newConstraint.constrainWidth(smallImg.getId(), widthAndHeight);
                newConstraint.constrainHeight(smallImg.getId(), shortSide);
            }
            else {
                // Square or taller selections fix the height instead; widthAndHeight 200 and a
                // 100x200 selection give a width of 200 / 2 = 100.
                int shortSide = (int) (widthAndHeight / (height / width));
                newConstraint.constrainWidth(smallImg.getId(), shortSide);
                newConstraint.constrainHeight(smallImg.getId(), widthAndHeight);
            }
            newConstraint.applyTo(subConstraint);

            // The screenshot is of wrapperImg itself, so the selection's coordinates index it
            // directly; fractional width and height are truncated.
            yourSelectedImage = Bitmap.createBitmap(fullScreenshot, x, y, (int) width, (int) height);
        }
        wowView.setVisibility(View.VISIBLE);
        return yourSelectedImage;
    }

    /**
     * Turns inputBitmap into a black-and-white bitmap with OpenCV.
     */
    public Bitmap toBlackWhiteWithOpenCv(Bitmap inputBitmap, int rev) {
        // Builds two masks from the grayscale image and combines them. The first marks pixels
        // darker than the seek bar value. The second thresholds at rev, dilates with an 11x11
        // rectangle, takes the absolute difference from the gray image, erodes, and applies a
        // Gaussian adaptive threshold (block 7, constant 8), then inverts.
        int originalWidth = inputBitmap.getWidth(), originalHeight = inputBitmap.getHeight();
        Mat mat = new Mat(originalHeight, originalWidth, CvType.CV_8UC1);
        Utils.bitmapToMat(inputBitmap, mat);
        Mat des = new Mat(originalHeight, originalWidth, CvType.CV_8UC1);
        Mat des2 = new Mat(originalHeight, originalWidth, CvType.CV_8UC1);
        Mat des3 = new Mat(originalHeight, originalWidth, CvType.CV_8UC1);
        Mat des4 = new Mat(originalHeight, originalWidth, CvType.CV_8UC1);

        Mat des6 = new Mat(originalHeight, originalWidth, CvType.CV_8UC1);
        Mat des7 = new Mat(originalHeight, originalWidth, CvType.CV_8UC1);
        Mat des9 = new Mat(originalHeight, originalWidth, CvType.CV_8UC1);

        Mat des8 = new Mat(originalHeight, originalWidth, CvType.CV_8UC1);
        Mat des10 = new Mat(originalHeight, originalWidth, CvType.CV_8UC1);

        Mat des11 = new Mat(originalHeight, originalWidth, CvType.CV_8UC1);

        int kernelSize = 11;
        Imgproc.cvtColor(mat, des, Imgproc.COLOR_RGB2GRAY);
        Imgproc.threshold(des, des2, seekBar.getProgress(), 255, Imgproc.THRESH_BINARY);
        Core.bitwise_not(des2, des3);

        Imgproc.threshold(des, des4, rev, 255, Imgproc.THRESH_BINARY);
        Imgproc.dilate(des4, des6, Imgproc.getStructuringElement(Imgproc.MORPH_RECT, new Size(kernelSize, kernelSize)));
        Core.absdiff(des, des6, des7);

        Imgproc.erode(des7, des9, Imgproc.getStructuringElement(Imgproc.MORPH_RECT, new Size(kernelSize, kernelSize)));
        Imgproc.adaptiveThreshold(des9, des10, 255, Imgproc.ADAPTIVE_THRESH_GAUSSIAN_C, Imgproc.THRESH_BINARY, 7, 8);
        Core.bitwise_not(des10, des8);

        // The saturating sum is 255 wherever either mask marks a pixel; inverting it makes those
        // pixels black and leaves the rest white.
        Core.addWeighted(des3, 1, des8, 1, 0.0, des11);
        Core.bitwise_not(des11, des11);

        Bitmap res = Bitmap.createBitmap(originalWidth, originalHeight, Bitmap.Config.RGB_565);
        Utils.matToBitmap(des11, res);

        Bitmap blackWhite = Bitmap.createBitmap(originalWidth, originalHeight, Bitmap.Config.RGB_565); //Black & White
        Utils.matToBitmap(des11, blackWhite);

        return blackWhite;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onActionUp(SelectAreaEvent event) {
        LogUtil.LogI("parent w: " + wrapperImg.getWidth());
        LogUtil.LogI("parent h: " + wrapperImg.getHeight());

        LogUtil.LogI("wowView w: " + wowView.getWidth());
        LogUtil.LogI("wowView h: " + wowView.getHeight());

        setSmallImg();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTookPicEvent(PictureResultEvent event) {
        // A new picture re-enables the controls and resets the rotation to 0 and the threshold to
        // 115.
        isDisable = false;
        insert_btn.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.time_radius_button));
        rotateTab.setEnabled(true);
        flipTab.setEnabled(true);
        Bitmap tookImg = event.getTookPicture();
        // Glide loads the bitmap asynchronously, so the preview is refreshed after a fixed 700 ms
        // delay behind a spinner, not right away.
        Glide.with(CustomTool.getDefaultContext()).load(tookImg).into(editImg);
        wowView.setVisibility(View.VISIBLE);
        seekBar.setThumbOffset(0);
        // If the value changes, this fires onProgressChanged at once, which may crop the previous
        // image; the delayed refresh replaces that preview.
        seekBar.setProgress(115);
        currentDegree = 0;
        editImg.setRotation(0);
        currentDegree = 0;
        textInsert.setEnabled(true);
        textInsert.setTextColor(Color.WHITE);

        MainActivity.progress_spinner.show();
        new Handler().postDelayed(this::dismissSpinnerAndRefresh, 700);

        editImg.setBackground(null);
    }

    void captureSmallImgWidth() {
        // Read on a delayed post; until it runs, getSelectedArea gives smallImg a size of 0 on
        // both sides.
        widthAndHeight = smallImg.getWidth();
    }

    /**
     * Ends the spinner started by onTookPicEvent and builds the first preview of the new picture.
     */
    void dismissSpinnerAndRefresh() {
        MainActivity.progress_spinner.dismiss();
        setSmallImg();
    }

    /**
     * Shared refresh used by rotate, flip, the selection event and the delayed post-load step. It
     * crops the selection, converts it to grayscale and filters it with the seek bar's current
     * value.
     */
    public void setSmallImg() {
        Bitmap bitmap = getSelectedArea(wowView.getRealtimeShape());
        if (bitmap == null || RealmApplication.IS_SIMULATOR) {
            smallImg.setImageBitmap(bitmap);
            return;
        }
        bitmap = CustomTool.convertToGrayScale(bitmap);
        currentSmallBitmap = CustomTool.filterBlackWhite(bitmap, true, seekBar.getProgress());
        smallImg.setImageBitmap(currentSmallBitmap);
    }
}
