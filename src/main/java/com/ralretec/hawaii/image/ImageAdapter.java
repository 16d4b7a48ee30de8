/*
 * Fills a grid with square image cells for a list of URL strings. For each cell, getView reuses or
 * builds a 90 dip ImageView, joins path with the text after the URL's last '/', and decodes that
 * file. If there is no such file or it cannot be decoded, the URL and the view go to the shared
 * ImageDownloader instead. The downloader is exposed so the owning screen can call it after
 * attaching the adapter.
 */
package com.ralretec.hawaii.image;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ralretec.hawaii.utill.ToLog;

import java.io.File;
import java.util.ArrayList;

/**
 * Grid adapter over image URLs. Each cell shows a file from the local cache if one exists and can
 * be read, found by the last segment of its URL; otherwise the image is downloaded.
 */
public class ImageAdapter extends BaseAdapter {
    /**
     * Held by reference, so changes the caller makes to the list show up in getCount and getView.
     */
    ArrayList<String> urlList;
    
    String localimage;
    String path;
    /**
     * Holds the bitmap decoded by the latest getView call; it is overwritten on every cell that
     * finds a readable file.
     */
    Bitmap bm;
    int idx;
    
    private final ImageDownloader imageDownloader = new ImageDownloader();
    
    public ImageAdapter(ArrayList<String> urlList) {
        this.urlList = urlList;
    }
    
    public ImageAdapter(ArrayList<String> urlList, String path) {
        this.urlList = urlList;
        this.path = path;
    }
    
    public int getCount() {
        return urlList.size();
    }
    
    public String getItem(int position) {
        return urlList.get(position);
    }
    
    public long getItemId(int position) {
        // Ids come from the URL's hashCode, so equal URLs share an id and null entries get 0.
        return urlList.get(position) != null ? urlList.get(position).hashCode() : 0;
    }
    
    /**
     * Scales by the parent's display density and truncates; for example, 90 dip at density 2.0
     * gives 180 px.
     */
    private int pixelFromDip(ViewGroup parent, Float dip) {
        Resources r = parent.getResources();
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, r.getDisplayMetrics());
    }
    
    public View getView(int position, View view, ViewGroup parent) {
        // Size, padding and scale type are set only on new cells; recycled views keep them and
        // only receive a new image below.
        if (view == null) {
            view = new ImageView(parent.getContext());
            view.setPadding(3, 3, 3, 3);
            view.setLayoutParams(new AbsListView.LayoutParams(pixelFromDip(parent, 90f), pixelFromDip(parent, 90f)));
            view.setBackgroundColor(Color.WHITE);
            ((ImageView) view).setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        
        String url = getItem(position);
        if (url != null) {
            int idx = url.lastIndexOf('/');
            String localimage = url.substring(idx + 1);
            String finalPath = path + localimage;
            ToLog.ToLog("sy", "grid path::: " + finalPath);
            
            // Use the locally cached image if present and readable, otherwise download it
            File f = new File(finalPath);
            // decodeFile yields null for an unreadable file, so a present but broken file also
            // falls through to the download branch.
            bm = f.exists() ? BitmapFactory.decodeFile(finalPath) : null;
            if (bm != null) {
                ToLog.ToLog("sy", "bitmap.getRowBytes()::: " + bm.getRowBytes());
                ((ImageView) view).setImageBitmap(bm);
            } else {
                imageDownloader.download(getItem(position), (ImageView) view);
            }
            
        }
        
        return view;
    }
    
    public ImageDownloader getImageDownloader() {
        return imageDownloader;
    }
}
