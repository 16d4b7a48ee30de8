/*
 * Marker layer whose items come from a caller-built list; tapping a marker fetches its details in
 * the background and shows them in a popup overlay. onTap removes the popup left by the previous
 * tap, picks the lodge or regular lookup from the item title, and starts MarkDetail. MarkDetail
 * looks up marker text by the item's snippet, parses it into the shared vo field and loads an
 * image. It then centres the map on the item and appends a PositionOverlay to the map's overlay
 * list, which is kept in mapOverlays for the next tap.
 */
package com.ralretec.hawaii.location;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;

import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;
import com.ralretec.hawaii.cms.CMSDataManager;
import com.ralretec.hawaii.network.Xmlparser3;
import com.ralretec.hawaii.utill.DownloadBitmap;
import com.ralretec.hawaii.utill.MyProgressDialog;
import com.ralretec.hawaii.utill.ToLog;
import com.ralretec.hawaiipaid.R;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class FlagItemizedOverlay extends ItemizedOverlay<OverlayItem>{

	private ArrayList<OverlayItem>	mOverlays;
	private MapActivity 			mapactivity;
	private Context					context;
	/**
	 * The map view's own overlay list, captured when the first popup is shown and null until then.
	 */
	private List<Overlay> 			mapOverlays;
	private int 					total;
	private MarkerVO 				vo;
	private Bitmap 					mixbgimg;
	/**
	 * Overwritten on every tap from the item title, so the constructor's value lasts only until
	 * the first tap.
	 */
	Boolean 						isLodge; //장소와 리조트 구별하기 위함 true:리조트
	
	public FlagItemizedOverlay(Drawable defaultMarker) {
		super(boundCenterBottom(defaultMarker));
	}
	
	public FlagItemizedOverlay(Context context, MapActivity activity, Drawable defaultMarker, Boolean lodge) {
		super(boundCenterBottom(defaultMarker));

		mapactivity = activity; 
		this.context = context;
		isLodge = lodge;
		
	}

	@Override
	protected OverlayItem createItem(int i) {
		return mOverlays.get(i);
	}

	@Override
	public int size() {
		return mOverlays.size();
	}

	/**
	 * Keeps a reference to the caller's list; populate() makes ItemizedOverlay re-read size() and
	 * createItem(), so a changed list needs another addOverlay call.
	 */
	public void addOverlay(ArrayList<OverlayItem> overlays){
		
	    mOverlays = overlays;
	    total = overlays.size();
	    populate();
	}
	
	@Override
	protected boolean onTap(int index) {
		OverlayItem item 		= createItem(index);
		item.getPoint();
		
		// The previous popup was appended at the end of the map's overlays, so dropping the last
		// entry removes it before a new one is added.
		if(mapOverlays != null && mapOverlays.size()>0){
			mapOverlays.remove(mapOverlays.size()-1);
			populate();
		}
		
		// Title "H" selects the lodge info lookup; any other title selects the regular one.
		if(item.getTitle().equals("H"))
			isLodge = true;
		else
			isLodge = false;
		
		new MarkDetail().execute(item);
		
		return true;
	}
	
	private class MarkDetail extends AsyncTask<OverlayItem, Void, Boolean>
	{
		
		private MyProgressDialog	progressDialog;
		private CMSDataManager		cmsdm;
		private Bitmap				img;
		private OverlayItem			item;
		String						snippetParts[];
		int							typeFac;
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			progressDialog 	= MyProgressDialog.show(context, "", "", true, true, null);
			cmsdm 			= new CMSDataManager();
		}

		@Override
		protected Boolean doInBackground(OverlayItem... overlayitem) {
			Xmlparser3 xml = new Xmlparser3();
			item = overlayitem[0];
			
			String info;
			
			// The snippet is the lookup key for both queries.
			if(!isLodge)
				info		= cmsdm.getMarkerInfo(item.getSnippet());
			else
				info		= cmsdm.getMarkerInfoLodge(item.getSnippet());
			
			vo			= xml.markerInfoParser(info);
			
			// Image source order: the parsed image URL; otherwise, for title "f", the second
			// comma-separated snippet field; otherwise the bundled photo_prod_s drawable.
			if(vo.imgurl != null)
			{
				try 
				{
					URL url = new URL(vo.imgurl);
					InputStream is = url.openStream();
					img = BitmapFactory.decodeStream(is);
					is.close();
				} 
				catch (Exception e) 
				{
					e.printStackTrace();
				}
			}
			else
			{
				if(item.getTitle().equals("f"))
				{
					// Snippets of "f" items hold the name, image URL and intro, separated by
					// commas, in that order.
					snippetParts = item.getSnippet().split(",");
					DownloadBitmap dbmp = new DownloadBitmap();
					img = dbmp.downloadBitmap(snippetParts[1]);		// 이미지 형식으로
					ToLog.ToLog("sy", "type:: "+snippetParts[0]+" url:: "+snippetParts[1]);						
				}
				else
					img = BitmapFactory.decodeResource(context.getResources(),R.drawable.photo_prod_s);
			}
			
			// onPostExecute never reads the result; it works from the item, vo and img fields.
			return null;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			
			MapView mapView = (MapView)mapactivity.findViewById(R.id.mapView);
			MapController mMapController;
			mMapController = mapView.getController();
			mMapController.animateTo(item.getPoint());
			
			progressDialog.dismiss();
			
			// Titles "s" and "e" get a fixed start or end name, the snippet as text, and no image.
			if(item.getTitle().equals("s"))
			{
				vo.name = context.getString(R.string.start_point);
				vo.intro = item.getSnippet();
				img = null;
			}
			else if(item.getTitle().equals("e"))
			{
				vo.name = context.getString(R.string.end_point);
				vo.intro = item.getSnippet();
				img = null;
			}
			else if(item.getTitle().equals("f"))
			{
				vo.name = snippetParts[0];
				vo.intro = snippetParts[2];
			}
			
			PositionOverlay pop = new PositionOverlay();
			pop.setActivity(mapactivity);
			pop.setImg(img);
			pop.setVo(vo);
			pop.setItem(item);
			// The list reference is kept so the next tap can remove this popup.
			mapOverlays = mapView.getOverlays();
			mapOverlays.add(pop);
			// Resets the remembered focus before populate() re-reads the items.
			setLastFocusedIndex(-1); 
			populate(); 
			mapView.invalidate();
		}
		
		/**
		 * Draws a card into mixbgimg. The background is copied into a mutable ARGB_8888 bitmap
		 * because Canvas needs a mutable target. The image, scaled to 60x60, goes at (10,10) and
		 * the arrow at (200,10). The bold name sits on baseline 35 and the plain address on
		 * baseline 60, both from x 80. img must be non-null.
		 */
		public void mixigImg(){
			
			Bitmap bgimg = BitmapFactory.decodeResource(context.getResources(), R.drawable.pop02_mdl);
			Bitmap arrow = BitmapFactory.decodeResource(context.getResources(), R.drawable.btn_arrow);
			mixbgimg = bgimg.copy(Bitmap.Config.ARGB_8888, true); 
			Canvas canvas = new Canvas(mixbgimg);
			BitmapDrawable bmpDrawable = new BitmapDrawable(null, mixbgimg);
			Paint paint = bmpDrawable.getPaint();
			
			paint.setTypeface(Typeface.MONOSPACE);
			paint.setTextSize(15);
			paint.setFakeBoldText(true);
			paint.setAntiAlias(true);
			
			img = Bitmap.createScaledBitmap(img, 60, 60, false);
			
			canvas.drawBitmap(img, 10, 10, paint);
			canvas.drawBitmap(arrow, 200, 10, paint);
			canvas.drawText(vo.name, 80, 35, paint);
			paint.setFakeBoldText(false);
			canvas.drawText(vo.address, 80, 60, paint);
		}
	}
}
