/*
 * Binds a list of Data_Model items to rows of the item_row1 layout, showing each item's int as a
 * drawable resource decoded into the row's image view. A null list counts as empty, so nothing is
 * drawn. Each bind decodes the resource again, because nothing is cached between binds.
 */
package com.alrilin.zombiephotoeditor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public class RecyclerView_Adapter_Frame_menu extends RecyclerView.Adapter<RecyclerViewHolder>
{
    private ArrayList<Data_Model> arrayList;
    private Context context;
    public RecyclerView_Adapter_Frame_menu(Context context, ArrayList<Data_Model> horizontalList)
    {
        this.context = context;
        this.arrayList = horizontalList;
    }
    @Override
    public int getItemCount()
    {
        return (null != arrayList ? arrayList.size() : 0);
    }
    @Override
    public void onBindViewHolder(final RecyclerViewHolder holder, final int position)
    {
        final Data_Model model = arrayList.get(position);

        // Only models built from a resource id carry a real id here; a model built from a String
        // holds 0.
        Bitmap image = BitmapFactory.decodeResource(context.getResources(), model.getImage());
        holder.imageview.setImageBitmap(image);
      }
    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType)
    {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        View row = inflater.inflate(R.layout.item_row1, viewGroup, false);
        return new RecyclerViewHolder(row);
    }
}
