/*
 * Shows the top-level guide menu: one row for each name in CmsDataSet.GUIDE_CATEGORY_NAME, plus a
 * coupon row for some package numbers. A tap first needs an active Wi-Fi or mobile connection. The
 * tap's position then routes it to the coupon task, to ActivityYoutubeList, or to
 * ActivityGuideListMore for a category list.
 */
package com.ralretec.hawaii.guide;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralretec.hawaii.cms.CmsDataSet;
import com.ralretec.hawaii.cms.adapter.CustomListAdapterGuide;
import com.ralretec.hawaii.main.data.GetCouponSectorCount;
import com.ralretec.hawaii.utill.InitLayout;
import com.ralretec.hawaiipaid.R;

import java.util.ArrayList;

public class ActivityGuideList extends Activity implements AdapterView.OnItemClickListener {
	Context context;
	Activity activity;

	ArrayList<DataFormat.categoryData> main_menu;

	Resources res;
	private ListView listView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		activity = this;

		setContentView(R.layout.activity_guide_list);

		res = getResources();

		ImageView title_image = (ImageView) findViewById(R.id.title);
		ImageView title_icon = (ImageView) findViewById(R.id.title_icon);
		TextView title_text = (TextView) findViewById(R.id.title_text);

		title_image.setBackgroundResource(R.drawable.tt_pk);
		title_icon.setBackgroundResource(R.drawable.ico_guide);
		title_text.setText(res.getString(R.string.guide_title));
		
		// The sub-title area and the progress view in the shared layout are hidden because this
		// list is built synchronously, with no loading step.
		LinearLayout ll = (LinearLayout) findViewById(R.id.sub_title_area);
		ll.setVisibility(View.GONE);
		
		View progress = findViewById(R.id.progress);
		progress.setVisibility(View.GONE);
		
		new InitLayout(context, activity);

		initList();
	}

	public void initList() {
		listView = (ListView) findViewById(R.id.guide_list);
		listView.setOnItemClickListener(this);
		String[] categoryNames = CmsDataSet.GUIDE_CATEGORY_NAME;

		main_menu = new ArrayList<DataFormat.categoryData>();

		for (int i = 0; i < categoryNames.length; i++) {
			DataFormat.categoryData data = new DataFormat.categoryData();

			data.title = categoryNames[i];

			main_menu.add(data);
		}

		// The coupon row is added only when PACKAGE_NUMBER is 2 or 3. It goes after the
		// categories, so its index equals the number of category names.
		if(1 < CmsDataSet.PACKAGE_NUMBER && CmsDataSet.PACKAGE_NUMBER < 4) {
			DataFormat.categoryData data = new DataFormat.categoryData();

			data.title = res.getString(R.string.coupon);

			main_menu.add(data);
		}

		CustomListAdapterGuide adapter = new CustomListAdapterGuide(this, R.layout.list_guide_item, main_menu);
		listView.setAdapter(adapter);
	}
	
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

		// Wi-Fi is checked first and mobile only if Wi-Fi is absent or down. Either one connected
		// is enough; otherwise a toast shows and nothing opens.
		NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		boolean connected = wifi != null && wifi.isConnected();
		if(!connected){
			NetworkInfo mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			connected = mobile != null && mobile.isConnected();
		}

		if(connected)
		{
			// These fixed indexes route correctly only when the rows fall there. For example, with
			// six category names the coupon row sits at index 6, and index 5 is the sixth
			// category.
			if(position == 6){
				new GetCouponSectorCount(context).execute();
			}
			else if(position == 5) {
				Intent intent = new Intent(activity, ActivityYoutubeList.class);
				activity.startActivity(intent);
			}
			else {
				Intent intent = new Intent(activity, ActivityGuideListMore.class);
				// ActivityGuideListMore uses this index to pick the category key in
				// GUIDE_MCAT_SELECTER.
				intent.putExtra("position", position);
				intent.putExtra("title", main_menu.get(position).title);
				intent.putExtra("main_title", res.getString(R.string.guide_title));
				activity.startActivity(intent);
			}
		}else{
			Toast.makeText(context, R.string.internet_check_error, Toast.LENGTH_SHORT).show();
		}
	}
}
