/*
 * Runs a portrait editor: a tab strip and view pager of part pickers sit above a ConstraintLayout
 * that stacks one ImageView per face part, plus extra mole views created on demand. Child pickers
 * report picks through the tap callbacks. The matching view then gets the asset bitmap and has its
 * position, scale and rotation reset. Step buttons and the seek bar move, scale, rotate, spread or
 * horizontally stretch whichever part belongs to currentCategory, which the tab listener keeps in
 * step with the selected tab. Before an edit changes a view, a history entry is pushed onto
 * commandManager, and undoType remembers the kind of the latest edit so the back button picks the
 * matching pop call. Sizes wait for the first layout pass, and reset positions are captured 300 ms
 * after the view is created.
 */
package jp.co.lorletia.TEPRALiteSumikkogurashi.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;

import jp.co.lorletia.TEPRALiteSumikkogurashi.R;
import jp.co.lorletia.TEPRALiteSumikkogurashi.activity.MainActivity;
import jp.co.lorletia.TEPRALiteSumikkogurashi.app.DefineClass;
import jp.co.lorletia.TEPRALiteSumikkogurashi.event.UndoEvent;
import jp.co.lorletia.TEPRALiteSumikkogurashi.fragment.adapter.PortraitPagerAdapter;
import jp.co.lorletia.TEPRALiteSumikkogurashi.fragment.childfragment.ChildPortraitFrag;
import jp.co.lorletia.TEPRALiteSumikkogurashi.histories.BaseCommandClass;
import jp.co.lorletia.TEPRALiteSumikkogurashi.histories.CommandManager;
import jp.co.lorletia.TEPRALiteSumikkogurashi.histories.OnePartHistory;
import jp.co.lorletia.TEPRALiteSumikkogurashi.histories.TwoPartsHistory;
import jp.co.lorletia.TEPRALiteSumikkogurashi.interfaces.CustomFragmentListener;
import jp.co.lorletia.TEPRALiteSumikkogurashi.interfaces.FragmentLifecycle;
import jp.co.lorletia.TEPRALiteSumikkogurashi.misc.CustomTool;
import jp.co.lorletia.TEPRALiteSumikkogurashi.misc.LogUtil;
import jp.co.lorletia.TEPRALiteSumikkogurashi.model.CateData;
import jp.co.lorletia.TEPRALiteSumikkogurashi.model.MultiImageView;
import jp.co.lorletia.TEPRALiteSumikkogurashi.model.SeekbarObj;

import org.greenrobot.eventbus.EventBus;

/**
 * Fragment that owns every part view and routes button touches, seek-bar drags and child-picker
 * callbacks into the same set of edit methods, all keyed on currentCategory.
 */
public class PortraitWrapperFrag extends BaseFrag implements SeekBar.OnSeekBarChangeListener, ChildPortraitFrag.onTapToPart, View.OnClickListener, View.OnTouchListener {

    /**
     * Rebuilt on each save or clear confirmation, so only the latest builder and dialog are kept
     * here.
     */
    AlertDialog.Builder builder;
    AlertDialog alertDialog;
    Context context;
    /**
     * The hosting context cast in onCreateView. It closes the editor, grants save permission and
     * receives the inserted portrait bitmap.
     */
    CustomFragmentListener customFragmentListener;
    LinearLayout backBtn;
    /**
     * The ten step buttons. Their touches are routed through onTouch into checkAction, and each
     * call moves, scales, rotates or spreads the current part by one unit.
     */
    Button upButton, downButton, rightButton, leftButton, biggerButton, smallerButton, outDegreeButton, inDegreeButton, nearButton, farButton;
    TextView txtAngle, txtPosition, txtFar, txtNear, txtSize;
    ConstraintLayout parentBackground;
    /**
     * Horizontal stretch control. Progress 50 is neutral, and progress p multiplies the current
     * category's stored X scale by 1 + (p - 50) / 100, so 70 gives a factor of 1.2.
     */
    SeekBar thinSeekBar;

    /**
     * Undo icon, switched between its on and off drawables by update_undo_img.
     */
    ImageView portrait_back_btn;

    // part categories: 150001 contour, 150002 hair, 150003 attached hair, 150004 eye, 150005 eyelash,
    // 150006 eyebrow, 150007 nose, 150008 mouth, 150009 ear, 150010 beard, 150011 glasses,
    // 150012 decoration, 150013 mole
    int currentCategory = CateData.TAB_ORDER[0];
    /**
     * Order id of the most recently picked item. It is written into each history entry and into
     * the top stack element when a seek-bar drag starts.
     */
    int currentEditingIndex = 0;
    /**
     * orderBack of the mole that moves, sizes and stretches target, or -1 when no mole is
     * targeted.
     */
    int canMoveIndex = -1;

    /**
     * Per-category base scales. Size buttons and picks update these, while the seek bar multiplies
     * the X value without writing back, so the same base is reused on every progress change.
     */
    float currentFaceScaleX = 1f;
    float currentHair_1_ScaleX = 1f;
    float currentHair_2_ScaleX = 1f;
    float currentNoseScaleX = 1f;
    float currentMouthScaleX = 1f;
    float currentBeardScaleX = 1f;
    float currentGlassesScaleX = 1f;
    float currentDecorScaleX = 1f;
    float currentEyeScaleX = 1f;
    float currentEyelashScaleX = 1f;
    float currentEyebrowScaleX = 1f;
    float currentEarScaleX = 1f;

    float currentHair_1_ScaleY = 1f;
    float currentHair_2_ScaleY = 1f;
    float currentNoseScaleY = 1f;
    float currentMouthScaleY = 1f;
    float currentBeardScaleY = 1f;
    float currentGlassesScaleY = 1f;
    float currentDecorScaleY = 1f;
    float currentEyeScaleY = 1f;
    float currentEyelashScaleY = 1f;
    float currentEyebrowScaleY = 1f;
    float currentEarScaleY = 1f;

    /**
     * Bounds are tested before each 0.01 step, so a scale can overshoot by one step: 2.995 is
     * below 3 and becomes 3.005, and then growth stops.
     */
    float maxScaleConstant = 3f;
    float minScaleConstant = 0.5f;

    /**
     * Left and right members of each paired part, always edited together. The single views below
     * are looked up in findPartViewsById.
     */
    ImageView ear1, ear2;
    ImageView hair_part_1;
    ImageView hair_part_2;
    ImageView facePart;
    ImageView eye1, eye2, eyebrow1, eyebrow2, eyelash1, eyelash2;
    ImageView nose_part, mouth_part, beard_part, glasses_part, decor_part;

    /**
     * The adapter's page order must match CateData.TAB_ORDER, because the tab listener turns the
     * page index into a category through that array.
     */
    PortraitPagerAdapter portraitPagerAdapter;
    ViewPager partsViewpager;
    private TabLayout partsTablayout;
    /**
     * Position of the selected tab. It indexes both seekbarCategoryArr and the adapter's pages.
     */
    int currentTabIndex;

    /**
     * History stack shared by every edit. Each recording calls popAObj and then addToStack, and
     * the back button pops according to undoType.
     */
    CommandManager commandManager = new CommandManager();

    //Reset to first position
    float backhairX, faceX, hair_partX, noseX, mouth_partX, beard_partX, glasses_partX, decor_partX, mole_partX;
    /**
     * Captured by recordInitialPositions after the first layout. Picking a new item sends the part
     * back to these coordinates.
     */
    float ear1X, ear2X, eye1X, eye2X, eyebrow1X, eyebrow2X, eyelash1X, eyelash2X;
    float backhairY, faceY, hair_partY, noseY, mouth_partY, beard_partY, glasses_partY, decor_partY, mole_partY;
    float ear1Y, ear2Y, eye1Y, eye2Y, eyebrow1Y, eyebrow2Y, eyelash1Y, eyelash2Y;

    //Undo btn
    int undoType = 0; //0: default reset position, 1: size scaleXY, 2: degree, 3:distance, 4: part change, 5: thin
    /**
     * One saved seek value per tab except the last, built in onCreate and indexed by tab position.
     * Moles keep their own value in MultiImageView.seekbarVal.
     */
    ArrayList<SeekbarObj> seekbarCategoryArr = new ArrayList<SeekbarObj>();
    /**
     * Mole views in the order they were added. Lookups go by orderBack, not by list position.
     */
    ArrayList<MultiImageView> multiImageViewArr = new ArrayList<>();
    /**
     * When false, the back button does nothing and the icon shows as off. Mole edits and clearing
     * set it false.
     */
    boolean isUndo = true;
    /**
     * Set by clearAllParts and cleared by the next pick. Its value is passed to child fragments
     * when a tab is selected or cleared.
     */
    boolean isClear = false;

    public static PortraitWrapperFrag newInstance() {
        return new PortraitWrapperFrag();
    }

    /*create an imageView from the asset file name and attach it to the portrait */
    public ImageView createNewImageView(String src) {
        // Uses CustomTool's default context rather than the fragment's. It needs parentBackground
        // already looked up, and addView appends the view as the last child, so each new mole
        // draws above the existing parts.
        Context context = CustomTool.getDefaultContext();
        ImageView imageView = new ImageView(context);
        Bitmap bitmap = CustomTool.loadBitmapFromAssets(src);
        imageView.setImageBitmap(bitmap);
        // ConstraintSet keys its constraints by view id, so the view needs a fresh unique id
        // before it can be connected.
        imageView.setId(View.generateViewId());
        parentBackground.addView(imageView);

        // The set is cloned from the parent's current constraints so applyTo keeps the existing
        // children's constraints. Pinning four sides with MATCH_CONSTRAINT makes the new view fill
        // the parent.
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(parentBackground);
        // pin to the parent on all four sides
        constraintSet.connect(imageView.getId(), ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, 0);
        constraintSet.connect(imageView.getId(), ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, 0);
        constraintSet.connect(imageView.getId(), ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, 0);
        constraintSet.connect(imageView.getId(), ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, 0);
        constraintSet.constrainWidth(imageView.getId(), ConstraintSet.MATCH_CONSTRAINT);
        constraintSet.constrainHeight(imageView.getId(), ConstraintSet.MATCH_CONSTRAINT);
        constraintSet.applyTo(parentBackground);

        return imageView;
    }

    /**
     * Linear search that returns the list position of the first mole with that orderBack, or -1.
     * onRemoveAPartCallBack passes the result straight to remove, so the id must exist.
     */
    public int getIndexMoleArray(int orderId) {
        for (int i = 0; i < multiImageViewArr.size(); i++) {
            if (multiImageViewArr.get(i).orderBack == orderId) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Returns the most recently added mole, or null when the list is empty.
     */
    @Override
    public MultiImageView getLastIndexMole() {
        if (onCountMulti() > 0) {
            return multiImageViewArr.get(multiImageViewArr.size() - 1);
        }

        return null;
    }

    @Override
    public int onCountMulti() {
        return multiImageViewArr.size();
    }

    /**
     * Returns the first mole whose orderBack matches, or null. The tab listener, onSetOrderControl
     * and onRemoveAPartCallBack read fields from the result directly, so they require an existing
     * id.
     */
    public MultiImageView getMoleByOrder(int orderId) {
        for (MultiImageView multiImageView : multiImageViewArr) {
            if (multiImageView.orderBack == orderId) {
                return multiImageView;
            }
        }

        return null;
    }

    /**
     * Maps a button id to one edit step. isRecordAction is true on the first touch, so history is
     * saved once per press, and false on repeated move events. Ids outside this switch are
     * ignored.
     */
    private void checkAction(View v, boolean isRecordAction) {
        switch (v.getId()) {
            case R.id.upButton:
                updatePosition(true, false, false, false, isRecordAction);
                // Re-enables undo after every step. This includes mole steps, whose handlers turn
                // it off first.
                update_undo_state(true);
                break;
            case R.id.downButton:
                updatePosition(false, true, false, false, isRecordAction);
                update_undo_state(true);
                break;
            case R.id.rightButton:
                updatePosition(false, false, true, false, isRecordAction);
                update_undo_state(true);
                break;
            case R.id.leftButton:
                updatePosition(false, false, false, true, isRecordAction);
                update_undo_state(true);
                break;
            case R.id.biggerButton:
                updateSize(true, isRecordAction);
                // A size step calls executeUpdateSize, which puts the seek bar back to 50, so the
                // tab's stored value follows. The bound skips the mole tab at index 12, which has
                // no entry in seekbarCategoryArr.
                if (currentTabIndex <= 11) {
                    seekbarCategoryArr.get(currentTabIndex).setVal(50);
                }
                update_undo_state(true);
                break;
            case R.id.smallerButton:
                updateSize(false, isRecordAction);
                if (currentTabIndex <= 11) {
                    seekbarCategoryArr.get(currentTabIndex).setVal(50);
                }
                update_undo_state(true);
                break;
            case R.id.outDegreeButton:
                updateDegree(true, isRecordAction);
                update_undo_state(true);
                break;
            case R.id.inDegreeButton:
                updateDegree(false, isRecordAction);
                update_undo_state(true);
                break;
            case R.id.nearButton:
                updateDistance(false, isRecordAction);
                update_undo_state(true);
                break;
            case R.id.farButton:
                updateDistance(true, isRecordAction);
                update_undo_state(true);
                break;
        }
    }

    /**
     * Centres paired parts, nose and mouth at fixed fractions of the parent size. For example,
     * width 600 and a table value of 0.35 put the centre at x = 210. It must run after layout,
     * because getWidth and getHeight return 0 before that.
     */
    public void setImgViewToCoordinate() {
        int w = parentBackground.getWidth();
        int h = parentBackground.getHeight();

        // Two-part rows hold left x, left y, right x and right y fractions. One-part rows hold x
        // and y. Row order is eye, eyelash, eyebrow, ear for pairs, and nose, mouth for singles.
        float[][] coordinateTwoPart = DefineClass.PORTRAIT_COORDINATE_TWO_PARTS;
        float[][] coordinateOnePart = DefineClass.PORTRAIT_COORDINATE_ONE_PART;

        //eye1
        CustomTool.setCenterXYAView(w * coordinateTwoPart[0][0], h * coordinateTwoPart[0][1], eye1);
        //eye2
        CustomTool.setCenterXYAView(w * coordinateTwoPart[0][2], h * coordinateTwoPart[0][3], eye2);

        //eyelash1
        CustomTool.setCenterXYAView(w * coordinateTwoPart[1][0], h * coordinateTwoPart[1][1], eyelash1);
        //eyelash2
        CustomTool.setCenterXYAView(w * coordinateTwoPart[1][2], h * coordinateTwoPart[1][3], eyelash2);

        //eyebrow1
        CustomTool.setCenterXYAView(w * coordinateTwoPart[2][0], h * coordinateTwoPart[2][1], eyebrow1);
        //eyebrow2
        CustomTool.setCenterXYAView(w * coordinateTwoPart[2][2], h * coordinateTwoPart[2][3], eyebrow2);

        //ear1
        CustomTool.setCenterXYAView(w * coordinateTwoPart[3][0], h * coordinateTwoPart[3][1], ear1);
        //ear2
        CustomTool.setCenterXYAView(w * coordinateTwoPart[3][2], h * coordinateTwoPart[3][3], ear2);

        //nose
        CustomTool.setCenterXYAView(w * coordinateOnePart[0][0], h * coordinateOnePart[0][1], nose_part);
        //mouth
        CustomTool.setCenterXYAView(w * coordinateOnePart[1][0], h * coordinateOnePart[1][1], mouth_part);

    }

    /**
     * Float sizes are truncated to whole pixels. The new layout params take effect on the next
     * layout pass.
     */
    public void setViewSize(float width, float height, ImageView assignView) {
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) assignView.getLayoutParams();
        layoutParams.width = (int) width;
        layoutParams.height = (int) height;
        assignView.setLayoutParams(layoutParams);
    }

    /**
     * Sizes each part as a fraction of the parent. Both sides of a pair read the same row, so they
     * always share one size.
     */
    public void setImgViewSize() {
        int w = parentBackground.getWidth();
        int h = parentBackground.getHeight();
        float[][] sizeTwoPart = DefineClass.PORTRAIT_SIZE_TWO_PART;
        float[][] sizeOnePart = DefineClass.PORTRAIT_SIZE_ONE_PART;

        setViewSize(w * sizeTwoPart[0][0], h * sizeTwoPart[0][1], eye1);
        setViewSize(w * sizeTwoPart[0][0], h * sizeTwoPart[0][1], eye2);

        setViewSize(w * sizeTwoPart[1][0], h * sizeTwoPart[1][1], eyelash1);
        setViewSize(w * sizeTwoPart[1][0], h * sizeTwoPart[1][1], eyelash2);

        setViewSize(w * sizeTwoPart[2][0], h * sizeTwoPart[2][1], eyebrow1);
        setViewSize(w * sizeTwoPart[2][0], h * sizeTwoPart[2][1], eyebrow2);

        setViewSize(w * sizeTwoPart[3][0], h * sizeTwoPart[3][1], ear1);
        setViewSize(w * sizeTwoPart[3][0], h * sizeTwoPart[3][1], ear2);

        setViewSize(w * sizeOnePart[0][0], h * sizeOnePart[0][1], nose_part);
        setViewSize(w * sizeOnePart[1][0], h * sizeOnePart[1][1], mouth_part);
    }

    /**
     * Shows the active icon only when undo is allowed and the history stack reports something to
     * undo.
     */
    private void update_undo_img() {
        portrait_back_btn.setImageDrawable(ContextCompat.getDrawable(getContext(), isUndo && commandManager.hasUndo() ? R.drawable.back_ : R.drawable.back_off));
    }

    /**
     * Redraws only when the flag actually flips. Paths that push history call update_undo_img
     * themselves, because hasUndo can change while isUndo stays the same.
     */
    private void update_undo_state(boolean bl) {
        boolean tempIsUndo = isUndo;
        isUndo = bl;
        if (bl != tempIsUndo)
            update_undo_img();
    }


    /**
     * Enables or disables the four move buttons, swaps their drawables to match, and colours the
     * label with the key colour or the dimmed portrait text colour.
     */
    private void setStatusControlGr(boolean isActive) {
        upButton.setEnabled(isActive);
        downButton.setEnabled(isActive);
        rightButton.setEnabled(isActive);
        leftButton.setEnabled(isActive);

        int textColor;
        if (isActive) {
            upButton.setBackgroundResource(R.drawable.position_up);
            downButton.setBackgroundResource(R.drawable.position_down);
            rightButton.setBackgroundResource(R.drawable.position_right);
            leftButton.setBackgroundResource(R.drawable.position_left);
            textColor = getResources().getColor(R.color.KEY_COLOR, null);
        } else {
            upButton.setBackgroundResource(R.drawable.position_up_off);
            downButton.setBackgroundResource(R.drawable.position_down_off);
            rightButton.setBackgroundResource(R.drawable.position_right_off);
            leftButton.setBackgroundResource(R.drawable.position_left_off);
            textColor = getResources().getColor(R.color.PORTRAIT_TEXT_COLOR, null);
        }

        txtPosition.setTextColor(textColor);

    }

    /**
     * Same on and off pattern as the move group, applied to the two size buttons and their label.
     */
    private void setStatusSizeGr(boolean isActive) {
        biggerButton.setEnabled(isActive);
        smallerButton.setEnabled(isActive);

        int textColor;
        if (isActive) {
            biggerButton.setBackgroundResource(R.drawable.size_up);
            smallerButton.setBackgroundResource(R.drawable.size_down);
            textColor = getResources().getColor(R.color.KEY_COLOR, null);
        } else {
            biggerButton.setBackgroundResource(R.drawable.size_up_off);
            smallerButton.setBackgroundResource(R.drawable.size_down_off);
            textColor = getResources().getColor(R.color.PORTRAIT_TEXT_COLOR, null);
        }

        txtSize.setTextColor(textColor);

    }

    /**
     * Same on and off pattern, applied to the two rotation buttons and their label.
     */
    private void setStatusDegreeGr(boolean isActive) {
        outDegreeButton.setEnabled(isActive);
        inDegreeButton.setEnabled(isActive);

        int textColor;
        if (isActive) {
            outDegreeButton.setBackgroundResource(R.drawable.angle1);
            inDegreeButton.setBackgroundResource(R.drawable.angle2);
            textColor = getResources().getColor(R.color.KEY_COLOR, null);
        } else {
            outDegreeButton.setBackgroundResource(R.drawable.angle1_off);
            inDegreeButton.setBackgroundResource(R.drawable.angle2_off);
            textColor = getResources().getColor(R.color.PORTRAIT_TEXT_COLOR, null);
        }

        txtAngle.setTextColor(textColor);

    }

    /**
     * Same on and off pattern, applied to the spread and narrow buttons and both of their labels.
     */
    private void setStatusDistGr(boolean isActive) {
        nearButton.setEnabled(isActive);
        farButton.setEnabled(isActive);

        int textColor;
        if (isActive) {
            nearButton.setBackgroundResource(R.drawable.narrow);
            farButton.setBackgroundResource(R.drawable.spread);
            textColor = getResources().getColor(R.color.KEY_COLOR, null);
        } else {
            nearButton.setBackgroundResource(R.drawable.narrow_off);
            farButton.setBackgroundResource(R.drawable.spread_off);
            textColor = getResources().getColor(R.color.PORTRAIT_TEXT_COLOR, null);
        }
        txtFar.setTextColor(textColor);
        txtNear.setTextColor(textColor);


    }

    /**
     * Contour disables every group. Eye, eyelash, eyebrow and ear enable everything. Every other
     * category, moles included, gets move and size only.
     */
    private void updateAllButton(int selectedCateId) {
        switch (selectedCateId) {
            case 150001:
                setStatusControlGr(false);
                setStatusSizeGr(false);
                setStatusDegreeGr(false);
                setStatusDistGr(false);
                break;
            case 150004:
            case 150005:
            case 150006:
            case 150009:
                setStatusControlGr(true);
                setStatusSizeGr(true);
                setStatusDegreeGr(true);
                setStatusDistGr(true);
                break;
            default:
                setStatusControlGr(true);
                setStatusSizeGr(true);
                setStatusDegreeGr(false);
                setStatusDistGr(false);
                break;
        }
    }

    /**
     * Rotation applies only to the paired categories. For any other category nothing turns, but
     * undoType is still set to 2.
     */
    private void updateDegree(boolean isAdd, boolean isRecordAction) {
        undoType = 2;

        switch (currentCategory) {
            case 150004:
                executeUpdateDegree(eye1, eye2, isAdd, isRecordAction);
                break;
            case 150005:
                executeUpdateDegree(eyelash1, eyelash2, isAdd, isRecordAction);
                break;
            case 150006:
                executeUpdateDegree(eyebrow1, eyebrow2, isAdd, isRecordAction);
                break;
            case 150009:
                executeUpdateDegree(ear1, ear2, isAdd, isRecordAction);
                break;
        }
    }

    /**
     * Spreading applies only to the paired categories. The far button passes true, which pushes
     * the two sides apart.
     */
    private void updateDistance(boolean isAdd, boolean isRecordAction) {
        undoType = 3;

        switch (currentCategory) {
            case 150004:
                executeUpdateDistance(eye1, eye2, isAdd, isRecordAction);
                break;
            case 150005:
                executeUpdateDistance(eyelash1, eyelash2, isAdd, isRecordAction);
                break;
            case 150006:
                executeUpdateDistance(eyebrow1, eyebrow2, isAdd, isRecordAction);
                break;
            case 150009:
                executeUpdateDistance(ear1, ear2, isAdd, isRecordAction);
                break;
        }
    }

    /**
     * Sets undoType 0 and moves the part for currentCategory. For moles it first disables undo,
     * and nothing moves when there are no moles or none matches canMoveIndex.
     */
    private void updatePosition(boolean upOnPart, boolean downOnPart, boolean rightOnPart, boolean leftOnPart, boolean isRecordAction) {
        undoType = 0;

        switch (currentCategory) {
            case 150002:
                executeUpdatePos(hair_part_1, null, upOnPart, downOnPart, rightOnPart, leftOnPart, isRecordAction);
                break;
            case 150003:
                executeUpdatePos(hair_part_2, null, upOnPart, downOnPart, rightOnPart, leftOnPart, isRecordAction);
                break;
            case 150004:
                executeUpdatePos(eye1, eye2, upOnPart, downOnPart, rightOnPart, leftOnPart, isRecordAction);
                break;
            case 150005:
                executeUpdatePos(eyelash1, eyelash2, upOnPart, downOnPart, rightOnPart, leftOnPart, isRecordAction);
                break;
            case 150006:
                executeUpdatePos(eyebrow1, eyebrow2, upOnPart, downOnPart, rightOnPart, leftOnPart, isRecordAction);
                break;
            case 150007:
                executeUpdatePos(nose_part, null, upOnPart, downOnPart, rightOnPart, leftOnPart, isRecordAction);
                break;
            case 150008:
                executeUpdatePos(mouth_part, null, upOnPart, downOnPart, rightOnPart, leftOnPart, isRecordAction);
                break;
            case 150009:
                executeUpdatePos(ear1, ear2, upOnPart, downOnPart, rightOnPart, leftOnPart, isRecordAction);
                break;
            case 150010:
                executeUpdatePos(beard_part, null, upOnPart, downOnPart, rightOnPart, leftOnPart, isRecordAction);
                break;
            case 150011:
                executeUpdatePos(glasses_part, null, upOnPart, downOnPart, rightOnPart, leftOnPart, isRecordAction);
                break;
            case 150012:
                executeUpdatePos(decor_part, null, upOnPart, downOnPart, rightOnPart, leftOnPart, isRecordAction);
                break;
            case 150013:
                update_undo_state(false);
                if (multiImageViewArr.size() <= 0)
                    break;
                MultiImageView multiImageView = getMoleByOrder(canMoveIndex);
                if (multiImageView == null)
                    break;

                executeUpdatePos(multiImageView.imageView, null, upOnPart, downOnPart, rightOnPart, leftOnPart, isRecordAction);
        }

    }

    /**
     * The history kind follows currentCategory, not whether imageView2 is null. The entry is built
     * before the view shifts and stores the seek bar's current progress.
     */
    private void executeUpdatePos(ImageView imageView1, ImageView imageView2, boolean upOnPart, boolean downOnPart, boolean rightOnPart, boolean leftOnPart, boolean isRecordAction) {
        switch (currentCategory) {
            case 150004:
            case 150005:
            case 150006:
            case 150009:
                if (isRecordAction) {
                    commandManager.popAObj();
                    int seekbarVal = thinSeekBar.getProgress();
                    TwoPartsHistory twoPartsHistory = new TwoPartsHistory(imageView1, imageView2, currentEditingIndex, seekbarVal);
                    commandManager.addToStack(twoPartsHistory);
                }
                break;
            default:
                if (isRecordAction) {
                    commandManager.popAObj();
                    int seekbarVal = thinSeekBar.getProgress();
                    OnePartHistory onePartHistory = new OnePartHistory(imageView1, currentEditingIndex, seekbarVal);
                    commandManager.addToStack(onePartHistory);
                }
                break;
        }

        // Refreshes the icon here because a recorded step can make hasUndo true while isUndo is
        // already true.
        update_undo_img();

        // Each call shifts the view by exactly 1 px. When every flag is false, the final else
        // moves it left, but checkAction always sets exactly one flag.
        if (imageView2 == null) {
            if (upOnPart) {
                imageView1.setY(imageView1.getY() - 1);
            } else if (downOnPart) {
                imageView1.setY(imageView1.getY() + 1);
            } else if (rightOnPart) {
                imageView1.setX(imageView1.getX() + 1);
            } else {
                imageView1.setX(imageView1.getX() - 1);
            }
        } else {
            // Both sides of a pair move the same way, so the gap between them stays fixed.
            if (upOnPart) {
                float y1 = imageView1.getY();
                float y2 = imageView2.getY();
                imageView1.setY(y1 - 1);
                imageView2.setY(y2 - 1);
            } else if (downOnPart) {
                float y1 = imageView1.getY();
                float y2 = imageView2.getY();
                imageView1.setY(y1 + 1);
                imageView2.setY(y2 + 1);
            } else if (rightOnPart) {
                float x1 = imageView1.getX();
                float x2 = imageView2.getX();
                imageView1.setX(x1 + 1);
                imageView2.setX(x2 + 1);
            } else {
                float x1 = imageView1.getX();
                float x2 = imageView2.getX();
                imageView1.setX(x1 - 1);
                imageView2.setX(x2 - 1);
            }

        }
    }

    /**
     * Example: progress 70 gives value 20 and scale 1.2, so a stored base of 1.5 becomes a view
     * scaleX of 1.8. currentScale is a parameter copy, so the caller's field keeps the base and
     * the next change starts from it again. Only X is touched.
     */
    private void executeUpdateThin(ImageView imageView1, ImageView imageView2, int progress, float currentScale) {
        float value = (float) (progress - 50);
        float scale = 1f + value / 100.0f;
        currentScale = currentScale * scale;
        if (imageView2 != null) {
            // two part
            imageView1.setScaleX(currentScale);
            imageView2.setScaleX(currentScale);
        } else {
            // one part
            imageView1.setScaleX(currentScale);

        }
    }

    /**
     * Both views must be non-null. Only paired parts are ever rotated, so only pairs are reset
     * here.
     */
    private void executeResetDegree(ImageView imageView1, ImageView imageView2) {
        imageView1.setRotation(0);
        imageView2.setRotation(0);
    }

    /**
     * Writes absolute coordinates. One-part callers pass 0 for the unused second pair.
     */
    private void executeResetPos(ImageView imageView1, ImageView imageView2, float imageView1X, float imageView1Y, float imageView2X, float imageView2Y) {
        if (imageView2 == null) {
            // one part
            imageView1.setX(imageView1X);
            imageView1.setY(imageView1Y);
        } else {
            // two part
            imageView1.setX(imageView1X);
            imageView1.setY(imageView1Y);
            imageView2.setX(imageView2X);
            imageView2.setY(imageView2Y);
        }
    }

    /**
     * The two sides turn in opposite directions, so they stay mirror images. The limit is checked
     * before each 1-degree step, so from -45 one outward step reaches -46 and then stops. History
     * is recorded only when a step actually happens.
     */
    private void executeUpdateDegree(ImageView imageView1, ImageView imageView2, boolean isAdd, boolean isRecordAction) {
        int seekbarVal = thinSeekBar.getProgress();
        if (isAdd == true) {
            float progress1 = imageView1.getRotation();
            float progress2 = imageView2.getRotation();
            if (progress1 > -46 && progress2 < 46) {
                if (isRecordAction) {
                    commandManager.popAObj();
                    TwoPartsHistory twoPartsHistory = new TwoPartsHistory(imageView1, imageView2, currentEditingIndex, seekbarVal);
                    commandManager.addToStack(twoPartsHistory);
                }
                imageView1.setRotation(progress1 - 1);
                imageView2.setRotation(progress2 + 1);
            }
        } else {
            float progress1 = imageView1.getRotation();
            float progress2 = imageView2.getRotation();
            if (progress1 < 46 && progress2 > -46) {
                if (isRecordAction) {
                    commandManager.popAObj();
                    TwoPartsHistory twoPartsHistory = new TwoPartsHistory(imageView1, imageView2, currentEditingIndex, seekbarVal);
                    commandManager.addToStack(twoPartsHistory);
                }
                imageView1.setRotation(progress1 + 1);
                imageView2.setRotation(progress2 - 1);
            }
        }

        update_undo_img();
    }

    /**
     * No bounds apply here. An outward step moves the left view 1 px left and the right view 1 px
     * right, so the gap grows by 2 px per call.
     */
    private void executeUpdateDistance(ImageView imageView1, ImageView imageView2, boolean isAdd, boolean isRecordAction) {
        if (isRecordAction) {
            commandManager.popAObj();
            int seekbarVal = thinSeekBar.getProgress();
            TwoPartsHistory twoPartsHistory = new TwoPartsHistory(imageView1, imageView2, currentEditingIndex, seekbarVal);
            commandManager.addToStack(twoPartsHistory);
        }
        update_undo_img();
        if (isAdd) {
            float x1 = imageView1.getX();
            float x2 = imageView2.getX();
            imageView1.setX(x1 - 1);
            imageView2.setX(x2 + 1);
        } else {
            float x1 = imageView1.getX();
            float x2 = imageView2.getX();
            imageView1.setX(x1 + 1);
            imageView2.setX(x2 - 1);
        }
    }

    /**
     * Reads the view's current scaleX, which already includes any seek-bar stretch, as the new
     * base. Example: base 1.0 stretched to 1.2 at progress 70, then one bigger step makes the base
     * 1.21. The seek bar is then reset to 50, leaving the view at 1.21. Contour only records
     * history here.
     */
    private void updateSize(boolean isBigger, boolean isRecordAction) {
        undoType = 1;
        switch (currentCategory) {
            case 150001:
                updateHistoryOfSize(isRecordAction, facePart, null);
                break;
            case 150002:
                updateHistoryOfSize(isRecordAction, hair_part_1, null);
                currentHair_1_ScaleX = hair_part_1.getScaleX();
                if (isBigger) {
                    if (currentHair_1_ScaleX < maxScaleConstant) {
                        currentHair_1_ScaleX += 0.01;
                        currentHair_1_ScaleY += 0.01;
                    }
                } else if (currentHair_1_ScaleX > minScaleConstant) {
                    currentHair_1_ScaleX -= 0.01;
                    currentHair_1_ScaleY -= 0.01;
                }
                executeUpdateSize(hair_part_1, currentHair_1_ScaleX, currentHair_1_ScaleY);
                break;
            case 150003:
                updateHistoryOfSize(isRecordAction, hair_part_2, null);
                currentHair_2_ScaleX = hair_part_2.getScaleX();
                if (isBigger) {
                    if (currentHair_2_ScaleX < maxScaleConstant) {
                        currentHair_2_ScaleX += 0.01;
                        currentHair_2_ScaleY += 0.01;
                    }
                } else if (currentHair_2_ScaleX > minScaleConstant) {
                    currentHair_2_ScaleX -= 0.01;
                    currentHair_2_ScaleY -= 0.01;
                }
                executeUpdateSize(hair_part_2, currentHair_2_ScaleX, currentHair_2_ScaleY);
                break;
            case 150004:
                updateHistoryOfSize(isRecordAction, eye1, eye2);
                currentEyeScaleX = eye1.getScaleX();
                if (isBigger) {
                    if (currentEyeScaleX < maxScaleConstant) {
                        currentEyeScaleX += 0.01;
                        currentEyeScaleY += 0.01;
                    }
                } else if (currentEyeScaleX > minScaleConstant) {
                    currentEyeScaleX -= 0.01;
                    currentEyeScaleY -= 0.01;
                }
                executeUpdateSize(eye1, currentEyeScaleX, currentEyeScaleY);
                executeUpdateSize(eye2, currentEyeScaleX, currentEyeScaleY);
                break;
            case 150005:
                updateHistoryOfSize(isRecordAction, eyelash1, eyelash2);
                currentEyelashScaleX = eyelash1.getScaleX();
                if (isBigger) {
                    if (currentEyelashScaleX < maxScaleConstant) {
                        currentEyelashScaleX += 0.01;
                        currentEyelashScaleY += 0.01;
                    }
                } else if (currentEyelashScaleX > minScaleConstant) {
                    currentEyelashScaleX -= 0.01;
                    currentEyelashScaleY -= 0.01;
                }
                executeUpdateSize(eyelash1, currentEyelashScaleX, currentEyelashScaleY);
                executeUpdateSize(eyelash2, currentEyelashScaleX, currentEyelashScaleY);
                break;
            case 150006:
                // eyebrows only grow in width
                updateHistoryOfSize(isRecordAction, eyebrow1, eyebrow2);
                currentEyebrowScaleX = eyebrow1.getScaleX();
                if (isBigger) {
                    if (currentEyebrowScaleX < maxScaleConstant) {
                        currentEyebrowScaleX += 0.01;
                    }
                } else if (currentEyebrowScaleX > minScaleConstant) {
                    currentEyebrowScaleX -= 0.01;
                }
                executeUpdateSize(eyebrow1, currentEyebrowScaleX, currentEyebrowScaleY);
                executeUpdateSize(eyebrow2, currentEyebrowScaleX, currentEyebrowScaleY);
                break;
            case 150007:
                updateHistoryOfSize(isRecordAction, nose_part, null);
                currentNoseScaleX = nose_part.getScaleX();
                if (isBigger) {
                    if (currentNoseScaleX < maxScaleConstant) {
                        currentNoseScaleX += 0.01;
                        currentNoseScaleY += 0.01;
                    }
                } else if (currentNoseScaleX > minScaleConstant) {
                    currentNoseScaleX -= 0.01;
                    currentNoseScaleY -= 0.01;
                }
                executeUpdateSize(nose_part, currentNoseScaleX, currentNoseScaleY);
                break;
            case 150008:
                updateHistoryOfSize(isRecordAction, mouth_part, null);
                currentMouthScaleX = mouth_part.getScaleX();
                if (isBigger) {
                    if (currentMouthScaleX < maxScaleConstant) {
                        currentMouthScaleX += 0.01;
                        currentMouthScaleY += 0.01;
                    }
                } else if (currentMouthScaleX > minScaleConstant) {
                    currentMouthScaleX -= 0.01;
                    currentMouthScaleY -= 0.01;
                }
                executeUpdateSize(mouth_part, currentMouthScaleX, currentMouthScaleY);
                break;
            case 150009:
                updateHistoryOfSize(isRecordAction, ear1, ear2);
                currentEarScaleX = ear1.getScaleX();
                if (isBigger) {
                    if (currentEarScaleX < maxScaleConstant) {
                        currentEarScaleX += 0.01;
                        currentEarScaleY += 0.01;
                    }
                } else if (currentEarScaleX > minScaleConstant) {
                    currentEarScaleX -= 0.01;
                    currentEarScaleY -= 0.01;
                }
                executeUpdateSize(ear1, currentEarScaleX, currentEarScaleY);
                executeUpdateSize(ear2, currentEarScaleX, currentEarScaleY);
                break;
            case 150010:
                updateHistoryOfSize(isRecordAction, beard_part, null);
                currentBeardScaleX = beard_part.getScaleX();
                if (isBigger) {
                    if (currentBeardScaleX < maxScaleConstant) {
                        currentBeardScaleX += 0.01;
                        currentBeardScaleY += 0.01;
                    }
                } else if (currentBeardScaleX > minScaleConstant) {
                    currentBeardScaleX -= 0.01;
                    currentBeardScaleY -= 0.01;
                }
                executeUpdateSize(beard_part, currentBeardScaleX, currentBeardScaleY);
                break;
            case 150011:
                updateHistoryOfSize(isRecordAction, glasses_part, null);
                currentGlassesScaleX = glasses_part.getScaleX();
                if (isBigger) {
                    if (currentGlassesScaleX < maxScaleConstant) {
                        currentGlassesScaleX += 0.01;
                        currentGlassesScaleY += 0.01;
                    }
                } else if (currentGlassesScaleX > minScaleConstant) {
                    currentGlassesScaleX -= 0.01;
                    currentGlassesScaleY -= 0.01;
                }
                executeUpdateSize(glasses_part, currentGlassesScaleX, currentGlassesScaleY);
                break;
            case 150012:
                updateHistoryOfSize(isRecordAction, decor_part, null);
                currentDecorScaleX = decor_part.getScaleX();
                if (isBigger) {
                    if (currentDecorScaleX < maxScaleConstant) {
                        currentDecorScaleX += 0.01;
                        currentDecorScaleY += 0.01;
                    }
                } else if (currentDecorScaleX > minScaleConstant) {
                    currentDecorScaleX -= 0.01;
                    currentDecorScaleY -= 0.01;
                }
                executeUpdateSize(decor_part, currentDecorScaleX, currentDecorScaleY);
                break;
            case 150013:
                update_undo_state(false);
                // For moles, both scales live on the MultiImageView, and the mole's seek value
                // goes back to 50 to match the reset seek bar.
                if (onCountMulti() < 0)
                    break;
                MultiImageView multiImageView = getMoleByOrder(canMoveIndex);
                if (multiImageView == null)
                    break;

                multiImageView.seekbarVal = 50;
                updateHistoryOfSize(isRecordAction, multiImageView.imageView, null);
                multiImageView.currentScaleX = multiImageView.imageView.getScaleX();
                float currentScaleY = multiImageView.imageView.getScaleY();

                if (isBigger) {
                    if (multiImageView.currentScaleX < maxScaleConstant) {
                        multiImageView.currentScaleX += 0.01;
                        multiImageView.currentScaleY += 0.01;
                    }
                } else {
                    if (multiImageView.currentScaleX > minScaleConstant) {
                        multiImageView.currentScaleX -= 0.01;
                        multiImageView.currentScaleY -= 0.01;
                    }
                }

                executeUpdateSize(multiImageView.imageView, multiImageView.currentScaleX, multiImageView.currentScaleY);
        }
    }

    /**
     * The drawable must be a BitmapDrawable. Any other type fails the cast, and a null drawable
     * fails on getBitmap.
     */
    private Bitmap getBitmapFromIV(ImageView v) {
        BitmapDrawable bitmapDrawable = (BitmapDrawable) v.getDrawable();
        Bitmap bitmap = bitmapDrawable.getBitmap();

        return bitmap;
    }

    /**
     * Sets both scales, then resets the seek bar to 50. When progress changes, onProgressChanged
     * reapplies X for currentCategory with factor 1.
     */
    private void executeUpdateSize(ImageView imageView, float currentScaleX, float currentScaleY) {
        imageView.setScaleX(currentScaleX);
        imageView.setScaleY(currentScaleY);

        thinSeekBar.setProgress(50);
    }

    /**
     * The contour is only ever scaled horizontally, so Y is left alone.
     */
    private void executeUpdateSizeForFace(ImageView imageView1, float currentScaleX) {
        imageView1.setScaleX(currentScaleX);
        thinSeekBar.setProgress(50);
    }

    /**
     * Records only when asked to. A non-null second view selects a TwoPartsHistory, and the icon
     * is refreshed because the stack has just grown.
     */
    private void updateHistoryOfSize(boolean isRecordAction, ImageView imageView1, ImageView imageView2) {
        if (isRecordAction) {
            commandManager.popAObj();
            int seekbarVal = thinSeekBar.getProgress();
            if (imageView2 == null) {
                OnePartHistory onePartHistory = new OnePartHistory(imageView1, currentEditingIndex, seekbarVal);
                commandManager.addToStack(onePartHistory);
            } else {
                TwoPartsHistory twoPartsHistory = new TwoPartsHistory(imageView1, imageView2, currentEditingIndex, seekbarVal);
                commandManager.addToStack(twoPartsHistory);
            }
            update_undo_img();
        }
    }

    /**
     * Must run before any other method touches these fields. The hair_part_2 field maps to the
     * backhair id and facePart to rinkaku.
     */
    private void findPartViewsById(View v) {
        parentBackground = v.findViewById(R.id.parentBackground);
        hair_part_2 = v.findViewById(R.id.backhair);
        ear1 = v.findViewById(R.id.ear1);
        ear2 = v.findViewById(R.id.ear2);
        facePart = v.findViewById(R.id.rinkaku);
        eye1 = v.findViewById(R.id.eye1);
        eye2 = v.findViewById(R.id.eye2);
        eyebrow1 = v.findViewById(R.id.eyebrow1);
        eyebrow2 = v.findViewById(R.id.eyebrow2);
        eyelash1 = v.findViewById(R.id.eyelash1);
        eyelash2 = v.findViewById(R.id.eyelash2);
        nose_part = v.findViewById(R.id.nose);
        mouth_part = v.findViewById(R.id.mouth_part);
        beard_part = v.findViewById(R.id.beard_part);
        hair_part_1 = v.findViewById(R.id.hair_part);
        glasses_part = v.findViewById(R.id.glasses_part);
        decor_part = v.findViewById(R.id.decor_part);
    }

    /**
     * Returns a blank bitmap sized to the view, which acts as a transparent placeholder.
     * Bitmap.createBitmap throws for a width or height of 0, so the view must already be laid out.
     */
    public Bitmap getNewBitmap(ImageView typeImg) {
        return Bitmap.createBitmap(typeImg.getWidth(), typeImg.getHeight(), Bitmap.Config.ARGB_8888);
    }

    /**
     * The seek bar listener is attached here. Button listeners are attached later, in
     * onActivityCreated.
     */
    private void findBtnByIdControl(View v) {
        portrait_back_btn = v.findViewById(R.id.portrait_back_btn);

        upButton = v.findViewById(R.id.upButton);
        downButton = v.findViewById(R.id.downButton);
        rightButton = v.findViewById(R.id.rightButton);
        leftButton = v.findViewById(R.id.leftButton);
        biggerButton = v.findViewById(R.id.biggerButton);
        smallerButton = v.findViewById(R.id.smallerButton);
        outDegreeButton = v.findViewById(R.id.outDegreeButton);
        inDegreeButton = v.findViewById(R.id.inDegreeButton);
        nearButton = v.findViewById(R.id.nearButton);
        farButton = v.findViewById(R.id.farButton);
        thinSeekBar = v.findViewById(R.id.thinSeekBar);
        thinSeekBar.setOnSeekBarChangeListener(this);

        txtAngle = v.findViewById(R.id.txtAngle);
        txtPosition = v.findViewById(R.id.txtPosition);
        txtFar = v.findViewById(R.id.txtFar);
        txtNear = v.findViewById(R.id.txtNear);
        txtSize = v.findViewById(R.id.txtSize);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Every category's saved stretch starts at the neutral value 50.
        super.onCreate(savedInstanceState);
        // one seekbar value per category except the mole tab
        for (int i = 0; i < CateData.TAB_ORDER.length - 1; i++) {
            seekbarCategoryArr.add(new SeekbarObj(CateData.TAB_ORDER[i], 50));
        }
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public void onActivityCreated(Bundle savedInstanceState) {
        // partsTablayout was set in onCreateView, which runs before this lifecycle callback.
        super.onActivityCreated(savedInstanceState);

        partsTablayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                // Any index past TAB_ORDER's end falls back to the mole category.
                currentTabIndex = tab.getPosition();
                if (currentTabIndex < CateData.TAB_ORDER.length)
                    currentCategory = CateData.TAB_ORDER[currentTabIndex];
                else
                    currentCategory = 150013;

                //update seekbar
                if (currentCategory == 150013) {
                    if (canMoveIndex > -1) {
                        thinSeekBar.setProgress(getMoleByOrder(canMoveIndex).seekbarVal);
                    }
                } else {
                    thinSeekBar.setProgress(seekbarCategoryArr.get(currentTabIndex).getVal());
                }

                // Each page the adapter returns must implement FragmentLifecycle, because the cast
                // is not checked.
                updateAllButton(currentCategory);
                ((FragmentLifecycle) portraitPagerAdapter.getItem(currentTabIndex)).onResumeFragment(isClear);

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // Matches the first tab (contour) before any tab event fires.
        updateAllButton(150001);

        upButton.setOnClickListener(this);
        downButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        leftButton.setOnClickListener(this);
        biggerButton.setOnClickListener(this);
        smallerButton.setOnClickListener(this);
        outDegreeButton.setOnClickListener(this);
        inDegreeButton.setOnClickListener(this);
        nearButton.setOnClickListener(this);
        farButton.setOnClickListener(this);

        // onTouch returns true, which consumes every event, so for these ten buttons the touch
        // handler drives the edits rather than onClick.
        upButton.setOnTouchListener(this);
        downButton.setOnTouchListener(this);
        rightButton.setOnTouchListener(this);
        leftButton.setOnTouchListener(this);
        biggerButton.setOnTouchListener(this);
        smallerButton.setOnTouchListener(this);
        outDegreeButton.setOnTouchListener(this);
        inDegreeButton.setOnTouchListener(this);
        nearButton.setOnTouchListener(this);
        farButton.setOnTouchListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The layout listener sizes the parts once the parent has real dimensions and then removes
        // itself, so later layout passes do not resize them again.
        super.onViewCreated(view, savedInstanceState);

        ViewTreeObserver observer = parentBackground.getViewTreeObserver();
        observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                setImgViewSize();
                ViewTreeObserver viewTreeObserver = parentBackground.getViewTreeObserver();
                viewTreeObserver.removeOnGlobalLayoutListener(this);
            }
        });

        // Runs on the main looper 300 ms later, after the size change has been laid out, so the
        // recorded reset positions reflect the sized views.
        new Handler().postDelayed(this::recordInitialPositions, 300L);
    }

    /**
     * Positions the fixed-coordinate parts first and then snapshots every part's X and Y. Picks
     * reset to these values. Moles are not recorded.
     */
    void recordInitialPositions() {
        setImgViewToCoordinate();
        backhairX = hair_part_2.getX();
        ear1X = ear1.getX();
        ear2X = ear2.getX();
        faceX = facePart.getX();
        eye1X = eye1.getX();
        eye2X = eye2.getX();
        eyebrow1X = eyebrow1.getX();
        eyebrow2X = eyebrow2.getX();
        eyelash1X = eyelash1.getX();
        eyelash2X = eyelash2.getX();
        noseX = nose_part.getX();
        mouth_partX = mouth_part.getX();
        beard_partX = beard_part.getX();
        hair_partX = hair_part_1.getX();
        glasses_partX = glasses_part.getX();
        decor_partX = decor_part.getX();
        //get Y
        backhairY = hair_part_2.getY();
        ear1Y = ear1.getY();
        ear2Y = ear2.getY();
        faceY = facePart.getY();
        eye1Y = eye1.getY();
        eye2Y = eye2.getY();
        eyebrow1Y = eyebrow1.getY();
        eyebrow2Y = eyebrow2.getY();
        eyelash1Y = eyelash1.getY();
        eyelash2Y = eyelash2.getY();
        noseY = nose_part.getY();
        mouth_partY = mouth_part.getY();
        beard_partY = beard_part.getY();
        hair_partY = hair_part_1.getY();
        glasses_partY = glasses_part.getY();
        decor_partY = decor_part.getY();

    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The order below matters: views must be found before listeners and pages that use them
        // are set up.
        final View view = inflater.inflate(R.layout.portrait_wrapper_fragment_layout, container, false);
        context = getContext();
        builder = new AlertDialog.Builder(context, R.style.AlertDialogTheme);
        alertDialog = builder.create();


        partsTablayout = view.findViewById(R.id.partsTablayout);

        // The host context must implement CustomFragmentListener, or this cast throws.
        customFragmentListener = (CustomFragmentListener) getContext();

        //back to previous screen
        View closeFragmentBtn = view.findViewById(R.id.close_fragment_btn);
        closeFragmentBtn.setOnClickListener(v -> customFragmentListener.hideAPortraitFragment());


        View savePortraitBtn = view.findViewById(R.id.savePortraitBtn);
        savePortraitBtn.setOnClickListener(this);

        findPartViewsById(view);
        findBtnByIdControl(view);

        partsViewpager = view.findViewById(R.id.partsViewpager);
        portraitPagerAdapter = new PortraitPagerAdapter(getChildFragmentManager());

        // Pages are added in the same order as TAB_ORDER, so a tab's position maps to the category
        // of its page. The mole page is last, at index 12.
        portraitPagerAdapter.addFragment(ChildPortraitFrag.newInstance(150001), getString(R.string.contour));
        portraitPagerAdapter.addFragment(ChildPortraitFrag.newInstance(150002), getString(R.string.hair));
        portraitPagerAdapter.addFragment(ChildPortraitFrag.newInstance(150003), getString(R.string.hair_attached));
        portraitPagerAdapter.addFragment(ChildPortraitFrag.newInstance(150004), getString(R.string.eye));
        portraitPagerAdapter.addFragment(ChildPortraitFrag.newInstance(150005), getString(R.string.eyeplash));
        portraitPagerAdapter.addFragment(ChildPortraitFrag.newInstance(150006), getString(R.string.eyebrow));
        portraitPagerAdapter.addFragment(ChildPortraitFrag.newInstance(150007), getString(R.string.nose));
        portraitPagerAdapter.addFragment(ChildPortraitFrag.newInstance(150008), getString(R.string.mouth));
        portraitPagerAdapter.addFragment(ChildPortraitFrag.newInstance(150009), getString(R.string.ear));
        portraitPagerAdapter.addFragment(ChildPortraitFrag.newInstance(150010), getString(R.string.beard));
        portraitPagerAdapter.addFragment(ChildPortraitFrag.newInstance(150011), getString(R.string.glasses));
        portraitPagerAdapter.addFragment(ChildPortraitFrag.newInstance(150012), getString(R.string.decoration));
        portraitPagerAdapter.addFragment(ChildPortraitFrag.newInstance(150013), getString(R.string.mole));

        partsViewpager.setAdapter(portraitPagerAdapter);
        // Keeps one page on each side alive while the user swipes.
        partsViewpager.setOffscreenPageLimit(1);
        partsTablayout.setupWithViewPager(partsViewpager);
        partsTablayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.KEY_COLOR));
        // Selected and unselected tab text are both white. Only the indicator shows which tab is
        // selected.
        partsTablayout.setTabTextColors(Color.parseColor("#ffffff"), Color.parseColor("#ffffff"));

        View clearBtn = view.findViewById(R.id.clearBtn);
        clearBtn.setOnClickListener(this);

        backBtn = view.findViewById(R.id.back1StepBtn);
        backBtn.setOnClickListener(this);

        View insertPotraitBtn = view.findViewById(R.id.insertPotraitBtn);
        insertPotraitBtn.setOnClickListener(this);

        final View decorView = getActivity().getWindow().getDecorView();
        // Runs once after the window's first layout and shows the shared background bitmap held by
        // MainActivity behind the portrait.
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                decorView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                ((ImageView) view.findViewById(R.id.portraitBg)).setImageBitmap(MainActivity.SHARE_BACKGROUND_IMG);
            }
        });

        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Saves a snapshot at the start of a drag, tagged with the current editing index, so one
        // undo reverts the whole drag. Moles get no entry.
        undoType = 5;
        commandManager.updateIndexIdOfTopElement(currentEditingIndex);
        switch (currentCategory) {
            case 150001:
                updateHistoryOfSize(true, facePart, null);
                break;
            case 150012:
                updateHistoryOfSize(true, decor_part, null);
                break;
            case 150011:
                updateHistoryOfSize(true, glasses_part, null);
                break;
            case 150010:
                updateHistoryOfSize(true, beard_part, null);
                break;
            case 150009:
                updateHistoryOfSize(true, ear1, ear2);
                break;
            case 150008:
                updateHistoryOfSize(true, mouth_part, null);
                break;
            case 150007:
                updateHistoryOfSize(true, nose_part, null);
                break;
            case 150006:
                updateHistoryOfSize(true, eyebrow1, eyebrow2);
                break;
            case 150005:
                updateHistoryOfSize(true, eyelash1, eyelash2);
                break;
            case 150004:
                updateHistoryOfSize(true, eye1, eye2);
                break;
            case 150003:
                updateHistoryOfSize(true, hair_part_2, null);
                break;
            case 150002:
                updateHistoryOfSize(true, hair_part_1, null);
                break;
        }
    }

    @Override
    public void onSetOrderControl(int orderId) {
        // Targets the chosen mole and restores its own stretch through the seek bar. The id must
        // exist among the moles.
        canMoveIndex = orderId;
        MultiImageView multiImageView = getMoleByOrder(orderId);
        thinSeekBar.setProgress(multiImageView.seekbarVal);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Stores the drag's final value. The category index comes from TAB_ORDER, not from
        // currentTabIndex.
        int progress = seekBar.getProgress();
        int index = CustomTool.findIndexArray(CateData.TAB_ORDER, currentCategory);

        // Moles keep their value on the object itself and disable undo.
        if (currentCategory == 150013) {
            update_undo_state(false);
            if (onCountMulti() < 0)
                return;
            MultiImageView multiImageView = getMoleByOrder(canMoveIndex);
            if (multiImageView == null)
                return;
            multiImageView.seekbarVal = progress;
        } else {
            seekbarCategoryArr.get(index).setVal(progress);
        }

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        // Runs for user drags and for any setProgress call that changes the value, because
        // fromUser is not checked. Each setProgress(50) elsewhere therefore reapplies the base
        // scale.
        switch (currentCategory) {
            case 150001:
                executeUpdateThin(facePart, null, progress, currentFaceScaleX);
                break;
            case 150012:
                executeUpdateThin(decor_part, null, progress, currentDecorScaleX);
                break;
            case 150011:
                executeUpdateThin(glasses_part, null, progress, currentGlassesScaleX);
                break;
            case 150010:
                executeUpdateThin(beard_part, null, progress, currentBeardScaleX);
                break;
            case 150009:
                executeUpdateThin(ear1, ear2, progress, currentEarScaleX);
                break;
            case 150008:
                executeUpdateThin(mouth_part, null, progress, currentMouthScaleX);
                break;
            case 150007:
                executeUpdateThin(nose_part, null, progress, currentNoseScaleX);
                break;
            case 150006:
                executeUpdateThin(eyebrow1, eyebrow2, progress, currentEyebrowScaleX);
                break;
            case 150005:
                executeUpdateThin(eyelash1, eyelash2, progress, currentEyelashScaleX);
                break;
            case 150004:
                executeUpdateThin(eye1, eye2, progress, currentEyeScaleX);
                break;
            case 150003:
                executeUpdateThin(hair_part_2, null, progress, currentHair_2_ScaleX);
                break;
            case 150002:
                executeUpdateThin(hair_part_1, null, progress, currentHair_1_ScaleX);
                break;
            case 150013:
                if (onCountMulti() < 0)
                    return;
                MultiImageView multiImageView = getMoleByOrder(canMoveIndex);
                if (multiImageView == null)
                    return;
                // A mole stretches from its own currentScaleX base.
                executeUpdateThin(multiImageView.imageView, null, progress, multiImageView.currentScaleX);
                break;
        }
    }

    @Override
    public void onDisabledBackBtn() {
    }

    @Override
    public void onResetSelect(int categoryId, int orderId) {
        // Deselecting counts as a part change for undo (type 4).
        undoType = 4;
        // Because the seek bar is set to 50 first, the history entry saved below records 50 as its
        // seek value.
        thinSeekBar.setProgress(50);
        currentEditingIndex = orderId;

        // Records the old state under the given order id, then empties the view. Moles are not
        // handled here.
        switch (categoryId) {
            case 150001:
                saveToStackBoth(true, facePart, null, orderId);
                facePart.setImageBitmap(null);
                break;
            case 150002:
                saveToStackBoth(true, hair_part_1, null, orderId);
                hair_part_1.setImageBitmap(null);
                break;
            case 150003:
                saveToStackBoth(true, hair_part_2, null, orderId);
                hair_part_2.setImageBitmap(null);
                break;
            case 150004:
                saveToStackBoth(false, eye1, eye2, orderId);
                eye1.setImageBitmap(null);
                eye2.setImageBitmap(null);
                break;
            case 150005:
                saveToStackBoth(false, eyelash1, eyelash2, orderId);
                eyelash1.setImageBitmap(null);
                eyelash2.setImageBitmap(null);
                break;
            case 150006:
                saveToStackBoth(false, eyebrow1, eyebrow2, orderId);
                eyebrow1.setImageBitmap(null);
                eyebrow2.setImageBitmap(null);
                break;
            case 150007:
                saveToStackBoth(true, nose_part, null, orderId);
                nose_part.setImageBitmap(null);
                break;
            case 150008:
                saveToStackBoth(true, mouth_part, null, orderId);
                mouth_part.setImageBitmap(null);
                break;
            case 150009:
                saveToStackBoth(false, ear1, ear2, orderId);
                ear1.setImageBitmap(null);
                ear2.setImageBitmap(null);
                break;
            case 150010:
                saveToStackBoth(true, beard_part, null, orderId);
                beard_part.setImageBitmap(null);
                break;
            case 150011:
                saveToStackBoth(true, glasses_part, null, orderId);
                glasses_part.setImageBitmap(null);
                break;
            case 150012:
                saveToStackBoth(true, decor_part, null, orderId);
                decor_part.setImageBitmap(null);
                break;
        }
    }

    /**
     * Unlike the other recording paths, this one stores the given orderId rather than
     * currentEditingIndex.
     */
    private void saveToStackBoth(boolean isOnePart, ImageView View1, ImageView View2, int orderId) {
        commandManager.popAObj();
        int seekbarVal = thinSeekBar.getProgress();
        if (isOnePart) {
            OnePartHistory onePartHistory = new OnePartHistory(View1, orderId, seekbarVal);
            commandManager.addToStack(onePartHistory);
        } else {
            TwoPartsHistory twoPartsHistory = new TwoPartsHistory(View1, View2, orderId, seekbarVal);
            commandManager.addToStack(twoPartsHistory);
        }
        update_undo_img();
    }

    @Override
    public void onTapToTwoPartCallBack(int idFrom, String file1, String file2, int orderId) {
        // A new pick ends the cleared state, counts as a part change for undo, and returns the
        // tab's saved stretch to 50.
        isClear = false;
        undoType = 4;
        currentEditingIndex = orderId;
        seekbarCategoryArr.get(currentTabIndex).setVal(50);
        switch (idFrom) {
            case 150004:
                eye1.setVisibility(View.VISIBLE);
                eye2.setVisibility(View.VISIBLE);
                // The snapshot is taken before the visual state resets, so undo can bring back the
                // previous image, position and scale.
                saveToStackBoth(false, eye1, eye2, orderId);

                currentEyeScaleX = 1f;
                currentEyeScaleY = 1f;
                executeResetPos(eye1, eye2, eye1X, eye1Y, eye2X, eye2Y);
                executeUpdateSize(eye1, currentEyeScaleX, currentEyeScaleY);
                executeUpdateSize(eye2, currentEyeScaleX, currentEyeScaleY);
                executeResetDegree(eye1, eye2);

                // The measured size is read before the new bitmaps go in and written back into the
                // layout params afterwards, so the pair keeps its on-screen box whatever the
                // asset's pixel size.
                int w2Parts = eye1.getWidth();
                int h2Parts = eye1.getHeight();
                eye1.setImageBitmap(CustomTool.loadBitmapFromAssets(file1));
                eye2.setImageBitmap(CustomTool.loadBitmapFromAssets(file2));
                resetSizeTwoParts(eye1, eye2, w2Parts, h2Parts);
                break;
            case 150005:
                eyelash1.setVisibility(View.VISIBLE);
                eyelash2.setVisibility(View.VISIBLE);
                saveToStackBoth(false, eyelash1, eyelash2, orderId);

                currentEyelashScaleX = 1.0f;
                currentEyelashScaleY = 1.0f;
                executeResetPos(eyelash1, eyelash2, eyelash1X, eyelash1Y, eyelash2X, eyelash2Y);
                executeUpdateSize(eyelash1, currentEyelashScaleX, currentEyelashScaleY);
                executeUpdateSize(eyelash2, currentEyelashScaleX, currentEyelashScaleY);
                executeResetDegree(eyelash1, eyelash2);

                int wEyeplash = eyelash1.getWidth();
                int hEyeplash = eyelash2.getHeight();
                eyelash1.setImageBitmap(CustomTool.loadBitmapFromAssets(file1));
                eyelash2.setImageBitmap(CustomTool.loadBitmapFromAssets(file2));
                resetSizeTwoParts(eyelash1, eyelash2, wEyeplash, hEyeplash);
                break;
            case 150006:
                eyebrow1.setVisibility(View.VISIBLE);
                eyebrow2.setVisibility(View.VISIBLE);
                saveToStackBoth(false, eyebrow1, eyebrow2, orderId);

                currentEyebrowScaleX = 1.0f;
                currentEyebrowScaleY = 1.0f;
                executeResetPos(eyebrow1, eyebrow2, eyebrow1X, eyebrow1Y, eyebrow2X, eyebrow2Y);
                executeUpdateSize(eyebrow1, currentEyebrowScaleX, currentEyebrowScaleY);
                executeUpdateSize(eyebrow2, currentEyebrowScaleX, currentEyebrowScaleY);
                executeResetDegree(eyebrow1, eyebrow2);

                int wEyebrow = eyebrow1.getWidth();
                int hEyebrow = eyebrow2.getHeight();
                eyebrow1.setImageBitmap(CustomTool.loadBitmapFromAssets(file1));
                eyebrow2.setImageBitmap(CustomTool.loadBitmapFromAssets(file2));
                resetSizeTwoParts(eyebrow1, eyebrow2, wEyebrow, hEyebrow);
                break;
            case 150009:
                ear1.setVisibility(View.VISIBLE);
                ear2.setVisibility(View.VISIBLE);
                saveToStackBoth(false, ear1, ear2, orderId);

                currentEarScaleX = 1.0f;
                currentEarScaleY = 1.0f;
                executeResetPos(ear1, ear2, ear1X, ear1Y, ear2X, ear2Y);
                executeUpdateSize(ear1, currentEarScaleX, currentEarScaleY);
                executeUpdateSize(ear2, currentEarScaleX, currentEarScaleY);
                executeResetDegree(ear1, ear2);

                int wEar = ear1.getWidth();
                int hEar = ear2.getHeight();
                ear1.setImageBitmap(CustomTool.loadBitmapFromAssets(file1));
                ear2.setImageBitmap(CustomTool.loadBitmapFromAssets(file2));
                resetSizeTwoParts(ear1, ear2, wEar, hEar);
                break;
        }
    }

    /**
     * Writes into the existing layout params without calling setLayoutParams. Both sides receive
     * the same size.
     */
    public void resetSizeTwoParts(ImageView imageView1, ImageView imageView2, int w, int h) {
        imageView1.getLayoutParams().width = w;
        imageView1.getLayoutParams().height = h;
        imageView2.getLayoutParams().width = w;
        imageView2.getLayoutParams().height = h;
    }

    @Override
    public void onTapToPartCallBack(int idFrom, String filename, int orderId) {
        isClear = false;
        undoType = 4;
        currentEditingIndex = orderId;
        seekbarCategoryArr.get(currentTabIndex).setVal(50);
        switch (idFrom) {
            case 150001:
                // The contour keeps its position, and only its horizontal scale returns to 1.
                saveToStackBoth(true, facePart, null, orderId);

                currentFaceScaleX = 1.0f;
                executeUpdateSizeForFace(facePart, currentFaceScaleX);

                facePart.setImageBitmap(CustomTool.loadBitmapFromAssets(filename));
                break;
            case 150002:
                saveToStackBoth(true, hair_part_1, null, orderId);

                currentHair_1_ScaleX = 1.0f;
                currentHair_1_ScaleY = 1.0f;
                // One-part resets pass 0 for the unused second coordinates. Hair goes back to its
                // recorded origin.
                executeResetPos(hair_part_1, null, hair_partX, hair_partY, 0, 0);
                executeUpdateSize(hair_part_1, currentHair_1_ScaleX, currentHair_1_ScaleY);

                hair_part_1.setImageBitmap(CustomTool.loadBitmapFromAssets(filename));
                break;
            case 150003:
                saveToStackBoth(true, hair_part_2, null, orderId);

                currentHair_2_ScaleX = 1.0f;
                currentHair_2_ScaleY = 1.0f;
                executeResetPos(hair_part_2, null, backhairX, backhairY, 0, 0);
                executeUpdateSize(hair_part_2, currentHair_2_ScaleX, currentHair_2_ScaleY);

                hair_part_2.setImageBitmap(CustomTool.loadBitmapFromAssets(filename));
                break;
            case 150007:
                // Nose and mouth are made visible and keep their measured box across the bitmap
                // swap, as the paired parts do.
                nose_part.setVisibility(View.VISIBLE);
                saveToStackBoth(true, nose_part, null, orderId);

                currentNoseScaleX = 1.0f;
                currentNoseScaleY = 1.0f;
                executeResetPos(nose_part, null, noseX, noseY, 0, 0);
                executeUpdateSize(nose_part, currentNoseScaleX, currentNoseScaleY);
                int wNose = nose_part.getWidth();
                int hNose = nose_part.getHeight();
                nose_part.setImageBitmap(CustomTool.loadBitmapFromAssets(filename));
                resetSizeOnePart(nose_part, wNose, hNose);
                break;
            case 150008:
                mouth_part.setVisibility(View.VISIBLE);
                saveToStackBoth(true, mouth_part, null, orderId);

                currentMouthScaleX = 1.0f;
                currentMouthScaleY = 1.0f;
                executeResetPos(mouth_part, null, mouth_partX, mouth_partY, 0, 0);
                executeUpdateSize(mouth_part, currentMouthScaleX, currentMouthScaleY);
                int wMouth = mouth_part.getWidth();
                int hMouth = mouth_part.getHeight();
                mouth_part.setImageBitmap(CustomTool.loadBitmapFromAssets(filename));
                resetSizeOnePart(mouth_part, wMouth, hMouth);
                break;
            case 150010:
                saveToStackBoth(true, beard_part, null, orderId);

                currentBeardScaleX = 1.0f;
                currentBeardScaleY = 1.0f;
                executeResetPos(beard_part, null, beard_partX, beard_partY, 0, 0);
                executeUpdateSize(beard_part, currentBeardScaleX, currentBeardScaleY);

                beard_part.setImageBitmap(CustomTool.loadBitmapFromAssets(filename));
                break;
            case 150011:
                saveToStackBoth(true, glasses_part, null, orderId);

                currentGlassesScaleX = 1.0f;
                currentGlassesScaleY = 1.0f;
                executeResetPos(glasses_part, null, glasses_partX, glasses_partY, 0, 0);
                executeUpdateSize(glasses_part, currentGlassesScaleX, currentGlassesScaleY);
                glasses_part.setImageBitmap(CustomTool.loadBitmapFromAssets(filename));
                break;
            case 150012:
                saveToStackBoth(true, decor_part, null, orderId);
                currentDecorScaleX = 1.0f;
                currentDecorScaleY = 1.0f;
                executeResetPos(decor_part, null, decor_partX, decor_partY, 0, 0);
                executeUpdateSize(decor_part, currentDecorScaleX, currentDecorScaleY);

                decor_part.setImageBitmap(CustomTool.loadBitmapFromAssets(filename));
                break;
        }
    }

    /**
     * Same size-keeping step as resetSizeTwoParts, applied to a single view.
     */
    public void resetSizeOnePart(ImageView imageView1, int w, int h) {
        imageView1.getLayoutParams().width = w;
        imageView1.getLayoutParams().height = h;
    }

    /**
     * Logs the view and its measured width and height through LogUtil.
     */
    public void logWidth(ImageView imageView) {
        LogUtil.LogI("-----" + imageView.toString());
        LogUtil.LogI("w: " + imageView.getWidth());
        LogUtil.LogI("h: " + imageView.getHeight());
        LogUtil.LogI("-----");
    }

    @Override
    public void onMultiTapToPartCallBack(int categoryId, String filename, int realIndex, int orderId) {
        // Creates the mole view on top of the stack, adds it to the list and targets it. If the
        // orderId repeats an existing mole's, the lookup below returns the older mole, which is
        // then reset instead of the new one.
        MultiImageView multiImageView = new MultiImageView(createNewImageView(filename), orderId);
        multiImageViewArr.add(multiImageView);
        canMoveIndex = orderId;
        MultiImageView multiImageView_1 = getMoleByOrder(orderId);

        isClear = false;
        update_undo_state(false);

        undoType = 4;
        currentEditingIndex = realIndex;

        multiImageView_1.currentScaleX = 1f;
        multiImageView_1.currentScaleY = 1f;
        // A mole fills the parent, so 0,0 returns it to its layout position, and the seek bar
        // returns to neutral.
        executeResetPos(multiImageView_1.imageView, null, 0, 0, 0, 0);
        executeUpdateSize(multiImageView_1.imageView, multiImageView_1.currentScaleX, multiImageView_1.currentScaleY);

        thinSeekBar.setProgress(50);
    }

    @Override
    public void onRemoveAPartCallBack(int orderId, int indexAfter) {
        // Detaches the mole's view and removes it from the list. The orderId must exist, because a
        // -1 index would make remove throw.
        MultiImageView multiImageView = getMoleByOrder(orderId);
        parentBackground.removeView(multiImageView.imageView);
        int indexArr = getIndexMoleArray(orderId);
        multiImageViewArr.remove(indexArr);

        // indexAfter is the order id of the mole to target next. -1 means none, and the seek bar
        // then returns to 50.
        canMoveIndex = indexAfter;
        if (indexAfter > -1) {
            MultiImageView multiImageView_1 = getMoleByOrder(indexAfter);
            thinSeekBar.setProgress(multiImageView_1.seekbarVal);
        } else {
            thinSeekBar.setProgress(50);
        }


    }

    @Override
    public void onDisableUndoBtn(boolean isClear) {
        // Turns undo off, and the icon greys only if undo was on before.
        update_undo_state(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.savePortraitBtn:
                // The dialog appears only when the host grants permission to save. Confirming
                // captures and writes the portrait.
                if (customFragmentListener.checkPermissionToSave() == true) {
                    builder = new AlertDialog.Builder(context, R.style.AlertDialogTheme);
                    builder.setTitle(R.string.confirm);
                    builder.setMessage(R.string.save_portrait);
                    builder.setCancelable(false);
                    builder.setNegativeButton(R.string.portrait_save_cancel, (dialog, which) -> dialog.dismiss());
                    builder.setPositiveButton(R.string.portrait_save_ok, (dialog, which) -> savePortraitImage());

                    alertDialog = builder.create();
                    alertDialog.show();
                }
                break;

            case R.id.back1StepBtn:
                // Only the most recent edit kind is undone, using the pop method that matches
                // undoType.
                if (isUndo) {
                    switch (undoType) {
                        case 0:
                            commandManager.popFromStackPosition();
                            break;
                        case 1:
                            commandManager.popFromStackScaleXY();
                            break;
                        case 2:
                            commandManager.popFromStackDegree();
                            break;
                        case 3:
                            commandManager.popFromStackDistance();
                            break;
                        case 4:
                            // A part-change undo restores the saved seek value and posts an
                            // UndoEvent with the restored selection and current category.
                            BaseCommandClass baseCommandClass = commandManager.popFromStackAll();
                            if (baseCommandClass != null) {
                                thinSeekBar.setProgress(baseCommandClass.getSeekbar());
                                EventBus.getDefault().post(new UndoEvent(baseCommandClass.getSelectedIndex(), currentCategory));
                            }
                            break;
                        case 5:
                            BaseCommandClass baseCommandClass1 = commandManager.popFromStackThin();
                            if (baseCommandClass1 != null) {
                                thinSeekBar.setProgress(baseCommandClass1.getSeekbar());
                            }
                            break;
                    }

                }
                break;
            case R.id.insertPotraitBtn:
                // The background is made transparent during capture so the bitmap carries no
                // frame, and the gray_border drawable is put back before the bitmap goes to the
                // host.
                parentBackground.setBackgroundColor(getResources().getColor(R.color.transparent_bg));
                Bitmap bitmap = CustomTool.getBitmapFromView(parentBackground);
                parentBackground.setBackgroundResource(R.drawable.gray_border);
                customFragmentListener.insertPortraitImg(bitmap);
                break;
            case R.id.clearBtn:
                builder = new AlertDialog.Builder(context, R.style.AlertDialogTheme);
                builder.setTitle(R.string.confirm);
                builder.setMessage(R.string.clear_portrait);
                builder.setCancelable(false);
                builder.setNegativeButton(R.string.clear_no, (dialog, which) -> dialog.dismiss());
                builder.setPositiveButton(R.string.clear_ok, (dialog, which) -> clearAllParts());

                alertDialog = builder.create();
                alertDialog.show();
                break;
        }

        // Every click also goes through checkAction, which ignores ids outside its switch, and
        // then refreshes the undo icon after any pop.
        checkAction(v, true);
        update_undo_img();
    }

    void clearAllParts() {
        // Resets this fragment first, then tells only the current tab's page about the clear.
        isClear = true;
        resetAllParts();
        ((FragmentLifecycle) portraitPagerAdapter.getItem(currentTabIndex)).onClearPart(isClear);
    }

    void savePortraitImage() {
        // Same capture sequence as insert: transparent during capture, border restored, then a PNG
        // written to a folder under DCIM.
        parentBackground.setBackgroundColor(getResources().getColor(R.color.transparent_bg, null));
        Bitmap bitmap = CustomTool.getBitmapFromView(parentBackground);
        parentBackground.setBackgroundResource(R.drawable.gray_border);
        CustomTool.saveImageToExternalDirectory(bitmap, Bitmap.CompressFormat.PNG, "/DCIM/kingjimportrait");
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouch(View v, MotionEvent event) {
        // ACTION_DOWN records history, and each ACTION_MOVE steps again without recording, so
        // holding and sliding on a button repeats the edit while one undo reverts it. Returning
        // true consumes the touch.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                checkAction(v, true);
                break;
            case MotionEvent.ACTION_MOVE:
                checkAction(v, false);
                break;
            case MotionEvent.ACTION_UP:
                break;
        }
        return true;
    }

    public void resetAllParts() {
        // Zeroes the saved origins of the single parts only. Paired parts, nose and mouth keep
        // theirs, and a later pick of a zeroed part resets it to 0,0.
        backhairX = 0;
        faceX = 0;
        mole_partX = 0;
        beard_partX = 0;
        hair_partX = 0;
        glasses_partX = 0;
        decor_partX = 0;
        backhairY = 0;
        faceY = 0;
        mole_partY = 0;
        beard_partY = 0;
        hair_partY = 0;
        glasses_partY = 0;
        decor_partY = 0;
        currentEditingIndex = 0;
        canMoveIndex = -1;

        undoType = 0;
        update_undo_state(false);

        // Each part gets a blank bitmap sized to its current view, except the contour, which gets
        // the na001 drawable.
        hair_part_2.setImageBitmap(getNewBitmap(hair_part_2));
        ear1.setImageBitmap(getNewBitmap(ear1));
        ear2.setImageBitmap(getNewBitmap(ear2));
        facePart.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.na001));
        eye1.setImageBitmap(getNewBitmap(eye1));
        eye2.setImageBitmap(getNewBitmap(eye2));
        eyebrow1.setImageBitmap(getNewBitmap(eyebrow1));
        eyebrow2.setImageBitmap(getNewBitmap(eyebrow2));
        eyelash1.setImageBitmap(getNewBitmap(eyelash1));
        eyelash2.setImageBitmap(getNewBitmap(eyelash2));
        nose_part.setImageBitmap(getNewBitmap(nose_part));
        mouth_part.setImageBitmap(getNewBitmap(mouth_part));
        beard_part.setImageBitmap(getNewBitmap(beard_part));
        hair_part_1.setImageBitmap(getNewBitmap(hair_part_1));
        glasses_part.setImageBitmap(getNewBitmap(glasses_part));
        decor_part.setImageBitmap(getNewBitmap(decor_part));

        for (SeekbarObj seekbarChildObj : seekbarCategoryArr) {
            seekbarChildObj.setVal(50);
        }

        // Stored stretch values return to 50 first, then the seek bar, whose change reapplies the
        // base X scale to the current part.
        thinSeekBar.setProgress(50);

        // remove imageView mole from multilayout
        for (MultiImageView multiImageView : multiImageViewArr) {
            parentBackground.removeView(multiImageView.imageView);
        }
        multiImageViewArr = new ArrayList<>();

        // Sizes and fixed coordinates are applied again from the DefineClass tables.
        setImgViewSize();
        setImgViewToCoordinate();
    }


}
