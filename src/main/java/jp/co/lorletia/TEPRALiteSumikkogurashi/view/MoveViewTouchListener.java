/*
 * Turns touches on the label preview into actions: a drag on empty space pans the white tape, a
 * press on a shape selects it, a drag on the selected shape moves it with snapping to the tape's
 * centre line, and a drag on one of its corner balls resizes or deletes it. A small state machine
 * in touchAction, changed through changeToState, carries the choice made on ACTION_DOWN into the
 * later ACTION_MOVE and ACTION_UP events. Shapes, selection index, drawing offset and guide flags
 * live in DrawTextViewBorder's static and shared members, which this class edits directly before
 * calling invalidate. Results are reported to the host through the MoveTouchListener callbacks.
 * reset() must run before the first touch, because it is the only place shapesObjArray is
 * assigned.
 */
package jp.co.lorletia.TEPRALiteSumikkogurashi.view;

import android.annotation.SuppressLint;
import android.graphics.Point;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

import jp.co.lorletia.TEPRALiteSumikkogurashi.app.DefineClass;
import jp.co.lorletia.TEPRALiteSumikkogurashi.misc.CustomTool;
import jp.co.lorletia.TEPRALiteSumikkogurashi.misc.ObjTypeInAPP;
import jp.co.lorletia.TEPRALiteSumikkogurashi.misc.SizeManager;
import jp.co.lorletia.TEPRALiteSumikkogurashi.misc.TextOrImgEnum;
import jp.co.lorletia.TEPRALiteSumikkogurashi.model.CateData;

/**
 * Holds one gesture's state across events: the last pointer position, the tracked pointer id, the
 * touched corner ball and the current TOUCH_ACTION.
 */
public class MoveViewTouchListener implements View.OnTouchListener {

    /**
     * Only reset() touches this; it sets it back to 1.
     */
    public float mScaleFactor = 1.0f;
    private static final int INVALID_POINTER_ID = -1;
    /**
     * Y of the tape's centre line in shape-area coordinates; nothing in this class assigns it, but
     * MOVE_SHAPE snaps shapes whose centre comes within 4.5 px of it.
     */
    public static float CENTER_TAPE_WHITE_Y;
    /**
     * When set, the next press that lands on a shape selects that shape at once, whatever the
     * previous state; the press then clears the flag.
     */
    public static boolean justLoadedFile;

    /**
     * Updated on every ACTION_MOVE, so it holds the previous event's position and move deltas are
     * per event, not per gesture.
     */
    private Point previewAreaDownPt = new Point(); //tren man hinh
    /**
     * Always previewAreaDownPt minus DrawTextViewBorder.shared.offset, so it can be hit-tested
     * against shape rectangles.
     */
    private Point shapeAreaDownPt = new Point(); //tren shape area
    /**
     * Current pointer position in view coordinates during ACTION_MOVE; performResizeShape reads it
     * too.
     */
    private Point downPt = new Point();

    private ArrayList<DrawTextViewBorder.ResizeableShapeClass> shapesObjArray;
    private DrawTextViewBorder.ResizeableShapeClass activeShape;
    private MoveTouchListener listener;
    private final int NOT_FOUND = -1;
    /**
     * Corner ball index from GetTouchedBall: 0 deletes the shape, 1, 2 and 3 pick the resize rule,
     * and any other value makes performResizeShape do nothing.
     */
    private int cornerId = NOT_FOUND;
    private TOUCH_ACTION touchAction = TOUCH_ACTION.NO_ACTION;
    /**
     * Pointer followed for moves; when that finger lifts while another stays down,
     * ACTION_POINTER_UP hands tracking to the other finger.
     */
    private int mActivePointerID = INVALID_POINTER_ID;
    /**
     * Set by check_emoji_is_aspect when a resize starts; true makes every corner keep the shape's
     * current width-to-height ratio.
     */
    private boolean m_is_aspect_emoji;
    /**
     * Static, so each new instance replaces the detector used by every instance.
     */
    public static GestureDetector gestureDetector;


    /**
     * Callbacks to the host screen for selection changes, releases, tape panning and shape
     * deletion.
     */
    public interface MoveTouchListener {
        void updateUIAfterSelect(DrawTextViewBorder.ResizeableShapeClass shape);

        void onMoveRelease();

        void onResizeRelease();

        void moveWhiteTape(Point delta);

        void removeShapeCallback(int currentShapeID);

        void lockRotateImg(ObjTypeInAPP objTypeInAPP);

        void backPosition();

        void onItalic();

        void onBold();

        void onUnderline();

        void onCopy(DrawTextViewBorder.ResizeableShapeClass Object);
    }

    /**
     * NO_ACTION is idle, SELECT_SHAPE means a shape is selected but not being dragged, and the
     * last three are drags in progress.
     */
    public enum TOUCH_ACTION {
        NO_ACTION,
        MOVE_TAPE,
        SELECT_SHAPE,
        MOVE_SHAPE,
        RESIZE_SHAPE
    }

    /**
     * Changes the gesture state and keeps the selection index in step with it.
     */
    private void changeToState(TOUCH_ACTION newState) {
        touchAction = newState;

        // clear active part when deactive or move tape
        if (newState == TOUCH_ACTION.MOVE_TAPE || newState == TOUCH_ACTION.NO_ACTION)
            DrawTextViewBorder.shared.currentShapeID = -1;
        if (activeShape != null)
            listener.lockRotateImg(activeShape.currentTypeInApp);
    }

    /**
     * Decides before a resize whether the active emoji must keep its aspect; only emoji categories
     * 0, 1 and 2 qualify, and text, other types or no active shape leave the flag false.
     */
    private void check_emoji_is_aspect() {
        m_is_aspect_emoji = false;
        if (activeShape == null || !activeShape.isActive) return;
        if (activeShape.currentTextOrImage == TextOrImgEnum.IMAGE && activeShape.currentTypeInApp == ObjTypeInAPP.EMOJI) {
            int indexEmoji = CateData.getIndexEmojiCate(activeShape.insertImgLink);
            if (indexEmoji == 0 || indexEmoji == 1 || indexEmoji == 2)
                m_is_aspect_emoji = true;
        }
    }

    /**
     * Builds the shared double-tap detector from the view's context; shapesObjArray is still
     * unset, so reset() must follow before touches arrive.
     */
    public MoveViewTouchListener(View v, MoveTouchListener listener) {
        this.listener = listener;
        gestureDetector = new GestureDetector(v.getContext(), new GestureListener());
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View view, MotionEvent mv) {
        // Every event goes to the gesture detector first; its return value is ignored and this
        // method goes on to handle the event.
        gestureDetector.onTouchEvent(mv);
        int action = mv.getAction();
        int pointerIndex = -1;
        // Masking the action strips the pointer index bits, so second-finger down and up events
        // arrive as ACTION_POINTER_DOWN and ACTION_POINTER_UP.
        switch (mv.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: {
                previewAreaDownPt.x = (int) mv.getX();
                previewAreaDownPt.y = (int) mv.getY();

                shapeAreaDownPt.x = previewAreaDownPt.x - DrawTextViewBorder.shared.offset.x;
                shapeAreaDownPt.y = previewAreaDownPt.y - DrawTextViewBorder.shared.offset.y;

                cornerId = NOT_FOUND;
                // A new gesture always starts by tracking the first finger.
                mActivePointerID = mv.getPointerId(0);

                // Hit-tests the press against the shapes, last array entry first.
                int shapeID = findShape();
                // After a file load, one press on a shape selects it at once; other shapes are
                // cleared only when a different shape is active. touchAction is then SELECT_SHAPE,
                // so the switch below runs that branch on this same press.
                if (justLoadedFile && shapeID > -1) {
                    int activeShapeID = DrawTextViewBorder.shared.getActiveShapeByID();
                    if (activeShapeID > -1 && shapeID != activeShapeID) {
                        for (DrawTextViewBorder.ResizeableShapeClass shape : shapesObjArray) {
                            shape.isActive = false;
                        }
                    }
                    touchAction = TOUCH_ACTION.SELECT_SHAPE;
                    activeNewShape(shapeID);
                    justLoadedFile = false;
                } else {
                    // Normally every shape is cleared first; the branches below set isActive back
                    // on the shape that stays selected.
                    for (DrawTextViewBorder.ResizeableShapeClass shape : shapesObjArray) {
                        shape.isActive = false;
                    }
                }
                // touchAction here is whatever the last gesture left: NO_ACTION after a tape pan
                // ended off shapes or after a delete, SELECT_SHAPE after a shape was released.
                switch (touchAction) {
                    case NO_ACTION:
                        if (shapeID == NOT_FOUND) {
                            changeToState(TOUCH_ACTION.MOVE_TAPE);
                            listener.updateUIAfterSelect(null);
                        } else {
                            activeNewShape(shapeID);
                            listener.updateUIAfterSelect(activeShape);
                        }
                        break;
                    case SELECT_SHAPE:
                        // Checks the corner balls of the already selected shape before the shape
                        // body, so a ball wins where it overlaps another shape.
                        cornerId = activeShape.GetTouchedBall(shapeAreaDownPt);

                        if (cornerId != NOT_FOUND) {
                            // Ball 0 deletes: the callback gets currentShapeID before it is
                            // cleared, so the two lines below must stay after it.
                            if (cornerId == 0) {

                                listener.removeShapeCallback(DrawTextViewBorder.shared.currentShapeID);

                                cornerId = NOT_FOUND;
                                activeShape = null;
                                DrawTextViewBorder.shared.currentShapeID = -1;
                                changeToState(TOUCH_ACTION.NO_ACTION);

                            } else {
                                // Resize starts; isActive must be set again because the loop above
                                // cleared it.
                                changeToState(TOUCH_ACTION.RESIZE_SHAPE);
                                activeShape.isActive = true;

                                check_emoji_is_aspect();
                            }
                        } else {
                            // Pressing off all shapes while one is selected drops the selection
                            // and starts a tape pan.
                            if (shapeID == NOT_FOUND) {
                                changeToState(TOUCH_ACTION.MOVE_TAPE);
                                listener.updateUIAfterSelect(null);
                            } else {
                                // A press on the already selected shape starts a move. A press on
                                // another shape only selects it in SELECT_SHAPE, so dragging it
                                // needs a second press.
                                if (shapeID == DrawTextViewBorder.shared.currentShapeID) {
                                    changeToState(TOUCH_ACTION.MOVE_SHAPE);
                                    activeShape.isActive = true;
                                } else {
                                    activeNewShape(shapeID);
                                }
                                listener.updateUIAfterSelect(activeShape);
                            }
                        }
                        break;
                    case MOVE_TAPE:
                        break;
                    case MOVE_SHAPE:
                        break;
                }

                // Snap guides are hidden at the start of every gesture and come back only while a
                // move snaps.
                DrawTextViewBorder.isShowDottedLine = false;
                DrawTextViewBorder.isElementLine = false;
                DrawTextViewBorder.shared.invalidate();
                break;
            }

            case MotionEvent.ACTION_POINTER_DOWN: {
                break;
            }
            case MotionEvent.ACTION_POINTER_UP: {
                // Gets the lifting finger's index from the action bits; for a two-finger touch
                // this is 0 or 1.
                pointerIndex = (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                int pointerId = mv.getPointerId(pointerIndex);
                // If the tracked finger lifts, the other of indices 0 and 1 takes over and both
                // reference points are rebased to it, so the next move delta does not jump across
                // the gap between fingers.
                if (pointerId == mActivePointerID) {
                    int newPointerIndex = pointerIndex == 0 ? 1 : 0;
                    previewAreaDownPt.x = (int) mv.getX(newPointerIndex);
                    previewAreaDownPt.y = (int) mv.getY(newPointerIndex);

                    shapeAreaDownPt.x = (int) mv.getX(newPointerIndex) - DrawTextViewBorder.shared.offset.x;
                    shapeAreaDownPt.y = (int) mv.getY(newPointerIndex) - DrawTextViewBorder.shared.offset.y;

                    mActivePointerID = mv.getPointerId(newPointerIndex);
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                // Maps the tracked id to this event's index, since indices can change as fingers
                // come and go.
                pointerIndex = mv.findPointerIndex(mActivePointerID);
                downPt.x = (int) mv.getX(pointerIndex);
                downPt.y = (int) mv.getY(pointerIndex);

                switch (touchAction) {
                    case MOVE_TAPE:
                        // Per-event delta in view coordinates; for example, 300 to 310 pans the
                        // tape by 10.
                        Point deltaPt = new Point(downPt.x - previewAreaDownPt.x, downPt.y - previewAreaDownPt.y);
                        listener.moveWhiteTape(deltaPt);

                        break;
                    case MOVE_SHAPE: {
                        // Current shape-area position minus the previous one. For example, at
                        // offset.x 20, a move from view x 300 (stored as 280) to 310 gives 310 -
                        // 280 - 20 = 10.
                        float deltaShapeX = downPt.x - shapeAreaDownPt.x - DrawTextViewBorder.shared.offset.x;
                        float deltaShapeY = downPt.y - shapeAreaDownPt.y - DrawTextViewBorder.shared.offset.y;

                        // Predicts the shape's centre y after this step so the snap tests run
                        // before the shape is moved.
                        float current_y = activeShape.cornerPoint0.y + deltaShapeY;
                        float center_current_y = current_y + (activeShape.size.getHeight() / 2);
                        boolean is_center_other = false;
                        // A move within 2.5 px of another shape's centre only turns on the element
                        // guide line; the shape is not pulled into line.
                        for (DrawTextViewBorder.ResizeableShapeClass shape : shapesObjArray) {
                            float y = shape.cornerPoint0.y;
                            float center_y = y + (shape.size.getHeight() / 2);
                            if (center_y - 2.5f <= center_current_y && center_current_y <= center_y + 2.5f
                                    && shape != activeShape && DefineClass.ALLOW_SNAP) {
                                is_center_other = true;
                                break;
                            }
                        }
                        DrawTextViewBorder.isElementLine = is_center_other;

                        // check nam trong doan snap ko
                        if (CENTER_TAPE_WHITE_Y - 4.5f <= center_current_y && center_current_y <= CENTER_TAPE_WHITE_Y + 4.5f
                                && DefineClass.ALLOW_SNAP) {
                            // Inside the tape snap band, x still follows the finger but y is
                            // pinned so the centre sits on the line; for example, centre 100 and
                            // height 40 gives y 80. Since the next step starts from this pinned y,
                            // the shape stays snapped until a single step moves it more than 4.5
                            // px.
                            activeShape.cornerPoint0.x += deltaShapeX;
                            activeShape.cornerPoint0.y = (int) (CENTER_TAPE_WHITE_Y - activeShape.size.getHeight() / 2);
                            // cornerPoint0 was edited directly, so the corner balls must be
                            // rebuilt to match.
                            activeShape.initBall();
                            DrawTextViewBorder.isShowDottedLine = true;
                        } else {
                            DrawTextViewBorder.isShowDottedLine = false;
                            activeShape.setOffset(deltaShapeX, deltaShapeY);
                        }

                        DrawTextViewBorder.shared.invalidate();
                        break;
                    }
                    case RESIZE_SHAPE:
                        // cornerId was fixed on ACTION_DOWN; the resize uses it together with
                        // downPt and the old shapeAreaDownPt, so it has to run before the rebase
                        // below.
                        performResizeShape();
                        break;
                }
                // Rebases both reference points to this event so the next delta is measured from
                // here.
                previewAreaDownPt.x = downPt.x;
                previewAreaDownPt.y = downPt.y;

                shapeAreaDownPt.x = previewAreaDownPt.x - DrawTextViewBorder.shared.offset.x;
                shapeAreaDownPt.y = previewAreaDownPt.y - DrawTextViewBorder.shared.offset.y;

                return true;
            }
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                // Ends pointer tracking; ACTION_CANCEL is treated the same as a normal lift.
                mActivePointerID = INVALID_POINTER_ID;
                shapeAreaDownPt.x = (int) mv.getX() - DrawTextViewBorder.shared.offset.x;
                shapeAreaDownPt.y = (int) mv.getY() - DrawTextViewBorder.shared.offset.y;

                // Hit-tests the lift point so a tape pan that ends over a shape can be told apart.
                int shapeID = findShape();
                switch (touchAction) {
                    case NO_ACTION:
                        break;
                    case MOVE_TAPE:
                        // A tape pan goes idle only when released off all shapes; otherwise it
                        // stays MOVE_TAPE, and the next press makes no state change and only
                        // clears every shape's isActive.
                        if (shapeID == NOT_FOUND) {
                            changeToState(TOUCH_ACTION.NO_ACTION);
                        }
                        break;
                    case SELECT_SHAPE:
                        break;
                    case MOVE_SHAPE:
                        // Ending a move or resize goes back to SELECT_SHAPE with the shape still
                        // selected, so the next press on it drags it again.
                        changeToState(TOUCH_ACTION.SELECT_SHAPE);
                        listener.onMoveRelease();
                        break;
                    case RESIZE_SHAPE:
                        changeToState(TOUCH_ACTION.SELECT_SHAPE);
                        listener.onResizeRelease();
                        break;
                }
            }
        }
        return true;
    }

    /**
     * Clears selection and gesture state and takes a fresh reference to
     * DrawTextViewBorder.shared.shapeArray, the list later touches hit-test against.
     */
    public void reset() {
        mScaleFactor = 1;
        activeShape = null;
        DrawTextViewBorder.shared.currentShapeID = -1;
        shapesObjArray = DrawTextViewBorder.shared.shapeArray;
        cornerId = NOT_FOUND;
        changeToState(TOUCH_ACTION.NO_ACTION);

    }

    /**
     * Makes the shape at this array index the active one and records its index as currentShapeID;
     * the state becomes SELECT_SHAPE first.
     */
    public void activeNewShape(int id) {
        changeToState(TOUCH_ACTION.SELECT_SHAPE);
        activeShape = shapesObjArray.get(id);
        activeShape.isActive = true;
        DrawTextViewBorder.shared.currentShapeID = id;

        // Shapes 105 px or less in either dimension get the smaller ball touch area of 25; for
        // example, 100 x 300 gives 100 - 5 = 95, which is 100 or less, so 25 is used.
        if (activeShape.getSize().getWidth() - 5 <= 100 || activeShape.getSize().getHeight() - 5 <= 100)
            DrawTextViewBorder.shared.setTouchAreaDiameter(25);
        else {
            DrawTextViewBorder.shared.setDefaultDiameter();
        }
    }

    /**
     * Same search as findShape() but for a given point; it scans from the end of the list so a
     * later entry wins where shapes overlap.
     */
    private int findShape(Point pt) {
        for (int i = shapesObjArray.size() - 1; i > -1; --i) {
            if ((shapesObjArray.get(i)).checkTouchInRect(pt))
                return i;
        }
        return NOT_FOUND;
    }

    /**
     * Returns the highest index whose rectangle holds shapeAreaDownPt, or NOT_FOUND.
     */
    private int findShape() {
        for (int i = shapesObjArray.size() - 1; i > -1; --i) {
            if (shapesObjArray.get(i).checkTouchInRect(shapeAreaDownPt))
                return i;
        }
        return NOT_FOUND;
    }

    /**
     * Resizes the active shape by one move step, using the rule for the touched ball, the emoji
     * aspect flag and the shape's type.
     */
    private void performResizeShape() {
        SizeManager sm = activeShape.size;

        // Per-event finger delta in shape-area coordinates, worked out the same way as for
        // MOVE_SHAPE.
        float dx = (downPt.x - shapeAreaDownPt.x) - DrawTextViewBorder.shared.offset.x;
        float dy = (downPt.y - shapeAreaDownPt.y) - DrawTextViewBorder.shared.offset.y;

        switch (cornerId) {
            case 2: {
                // Ball 2 moves the top edge: width grows with dx, height grows as the finger goes
                // up, and the top follows dy. A size that would reach the minimum width or height
                // is refused.
                boolean can_scale = (sm.getWidth() + dx <= DrawTextViewBorder.shared.minShapeWidth || sm.getHeight() - dy <= DrawTextViewBorder.shared.minShapeHeight) ? false : true;

                if (m_is_aspect_emoji) {
                    if (can_scale) {
                        // Keeps the current ratio; for example, 200 x 100 with dy -10 gives height
                        // 110, width 220, and a top edge 10 px higher.
                        float aspect = sm.getWidth() / sm.getHeight();
                        float new_height = sm.getHeight() - dy;
                        activeShape.size.setWidth(new_height * aspect);
                        activeShape.size.setHeight(new_height);

                        activeShape.cornerPoint0.set(activeShape.cornerPoint0.x, activeShape.cornerPoint0.y + (int) dy);
                    }

                } else {
                    switch (activeShape.currentTypeInApp) {
                        case ILLUSTRATION:
                            if (can_scale) {
                                float new_height = sm.getHeight() - dy;
                                // Illustrations are kept three times as wide as they are tall; for
                                // example, height 50 with dy -6 gives 56 x 168.
                                activeShape.size.setWidth(new_height * 3);
                                activeShape.size.setHeight(new_height);

                                activeShape.cornerPoint0.set(activeShape.cornerPoint0.x, activeShape.cornerPoint0.y + (int) dy);
                            }
                            break;
                        case TIMESTAMP:
                        case TEXT:
                            // For text the new size follows aspectRatio (multiplied when the shape
                            // is wider than tall, divided when not). The step is kept only if the
                            // font size that fits the new width is within the min and max text
                            // sizes, and can_scale is not checked.
                            if (activeShape.currentTextOrImage == TextOrImgEnum.TEXT) {
                                float width = sm.getWidth();
                                float height = sm.getHeight();
                                float new_height = height - dy;
                                float new_width = height < width ? activeShape.aspectRatio * new_height : new_height / activeShape.aspectRatio;
                                float fontSize = activeShape.textInfo.rotate ? CustomTool.getFitTextSizeVertical(activeShape.textShapePaint, new_width, activeShape.findMaxLine()) : CustomTool.getFitTextSizeHorizontal(activeShape.textShapePaint, new_width, activeShape.findMaxLine());
                                if (DefineClass.MIN_TEXT_SIZE_PX <= fontSize && fontSize <= DefineClass.MAX_TEXT_SIZE_PX) {
                                    activeShape.size.setWidth(new_width);
                                    activeShape.size.setHeight(new_height);

                                    activeShape.cornerPoint0.set(activeShape.cornerPoint0.x, activeShape.cornerPoint0.y + (int) dy);
                                }
                            } else if (can_scale) {
                                activeShape.size.setWidth(sm.getWidth() + dx);
                                activeShape.size.setHeight(sm.getHeight() - dy);

                                activeShape.cornerPoint0.set(activeShape.cornerPoint0.x, activeShape.cornerPoint0.y + (int) dy);
                            }
                            break;
                        default:
                            if (can_scale) {
                                activeShape.size.setWidth(sm.getWidth() + dx);
                                activeShape.size.setHeight(sm.getHeight() - dy);

                                activeShape.cornerPoint0.set(activeShape.cornerPoint0.x, activeShape.cornerPoint0.y + (int) dy);
                            }
                            break;
                    }
                }
                break;
            }
            case 3: {
                // Ball 3 moves the bottom-right: width and height both grow with the finger, and
                // the origin stays put.
                boolean can_scale = (sm.getWidth() + dx <= DrawTextViewBorder.shared.minShapeWidth || sm.getHeight() + dy <= DrawTextViewBorder.shared.minShapeHeight) ? false : true;

                if (m_is_aspect_emoji) {
                    if (can_scale) {
                        float new_width = sm.getWidth() + dx;
                        // Height is derived from the new width with the old ratio; for example,
                        // 200 x 100 with dx 20 gives 220 x 110.
                        float aspect = sm.getWidth() / sm.getHeight();
                        activeShape.size.setWidth(new_width);
                        activeShape.size.setHeight(new_width / aspect);
                    }
                } else {
                    switch (activeShape.currentTypeInApp) {
                        case ILLUSTRATION:
                            if (can_scale) {
                                float new_width = sm.getWidth() + dx;
                                activeShape.size.setWidth(new_width);
                                activeShape.size.setHeight(new_width / 3);
                            }
                            break;
                        case TIMESTAMP:
                        case TEXT:
                            if (activeShape.currentTextOrImage == TextOrImgEnum.TEXT) {
                                float width = sm.getWidth();
                                float height = sm.getHeight();
                                float new_width = width + dx;
                                float fontSize = activeShape.textInfo.rotate ? CustomTool.getFitTextSizeVertical(activeShape.textShapePaint, new_width, activeShape.findMaxLine()) : CustomTool.getFitTextSizeHorizontal(activeShape.textShapePaint, new_width, activeShape.findMaxLine());
                                if (DefineClass.MIN_TEXT_SIZE_PX <= fontSize && fontSize <= DefineClass.MAX_TEXT_SIZE_PX) {
                                    // The width drives the font check here; height then follows
                                    // aspectRatio only if the font size is within range.
                                    float new_height = height < width ? new_width / activeShape.aspectRatio : new_width * activeShape.aspectRatio;
                                    activeShape.size.setWidth(new_width);
                                    activeShape.size.setHeight(new_height);
                                }
                            } else if (can_scale) {
                                activeShape.size.setWidth(sm.getWidth() + dx);
                                activeShape.size.setHeight(sm.getHeight() + dy);
                            }
                            break;
                        default:
                            if (can_scale) {
                                activeShape.size.setWidth(sm.getWidth() + dx);
                                activeShape.size.setHeight(sm.getHeight() + dy);
                            }
                            break;
                    }
                }
                break;
            }
            case 1: {
                // Ball 1 moves the left edge: width grows as the finger goes left, height grows
                // with dy, and the origin x follows dx.
                boolean canPerform = (sm.getWidth() - dx <= DrawTextViewBorder.shared.minShapeWidth || sm.getHeight() + dy <= DrawTextViewBorder.shared.minShapeHeight) ? false : true;

                if (m_is_aspect_emoji) {
                    if (canPerform) {
                        // Keeps the current ratio; for example, 200 x 100 with dx -20 gives 220 x
                        // 110, and x moves 20 px left.
                        float aspect = sm.getWidth() / sm.getHeight();
                        float new_width = sm.getWidth() - dx;
                        activeShape.size.setWidth(new_width);
                        activeShape.size.setHeight(new_width / aspect);

                        activeShape.cornerPoint0.set(activeShape.cornerPoint0.x + (int) dx, activeShape.cornerPoint0.y);
                    }
                } else {
                    switch (activeShape.currentTypeInApp) {
                        case ILLUSTRATION:
                            if (canPerform) {
                                float new_width = sm.getWidth() - dx;
                                activeShape.size.setWidth(new_width);
                                activeShape.size.setHeight(new_width / 3);

                                activeShape.cornerPoint0.set(activeShape.cornerPoint0.x + (int) dx, activeShape.cornerPoint0.y);
                            }
                            break;
                        case TIMESTAMP:
                        case TEXT:
                            if (activeShape.currentTextOrImage == TextOrImgEnum.TEXT) {
                                float width = sm.getWidth();
                                float height = sm.getHeight();
                                float new_width = width - dx;
                                float fontSize = activeShape.textInfo.rotate ? CustomTool.getFitTextSizeVertical(activeShape.textShapePaint, new_width, activeShape.findMaxLine()) : CustomTool.getFitTextSizeHorizontal(activeShape.textShapePaint, new_width, activeShape.findMaxLine());
                                if (DefineClass.MIN_TEXT_SIZE_PX <= fontSize && fontSize <= DefineClass.MAX_TEXT_SIZE_PX) {
                                    // The new width is checked against the fitted font range, as
                                    // with ball 3; the origin moves only if the step is accepted.
                                    float new_height = height < width ? new_width / activeShape.aspectRatio : new_width * activeShape.aspectRatio;
                                    activeShape.size.setWidth(new_width);
                                    activeShape.size.setHeight(new_height);

                                    activeShape.cornerPoint0.set(activeShape.cornerPoint0.x + (int) dx, activeShape.cornerPoint0.y);
                                }
                            } else if (canPerform) {
                                activeShape.size.setWidth(sm.getWidth() - dx);
                                activeShape.size.setHeight(sm.getHeight() + dy);

                                activeShape.cornerPoint0.set(activeShape.cornerPoint0.x + (int) dx, activeShape.cornerPoint0.y);
                            }
                            break;
                        default:
                            if (canPerform) {
                                activeShape.size.setWidth(sm.getWidth() - dx);
                                activeShape.size.setHeight(sm.getHeight() + dy);

                                activeShape.cornerPoint0.set(activeShape.cornerPoint0.x + (int) dx, activeShape.cornerPoint0.y);
                            }
                            break;
                    }
                }
                break;
            }
            default:
                // Any other ball index leaves the shape, the balls and the display unchanged.
                return;
        }
        // Uses the same size threshold as activeNewShape, so the touch area shrinks or grows as
        // the shape crosses 105 px.
        if (activeShape.getSize().getWidth() - 5 <= 100 || activeShape.getSize().getHeight() - 5 <= 100)
            DrawTextViewBorder.shared.setTouchAreaDiameter(25);
        else {
            DrawTextViewBorder.shared.setDefaultDiameter();
        }
        // Size or origin changed above, so the balls are rebuilt and the guides hidden before the
        // redraw.
        activeShape.initBall();
        DrawTextViewBorder.isShowDottedLine = false;
        DrawTextViewBorder.isElementLine = false;
        DrawTextViewBorder.shared.invalidate();
    }


    /**
     * Receives the double taps found by the shared gesture detector.
     */
    public class GestureListener extends GestureDetector.SimpleOnGestureListener {
        /**
         * Private, so only this listener's own constructor creates it.
         */
        private GestureListener() {
        }

        @Override
        public boolean onDoubleTap(MotionEvent mv) {

            previewAreaDownPt.x = (int) mv.getX();
            previewAreaDownPt.y = (int) mv.getY();

            Point downPt = new Point();
            downPt.x = previewAreaDownPt.x - DrawTextViewBorder.shared.offset.x;
            downPt.y = previewAreaDownPt.y - DrawTextViewBorder.shared.offset.y;


            return true;
        }
    }

}
