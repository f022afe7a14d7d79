/*
 * Tracks the first two pointers of one touch stream and turns their movement into a rotation
 * angle. onTouchEvent must see every event of the stream in order. ACTION_DOWN fixes the first
 * pointer. ACTION_POINTER_DOWN fixes the second and takes a snapshot of the starting line. Each
 * later ACTION_MOVE measures against that line and notifies the listener. getAngle keeps returning
 * the last measured value after the fingers lift.
 */
package com.lorritro.icescream7.Engines.Input.Utils;

import android.view.MotionEvent;

/**
 * Reports the rotation of a two-finger gesture: the angle, in degrees, between the line through
 * both fingers when the second finger went down and the same line now.
 */
public class RotationGestureDetector {

    private static final int INVALID_POINTER_ID = -1;

    /**
     * Starting positions taken when the second finger went down: s is the first pointer, f the
     * second. Moves never update them, so the angle is always measured from the start, not from
     * the previous event.
     */
    private float fX, fY, sX, sY;
    private int ptrID1 = INVALID_POINTER_ID, ptrID2 = INVALID_POINTER_ID;
    private float mAngle;

    private final OnRotationGestureListener mListener;

    public RotationGestureDetector(OnRotationGestureListener listener) {
        this.mListener = listener;
    }

    public float getAngle() {
        return mAngle;
    }

    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                ptrID1 = event.getPointerId(event.getActionIndex());
                break;
            // A third finger also lands here. It replaces the second pointer and restarts the
            // starting line at angle 0.
            case MotionEvent.ACTION_POINTER_DOWN: {
                ptrID2 = event.getPointerId(event.getActionIndex());
                int index1 = event.findPointerIndex(ptrID1);
                int index2 = event.findPointerIndex(ptrID2);
                // If either pointer is missing from this event, for example because ACTION_DOWN
                // was never seen, the gesture stays unarmed and moves are ignored until the next
                // pointer down.
                if (index1 < 0 || index2 < 0) {
                    ptrID2 = INVALID_POINTER_ID;
                    break;
                }
                sX = event.getX(index1);
                sY = event.getY(index1);
                fX = event.getX(index2);
                fY = event.getY(index2);
                mAngle = 0;
                break;
            }
            case MotionEvent.ACTION_MOVE:
                // Both ids must be set. After a pointer lifts, ptrID2 is invalid, so moves of the
                // remaining finger alone change nothing.
                if (ptrID1 != INVALID_POINTER_ID && ptrID2 != INVALID_POINTER_ID) {
                    int index1 = event.findPointerIndex(ptrID1);
                    int index2 = event.findPointerIndex(ptrID2);
                    if (index1 < 0 || index2 < 0) {
                        break;
                    }
                    float nsX = event.getX(index1);
                    float nsY = event.getY(index1);
                    float nfX = event.getX(index2);
                    float nfY = event.getY(index2);

                    mAngle = angleBetweenLines(fX, fY, sX, sY, nfX, nfY, nsX, nsY);

                    if (mListener != null) {
                        mListener.OnRotation(this);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                ptrID1 = INVALID_POINTER_ID;
                ptrID2 = INVALID_POINTER_ID;
                break;
            case MotionEvent.ACTION_POINTER_UP: {
                int upID = event.getPointerId(event.getActionIndex());
                if (upID == ptrID1 || upID == ptrID2) {
                    // The remaining finger becomes the first pointer of a possible next gesture.
                    ptrID1 = (upID == ptrID1) ? ptrID2 : ptrID1;
                    ptrID2 = INVALID_POINTER_ID;
                }
                break;
            }
            case MotionEvent.ACTION_CANCEL:
                ptrID1 = INVALID_POINTER_ID;
                ptrID2 = INVALID_POINTER_ID;
                break;
        }
        // Always true, so the caller keeps delivering the rest of the stream, including events
        // this class ignores.
        return true;
    }

    /**
     * Signed angle in degrees from the first line to the second, folded into -180..180.
     */
    private float angleBetweenLines(float fX, float fY, float sX, float sY, float nfX, float nfY, float nsX, float nsY) {
        float angle1 = (float) Math.atan2((fY - sY), (fX - sX));
        float angle2 = (float) Math.atan2((nfY - nsY), (nfX - nsX));

        // Java's % keeps the sign, so both folds are needed. Example: a start direction of 170
        // degrees and a current one of -170 give 340, folded to -20. The reverse gives -340, which
        // % leaves as is, folded to 20.
        float angle = ((float) Math.toDegrees(angle1 - angle2)) % 360;
        if (angle < -180.f) angle += 360.0f;
        if (angle > 180.f) angle -= 360.0f;
        return angle;
    }

    public interface OnRotationGestureListener {
        void OnRotation(RotationGestureDetector rotationDetector);
    }
}
