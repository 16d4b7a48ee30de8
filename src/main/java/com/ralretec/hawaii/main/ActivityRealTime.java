/*
 * Shows a tabbed feed of real-time posts, one theme per tab, loaded a page at a time into a list
 * with a "more" footer. Every load runs through the GetTravelInfoList task: it fetches and parses
 * XmlData off the main thread, then hands the rows to getNewList, which either builds a new
 * adapter or appends to the current one. Tab touches, back presses and row taps all drive loads by
 * clearing the adapter, resetting page and starting a task. Tapping a row opens a detail screen
 * for a result, and the like and reply counts it returns are written into the tapped row. A
 * history list of tab indexes decides where back goes.
 */
package com.ralretec.hawaii.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralretec.hawaii.cms.CMSDataManager;
import com.ralretec.hawaii.cms.RealTimeParser;
import com.ralretec.hawaii.cms.XmlData;
import com.ralretec.hawaii.cms.adapter.CustomListAdapterRealTime;
import com.ralretec.hawaii.utill.InitLayout;
import com.ralretec.hawaii.utill.LayoutParamOfTitleText;
import com.ralretec.hawaii.utill.MyProgressDialog;
import com.ralretec.hawaii.utill.TwitterUtil;
import com.ralretec.hawaiipaid.R;

import java.io.IOException;
import java.util.ArrayList;

public class ActivityRealTime extends Activity implements View.OnClickListener, View.OnTouchListener {

    CMSDataManager cmsDM;
    RealTimeParser cmsPaser;

    /**
     * Parallel arrays indexed by tab number 0 to 3: the tab view ids, their normal backgrounds and
     * their highlighted backgrounds.
     */
    int[] arr = { R.id.realtime_tab01, R.id.realtime_tab02, R.id.realtime_tab03, R.id.realtime_tab04 };
    int[] tab = { R.drawable.menu06_tab01, R.drawable.menu06_tab02, R.drawable.menu06_tab03,
                                                                    R.drawable.menu06_tab04 };
    int[] tab_click = { R.drawable.menu06_tab01_click, R.drawable.menu06_tab02_click, R.drawable.menu06_tab03_click,
                                                                    R.drawable.menu06_tab04_click };
    /**
     * Tab indexes in visit order with no duplicates, starting as [0]; onBackPressed reads its tail
     * to pick the previous tab.
     */
    ArrayList<Integer> history;
    ArrayList<XmlData> m_xmlData;
    ImageView[] imv;
    ListView myListview;
    ImageView moreView;
    CustomListAdapterRealTime adapter;

    RealTimeParser cmsParser;

    public TextView mTestText;
    public LinearLayout mTestLayout;

    public int itemNum;
    public int totalListNum;
    Context context;
    Activity activity;
    /**
     * Page size sent with every list request; a result of at least this many rows is what makes
     * getNewList show the "more" footer.
     */
    int count = 20;
    /**
     * Current page of the active tab; "More" loads raise it before fetching, and tab or back
     * changes set it to 1.
     */
    int page = 1;
    int Last = 0;

    int tab_selected = 0;

    /**
     * Set true after a load returns rows and false after an empty load or a cancelled task.
     */
    Boolean state = false;
    Boolean choiceGetData = false;
    Boolean detailViewState = false;

    private ArrayList<XmlData> reply;
    /** Number of reply rows currently added as list footers */
    private int replyCount = 0;

    /**
     * Bitmaps taken from the tapped row, kept until the detail task finishes and passes them to
     * ActivityRealTimeDetail.
     */
    Bitmap image = null;
    Bitmap image2 = null;

    /**
     * Cleared after the first tab-0 load, so later tab-0 loads go to getRealTimeInfo.
     */
    Boolean isFirst = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_realtime);

        context = this;
        activity = this;

        init();
        new InitLayout(context, activity);

        cmsDM = new CMSDataManager();
        cmsParser = new RealTimeParser();

        // Must follow init, which reads tab_selected from the "key" extra, and the creation of
        // cmsDM and cmsParser, which the started load uses.
        checkTab(arr[tab_selected]);
    }

    private void init() {

        tab_selected = getIntent().getIntExtra("key", 0);

        ImageView imv_title = (ImageView) findViewById(R.id.title);
        ImageView imv_title_icon = (ImageView) findViewById(R.id.title_icon);
        TextView imv_title_text = (TextView) findViewById(R.id.title_text);

        imv_title.setBackgroundResource(R.drawable.tt_pk);
        imv_title_icon.setBackgroundResource(R.drawable.ico_menu06);
        imv_title_text.setText(getString(R.string.realtime));
        imv_title_text.setLayoutParams(new LayoutParamOfTitleText(context).setParam(210.0F));

        for (int i = 0; i < arr.length; i++) {
            findViewById(arr[i]).setOnTouchListener(this);
        }

        ImageButton refreshButton = (ImageButton) findViewById(R.id.btn_refresh);

        refreshButton.setBackgroundResource(R.drawable.sel_btn_write);
        refreshButton.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Converts a 9dp margin to pixels for this screen's density.
        params.rightMargin = pixelFromDip(9f);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.addRule(RelativeLayout.ALIGN_TOP, R.id.title_icon);
        refreshButton.setLayoutParams(params);
        refreshButton.setOnClickListener(this);

        // Seeded with tab 0 so that backing out from tab 0 finishes the activity.
        history = new ArrayList<Integer>();
        history.add(0);

        /*
         * Common Listview Layout
         */

        moreView = new ImageView(this);
        // Shared "more" row; getNewList adds or removes it as a footer, and being selectable, taps
        // on it reach onItemClick.
        moreView.setLayoutParams(new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.WRAP_CONTENT));
        moreView.setBackgroundResource(R.drawable.sel_btn_more);

        myListview = (ListView) findViewById(R.id.list_listview);
        myListview.setSmoothScrollbarEnabled(true);
        myListview.setDivider(getResources().getDrawable(R.drawable.top_line));
        myListview.setFooterDividersEnabled(false);
        myListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                image = (Bitmap) adapter.getItem(position);
                image2 = (Bitmap) adapter.getWriterImage(position);

                // A position at or past the adapter's count is a footer. With 20 rows and a full
                // last load, tapping the "more" row at position 20 starts a "More" load.
                if (position >= adapter.getCount() && items.size() >= count) {
                    new GetTravelInfoList().execute("More", String.valueOf(adapter.getCount() / count + 1));
                } else {

                    // Index 0 of the row's data is memo_id and index 1 is twt_id, as
                    // StringArrayData sets them.
                    String[] viewedData = StringArrayData(adapter.getXmlData(position));

                    memo_id = viewedData[0];
                    twt_id = viewedData[1];

                    new GetTravelInfoList().execute("detail");

                    // Stored after execute but still before onPostExecute reads them, because
                    // onPostExecute runs on this same main thread only after this handler returns.
                    selectedListPostion = position;
                    selecteView = view;
                }
            }
        });
    }

    /**
     * Static, so the row view and its position outlive this instance; onActivityResult writes the
     * returned counts into this view.
     */
    static int selectedListPostion;
    static View selecteView;

    String Data;
    String twt_id;
    String memo_id;
    String comment_id;
    String comment_parent;

    /**
     * Flattens a row's sector map into 20 fixed slots in a set order that the detail screen
     * receives as viewedData. Slots 0-3 and 5-10 keep null for missing keys, while slot 4 and
     * slots 11-19 fall back to "".
     */
    public String[] StringArrayData(XmlData xmlData) {

        String[] StringArrayData = new String[20];
        StringArrayData[0] = xmlData.sector.get("memo_id");
        StringArrayData[1] = xmlData.sector.get("twt_id");
        StringArrayData[2] = xmlData.sector.get("content");
        StringArrayData[3] = xmlData.sector.get("img_path");

        StringArrayData[4] = (xmlData.sector.get("mini_img_path") != null) ? xmlData.sector.get("mini_img_path") : "";
        StringArrayData[5] = xmlData.sector.get("thumb_img_path");
        StringArrayData[6] = xmlData.sector.get("date");
        StringArrayData[7] = xmlData.sector.get("usr_img");
        StringArrayData[8] = xmlData.sector.get("source");
        StringArrayData[9] = xmlData.sector.get("link");
        StringArrayData[10] = xmlData.sector.get("twt_link");

        StringArrayData[11] = (xmlData.sector.get("hp_no") != null) ? xmlData.sector.get("hp_no") : "";
        StringArrayData[12] = (xmlData.sector.get("scr_name") != null) ? xmlData.sector.get("scr_name") : "";
        StringArrayData[13] = (xmlData.sector.get("recommend") != null) ? xmlData.sector.get("recommend") : "";
        StringArrayData[14] = (xmlData.sector.get("reply_count") != null) ? xmlData.sector.get("reply_count") : "";
        StringArrayData[15] = (xmlData.sector.get("memo_type") != null) ? xmlData.sector.get("memo_type") : "";
        StringArrayData[16] = (xmlData.sector.get("location") != null) ? xmlData.sector.get("location") : "";
        StringArrayData[17] = (xmlData.sector.get("area_code") != null) ? xmlData.sector.get("area_code") : "";
        StringArrayData[18] = (xmlData.sector.get("latitude") != null) ? xmlData.sector.get("latitude") : "";
        StringArrayData[19] = (xmlData.sector.get("longitude") != null) ? xmlData.sector.get("longitude") : "";

        return StringArrayData;
    }

    /**
     * Adds one footer row per entry in reply, filled from memo_name, comment_date and
     * comment_content with "" for missing keys, then sets the adapter again and notifies it.
     */
    public void getReplyData() {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Recorded so deleteFooterView knows reply footers exist and must be removed.
        replyCount = reply.size();

        for (int i = 0; i < reply.size(); i++) {
            RelativeLayout replyRow = (RelativeLayout) inflater.inflate(R.layout.realtime_reply, null);
            // Every reply row gets the same id, 1000, so deleteFooterView can tell them from the
            // "more" footer without keeping references.
            replyRow.setId(1000);

            TextView replyId = (TextView) replyRow.findViewById(R.id.realtime_reply_id);
            TextView replyDate = (TextView) replyRow.findViewById(R.id.realtime_reply_date);
            TextView replyContent = (TextView) replyRow.findViewById(R.id.realtime_reply_content);

            replyId.setText((reply.get(i).sector.get("memo_name") != null) ? reply.get(i).sector.get("memo_name") : "");
            replyDate.setText((reply.get(i).sector.get("comment_date") != null) ? reply.get(i).sector
                    .get("comment_date") : "");
            replyContent.setText((reply.get(i).sector.get("comment_content") != null) ? reply.get(i).sector
                    .get("comment_content") : "");

            // Added as non-selectable footers, after any footers already present.
            myListview.addFooterView(replyRow, null, false);
        }

        myListview.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    /**
     * Does nothing while replyCount is 0; otherwise removes the reply footers and resets the
     * count.
     */
    public void deleteFooterView() {

        if (replyCount > 0) {
            // The list's adapter holds every footer, on screen or not; the reply rows are those with id 1000.
            ListAdapter rows = myListview.getAdapter();
            // Footers sit after the adapter's own rows, so this walks backwards from the last
            // position through as many positions as there are footers. With 10 rows and 3 footers
            // it visits 12, 11 and 10.
            for (int i = rows.getCount() - 1; i >= rows.getCount() - myListview.getFooterViewsCount(); i--) {
                View row = rows.getView(i, null, myListview);
                if (row.getId() == 1000)
                    myListview.removeFooterView(row);
            }

            replyCount = 0;
        }
    }

    /**
     * Example: 9dp at a density of 2.0 gives 18 pixels, with the fraction cut off by the int cast.
     */
    private int pixelFromDip(Float dip) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, getResources().getDisplayMetrics());
    }

    private ArrayList<XmlData> items;
    String TAG = "oncroll";

    /**
     * Redraws the list rows when a message arrives.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (myListview != null) {
                myListview.invalidateViews();
            }
            super.handleMessage(msg);
        }
    };

    /**
     * With count 20, a result of 20 or more rows adds the "more" footer if no footer is present,
     * and a smaller result removes it. A null adapter means a fresh list; otherwise the rows are
     * appended to those already shown.
     */
    public void getNewList(ArrayList<XmlData> dataList) {

        if (dataList.size() >= count) {
            if (myListview.getFooterViewsCount() == 0) {
                myListview.addFooterView(moreView, null, true);
            }
        } else {
            if (myListview.getFooterViewsCount() > 0) {
                myListview.removeFooterView(moreView);
            }
        }

        if (adapter == null) {
            adapter = new CustomListAdapterRealTime(this, R.layout.detail_title, dataList, tab_selected, handler, myListview);
            myListview.setAdapter(adapter);
            // The adapter is set on the list before the image downloader's mode is set.
            adapter.getImageDownloader().setMode();
        } else {
            adapter.addItems(dataList);
            adapter.notifyDataSetInvalidated();
            myListview.invalidate();
        }
    }

    @Override
    public void onClick(View v) {
        // Each click path ends in setHistory, which moves the current tab to the end of history.
        int key = v.getId();

        switch (key) {
        case R.id.btn_refresh:

            // The button opens the write screen for a signed-in Twitter user and the login screen
            // otherwise.
            if (getTwitterAccount()) {

                // The follow result is only logged; the write screen opens either way.
                if (TwitterUtil.getInstance(context).doFollowing("Daily_Spots")) {
                    Log.e("cebu", "Twitter Dailyspots Following 성공!!");
                } else {
                    Log.e("cebu", "Twitter Dailyspots Following 실!패!");
                }

                Intent intent = new Intent(context, ActivityRealTimeWrite.class);
                startActivity(intent);
            } else {
                Intent intent = new Intent(context, ActivityLogin.class);
                intent.putExtra("from", 1);
                intent.putExtra("to", 2);
                intent.putExtra("type", 4);
                startActivity(intent);

            }

            break;

        case R.id.btn_favorite:

            finish();
            break;

        default:
            break;
        }

        setHistory();
    }

    /**
     * Treats any non-empty static twit_id held by ActivityLogin as a signed-in account.
     */
    public Boolean getTwitterAccount() {
        return !ActivityLogin.twit_id.equals("");
    }

    /**
     * Moves tab_selected to the end of history, or appends it when missing. Example: [0, 2, 1]
     * with tab 2 selected becomes [0, 1, 2].
     */
    public void setHistory() {

        if (history.lastIndexOf(tab_selected) != -1) {
            history.remove(history.lastIndexOf(tab_selected));
            history.add(tab_selected);
        } else {
            history.add(tab_selected);
        }
    }

    /**
     * From the detail state, drops the reply footers and reloads the current tab. Otherwise it
     * finishes on tab 0 or steps back one tab in history.
     */
    @Override
    public void onBackPressed() {
        if (detailViewState) {
            deleteFooterView();
            adapter = null;
            new GetTravelInfoList().execute("");

            detailViewState = false;
        } else {
            // Finishes only when tab 0 is the last entry, which setHistory leaves there after tab
            // 0 is chosen.
            if (history.get(history.size() - 1) == 0) {
                finish();
            } else {
                // Example: history [0, 2, 1] reloads tab 2 and shrinks history to [0, 2].
                tab_selected = history.get(history.size() - 2);
                adapter = null;
                checkTab(arr[tab_selected]);

                int del = history.size() - 1;
                if (del > 0)
                    history.remove(del);
                detailViewState = false;
            }

            page = 1;
        }
    }

    /**
     * Unlike touchTab, this also starts a list load for the current tab_selected, from its first page.
     */
    private void checkTab(int key) {

        // Highlights the tab whose view id equals key and resets the other three.
        for (int i = 0; i < arr.length; i++) {
            findViewById(arr[i]).setBackgroundResource(key == arr[i] ? tab_click[i] : tab[i]);
        }

        // the load reads page as it starts, before the callers' own reset to 1 runs
        page = 1;
        new GetTravelInfoList().execute("");
    }

    /**
     * Only repaints the tab highlights, giving the pressed look on ACTION_DOWN without loading
     * anything.
     */
    private void touchTab(int key) {

        for (int i = 0; i < arr.length; i++) {
            findViewById(arr[i]).setBackgroundResource(key == arr[i] ? tab_click[i] : tab[i]);
        }
    }

    /**
     * Passes the tab key and the memo, tweet and parent-comment ids as extras to the given
     * activity.
     */
    public void moveActivity(int key, String memo_id, String twt_id, String comment_parent,
            Class c) {
        Intent intent = new Intent(this, c);
        intent.putExtra("key", key);

        intent.putExtra("twt_id", twt_id);
        intent.putExtra("memo_id", memo_id);
        intent.putExtra("comment_parent", comment_parent);

        startActivity(intent);
    }

    /**
     * Started for request code 123 so onActivityResult can update the tapped row when the detail
     * screen returns.
     */
    public void moveActivity(Bitmap image, Bitmap image2, String[] viewedData, Class c) {
        Intent intent = new Intent(this, c);

        intent.putExtra("tab", tab_selected);
        intent.putExtra("image", image);
        intent.putExtra("image2", image2);
        intent.putExtra("twt_id", twt_id);
        intent.putExtra("memo_id", memo_id);
        intent.putExtra("comment_parent", comment_parent);
        intent.putExtra("viewedData", viewedData);

        startActivityForResult(intent, 123);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
        case 123:
            if (resultCode == Activity.RESULT_OK) {
                // Uses the row view saved at tap time, so the new counts land in that exact row.
                TextView likeText = (TextView) selecteView.findViewById(R.id.realtime_ico_like_num);
                TextView replyText = (TextView) selecteView.findViewById(R.id.realtime_ico_reply_num);

                likeText.setText(data.getStringExtra("likeCount"));
                replyText.setText(data.getStringExtra("replyCount"));
            }

            break;

        default:
            break;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int key = v.getId();

        // Returning true below consumes the ACTION_DOWN, which keeps the following ACTION_UP
        // coming to this listener.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            switch (key) {
            case R.id.realtime_tab01:
                touchTab(key);
                break;
            case R.id.realtime_tab02:
                touchTab(key);
                break;
            case R.id.realtime_tab03:
                touchTab(key);
                break;
            case R.id.realtime_tab04:
                touchTab(key);
                break;
            default:
                break;
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            // On release the touched tab becomes current: the detail state is cleared, the adapter
            // is dropped so the next load builds a new one, and its first page is loaded.
            switch (key) {
            case R.id.realtime_tab01:
                tab_selected = 0;
                detailViewState = false;
                adapter = null;
                checkTab(key);
                page = 1;
                break;
            case R.id.realtime_tab02:
                tab_selected = 1;
                detailViewState = false;
                adapter = null;
                checkTab(key);
                page = 1;
                break;
            case R.id.realtime_tab03:
                tab_selected = 2;
                detailViewState = false;
                adapter = null;
                checkTab(key);
                page = 1;
                break;
            case R.id.realtime_tab04:
                tab_selected = 3;
                detailViewState = false;
                adapter = null;
                checkTab(key);
                page = 1;
                break;
            default:
                break;
            }

            // Runs after any ACTION_UP, even on ids outside the four tabs.
            setHistory();
        }

        return true;
    }

    /*
     * Thread
     */
    class GetTravelInfoList extends AsyncTask<String, Void, Void> {
        /**
         * Shown in onPreExecute and dismissed in onPostExecute, covering the whole load.
         */
        MyProgressDialog progressDialog;

        String choice;

        @Override
        protected void onPreExecute() {
            progressDialog = MyProgressDialog.show(context, "", "", true, true, null);
        }

        @Override
        protected Void doInBackground(String... params) {
            // "" loads the current tab, "More" loads the next page, and "detail" refetches the
            // current page before the detail screen opens. Any other value fetches replies with
            // params[1] and params[2].
            choice = params[0];

            // Maps a tab index to the theme value sent with the request; for example tab 1 sends
            // 4.
            int[] theme = { 0, 4, 13, 2 };

            if (choice.equals("")) {
                try {

                    if (isFirst && tab_selected == 0) {
                        // The first load of tab 0 reads listRealTime.xml (theme 0) from
                        // app-private storage rather than calling getRealTimeInfo.
                        items = cmsParser.GetXmlData(openFileInput("listRealTime.xml"));
                        isFirst = false;
                    } else {
                        items = cmsParser.GetXmlData(cmsDM.getRealTimeInfo(theme[tab_selected], count, page));
                    }

                } catch (IOException e) {
                    // On failure an empty list is used, so onPostExecute takes its empty-result
                    // branch.
                    e.printStackTrace();
                    items = new ArrayList<XmlData>();
                }

            } else if (choice.equals("More")) {

                // The page is advanced before the fetch and taken back when the request fails.
                page++;

                try {
                    items = cmsParser.GetXmlData(cmsDM.getRealTimeInfo(theme[tab_selected], count, page));
                } catch (IOException e) {
                    e.printStackTrace();
                    page--;
                    items = new ArrayList<XmlData>();
                }

            } else if (choice.equals("detail")) {

                try {
                    // On failure items keeps its earlier value; onPostExecute reads the tapped row
                    // from the adapter, not from items.
                    items = cmsParser.GetXmlData(cmsDM.getRealTimeInfo(theme[tab_selected], count, page));
                } catch (IOException e) {
                    e.printStackTrace();
                }

            } else {

                try {
                    // reply is read by getReplyData.
                    reply = cmsParser.GetXmlData(cmsDM.getRealTimeReply(params[1], params[2]));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            return null;
        }

        @Override
        protected void onCancelled() {
            state = false;
            super.onCancelled();
        }

        @Override
        protected void onPostExecute(Void unused) {

            // Dismissed before the result is handled, so the spinner also goes away for empty
            // results.
            progressDialog.dismiss();

            if (choice.equals("")) {

                // A null or empty result falls to the branch that sets state false and shows the
                // connection toast.
                if (items != null && items.size() > 0) {
                    state = true;
                    getNewList(items);
                    moreView.setVisibility(View.VISIBLE);
                } else {
                    state = false;
                    // the list shows no rows of the tab left behind
                    getNewList(items);

                    Toast.makeText(context, R.string.internet_check_error, 1000).show();

                }

            } else if (choice.equals("More")) {
                // Appends the rows; a page shorter than count also removes the "more" footer.
                getNewList(items);
            } else if (choice.equals("detail")) {

                // Builds the detail data from the tapped row saved by onItemClick and opens the
                // detail screen with the saved bitmaps.
                String[] viewedData = StringArrayData(adapter.getXmlData(selectedListPostion));
                moveActivity(image, image2, viewedData, ActivityRealTimeDetail.class);
            }
        }
    }
}
