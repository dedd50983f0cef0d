package com.alrilin.zombiephotoeditor;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * A sticker over the photo: its own view, with a delete control over its top right corner. Tapping
 * the control removes the sticker from its parent.
 */
public class StickerView extends FrameLayout
{
    /**
     * The delete control of the newest sticker; each new sticker points it at its own.
     */
    public static ImageView iv_delete;
    private final ImageView delete;

    public StickerView(Context context, View mainView)
    {
        super(context);
        int control = (int) (24 * getResources().getDisplayMetrics().density);
        LayoutParams mainParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        mainParams.setMargins(control / 2, control / 2, control / 2, control / 2);
        addView(mainView, mainParams);
        delete = new ImageView(context);
        delete.setImageResource(R.drawable.sticker_delete);
        delete.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                ((ViewGroup) getParent()).removeView(StickerView.this);
            }
        });
        addView(delete, new LayoutParams(control, control, Gravity.TOP | Gravity.END));
        iv_delete = delete;
        setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void setControlItemsHidden(boolean hidden)
    {
        delete.setVisibility(hidden ? View.INVISIBLE : View.VISIBLE);
    }
}
