package sheetbehavior;

import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.sidesheet.SideSheetBehavior;

import coordinator.LayoutBehavior;

import corecompat.IteratorErrors;

import customview.ViewDragCallback;

import java.lang.ref.Reference;
import java.util.Iterator;
import java.util.Set;

import sheetedge.SheetEdgeDelegate;

/**
 * Drag callback shared by both sheet types. kind picks the branch and fixes which type behavior
 * must be, because every branch casts it without checking.
 */
public final class SheetDragCallback extends ViewDragCallback {
    // 0 for a side sheet, 1 for a bottom sheet
    public final int kind;
    public final LayoutBehavior behavior;

    /**
     * kind should be 0 or 1. Most methods treat any non-zero value as a bottom sheet, but
     * getViewVerticalDragRange matches only 1. behavior must be a SideSheetBehavior for 0 and a
     * BottomSheetBehavior otherwise, or the casts throw ClassCastException.
     */
    public SheetDragCallback(LayoutBehavior behavior, int kind) {
        super();
        this.kind = kind;
        this.behavior = behavior;
    }

    @Override
    public final void onViewPositionChanged(View view, int left, int top) {
        switch (this.kind) {
            case 0:
                SideSheetBehavior sideSheet = (SideSheetBehavior) this.behavior;

                // The linked view is optional. A null or cleared reference skips the margin
                // update.
                Reference linkedViewRef = sideSheet.p;
                View linkedView = linkedViewRef != null ? (View) linkedViewRef.get() : null;
                if (linkedView != null) {
                    ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) linkedView.getLayoutParams();
                    if (marginLayoutParams != null) {
                        SheetEdgeDelegate delegate = sideSheet.a;
                        int viewLeft = view.getLeft();
                        view.getRight();
                        int maxLeft = ((SideSheetBehavior) delegate.behavior).m;
                        // The margin is the gap from the left edge up to m. For example, m 1080
                        // and left 800 give rightMargin 280. When left is past m the margin keeps
                        // its last value, though the params are still reapplied.
                        if (viewLeft <= maxLeft) {
                            marginLayoutParams.rightMargin = maxLeft - viewLeft;
                        }
                        linkedView.setLayoutParams(marginLayoutParams);
                    }
                }
                Set callbacks = sideSheet.t;
                if (!callbacks.isEmpty()) {
                    SheetEdgeDelegate edgeDelegate = sideSheet.a;
                    Object sheet = edgeDelegate.behavior;
                    edgeDelegate.getMinLeft();
                    Iterator iterator = callbacks.iterator();
                    if (!iterator.hasNext()) {
                        break;
                    } else {
                        throw IteratorErrors.unexpectedElement(iterator);
                    }
                }
                break;
            default:
                ((BottomSheetBehavior) this.behavior).t(top);
                break;
        }
    }

    @Override
    public final int clampViewPositionVertical(View view, int top) {
        switch (this.kind) {
            case 0:
                // Side sheets never move vertically; the current top is kept.
                return view.getTop();
            default:
                // Uses getViewVerticalDragRange(), so the I/T/G choice there also feeds this
                // result.
                return android.support.v4.media.session.a_2.d(top, ((BottomSheetBehavior) this.behavior).w(), getViewVerticalDragRange());
        }
    }

    @Override
    public final boolean tryCaptureView(View view, int pointerId) {
        switch (this.kind) {
            case 0:
                SideSheetBehavior sideSheet = (SideSheetBehavior) this.behavior;
                int sheetState = sideSheet.h;
                // While h is 1, no new capture starts.
                if (sheetState == 1) {
                    return false;
                }
                Reference viewRef = sideSheet.o;
                // Only the view held by o can be captured. A null or cleared reference refuses
                // every view.
                return viewRef != null && viewRef.get() == view;
            default:
                BottomSheetBehavior bottomSheet = (BottomSheetBehavior) this.behavior;
                if (bottomSheet.L != 1 && !bottomSheet.a0_3) {
                    // If the pointer matches Y and the referenced child can still scroll up
                    // (canScrollVertically(-1)), the sheet declines so the child keeps the
                    // gesture.
                    if (bottomSheet.L == 3 && bottomSheet.Y == pointerId) {
                        Reference scrollingChildRef = bottomSheet.V;
                        View scrollingChild = scrollingChildRef != null ? (View) scrollingChildRef.get() : null;
                        if (scrollingChild != null && scrollingChild.canScrollVertically(-1)) {
                            return false;
                        }
                    }
                    System.currentTimeMillis();
                    Reference sheetViewRef = bottomSheet.U;
                    // As with the side sheet, only the view held by U is captured.
                    return sheetViewRef != null && sheetViewRef.get() == view;
                }
                return false;
        }
    }

    @Override
    public final int clampViewPositionHorizontal(View view, int left) {
        switch (this.kind) {
            case 0:
                SideSheetBehavior sideSheet = (SideSheetBehavior) this.behavior;
                // Uses getMinLeft() and m, the same values that getViewHorizontalDragRange and
                // onViewReleased rely on.
                return android.support.v4.media.session.a_2.d(left, sideSheet.a.getMinLeft(), sideSheet.m);
            default:
                // Bottom sheets never move horizontally.
                return view.getLeft();
        }
    }

    @Override
    public int getViewHorizontalDragRange(View view) {
        switch (this.kind) {
            case 0:
                return ((SideSheetBehavior) this.behavior).m;
            default:
                return super.getViewHorizontalDragRange(view);
        }
    }

    @Override
    public int getViewVerticalDragRange() {
        switch (this.kind) {
            case 1:
                BottomSheetBehavior bottomSheet = (BottomSheetBehavior) this.behavior;
                if (bottomSheet.I) {
                    return bottomSheet.T;
                }
                return bottomSheet.G;
            default:
                return super.getViewVerticalDragRange();
        }
    }

    @Override
    public final void onViewDragStateChanged(int state) {
        switch (this.kind) {
            case 0:
                // Only state 1 is acted on, and only when g is set. The bottom branch uses K in
                // the same way.
                if (state == 1) {
                    SideSheetBehavior sideSheet = (SideSheetBehavior) this.behavior;
                    if (sideSheet.g) {
                        sideSheet.r(1);
                        return;
                    }
                    return;
                }
                return;
            default:
                if (state == 1) {
                    BottomSheetBehavior bottomSheet = (BottomSheetBehavior) this.behavior;
                    if (bottomSheet.K) {
                        bottomSheet.A(1);
                        return;
                    }
                    return;
                }
                return;
        }
    }

    @Override
    public final void onViewReleased(View view, float xVelocity, float yVelocity) {
        int targetState;
        switch (this.kind) {
            case 0:
                SideSheetBehavior sideSheet = (SideSheetBehavior) this.behavior;
                SheetEdgeDelegate delegate = sideSheet.a;
                SideSheetBehavior delegateSheet = (SideSheetBehavior) delegate.behavior;
                // Starts at 3. Any leftward release (negative xVelocity) keeps it.
                targetState = 3;
                if (!(xVelocity < 0.0f)) {
                    float right = view.getRight();
                    if (Math.abs(delegateSheet.k * xVelocity + right) > 0.5f) {
                        // Half of (m - getMinLeft()) is compared with left directly. For example,
                        // m 1000 and min 200 give 400, so left 450 picks 5. A mostly horizontal
                        // release with yVelocity over 500 also picks 5.
                        if (Math.abs(xVelocity) > Math.abs(yVelocity) && yVelocity > 500 || view.getLeft() > (delegateSheet.m - delegate.getMinLeft()) / 2) {
                            targetState = 5;
                        }
                    } else if (xVelocity == 0.0f || !(Math.abs(xVelocity) > Math.abs(yVelocity))) {
                        int viewLeft = view.getLeft();
                        // Because of >=, ties go to 5. The result is 5 whenever left is no closer
                        // to getMinLeft() than to m.
                        if (Math.abs(viewLeft - delegate.getMinLeft()) >= Math.abs(viewLeft - delegateSheet.m)) {
                            targetState = 5;
                        }
                    } else {
                        targetState = 5;
                    }
                }
                sideSheet.t(view, targetState, true);
                break;
            default:
                BottomSheetBehavior bottomSheet = (BottomSheetBehavior) this.behavior;
                // Starts at 6. Each branch below either replaces it or leaves it.
                targetState = 6;
                if (!(yVelocity < 0.0f)) {
                    // The midpoint here is (w() + T) / 2. For example, w() 100 and T 2000 give
                    // 1050, and a top above that picks 5. A mostly vertical release faster than d
                    // also picks 5.
                    if (bottomSheet.I && bottomSheet.B(view, yVelocity)) {
                        if (!(Math.abs(xVelocity) < Math.abs(yVelocity)) || !(yVelocity > bottomSheet.d)) {
                            int currentTop = view.getTop();
                            int limit = bottomSheet.T;
                            if (currentTop <= (bottomSheet.w() + limit) / 2) {
                                if (bottomSheet.b || Math.abs(view.getTop() - bottomSheet.w()) < Math.abs(view.getTop() - bottomSheet.E)) {
                                    targetState = 3;
                                }
                            } else {
                                targetState = 5;
                            }
                        } else {
                            targetState = 5;
                        }
                    } else if (yVelocity != 0.0f && !(Math.abs(xVelocity) > Math.abs(yVelocity))) {
                        int currentTop;
                        // The distance tests here and below use strict <, so ties go to 4.
                        if (!bottomSheet.b && Math.abs((currentTop = view.getTop()) - bottomSheet.E) < Math.abs(currentTop - bottomSheet.G)) {
                            bottomSheet.getClass();
                        } else {
                            targetState = 4;
                        }
                    } else {
                        int currentTop = view.getTop();
                        if (bottomSheet.b) {
                            if (Math.abs(currentTop - bottomSheet.D) < Math.abs(currentTop - bottomSheet.G)) {
                                targetState = 3;
                            } else {
                                targetState = 4;
                            }
                        } else {
                            int middleOffset = bottomSheet.E;
                            if (currentTop < middleOffset) {
                                // This compares the top itself, its distance from 0, with the
                                // distance to G.
                                if (currentTop < Math.abs(currentTop - bottomSheet.G)) {
                                    targetState = 3;
                                } else {
                                    bottomSheet.getClass();
                                }
                            } else if (Math.abs(currentTop - middleOffset) < Math.abs(currentTop - bottomSheet.G)) {
                                bottomSheet.getClass();
                            } else {
                                targetState = 4;
                            }
                        }
                    }
                } else if (!bottomSheet.b) {
                    int currentTop = view.getTop();
                    System.currentTimeMillis();
                    bottomSheet.getClass();
                    // For an upward release without b, the result is 3 when top is at or above E;
                    // otherwise it stays 6.
                    if (currentTop <= bottomSheet.E) {
                        targetState = 3;
                    }
                } else {
                    // With b set, any upward release goes to 3.
                    targetState = 3;
                }
                bottomSheet.getClass();
                bottomSheet.C(view, targetState, true);
                break;
        }
    }
}
