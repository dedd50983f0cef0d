/*
 * Each touch the RecyclerView offers for interception goes to one GestureDetector, whose
 * onSingleTapUp returns true only on the up event that ends a tap. The row under that event is
 * looked up on every event, and the listener runs only when both are present.
 */
package com.alrilin.zombiephotoeditor;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Calls onItemClick with the row and its adapter position on a single tap on a row. A scroll is no
 * tap, and the touches stay with the list.
 */
public class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener
{
    public interface OnItemClickListener
    {
        void onItemClick(View view, int position);
    }

    private final OnItemClickListener listener;
    private final GestureDetector gestureDetector;

    public RecyclerItemClickListener(Context context, OnItemClickListener listener)
    {
        this.listener = listener;
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener()
        {
            @Override
            public boolean onSingleTapUp(MotionEvent e)
            {
                return true;
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent e)
    {
        View row = recyclerView.findChildViewUnder(e.getX(), e.getY());
        // The detector is called before the row check so it sees every event of the gesture,
        // including those outside any row. Swapping the operands would hide those events from it.
        if (gestureDetector.onTouchEvent(e) && row != null)
        {
            listener.onItemClick(row, recyclerView.getChildAdapterPosition(row));
        }
        // Returning false never intercepts, so the RecyclerView keeps handling scrolls and the
        // empty onTouchEvent below is not reached.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView recyclerView, MotionEvent e)
    {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept)
    {
    }
}
