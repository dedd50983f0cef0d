/*
 * Stand-in for the touch-move library: one finger drags the view it is set on; two fingers also
 * scale and rotate it about its centre.
 */
package com.thuytrinh.android.collageviews;

import android.view.MotionEvent;
import android.view.View;

public class MultiTouchListener implements View.OnTouchListener
{
    private float startX, startY, startTranslationX, startTranslationY;
    private float startSpan, startAngle, startScale, startRotation;
    private boolean anchored;

    @Override
    public boolean onTouch(View view, MotionEvent event)
    {
        // In the parent's coordinates the fingers do not move when the view itself moves.
        MotionEvent e = MotionEvent.obtain(event);
        e.transform(view.getMatrix());
        switch (e.getActionMasked())
        {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                anchor(view, e);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The lifted finger is still in this event: take the new start at the next move.
                anchored = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!anchored)
                {
                    anchor(view, e);
                }
                view.setTranslationX(startTranslationX + focusX(e) - startX);
                view.setTranslationY(startTranslationY + focusY(e) - startY);
                if (e.getPointerCount() > 1)
                {
                    float scale = startScale * span(e) / startSpan;
                    view.setScaleX(scale);
                    view.setScaleY(scale);
                    view.setRotation(startRotation + angle(e) - startAngle);
                }
                break;
        }
        e.recycle();
        return true;
    }

    private void anchor(View view, MotionEvent e)
    {
        anchored = true;
        startX = focusX(e);
        startY = focusY(e);
        startTranslationX = view.getTranslationX();
        startTranslationY = view.getTranslationY();
        if (e.getPointerCount() > 1)
        {
            startSpan = Math.max(span(e), 1f);
            startAngle = angle(e);
            startScale = view.getScaleX();
            startRotation = view.getRotation();
        }
    }

    private static float focusX(MotionEvent e)
    {
        return e.getPointerCount() > 1 ? (e.getX(0) + e.getX(1)) / 2 : e.getX(0);
    }

    private static float focusY(MotionEvent e)
    {
        return e.getPointerCount() > 1 ? (e.getY(0) + e.getY(1)) / 2 : e.getY(0);
    }

    private static float span(MotionEvent e)
    {
        return (float) Math.hypot(e.getX(1) - e.getX(0), e.getY(1) - e.getY(0));
    }

    private static float angle(MotionEvent e)
    {
        return (float) Math.toDegrees(Math.atan2(e.getY(1) - e.getY(0), e.getX(1) - e.getX(0)));
    }
}
