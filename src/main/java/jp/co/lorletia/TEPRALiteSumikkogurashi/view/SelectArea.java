/*
 * Draws a rectangle with a ball at each corner that the user can resize and drag, and reports each
 * finished gesture on EventBus. onSizeChanged builds a fresh SelectAreaShape centred in the view,
 * and onDraw paints it. onTouchEvent edits the shape's corner point and size: a touch on a ball
 * resizes from that corner, a touch elsewhere inside the rectangle moves it, and lifting the
 * finger snaps it back inside the view. The ball points are derived from the corner and size, so
 * each change to either is followed by InitBall before the redraw.
 */
package jp.co.lorletia.TEPRALiteSumikkogurashi.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

import jp.co.lorletia.TEPRALiteSumikkogurashi.event.SelectAreaEvent;
import jp.co.lorletia.TEPRALiteSumikkogurashi.misc.CustomTool;
import jp.co.lorletia.TEPRALiteSumikkogurashi.misc.SizeManager;

import org.greenrobot.eventbus.EventBus;

public class SelectArea extends View {

	SelectAreaShape realtimeShape;//今表示させているshape
	static final int minSpace=24;// margin kept from the view edge when the area is snapped back
	/**
	 * Index into the shape's ball list of the corner being dragged (0 top-left, 1 bottom-left, 2
	 * top-right, 3 bottom-right), or -1 when the gesture moves the whole rectangle.
	 */
	int currentBall=-1;
	/**
	 * Last touch position; each move measures its offset from here and then overwrites it, so
	 * offsets are per-event deltas.
	 */
	Point startPoint=new Point();//kaishiichi
	String TAG = "viewlog";
    static boolean isNeedRedraw =false;
    /**
     * Starting area size, 100 dp in pixels; static, so shared by all instances and read only when
     * onSizeChanged rebuilds the shape.
     */
    public static int selectAreaW = (int) CustomTool.convertDpToPx(100);
    public static int selectAreaH = (int) CustomTool.convertDpToPx(100);
    public SelectArea(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        addObj();
    }

    public SelectArea(Context context, AttributeSet attrs) {
        super(context, attrs);
        addObj();
    }

    public SelectArea(Context context) {
        super(context);
        addObj();
    }

    public void addObj() {
    }


    public SelectAreaShape getRealtimeShape() {
        return realtimeShape;
    }




    @Override
    public void onDraw(Canvas canvas) {

        realtimeShape.Draw(canvas);


    }


    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Every size change replaces the shape, so any earlier drag or resize is dropped and the
        // area returns to the centre. Example: w 1080, h 600 and a 300 px area give a corner at
        // (390, 150).
        realtimeShape = new SelectAreaShape();
        realtimeShape.size = new SizeManager(selectAreaW, selectAreaH);
        realtimeShape.cornerPoint0 = new Point(w / 2 - selectAreaW / 2,
                h / 2 - selectAreaH / 2);
        // Init must follow the size and corner assignments because it builds the paints and then
        // the ball points from them.
        realtimeShape.Init();

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        int x = (int) event.getX();
        int y = (int) event.getY();



        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startPoint.x = x;
                startPoint.y = y;
                //先去检查有没有落在中间 然后再检查有没有落在4个点上。
                if (realtimeShape.checkTouchInRect(startPoint)) {
                    // Inside the rectangle, GetTouchedBall returns -1 unless a corner is near, and
                    // -1 makes the move step drag the whole shape instead of resizing it.
                    currentBall = realtimeShape.GetTouchedBall(startPoint);
                    invalidate();
                    return true;
                } else if (realtimeShape.GetTouchedBall(startPoint) > -1) {
                    // Outside the rectangle only a ball's hit box counts; the boxes reach 60 px
                    // past each corner, so a ball can be grabbed from outside the outline.
                    currentBall = realtimeShape.GetTouchedBall(startPoint);
                    invalidate();
                    return true;
                }
                // A touch that misses the area and its balls is not taken, so its moves reach no
                // stale ball.
                return false;
            case MotionEvent.ACTION_MOVE:
                if (currentBall > -1) {
                    // Resizing keeps the width above 100 px and the height above 50 px. A step
                    // that would break either limit is skipped whole, and because startPoint still
                    // moves on, that part of the drag is lost rather than added to the next step.
                    int offx = x - startPoint.x;
                    int offy = y - startPoint.y;

                    SizeManager size = realtimeShape.getSize();
                    // Touch point own move to here.
                    startPoint.x = x;
                    startPoint.y = y;
                    switch (currentBall) {
                        // Top-left: the corner follows the finger and the size shrinks by the same
                        // amount, so the bottom-right stays put. Example: corner (100, 100), size
                        // 200x150 and offset (20, 10) give corner (120, 110) and size 180x140.
                        case 0:
                            if (size.getWidth() - offx > 100 && size.getHeight() - offy > 50) {
                                realtimeShape.cornerPoint0.set(realtimeShape.cornerPoint0.x + offx, realtimeShape.cornerPoint0.y + offy);
                                realtimeShape.size.setWidth(size.getWidth() - offx);
                                realtimeShape.size.setHeight(size.getHeight() - offy);
                                realtimeShape.InitBall();
                                invalidate();
                            }

                            break;
                        // Bottom-left: x and width change as at top-left, while height grows with
                        // downward motion and y stays. Top-right mirrors this, and bottom-right
                        // only grows the size.
                        case 1:
                            if (size.getWidth() - offx > 100 && size.getHeight() + offy > 50) {
                                realtimeShape.size.setWidth(size.getWidth() - offx);
                                realtimeShape.size.setHeight(size.getHeight() + offy);
                                realtimeShape.cornerPoint0.set(realtimeShape.cornerPoint0.x + offx, realtimeShape.cornerPoint0.y);
                                realtimeShape.InitBall();
                                invalidate();
                            }
                            break;
                        case 2:
                            if (size.getWidth() + offx > 100 && size.getHeight() - offy > 50) {
                                realtimeShape.size.setWidth(size.getWidth() + offx);
                                realtimeShape.size.setHeight(size.getHeight() - offy);
                                realtimeShape.cornerPoint0.set(realtimeShape.cornerPoint0.x, realtimeShape.cornerPoint0.y + offy);
                                realtimeShape.InitBall();
                                invalidate();
                            }
                            break;
                        case 3:
                            if (size.getWidth() + offx > 100 && size.getHeight() + offy > 50) {

                                realtimeShape.size.setWidth(size.getWidth() + offx);
                                realtimeShape.size.setHeight(size.getHeight() + offy);

                                realtimeShape.InitBall();
                                invalidate();
                            }
                            break;

                        default:
                            break;
                    }

                }
                //Move the whole shape
                realtimeShape.cornerPoint0.x = realtimeShape.cornerPoint0.x + x - startPoint.x;
                // After a ball drag startPoint already equals (x, y), so these two lines add zero;
                // only a currentBall of -1 moves the corner by the finger's offset.
                realtimeShape.cornerPoint0.y = realtimeShape.cornerPoint0.y + y - startPoint.y;
                startPoint.x = x;
                startPoint.y = y;

                realtimeShape.InitBall();
                invalidate();

                break;
            case MotionEvent.ACTION_UP:

                // Check limits, and reset ball positions.
                Point ori = realtimeShape.cornerPoint0;
                // ori is the same Point object as cornerPoint0, and Point.set changes it in place,
                // so the vertical check below sees an x that has already been snapped.
                int wid = (int) realtimeShape.getSize().getWidth();
                int hei = (int) realtimeShape.getSize().getHeight();

                // Left overflow puts the area minSpace (24 px) from the left edge. Right overflow
                // puts its right side 24 px from the right edge; for example, view 1080 and width
                // 300 give x 756.
                if (ori.x < 0) { // Hang out of left side
                    realtimeShape.cornerPoint0.set(minSpace, ori.y);
                    realtimeShape.InitBall();
                    invalidate();
                    EventBus.getDefault().post(new SelectAreaEvent(true));
                } else if (ori.x + wid > getWidth()) { // Hang out of right side
                    realtimeShape.cornerPoint0.set(getWidth() - wid - minSpace, ori.y);
                    realtimeShape.InitBall();
                    invalidate();
                    EventBus.getDefault().post(new SelectAreaEvent(true));
                } else {
                    EventBus.getDefault().post(new SelectAreaEvent(true));
                }

                // Each of the two checks posts one SelectAreaEvent(true) on every branch, so a
                // release posts exactly two events, whether the area was snapped or not.
                if (ori.y < 0) {// Hang out of top
                    realtimeShape.cornerPoint0.set(ori.x, minSpace);
                    realtimeShape.InitBall();
                    invalidate();
                    EventBus.getDefault().post(new SelectAreaEvent(true));
                } else if (ori.y + hei > getHeight()) { // Hang out of bottom
                    realtimeShape.cornerPoint0.set(ori.x, getHeight() - hei - minSpace);
                    realtimeShape.InitBall();
                    invalidate();
                    EventBus.getDefault().post(new SelectAreaEvent(true));
                } else {
                    EventBus.getDefault().post(new SelectAreaEvent(true));
                }

                break;
            default:
                break;
        }
        // Move and up events are always consumed; they only arrive after ACTION_DOWN returned
        // true.
        return true;
    }

    public class SelectAreaShape {

        ArrayList<Point> ball = new ArrayList<>();// Possess 4 points;
        public SizeManager size;

        Paint ballPaint, rectPaint;
        /**
         * Ball size in pixels: circles are drawn with radius 24 (two fifths of it), while the hit
         * box reaches 60 px from the centre each way.
         */
        final int diameter = 60;
        final int ballAndLinecolor = Color.rgb(146, 187, 85);
        public Point cornerPoint0;// The corner represent by the point0;

        public SelectAreaShape() {
        }

        public void Draw(Canvas canvas) {


            int x = cornerPoint0.x;

            int y = cornerPoint0.y;


            canvas.drawRect(x, y, x + size.getWidth(), y
                    + size.getHeight(), rectPaint);

            int size = ball.size();

            for (int i = 0; i < size; ++i) {
                Point o = ball.get(i);
                canvas.drawCircle(o.x, o.y, diameter * 2 / 5, ballPaint);

            }

        }

        /**
         * Returns the index of the first ball whose 120 px square hit box holds the point, else
         * -1. On a small area the boxes overlap, and list order then favours top-left, then
         * bottom-left, then top-right.
         */
        public int GetTouchedBall(Point p) {
            int size = ball.size();

            int x = p.x, y = p.y;
            for (int i = 0; i < size; ++i) {
                Point o = ball.get(i);

                if (x > o.x - diameter && x < o.x + diameter
                        && y > o.y - diameter && y < o.y + diameter) {
                    return i;
                }
            }
            return -1;
        }

        public void Init() {

            ballPaint = new Paint();
            ballPaint.setColor(ballAndLinecolor);
            ballPaint.setAntiAlias(true);
            ballPaint.setStyle(Paint.Style.FILL);

            ballPaint.setShadowLayer(21, 0, 0, Color.argb(140, 110, 110, 110));
            rectPaint = new Paint();
            rectPaint.setStyle(Paint.Style.STROKE);
            rectPaint.setStrokeWidth(6);
            rectPaint.setAntiAlias(true);
            rectPaint.setColor(ballAndLinecolor);

            InitBall();

        }

        public void InitBall() {

            // Rebuilds the points from scratch, so the list stays at four entries however often it
            // runs.
            ball.clear();

            int x = cornerPoint0.x;

            int y = cornerPoint0.y;
            // order: top-left, bottom-left, top-right, bottom-right
            Point p1 = new Point();
            p1.x = x;
            p1.y = y;
            Point p2 = new Point();
            p2.x = x;
            p2.y = y + (int) size.getHeight();
            Point p3 = new Point();
            p3.x = x + (int) size.getWidth();
            p3.y = y;
            Point p4 = new Point();
            p4.x = x + (int) size.getWidth();
            p4.y = y + (int) size.getHeight();

            ball.add(p1);
            ball.add(p2);
            ball.add(p3);
            ball.add(p4);

        }

        /**
         * Strict comparisons, so a point on the outline itself counts as outside.
         */
        public Boolean checkTouchInRect(Point p) {
            if (cornerPoint0.x < p.x && cornerPoint0.x + size.getWidth() > p.x
                    && cornerPoint0.y < p.y
                    && cornerPoint0.y + size.getHeight() > p.y) {
                return true;

            }
            return false;
        }


        public Point getCornerPoint0() {
            return cornerPoint0;
        }

        public void setCornerPoint0(Point cornerPoint0) {
            this.cornerPoint0 = cornerPoint0;
        }

        public SizeManager getSize() {
            return size;
        }

        public void setSize(SizeManager size) {
            this.size = size;
        }
    }
}
