package com.ralretec.hawaii.utill;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.ralretec.hawaii.cms.CmsDataSet;
import com.ralretec.hawaiipaid.R;

import java.util.Calendar;
import java.util.Date;

public class MarketLinker {
	private AlertDialog.Builder alert;
	/**
	 * Package code from GetPackageName.CheckResult(); it is used as a switch value, and also
	 * halved as an index into the product ID arrays.
	 */
	int pkg;
	Context context;

	public MarketLinker(final Context context) {
		this.context = context;
		GetPackageName gpn = new GetPackageName(context);
		pkg = gpn.CheckResult();

		alert = new AlertDialog.Builder(context);
		// Yes hands off to requestCollaboration with the constructor's context; No only dismisses
		// the dialog.
		alert.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				requestCollaboration(context);
			}
		});
		alert.setNegativeButton("No", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
	}

	public void show() {
		String message;
		// Codes 1 and 3 have their own texts; every other code, including 0 and 2, uses the third
		// text.
		switch (pkg) {
		case 1:
			message = context.getString(R.string.paid_link);
			break;
		case 3:
			message = context.getString(R.string.paid_link_cebu);
			break;
		default:
			message = context.getString(R.string.paid_link_phuket);
			break;
		}

		alert.setTitle(context.getResources().getString(R.string.info));
		alert.setMessage(message);
		alert.show();
	}

	/**
	 * Steps the fixed calendar date back one day at a time until it falls before now. The result
	 * is true only when that date has already passed, because the loop then never runs and count
	 * stays 0. While the date is still ahead, count is at least 1 and the result is false.
	 */
	public boolean calTime() {
		Date today = new Date();
		Calendar cal = Calendar.getInstance();
		cal.setTime(today);

		Calendar cal2 = Calendar.getInstance();
		// Calendar months are zero-based, and the time of day stays as set by getInstance(), so
		// the comparison runs to the millisecond.
		cal2.set(2011, 4, 31);
		int count = 0;
		while (!cal2.before(cal)) {
			count++;
			cal2.add(Calendar.DATE, -1);
		}
		ToLog.ToLog("sy", "count::: " + count);
		return (count == 0);
	}

	public void requestCollaboration(Context context) {
		PackageManager pkManager = context.getPackageManager();
		GetPackageName gpn = new GetPackageName(context);
		String myPackageName = gpn.myPackageName;
		Intent launchIntent = null;
		/** package names of market apps */
		String[] checkMarketApp = { "com.kt.olleh.storefront",
				"com.kt.olleh.istore",
				"com.skt.skaf.A000Z00040",
				"android.lgt.appstore",
				"android.lgt.appstore.Store",
		};

		String[] strProducdID = { "0000136341", "0000251231", "0000290037", "0000290033", "0000290047",
				"0000297418", "0000290032" };

		int i = 0;

		if (pkManager != null) {
			// Stops at the first installed store app and leaves i at its index; the switch below
			// relies on that index.
			for (i = 0; i < checkMarketApp.length; i++) {
				launchIntent = pkManager.getLaunchIntentForPackage(checkMarketApp[i]);
				if (launchIntent != null)
					break;
			}

			if (launchIntent != null) {
				switch (i) {
				// Index 2 is the only store that gets a direct product-view intent. The URI extra
				// is sent as bytes and picks the product by pkg / 2; for example, pkg 3 gives
				// index 1, so pkg must stay below 14.
				case 2:
					launchIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					launchIntent.setClassName("com.skt.skaf.A000Z00040", "com.skt.skaf.A000Z00040.A000Z00040");
					launchIntent.setAction("COLLAB_ACTION");
					launchIntent.putExtra("com.skt.skaf.COL.URI",
							("PRODUCT_VIEW/" + strProducdID[pkg / 2] + "/0").getBytes());
					launchIntent.putExtra("com.skt.skaf.COL.REQUESTER", "A000Z00040");
					context.startActivity(launchIntent);
					break;
				default:
					// Builds the paid package name by deleting "lite" and appending "paid", so
					// "a.blite" becomes "a.bpaid"; the same link is used below when no store app
					// is installed.
					launchIntent = new Intent("android.intent.action.VIEW", Uri.parse("market://details?id="
							+ myPackageName.replace("lite", "") + "paid"));
					context.startActivity(launchIntent);
					break;
				}
			}
			else {
				Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("market://details?id="
						+ myPackageName.replace("lite", "") + "paid"));
				context.startActivity(intent);
			}
		}
	}

	/**
	 * Returns the product page URL when the index-2 store app is installed, otherwise the download
	 * URL from CmsDataSet; the same pkg / 2 index rule as in requestCollaboration applies.
	 */
	public String getMarketLinkURL() {
		PackageManager pkManager = context.getPackageManager();
		Intent launchIntent = null;
		String checkMarketApp = "com.skt.skaf.A000Z00040";
		String[] strProducdID = { "0000136341", "0000251231", "0000290037", "0000290033", "0000290047",
				"0000297418", "0000290032" };
		String resultURL;
		if (pkManager != null) {
			launchIntent = pkManager.getLaunchIntentForPackage(checkMarketApp);
		}

		if (launchIntent != null) {
			resultURL = "http://www.tstore.co.kr/userpoc/game/viewProduct.omp?insProdId=" + strProducdID[pkg / 2];
		}
		else {
			resultURL = CmsDataSet.APP_DOWNLOAD_URL;
		}
		return resultURL;
	}

	/**
	 * Picks one of two feed base URLs by the same store-app check; both strings end in "area=" so
	 * that a value can be appended.
	 */
	public String getAdMobURL() {
		PackageManager pkManager = context.getPackageManager();
		Intent launchIntent = null;
		String checkMarketApp = "com.skt.skaf.A000Z00040";
		String resultURL;
		if (pkManager != null) {
			launchIntent = pkManager.getLaunchIntentForPackage(checkMarketApp);
		}

		if (launchIntent != null) {
			resultURL = "http://data.example/xml/MobileXmlTstore.php?area=";
		}
		else {
			resultURL = "http://data.example/xml/MobileXml.php?area=";
		}
		return resultURL;
	}
}
