/*
 * Keeps the image view found by R.id.image in one list row, so the adapter can set its bitmap on
 * each bind without looking the view up again.
 */
package com.alrilin.zombiephotoeditor;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class RecyclerViewHolder extends RecyclerView.ViewHolder
{
    public ImageView imageview;
    public TextView text;
    public RecyclerViewHolder(View view)
    {
        super(view);
        imageview = (ImageView) view.findViewById(R.id.image);
    }
}
