/*
 * Shows one image at a time from the URL list passed in the starting Intent, with previous and
 * next buttons stepping through positions. onCreate reads the extras and sets up the title bar
 * through init, then starts a GetParsingData task for the starting position. Each click moves
 * position, updates the "n/size" counter and optional title, and starts another task. Each task
 * records the position it was created for and shows its bitmap only if position still matches when
 * it finishes. This keeps fast clicks from leaving an earlier image on screen. A task reads the
 * file under path if it exists; otherwise it downloads the image.
 */
package com.ralretec.hawaii.image;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralretec.hawaii.cms.CMSParser;
import com.ralretec.hawaii.cms.XmlData;
import com.ralretec.hawaii.cms.adapter.CustomListAdapterRecomDetail;
import com.ralretec.hawaii.main.ActivityAreaMap;
import com.ralretec.hawaii.utill.DownloadBitmap;
import com.ralretec.hawaii.utill.InitLayout;
import com.ralretec.hawaii.utill.MyProgressDialog;
import com.ralretec.hawaii.utill.ToLog;
import com.ralretec.hawaiipaid.R;

import java.io.File;
import java.util.ArrayList;

public class ImageGalleryActivity extends Activity implements OnClickListener {
    Context context;
    Activity activity;
    CustomListAdapterRecomDetail adapter;
    Gallery grid;
    
    ArrayList<String> imageUrls;
    ArrayList<XmlData> m_xmlData;
    ArrayList<XmlData> imageDatas;

    CMSParser cmsPaser;
    
    /**
     * Zero-based index into imageUrls and titleList; it changes only in init and onClick, both on
     * the main thread.
     */
    int position;
    
    int type;
    String detailCode;
    
    String title;
    Bitmap bm;
    
    String path;
    
    /**
     * Number of URLs; next stops at size - 1.
     */
    int size;
    
    TextView curr;
    TextView last;
    TextView imgTitle;
    
    ArrayList<String> titleList;
    
    ImageView img_bg;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        activity = this;
        
        // imageUrls is set only when the extra is present, and size is read from it immediately
        // after.
        ArrayList<String> urlList = getIntent().getStringArrayListExtra("urlList");
        if (urlList != null) {
            imageUrls = urlList;
        }
        
        size = imageUrls.size();
        
        // The layout must be set before init, because init looks up the title views.
        setContentView(R.layout.activity_image_gallery);
        new InitLayout(context, activity);
        
        init();
        
        img_bg = (ImageView) findViewById(R.id.img_bg);
        
        // init has already set position from the extra, so this first task captures the requested
        // index rather than 0.
        new GetParsingData().execute("");
        
        findViewById(R.id.btn_pre).setOnClickListener(this);
        findViewById(R.id.btn_next).setOnClickListener(this);
        
        curr = (TextView) findViewById(R.id.curr);
        last = (TextView) findViewById(R.id.last);
        
        imgTitle = (TextView) findViewById(R.id.gallery_title);
        
        // Integer addition happens before string conversion, so position 2 displays "3".
        curr.setText(position + 1 + "");
        last.setText("/" + size);
        
        // Titles are indexed with the same position as imageUrls.
        if (titleList != null) {
            imgTitle.setText(titleList.get(position));
        }
    }
    
    private void init() {
        Intent intent = getIntent();
        type = intent.getIntExtra("type", 0);
        detailCode = intent.getStringExtra("detailCode");
        position = intent.getIntExtra("position", 0);
        title = intent.getStringExtra("title");
        path = intent.getStringExtra("path");
        titleList = intent.getStringArrayListExtra("titleList");
        ImageView imv_title = (ImageView) findViewById(R.id.title);
        ImageView imv_title_icon = (ImageView) findViewById(R.id.title_icon);
        TextView imv_title_text = (TextView) findViewById(R.id.title_text);
        // type indexes the ActivityAreaMap arrays directly and is 0 when the extra is absent.
        imv_title.setBackgroundResource(ActivityAreaMap.map_title[type]);
        imv_title_icon.setBackgroundResource(ActivityAreaMap.map_title_icon[type]);
        imv_title_text.setText(title);
        // Navigation mode only changes the sub-title text and the button backgrounds; the click
        // handling stays the same.
        boolean isNavi = intent.getBooleanExtra("navi", false);
        if (isNavi) {
            TextView underTitle = (TextView) findViewById(R.id.grid_detail_title);
            underTitle.setText(getString(R.string.navigation));
            findViewById(R.id.btn_pre).setBackgroundResource(R.drawable.btn_out);
            findViewById(R.id.btn_next).setBackgroundResource(R.drawable.btn_zoom);
        }
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        
        // Only the most recently shown bitmap is held here. Bitmaps shown or loaded earlier were
        // replaced without being recycled.
        if (bm != null && !bm.isRecycled()) {
            bm.recycle();
            bm = null;
        }
    }
    
    /**
     * Loads the image at the position it was started for off the main thread. Every button press
     * starts a new task; only the task of the current position shows its image, and keeps it in bm.
     */
    class GetParsingData extends AsyncTask<String, Void, Void> {
        MyProgressDialog progressDialog;
        /**
         * Captured when the task is constructed on the main thread, before any later click can
         * change position.
         */
        int at = position;
        Bitmap loaded;
        
        @Override
        protected void onPreExecute() {
            // Each task shows its own dialog and dismisses it in onPostExecute.
            progressDialog = MyProgressDialog.show(context, "", "", true, true, null);
        }
        
        @Override
        protected Void doInBackground(String... params) {
            // Runs off the main thread; imageUrls and path are only assigned during onCreate.
            String url = imageUrls.get(at);
            if (url != null) {
                int idx = url.lastIndexOf('/');
                String localimage = url.substring(idx + 1);
                String finalPath = path + localimage;
                ToLog.ToLog("sy", "grid path::: " + finalPath);
                
                // Use the locally cached image if present, otherwise download it
                File f = new File(finalPath);
                if (f.exists()) {
                    loaded = BitmapFactory.decodeFile(finalPath);
                } else {
                    // Every ":iphone" is removed and surrounding whitespace trimmed for the
                    // download; the cache lookup above uses the unmodified URL's last segment.
                    loaded = new DownloadBitmap().downloadBitmap(url.replace(":iphone", "").trim());
                }
            }
            
            return null;
        }
        
        @Override
        protected void onPostExecute(Void result) {
            // loaded may be null here if decoding or downloading produced nothing.
            progressDialog.dismiss();
            // For example, two quick presses of next from 0 start tasks for 1 and 2; if the task
            // for 1 finishes last, position is 2 and its bitmap is not shown.
            if (at == position) {
                bm = loaded;
                img_bg.setImageBitmap(bm);
            }
        }
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_pre:
            // At the first image the previous button does nothing; the next button likewise stops
            // at the last image.
            if (position > 0) {
                position--;
                // The task is created after the decrement, so it captures the new position.
                new GetParsingData().execute("");
                
                curr.setText(position + 1 + "");
                
                if (titleList != null) {
                    imgTitle.setText(titleList.get(position));
                }
            }
            break;
        
        case R.id.btn_next:
            if (position < size - 1) {
                position++;
                new GetParsingData().execute("");
                
                curr.setText(position + 1 + "");
                
                if (titleList != null) {
                    imgTitle.setText(titleList.get(position));
                }
            }
            break;
        }
    }
}
