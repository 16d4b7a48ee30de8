/*
 * Shows a grid of thumbnails for a URL list passed in the starting Intent and opens the gallery at
 * the tapped position. init reads the extras and builds a cache directory from type and sector.
 * GetParsingData copies urlList into imageUrls, then attaches an ImageAdapter with that directory
 * on the main thread. moveActivity forwards the list, titles and directory, so the gallery looks
 * for cached files in the same place as the grid.
 */
package com.ralretec.hawaii.image;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralretec.hawaii.cms.CMSParser;
import com.ralretec.hawaii.cms.XmlData;
import com.ralretec.hawaii.cms.adapter.CustomListAdapterRecomDetail;
import com.ralretec.hawaii.main.ActivityAreaMap;
import com.ralretec.hawaii.utill.InitLayout;
import com.ralretec.hawaiipaid.R;

import java.util.ArrayList;

public class ImageListActivity extends Activity {
    Context context;
    Activity activity;
    CustomListAdapterRecomDetail adapter;
    GridView grid;
    
    ArrayList<String> imageUrls;
    ArrayList<XmlData> m_xmlData;
    ArrayList<XmlData> imageDatas;
    
    ArrayList<String> urlList;

    CMSParser cmsPaser;
    
    int type;
    String detailCode;
    
    String title;
    
    int sector;
    int size;
    
    String path;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        activity = this;
        
        // The layout is set before init, because init looks up views.
        setContentView(R.layout.activity_image_grid2);
        
        init();
        
        new InitLayout(context, activity);
        
        grid = (GridView) findViewById(R.id.grid_gridview);
        
        grid.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                moveActivity(position);
            }
        });
        
        // The adapter is attached only in onPostExecute, so the grid stays empty until the task
        // finishes.
        new GetParsingData().execute("");
    }
    
    private void init() {
        Intent intent = getIntent();
        type = intent.getIntExtra("type", 0);
        detailCode = intent.getStringExtra("detailCode");
        urlList = intent.getStringArrayListExtra("urlList");
        title = intent.getStringExtra("title");
        sector = intent.getIntExtra("sector", 0);
        // For example, type 2 and sector 5 give ".../data/ralretec/jeju/2/5/". The path ends in
        // '/' so ImageAdapter can append a file name directly.
        path = Environment.getExternalStorageDirectory().getAbsolutePath();
        path += "/data/ralretec/jeju/";
        path += (type + "/" + sector + "/");
        ImageView imv_title = (ImageView) findViewById(R.id.title);
        ImageView imv_title_icon = (ImageView) findViewById(R.id.title_icon);
        TextView imv_title_text = (TextView) findViewById(R.id.title_text);
        imv_title.setBackgroundResource(ActivityAreaMap.map_title[type]);
        imv_title_icon.setBackgroundResource(ActivityAreaMap.map_title_icon[type]);
        imv_title_text.setText(title);
        TextView subTitle = (TextView) findViewById(R.id.grid_detail_title);
        if (urlList != null) {
            // Appends the count to the layout's text; for example, 12 URLs add "(12)".
            subTitle.append("(" + urlList.size() + ")");
        }
    }
    
    class GetParsingData extends AsyncTask<String, Void, Void> {
        
        @Override
        protected void onPreExecute() {
            
        }
        
        @Override
        protected Void doInBackground(String... params) {
            // When the extra is missing, imageUrls stays null.
            if (urlList != null) {
                imageUrls = urlList;
            }
            return null;
        }
        
        @Override
        protected void onPostExecute(Void result) {
            // The cache directory is passed so each cell checks the same folder the gallery later
            // reads.
            ImageAdapter imageadapter = new ImageAdapter(imageUrls, path);
            grid.setAdapter(imageadapter);
            // Called after setAdapter on the same downloader instance the adapter uses for its
            // cells.
            imageadapter.getImageDownloader().setMode();
        }
    }
    
    public void moveActivity(int key) {
        Intent intent = new Intent(ImageListActivity.this, ImageGalleryActivity.class);
        // The index is sent both as "key" and as "position"; the gallery reads "position".
        intent.putExtra("key", key);
        intent.putExtra("type", type);
        intent.putExtra("detailCode", detailCode);
        intent.putExtra("title", title);
        intent.putExtra("position", key);
        intent.putExtra("urlList", urlList);
        // Titles are forwarded as received from this screen's own Intent, since no field holds
        // them.
        intent.putExtra("titleList", getIntent().getStringArrayListExtra("titleList"));
        intent.putExtra("path", path);
        startActivity(intent);
    }
}
