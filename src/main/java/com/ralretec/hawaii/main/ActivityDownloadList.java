/*
 * Shows the places of one sector and category as a list and opens a detail screen for a tapped
 * row. The places come from an XML file in the app's private files and from a list passed in the
 * launching intent. init reads the intent extras and parses the file into root. The spinner's
 * selection callback then drives getNewList, which fills m_xmlData, adds image and coupon fields
 * and installs a new CustomListAdapterDetail. The two sort buttons rebuild the adapter through
 * getNewList or sortDistance, with sort_select and spinner recording the current state, and a tap
 * passes the row's fields and per-code lists from the parser to the detail screen in an Intent.
 */
package com.ralretec.hawaii.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.ralretec.hawaii.cms.CMSDataManager;
import com.ralretec.hawaii.cms.CmsDataSet;
import com.ralretec.hawaii.cms.LodgeInfoParser;
import com.ralretec.hawaii.cms.XmlData;
import com.ralretec.hawaii.cms.adapter.CustomListAdapterDetail;
import com.ralretec.hawaii.cms.adapter.CustomSpinnerAdapter;
import com.ralretec.hawaii.utill.DBDownloaded;
import com.ralretec.hawaii.utill.InitLayout;
import com.ralretec.hawaii.utill.ToLog;
import com.ralretec.hawaii.utill.XmlDomParser;
import com.ralretec.hawaiipaid.R;

import giil.xml.Document;
import giil.xml.Element;

import java.io.FileNotFoundException;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class ActivityDownloadList extends Activity implements View.OnClickListener {

    Context context;
    Activity activity;
    ListView myListview;
    CustomListAdapterDetail adapter;
    XmlDomParser parser;
    Element root;
    ArrayList<XmlData> m_xmlData;
    /**
     * sort_select starts at ALPHABET (1), matching the alphabet button that category() shows as
     * selected; type and sector are filled from the intent in init.
     */
    int sector, type, sort_select = 1;
    ImageView sort_dis, sort_alpha;
    String sectorStr;
    String Data;
    ArrayList<LodgeInfoParser> arrLodgeParser;
    Spinner spinnerView;
    DBDownloaded dbDownloaded;
    public int choicdDb;
    int count = 6;
    /**
     * Text of the distance label on the last tapped row, forwarded to the detail screen by each
     * moveActivity overload.
     */
    String distance;


    /**
     * Sentinel category id for the first spinner entry, which makes getNewList take the list from
     * the intent instead of filtering the parsed XML; it must not equal any spinner position,
     * since other positions are passed on as category ids unchanged.
     */
    private final int CATEGORYALL = 365;
    private final int DISTANCE = 0;
    private final int ALPHABET = 1;
    /**
     * Current category id: CATEGORYALL until the spinner reports a selection, then the selected
     * position, with position 0 mapped back to CATEGORYALL.
     */
    int spinner = CATEGORYALL;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        activity = this;
        setContentView(R.layout.activity_list);
        // init must run before category(), because the spinner adapter and later list building use
        // the type, sector and root it sets.
        init();
        new InitLayout(context, activity);
        category();
        // myListview is assigned after category() installs the spinner listener; this relies on
        // the spinner delivering its first selection after onCreate returns, since getNewList
        // calls setAdapter on this field.
        myListview = (ListView) findViewById(R.id.list_listview);

        // The database stays open for the activity's lifetime and is closed in onDestroy.
        dbDownloaded = new DBDownloaded(context);
        dbDownloaded.open();

        myListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The adapter's getItem is expected to return the row's Bitmap, which is then put
                // into the detail Intent as an extra.
                Bitmap image = (Bitmap) adapter.getItem(position);
                String[] getViewData = StringArrayData(position);
                // Distance is taken from the row's label as displayed, so it matches whatever the
                // adapter last drew for that row.
                TextView ds = (TextView) view.findViewById(R.id.distance);

                distance = (String) ds.getText();
                String code = getViewData[0];

                // Type 3 rows take their images from the lodge image map and also carry four child
                // lists keyed by the same DATA_CODE; other types send only image, board and coupon
                // entries. A code missing from a map yields null for that extra.
                if (type != 3) {
                    moveActivity(image, getViewData,
                            adapter.getXmlData(position),//xmlData
                            parser.getImagesListMap(root).get(code),//Image
                            parser.getBoardListMap(root).get(code),//Board
                            parser.getCouponListMap(root).get(code)//Coupon
                    );
                } else {
                    moveActivity(image, getViewData,
                            adapter.getXmlData(position),//xmlData
                            parser.getLodgeImageListMap(root).get(code),//Image
                            parser.getBoardListMap(root).get(code),//Board
                            parser.getCouponListMap(root).get(code),//Coupon
                            parser.getChildListOfDataMap(root, "INTRO_LIST").get(code),//INTRO_LIST
                            parser.getChildListOfDataMap(root, "PATH_LIST").get(code),//PATH_LIST
                            parser.getChildListOfDataMap(root, "ROOM_INFO_LIST").get(code),//ROOM_INFO_LIST
                            parser.getChildListOfDataMap(root, "FAC_INFO_LIST").get(code)//FAC_INFO_LIST
                    );
                }


            }
        });


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (dbDownloaded != null)
            dbDownloaded.close();
    }
    public void init() {
        Intent intent = getIntent();
        // The extras default to 0; sector also indexes the CmsDataSet arrays below, so it must be
        // a valid index into them.
        choicdDb = intent.getIntExtra("to", 0);
        type = intent.getIntExtra("type", 0);
        sector = intent.getIntExtra("sector", 0);
        sectorStr = CmsDataSet.HANA_TOUR_DATA_MANAGER_Sector_CMSName[sector];
        ImageView map_title_image = (ImageView) findViewById(R.id.title);
        ImageView map_title_icon_image = (ImageView) findViewById(R.id.title_icon);
        TextView map_title_text = (TextView) findViewById(R.id.title_text);
        String[] area = getResources().getStringArray(R.array.arr_menu_text);

        // type indexes the menu label array, so it must lie within its bounds.
        map_title_text.setText(area[type]);
        map_title_image.setBackgroundResource(R.drawable.tt_pk);

        map_title_icon_image.setBackgroundResource(R.drawable.ico_search);


        map_title_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        TextView area_t = (TextView) findViewById(R.id.list_loc);

        area_t.setText(CmsDataSet.HANA_TOUR_DATA_MANAGER_SectorAreaWide[sector] + "(" + sectorStr + ")");

        Document doc = null;
        parser = new XmlDomParser();
        try {
            // The file name is built from type and the sector name with slashes removed, e.g. type
            // 2 and sector "A/B" read "2_AB.xml". If the file is missing, the exception is only
            // printed, doc stays null and root stays null, so getNewList later skips its per-item
            // enrichment.
            doc = parser.parsing(openFileInput(type + "_" + sectorStr.replace("/", "") + ".xml"));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        if (doc != null) {
            root = parser.getRoot(doc);
        }
    }

    public void category() {
        ImageButton imgB = (ImageButton) findViewById(R.id.category_btn);

        imgB.setOnClickListener(this);

        sort_dis = (ImageView) findViewById(R.id.btn_dis);
        sort_dis.setOnClickListener(this);

        sort_alpha = (ImageView) findViewById(R.id.btn_alpha);
        sort_alpha.setOnClickListener(this);

        // The alphabet button starts selected, matching the initial value of sort_select.
        sort_alpha.setBackgroundResource(R.drawable.btn_alpha_click);
        sort_dis.setBackgroundResource(R.drawable.btn_dis);


        spinnerView = (Spinner) findViewById(R.id.category_bg02);

        CustomSpinnerAdapter adapter_s = new CustomSpinnerAdapter(this, type, new String[7]);
        spinnerView.setAdapter(adapter_s);
        spinnerView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                spinner = position;

                CustomSpinnerAdapter spinnerAdapter = (CustomSpinnerAdapter) parent.getAdapter(); //get the adapter
                spinnerAdapter.setSelect(position);

                // Example: position 0 stores CATEGORYALL and reloads the intent list, while
                // position 2 passes 2 as the category id for getBasicData.
                if (position == 0) {
                    spinner = CATEGORYALL;
                    getNewList(Data, count, type, sector, spinner);
                } else {
                    getNewList(Data, count, type, sector, position);
                }

                // A new category always comes back in the order getNewList produces, so the sort
                // buttons are reset to the alphabet state.
                sort_alpha.setBackgroundResource(R.drawable.btn_alpha_click);
                sort_dis.setBackgroundResource(R.drawable.btn_dis);

                sort_select = ALPHABET;

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

    }


    public void getNewList(String Data, int count,
                           int type, int sector, int spinner) {
        int CategoryId = spinner;

        // CATEGORYALL takes the full list passed in the "dbSector" intent extra; any other id asks
        // the parser for the items of that type and category under root.
        if (CategoryId != CATEGORYALL) {
            m_xmlData = parser.getBasicData(root, type, CategoryId);
        } else {
            m_xmlData = getIntent().getParcelableArrayListExtra("dbSector");
        }

        // Enrichment only runs when the XML file was parsed; it writes into the same XmlData maps
        // that the adapter and sortDistance later read.
        if (root != null) {
            root.getChild("RESULT_INFO").getChild("DATA_LIST").getChildren();
            int size = m_xmlData.size();
            HashMap<String, XmlData> mapDataImg = null;
            // The lodge image map is built once before the loop and is only read for type 3.
            if (type == 3) {
                mapDataImg = parser.getLodgeImageListMap(root);
            }

            for (int i = 0; i < size; i++) {
                String code = m_xmlData.get(i).sector.get("DATA_CODE");

                if (type == 3) {
                    // For type 3 the row image comes from DATA_URL0 of the lodge image with the
                    // same code and overwrites MULTIMEDIA_URL. Each code must be present in that
                    // map, or the chained get throws a NullPointerException.
                    String url = mapDataImg.get(code).sector.get("DATA_URL0");

                    m_xmlData.get(i).sector.put("MULTIMEDIA_URL", url);
                }

                // COUPON_CODE is copied from the coupon entry with the same code, and
                // StringArrayData later turns a non-empty value into the coupon flag; a code with
                // no coupon entry makes this line throw.
                m_xmlData.get(i).sector.put("COUPON_CODE", parser.getCouponListMap(root).get(code).sector.get("DATA_CODE"));
            }

            for (int i = 0; i < m_xmlData.size(); i++) {
                String imageUrl = m_xmlData.get(i).sector.get("MULTIMEDIA_URL");
                ToLog.ToLog("sy", "mul url::::  " + imageUrl);
            }
        }

        // A fresh adapter is built on every call, taking the shared handler for redraws and the
        // current ActivityMain coordinates.
        adapter = new CustomListAdapterDetail(this, R.layout.detail_title, m_xmlData, type, sector, handler, ActivityMain.lat, ActivityMain.lon);

        myListview.setAdapter(adapter);
        myListview.setSmoothScrollbarEnabled(true);
        myListview.setDivider(getResources().getDrawable(R.drawable.top_line));
    }

    /**
     * Any message the adapter sends through this handler makes the list redraw its visible rows;
     * the null check skips the redraw when there is no list yet.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (myListview != null)
                myListview.invalidateViews();
            super.handleMessage(msg);
        }
    };

    /**
     * Flattens the row's XmlData into a fixed 14-slot array whose indexes the moveActivity
     * overloads read: 0 code, 1 view type, 3 name, 5 intro, 7 and 8 coordinates, 9 cost.
     */
    public String[] StringArrayData(int position) {
        XmlData xmlData = adapter.getXmlData(position);
        String[] StringArrayData = new String[14];
        CMSDataManager cmsDM = new CMSDataManager();

        StringArrayData[0] = xmlData.sector.get("DATA_CODE");
        // The view type is stored as text and parsed back with Integer.parseInt in moveActivity;
        // because it is built from an int, that parse always succeeds.
        StringArrayData[1] = "" + cmsDM.getMainViewTypeFromCode(xmlData.sector.get("DATA_CODE"));
        StringArrayData[2] = xmlData.sector.get("MULTIMEDIA_URL");
        StringArrayData[3] = xmlData.sector.get("NAME");
        // A missing GRADE becomes an empty string, while other missing keys stay null.
        StringArrayData[4] = (xmlData.sector.get("GRADE") != null) ? xmlData.sector.get("GRADE") : "";
        StringArrayData[5] = xmlData.sector.get("INTRO");
        StringArrayData[6] = xmlData.sector.get("ADDR");
        StringArrayData[7] = xmlData.sector.get("COORDINATE_LATITUDE");
        StringArrayData[8] = xmlData.sector.get("COORDINATE_LONGITUDE");
        StringArrayData[9] = xmlData.sector.get("COST");
        StringArrayData[10] = xmlData.sector.get("TEL");
        String strCoupon = xmlData.sector.get("COUPON_CODE");
        // Slot 11 is "1" when getNewList attached a coupon code and empty otherwise; slots 12 and
        // 13 are always "0".
        StringArrayData[11] = (strCoupon != null && !strCoupon.equals("")) ? "1" : "";
        StringArrayData[12] = "0";
        StringArrayData[13] = "0";

        return StringArrayData;
    }


    /**
     * Sends only the row fields plus the whole board list from root, with no per-item lists or
     * sector.
     */
    public void moveActivity(Bitmap image, String[] getXmlData) {
        Intent intent = new Intent(context, ActivityDetailView.class);

        int type = Integer.parseInt(getXmlData[1]);
        intent.putExtra("image",    image);
        intent.putExtra("type",    type);
        intent.putExtra("detailCode",    getXmlData[0]);
        intent.putExtra("searchTxt",    getXmlData[3]);
        // myLat and myLon carry the item's own coordinates from slots 7 and 8, not the device
        // position.
        intent.putExtra("myLat",    getXmlData[7]);
        intent.putExtra("myLon",    getXmlData[8]);
        intent.putExtra("title",    getXmlData[3]); //getXmlData[3] : name
        intent.putExtra("distance",    distance);
        intent.putExtra("price",    getXmlData[9]);
        intent.putExtra("discribe",    getXmlData[5]);
        intent.putExtra("boardAll", parser.getBoardList(root));
        startActivity(intent);
    }

    /**
     * Used by the row tap for types other than 3; adds the sector and the per-code XmlData, image,
     * board and coupon entries, each of which may be null.
     */
    public void moveActivity(Bitmap image, String[] getXmlData, XmlData xmlData, XmlData imageList, ArrayList<XmlData> boardList, XmlData couponList) {
        Intent intent = new Intent(context, ActivityDetailView.class);

        int type = Integer.parseInt(getXmlData[1]);
        intent.putExtra("image",    image);
        intent.putExtra("type",    type);
        intent.putExtra("sector",    sector);
        intent.putExtra("detailCode",    getXmlData[0]);
        intent.putExtra("searchTxt",    getXmlData[3]);
        intent.putExtra("myLat",    getXmlData[7]);
        intent.putExtra("myLon",    getXmlData[8]);
        intent.putExtra("title",    getXmlData[3]); //getXmlData[3] : name
        intent.putExtra("distance",    distance);
        intent.putExtra("price",    getXmlData[9]);
        intent.putExtra("discribe",    getXmlData[5]);

        intent.putExtra("xmldata", xmlData);
        intent.putExtra("imageList", imageList);
        intent.putExtra("boardList", boardList);
        intent.putExtra("couponList", couponList);
        startActivity(intent);
    }

    /**
     * Used by the row tap for type 3; sends the same extras as the six-argument overload plus the
     * intro, path, room and facility entries.
     */
    public void moveActivity(Bitmap image, String[] getXmlData, XmlData xmlData, XmlData imageList, ArrayList<XmlData> boardList, XmlData couponList, XmlData introList, XmlData pathList, XmlData roomList, XmlData facList) {
        Intent intent = new Intent(context, ActivityDetailView.class);

        int type = Integer.parseInt(getXmlData[1]);
        intent.putExtra("image",    image);
        intent.putExtra("type",    type);
        intent.putExtra("sector",    sector);
        intent.putExtra("detailCode",    getXmlData[0]);
        intent.putExtra("searchTxt",    getXmlData[3]);
        intent.putExtra("myLat",    getXmlData[7]);
        intent.putExtra("myLon",    getXmlData[8]);
        intent.putExtra("title",    getXmlData[3]); //getXmlData[3] : name
        intent.putExtra("distance",    distance);
        intent.putExtra("price",    getXmlData[9]);
        intent.putExtra("discribe",    getXmlData[5]);

        intent.putExtra("xmldata", xmlData);
        intent.putExtra("imageList", imageList);
        intent.putExtra("boardList", boardList);
        intent.putExtra("couponList", couponList);

        intent.putExtra("introList", introList);
        intent.putExtra("pathList", pathList);
        intent.putExtra("roomList", roomList);
        intent.putExtra("facList", facList);
        startActivity(intent);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.category_btn:
                // The category button only opens the spinner's dropdown; the choice is then
                // handled by the spinner's listener.
                spinnerView.performClick();
                break;
            case R.id.btn_alpha:
                // Each sort button acts only when switching modes, so repeated taps do nothing.
                // Alphabet reloads through getNewList with the current category, which rebuilds
                // m_xmlData and so drops any distance ordering.
                if (sort_select != ALPHABET) {
                    sort_alpha.setBackgroundResource(R.drawable.btn_alpha_click);
                    sort_dis.setBackgroundResource(R.drawable.btn_dis);
                    sort_select = ALPHABET;
                    getNewList(Data, count, type, sector, spinner);
                }
                break;
            case R.id.btn_dis:

                if (sort_select != DISTANCE) {
                    sort_alpha.setBackgroundResource(R.drawable.btn_alpha);
                    sort_dis.setBackgroundResource(R.drawable.btn_dis_click);
                    sort_select = DISTANCE;
                    // Distance mode sorts a copy of the current m_xmlData without reloading;
                    // m_xmlData keeps its order and only gains a distanceBetween entry per item.
                    adapter = new CustomListAdapterDetail(this, R.layout.detail_title,
                            sortDistance(m_xmlData), type, sector, handler, ActivityMain.lat, ActivityMain.lon);
                    myListview.setAdapter(adapter);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Computes each item's distance from the ActivityMain position and returns a new list in
     * ascending distance.
     */
    public ArrayList<XmlData> sortDistance(ArrayList<XmlData> m_xmlData) {
        float[] results = new float[3];
        Double mLat = ActivityMain.lat;
        Double mLon = ActivityMain.lon;
        // When no position is known, fixed fallback coordinates are used so every item still gets
        // a distance.
        if (mLat == null) {
            mLat = 33.4832567;
        }
        if (mLon == null) {
            mLon = 126.4811377;
        }
        ToLog.ToLog("sy", "mLon: " + mLat + " mLon:: " + mLon);
        List<XmlData> list = new ArrayList<XmlData>();
        for (int i = 0; i < m_xmlData.size(); i++) {
            HashMap<String, String> map = m_xmlData.get(i).sector;
            // Every item must carry numeric coordinates: a missing key makes parseDouble throw a
            // NullPointerException and malformed text a NumberFormatException, aborting the sort.
            Double lat = Double.parseDouble(map.get("COORDINATE_LATITUDE"));
            Double lon = Double.parseDouble(map.get("COORDINATE_LONGITUDE"));

            // results[0] receives the distance in metres; the other two slots receive bearings
            // that are not read.
            Location.distanceBetween(mLat, mLon, lat, lon, results);

            ToLog.ToLog("sy", "dis:::  " + results[0]);

            // The distance is stored as text in the item's own map, so it stays on the shared
            // XmlData after sorting.
            map.put("distanceBetween", Float.toString(results[0]));
            list.add(m_xmlData.get(i));
        }
        final Comparator<XmlData> mComparator = new Comparator<XmlData>() {
            private final Collator collator = Collator.getInstance();

            @Override
            public int compare(XmlData object1, XmlData object2) {
                return comp(object1.sector.get("distanceBetween"), object2.sector.get("distanceBetween"));
            }
        };

        // list was created as an ArrayList, so the cast in the return holds.
        Collections.sort(list, mComparator);
        return (ArrayList<XmlData>) list;
    }

    /**
     * Compares the stored distances as numbers: "9.5" and "10.0" put 9.5 first, where a plain
     * string comparison would put "10.0" first. Float.compare also gives a consistent order for
     * NaN.
     */
    private int comp(String Str1, String Str2) {
        Float a1 = Float.parseFloat(Str1);
        Float a2 = Float.parseFloat(Str2);
        return Float.compare(a1, a2);
    }

    /**
     * A Spinner subclass whose constructors and detach hook only delegate to Spinner.
     */
    class CustomSpinner extends Spinner {
        public CustomSpinner(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
        }

        public CustomSpinner(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public CustomSpinner(Context context) {
            super(context);
        }


        @Override
        protected void onDetachedFromWindow() {
            super.onDetachedFromWindow();
        }

    }

}
