/*
 * Backs a category spinner: the constructor uses a category type index to choose a title string
 * array, an accent color and an icon row, and the view methods draw rows from them. getView shows
 * only the title in the closed spinner, while getDropDownView builds fuller rows with icon, title,
 * a colored count and a radio button. setCountList and setSelect only change fields, so their
 * effect appears when rows are next drawn. getCount follows the length of the title array.
 */
package com.ralretec.hawaii.cms.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.ralretec.hawaii.utill.GetPackageName;
import com.ralretec.hawaiipaid.R;

public class CustomSpinnerAdapter implements SpinnerAdapter {

    /**
     * titleList is indexed by row position, and getCount returns its length, so iconList and
     * categoryCount need at least that many entries for every row to draw.
     */
    String[] titleList;
    String[] categoryCount;
    Context mContext;
    LayoutInflater mInflater;
    int[] iconList;

    /**
     * This is the row whose radio button is checked in the drop-down. It starts at 0, so the first
     * row is checked until setSelect is called.
     */
    int    selectedPosition;

    int    color;

    // 필터카운트
    public void setCountList(String[] list) {
        // Only the reference is replaced, with no notice to observers. A null list makes each row
        // show an empty count.
        categoryCount = list;
    }



    /**
     * type must be 0 to 3, since it indexes the four-entry color, icon and text-array tables. For
     * example, type 2 gives R.array.arr_category_enjoy, R.color.favorite and the three cate_m03
     * icons.
     */
    public CustomSpinnerAdapter(Context context, int type, String[] counts) {
        mContext = context;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        categoryCount = counts;

        Resources res = context.getResources();
        int[] cateColor = new int[]{res.getColor(R.color.hana_orange), res.getColor(R.color.see),
                                    res.getColor(R.color.favorite), res.getColor(R.color.lodge)};

        int[][] cateIcon = new int[][]{{R.drawable.cate_m01_icon01,
                                        R.drawable.cate_m01_icon02,
                                        R.drawable.cate_m01_icon03,
                                        R.drawable.cate_m01_icon04,
                                        R.drawable.cate_m01_icon05,
                                        R.drawable.cate_m01_icon06,
                                        R.drawable.cate_m01_icon07},
                                       {R.drawable.cate_m02_icon01,
                                        R.drawable.cate_m02_icon02,
                                        R.drawable.cate_m02_icon03,
                                        R.drawable.cate_m02_icon04,
                                        R.drawable.cate_m02_icon05,
                                        R.drawable.cate_m02_icon06,
                                        R.drawable.cate_m02_icon07},
                                       {R.drawable.cate_m03_icon01,
                                        R.drawable.cate_m03_icon02,
                                        R.drawable.cate_m03_icon03},
                                       {R.drawable.cate_m04_icon01,
                                        R.drawable.cate_m04_icon03,
                                        R.drawable.cate_m04_icon02}};

        // An id below 2 swaps the food and lodge entries for their _jeju arrays. The see and enjoy
        // arrays are the same for any id.
        int                        id                 = new GetPackageName(context).CheckResult();
        int[]                      textArrayResources = new int[]{id < 2
                                                                  ? R.array.arr_category_food_jeju
                                                                  : R.array.arr_category_food,
                                                                  R.array.arr_category_see,
                                                                  R.array.arr_category_enjoy,
                                                                  id < 2
                                                                  ? R.array.arr_category_lodge_jeju
                                                                  : R.array.arr_category_lodge};

        titleList = res.getStringArray(textArrayResources[type]);
        color = cateColor[type];
        iconList = cateIcon[type];

    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {

        View   v    = convertView;
        ViewHolder vh;

        // The holder is kept as the view's tag so recycled rows skip the four lookups. Any
        // convertView passed back must therefore have been inflated here.
        if (convertView == null) {
            // 가장 처음 만들어질 때.
            // 여기서는 .xml 파일로 view를 지정한다.
            v = mInflater.inflate(R.layout.spinner_layout, parent, false);
            vh = new ViewHolder();
            vh.titleView = (TextView) v.findViewById(R.id.title);
            vh.countView = (TextView) v.findViewById(R.id.count);
            vh.iconView = (ImageView) v.findViewById(R.id.icon);
            vh.button = (RadioButton) v.findViewById(R.id.radio);

            // findViewById() 의 호출횟수가 적을 수록 빨라진다.
            // 오래 걸리기 때문, 한번 findviewbyid 를 통해서 얻어온 핸들을 다
            // 기억하고 있자.
            v.setTag(vh);
        } else {
            // 다시 사용할 때.
            vh = (ViewHolder) v.getTag();
        }
        vh.titleView.setText(titleList[position]);
        vh.iconView.setImageResource(iconList[position]);
        vh.countView.setTextColor(color);
        // When categoryCount is null this throws, and the catch blanks the count instead of
        // failing the whole row.
        try {
            vh.countView.setText(categoryCount[position]);
        }catch (NullPointerException e){
            vh.countView.setText("");
            e.printStackTrace();
        }
        // Both branches set the state because a recycled row may still carry the check from an
        // earlier position.
        if(position == selectedPosition) {
            vh.button.setChecked(true);
        }else{
            vh.button.setChecked(false);
        }
        return v;
    }



    /**
     * 이 콤보박스에 들어가는 총 항목의 개수
     */
    @Override
    public int getCount() {
        return titleList.length;
    }

    /**
     * 현재 화면에서 선택된 항목에 대한 View를 만들어서 리턴
     * 해 줘야 한다.
     */
    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // The built-in simple_spinner_item layout is recycled, and only its text1 is filled with
        // the title.
        if (view == null) {
            view = mInflater.inflate(android.R.layout.simple_spinner_item,
                                     parent, false);
        }
        TextView tv = ((TextView)view.findViewById(android.R.id.text1));
        tv.setText(titleList[position]);

        return view;
    }

    static class ViewHolder {
        TextView titleView;
        TextView countView;
        ImageView iconView;
        RadioButton button;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        return 0;
    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    /**
     * No observer is stored, so changes made through setCountList or setSelect raise no
     * notification.
     */
    @Override
    public void registerDataSetObserver(DataSetObserver observer) {

    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {

    }

    /**
     * getItem and getItemId return null and 0 for every position, so callers map a selected
     * position back to the titles themselves.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }
    /**
     * This only records the position; the radio check moves on the next getDropDownView call for
     * each row.
     */
    public void setSelect(int select){
        selectedPosition = select;
    }

}
