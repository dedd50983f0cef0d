/*
 * Shows the photo whose path arrives in the "imagepath" extra and lets the user lay stickers and
 * one text label over it, then save or share the result as a single image. onCreate loads the
 * photo, starts an AppTracker session on first creation and fills a horizontal list from
 * TMB_FRAMES. Picking an item adds a new movable StickerImageView to the FrameLayout. The text
 * button opens a popup that sets frametext's content and colour. Save and share capture the whole
 * frame through its drawing cache and hand the bitmap to bitmapConvertToFile, which writes a JPEG
 * into a public folder named after the app.
 */
package com.alrilin.zombiephotoeditor;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.apptracker.android.listener.AppModuleListener;
import com.apptracker.android.track.AppTracker;
import com.thuytrinh.android.collageviews.MultiTouchListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class StickerActivity extends AppCompatActivity
{
    ImageView delete, text;
    EditText et;
    String data;
    ImageView sticker;
    TextView frametext;
    Button ok;
    RadioButton black, white;
    private static RecyclerView recycler_frame;
    /**
     * Points only at the most recently added sticker, so the photo tap toggles that sticker's
     * controls and no earlier one's.
     */
    StickerImageView iv_sticker;
    FrameLayout frame;
    RadioGroup radio;
    /**
     * Millisecond timestamp used in file names; save, share and bitmapConvertToFile each rewrite
     * it.
     */
    long time;
    ImageView frameimage;
    String path;
    /**
     * Counts stickers added and doubles as each new sticker's view id, so ids run 1, 2, 3 in the
     * order stickers are added.
     */
    int sticker_inc = 0;
    /**
     * Order matters: the list position a user taps indexes this array directly, both when the
     * adapter list is built and when the sticker is created.
     */
    public static final Integer[] TMB_FRAMES =
            {
                    R.mipmap.sticker_1,
                    R.mipmap.sticker_2,
                    R.mipmap.sticker_3,
                    R.mipmap.sticker_4,
                    R.mipmap.sticker_5,
                    R.mipmap.sticker_6,
                    R.mipmap.sticker_7,
                    R.mipmap.sticker_8,
                    R.mipmap.sticker_9,
                    R.mipmap.sticker_10,
                    R.mipmap.sticker_11,
                    R.mipmap.sticker_12,
                    R.mipmap.sticker_13,
                    R.mipmap.sticker_14,
                    R.mipmap.sticker_15,
                    R.mipmap.sticker_16,
                    R.mipmap.sticker_17,
                    R.mipmap.sticker_18,
                    R.mipmap.sticker_19,
                    R.mipmap.sticker_20,
                    R.mipmap.sticker_21,
                    R.mipmap.sticker_22,
                    R.mipmap.sticker_23,
                    R.mipmap.sticker_24,
                    R.mipmap.sticker_25,
                    R.mipmap.sticker_26,
                    R.mipmap.sticker_27,
                    R.mipmap.sticker_28,
                    R.mipmap.sticker_29,
                    R.mipmap.sticker_30,
                    R.mipmap.sticker_31,

            };
    /**
     * Becomes 1 on the first sticker pick and is never reset; until then the photo tap does
     * nothing, because iv_sticker is still null.
     */
    int count = 0;
    /**
     * Also set to 1 on the first pick; save and share hide sticker controls only once it is set.
     */
    int sticker_added = 0;
    private static final String APP_API_KEY = "YOUR_APP_API_KEY";
    private static final String LOCATION_CODE = "inapp";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sticker);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("Edit Image");
        // The caller must supply this extra: without it path is null and new File(path) below
        // throws.
        path = getIntent().getStringExtra("imagepath");

        System.out.println("Path "+path);
        frameimage = (ImageView) findViewById(R.id.image);
        sticker = (ImageView) findViewById(R.id.sticker);
        delete = (ImageView) findViewById(R.id.delete);
        text = (ImageView) findViewById(R.id.text);
        frametext = (TextView) findViewById(R.id.frametext);
        frame = (FrameLayout) findViewById(R.id.frame);
        File imgFile = new File(path);
        // If the file is absent, the image view keeps whatever the layout gives it.
        if (imgFile.exists())
        {

            Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
            frameimage.setImageBitmap(myBitmap);
        }
        // Sets up the ad session only on a first creation, not when the activity is recreated from
        // saved state.
        if (savedInstanceState == null)
        {
            AppTracker.setModuleListener(leadboltListener);
            AppTracker.startSession(getApplicationContext(), APP_API_KEY);

            if (!AppTracker.isAdReady(LOCATION_CODE))
                cacheDirectDeal();
        }
        frameimage.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Toggles the newest sticker's controls: they are hidden if StickerView.iv_delete
                // is visible, and shown otherwise.
                if (count != 0)
                {
                    if (StickerView.iv_delete.getVisibility() == View.VISIBLE)
                    {
                        iv_sticker.setControlItemsHidden(true);
                    }
                    else
                    {
                        iv_sticker.setControlItemsHidden(false);
                    }
                }
            }
        });
        sticker.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View view)
            {
                recycler_frame.setVisibility(View.VISIBLE);
            }
        });

        delete.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View view)
            {
                // Only the text label is cleared and hidden here; stickers already added are not
                // touched.
                if (frametext.getVisibility() == View.VISIBLE)
                {

                    frametext.setText("");
                    frametext.setVisibility(View.GONE);
                }
                else
                {
                    Toast.makeText(getApplicationContext(), "No Text", Toast.LENGTH_LONG).show();
                }

            }
        });
        text.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                displayDialogWindow();
            }
        });
        recycler_frame = (RecyclerView) findViewById(R.id.recycler_frame);

        LinearLayoutManager horizontalLayoutManager_frame = new LinearLayoutManager(StickerActivity.this, LinearLayoutManager.HORIZONTAL, false);
        recycler_frame.setLayoutManager(horizontalLayoutManager_frame);

        ArrayList<Data_Model> arrayList_frame = new ArrayList<>();
        // One model per resource in array order, so adapter position i shows TMB_FRAMES[i].
        int frames = TMB_FRAMES.length;
        for (int i = 0; i < frames; i++)
        {
            arrayList_frame.add(new Data_Model(TMB_FRAMES[i]));
        }
        RecyclerView_Adapter_Frame_menu adapter_frame = new RecyclerView_Adapter_Frame_menu(StickerActivity.this, arrayList_frame);
        recycler_frame.setAdapter(adapter_frame);
        adapter_frame.notifyDataSetChanged();
        recycler_frame.addOnItemTouchListener(new RecyclerItemClickListener(getApplicationContext(), new RecyclerItemClickListener.OnItemClickListener()
        {
            @Override
            public void onItemClick(View view, int position)
            {
                // Each tap adds another sticker; earlier ones stay in the frame, but iv_sticker
                // now refers only to this one.
                count = 1;
                sticker_added = 1;

                sticker_inc++;
                iv_sticker = new StickerImageView(getApplicationContext());
                iv_sticker.setId(sticker_inc);
                iv_sticker.setImageResource(TMB_FRAMES[position]);
                iv_sticker.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {

                    }
                });
                // Added as the last child, so it draws above the children already in the frame.
                frame.addView(iv_sticker);

                // Lets the sticker be moved by touch gestures once it is in the frame.
                iv_sticker.setOnTouchListener(new MultiTouchListener());
            }
        }));
    }

    /**
     * Builds a new popup from the dialog layout on each call, so et, radio and ok always refer to
     * the views of the latest popup.
     */
    public void displayDialogWindow()
    {
        LayoutInflater inflater = (LayoutInflater) getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = inflater.inflate(R.layout.dialog, null);
        final PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focus is needed so the EditText inside the popup can take keyboard input.
        popupWindow.setFocusable(true);
        popupWindow.update();
        ok = (Button) popupView.findViewById(R.id.ok);
        et = (EditText) popupView.findViewById(R.id.name);
        radio = (RadioGroup) popupView.findViewById(R.id.radio);
        ok.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                data = et.getText().toString().trim();
                black = (RadioButton) popupView.findViewById(R.id.black);
                white = (RadioButton) popupView.findViewById(R.id.white);
                // Blank or whitespace-only input changes nothing; the popup is still dismissed
                // below.
                if (!data.equals("")) {
                    // With no button checked the id is -1 and radiobutton stays empty, so the else
                    // branch makes the text white; only an explicit black choice gives black text.
                    int id = radio.getCheckedRadioButtonId();

                    String radiobutton = "";
                    switch (id) {
                        case R.id.black:
                            radiobutton = "black";
                            break;
                        case R.id.white:
                            radiobutton = "white";
                            break;
                    }
                    System.out.println("radiobutton " + radiobutton);
                    if (radiobutton.equals("black"))
                    {
                        frametext.setVisibility(View.VISIBLE);
                        frametext.setText(data);
                        frametext.setTextColor(Color.BLACK);
                    } else
                    {
                        frametext.setVisibility(View.VISIBLE);
                        frametext.setText(data);
                        frametext.setTextColor(Color.WHITE);
                    }
                    // The label becomes draggable only once it first gets text, and each later OK
                    // attaches a new listener.
                    frametext.setOnTouchListener(new MultiTouchListener());
                }
                popupWindow.dismiss();
            }
        });
        // Zero offsets with CENTER gravity place the popup in the middle of the window.
        popupWindow.showAtLocation(popupView, Gravity.CENTER, 0, 0);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            // Up navigation closes the screen with no exit animation.
            case android.R.id.home:
                onBackPressed();
                finish();
                overridePendingTransition(0, 0);
                return true;
            case R.id.action_save:
                // Hides the controls of every sticker first so their handles are not captured in the
                // image.
                if (sticker_added == 0)
                {
                    savedImage();
                }
                else
                {
                    hideStickerControls();
                    savedImage();
                }
                return true;
            // Makes the same capture as save, but the file gets a share name and is offered to
            // other apps.
            case R.id.action_share:
                if (sticker_added == 0)
                {
                    shareImage();
                }
                else
                {
                    hideStickerControls();
                    shareImage();
                }
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Checks each direct child of the frame; only StickerView instances get their controls hidden,
     * and other children are left as they are.
     */
    private void hideStickerControls()
    {
        for (int c = 0; c < frame.getChildCount(); c++)
        {
            if (frame.getChildAt(c) instanceof StickerView)
            {
                ((StickerView) frame.getChildAt(c)).setControlItemsHidden(true);
            }
        }
    }

    /**
     * With type "full", bitmapConvertToFile takes its default branch, so a save at time 123456 ms
     * writes 123456.jpg.
     */
    private void savedImage()
    {
        time = System.currentTimeMillis();
        frame.setDrawingCacheEnabled(true);
        frame.buildDrawingCache();
        // The drawing cache bitmap belongs to the view, so it is written out before
        // destroyDrawingCache releases it.
        Bitmap bitmap = frame.getDrawingCache();
        File file = bitmapConvertToFile(bitmap, "full");
        frame.destroyDrawingCache();
        Toast.makeText(getApplicationContext(), file != null ? "Your Image save Successfully" : "Your Image could not be saved", Toast.LENGTH_SHORT).show();
        // The "inapp" module is loaded after every save attempt, whether the write succeeded or
        // not.
        showDirectDeal();
    }

    private void shareImage()
    {
        time = System.currentTimeMillis();
        frame.setDrawingCacheEnabled(true);
        frame.buildDrawingCache();
        Bitmap bitmap = frame.getDrawingCache();
        File file = bitmapConvertToFile(bitmap, "share");
        frame.destroyDrawingCache();
        // On a failed write the user sees a toast and no chooser opens.
        if (file == null)
        {
            Toast.makeText(getApplicationContext(), "Your Image could not be saved", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        // Offers the file as the stream with JPEG type, matching the format bitmapConvertToFile
        // wrote.
        Uri uri = Uri.fromFile(file);
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        shareIntent.setType("image/jpeg");
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(shareIntent, "send"));
    }

    /**
     * The type selects the file name: "blur" gives IMG2.jpg, "share" gives <millis>share.jpg and
     * "profile" gives profile.jpg. Anything else gives <millis>.jpg. Fixed names overwrite earlier
     * files. "edit" writes nothing and returns null. A failed write also returns null.
     */
    public File bitmapConvertToFile(Bitmap bitmap, String type)
    {
        File file = null;
        FileOutputStream outStream = null;
        // Overwrites the time set by the callers, so the name uses the moment of writing.
        time = System.currentTimeMillis();
        try
        {
            if (type.equals("edit"))
            {
            }
            else
            {
                // The folder name comes from the app_name string and sits under the public
                // external storage root.
                File root = new File(Environment.getExternalStoragePublicDirectory(getString(R.string.app_name)), "");
                if (!root.exists())
                {
                    // mkdir creates only this one level and its result is not checked; if it
                    // fails, opening the stream below throws and the method returns null.
                    root.mkdir();
                }

                if (type.equals("blur"))
                {
                    file = new File(root, "IMG2.jpg");
                }
                else if (type.equals("share"))
                {
                    file = new File(root, time + "share.jpg");
                }
                else if (type.equals("profile"))
                {
                    file = new File(root, "profile.jpg");
                }
                else
                {
                    Log.d("datetume : ", "" + time);
                    file = new File(root, time + ".jpg");
                }
                outStream = new FileOutputStream(file);
                // Quality 100 is the highest JPEG setting; a false return from compress becomes an
                // exception, so the catch reports the failure by returning null.
                if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outStream))
                {
                    throw new IOException("JPEG not written: " + file);
                }
                // Asks the media scanner to index the new file so it appears in media listings.
                MediaScannerConnection.scanFile(this, new String[]
                                {
                                        file.getAbsolutePath()
                                }, null,

                        new MediaScannerConnection.MediaScannerConnectionClient()
                        {
                            public void onMediaScannerConnected()
                            {
                            }

                            public void onScanCompleted(String path, final Uri uri)
                            {
                                runOnUiThread(new Runnable()
                                {
                                    public void run()
                                    {

                                    }
                                });
                            }
                        });
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            file = null;
        }
        finally
        {
            // The stream is closed on both the success and the failure path; errors from flush or
            // close are ignored and do not change the returned file.
            if (outStream != null)
            {
                try
                {
                    outStream.flush();
                    outStream.close();
                }
                catch (Exception e)
                {
                }
            }
        }
        return file;
    }

    /**
     * Callbacks for the ad modules, registered in onCreate before the session starts.
     */
    private AppModuleListener leadboltListener = new
            AppModuleListener()
            {

                @Override
                public void onModuleLoaded(String location)
                {
                    if (location.equals("inapp"))
                    {

                    }
                }

                @Override
                public void onModuleFailed(String location, String message, boolean willForward)
                {


                }

                @Override
                public void onModuleCached(final String location)
                {
                    runOnUiThread(new Runnable()
                    {

                        @Override
                        public void run()
                        {
                            if (location.equals("inapp"))
                            {

                            }
                        }
                    });
                }

                @Override
                public void onModuleClicked(String location)
                {

                }

                @Override
                public void onModuleClosed(final String location, final boolean rewardEarned)
                {
                    runOnUiThread(new Runnable()
                    {

                        @Override
                        public void run()
                        {
                            if (location.equals("inapp"))
                            {

                            }
                        }
                    });
                }
            };
    /**
     * Runs on a fresh onCreate when no ad is ready. It clears the current module before caching the
     * "inapp" location.
     */
    private void cacheDirectDeal()
    {
        AppTracker.destroyModule();
        AppTracker.loadModuleToCache(getApplicationContext(), "inapp");
        AppTracker.setAgeRange("18-25");
    }
    private void showDirectDeal()
    {
        // Requests the "inapp" module; only savedImage calls this, so sharing never triggers it.
        AppTracker.loadModule(getApplicationContext(), "inapp");
    }
}
