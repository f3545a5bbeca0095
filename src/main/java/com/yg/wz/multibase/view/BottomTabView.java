/*
 * Builds a row of equal-width tabs from a list of TabItem, each one a vertical column with an icon
 * loaded by ImageLoader above a text label, and keeps one tab selected. setTabs creates the views
 * and the imageViews and textViews lists, which share their indexes with tabs, and then selects
 * position 0. A tap on any part of a tab, or selectTab with a matching code, goes through
 * selectPosition. That method gives the old tab grey text and its unselected icon, and the new tab
 * black text and its selected icon. Only taps notify the OnTabItemClickListener.
 */
package com.yg.wz.multibase.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.v.service.lib.base.utils.StringUtil;
import com.v.service.lib.base.utils.UIUtils;
import com.v.service.lib.base.utils.ViewCalculateUtil;
import com.yg.wz.multibase.model.TabItem;

import java.util.ArrayList;
import java.util.List;

public class BottomTabView extends LinearLayout {
    private List<TabItem> tabs;

    private Context context;
    public BottomTabView(Context context) {
        super(context);
        this.context =context;
    }

    public BottomTabView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context =context;
    }

    public BottomTabView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context =context;
    }

    /**
     * Element i of each list belongs to tab i; both stay null until setTabs runs with a non-empty
     * list.
     */
    private List<ImageView> imageViews=null;
    private List<TextView> textViews=null;
    public void setTabs(List<TabItem> tabs) {
        // An empty list is ignored and the current tabs stay; a null list throws on isEmpty.
        if(tabs.isEmpty()){
            return;
        }
        this.tabs=tabs;
        removeAllViews();
        // Reset before building, so selectPosition(0) never indexes the new lists with a position
        // left over from the previous tabs.
        selectedIndex=0;
        imageViews = new ArrayList<>();
        textViews = new ArrayList<>();
        int index=0;
        for (TabItem item:tabs) {
            LinearLayout layout = new LinearLayout(this.context);
            // The column is added first because getLayoutParams is null until the view has a
            // parent; once added to this LinearLayout it carries LinearLayout.LayoutParams, which
            // the cast needs.
            super.addView(layout);
            layout.setOrientation(VERTICAL);
            layout.setGravity(Gravity.CENTER);
            LayoutParams layoutParams = (LayoutParams) layout.getLayoutParams();
            // A width of 0 with weight 1 divides the row width evenly among all tabs.
            layoutParams.width=0;layoutParams.height=LayoutParams.MATCH_PARENT;
            layoutParams.weight=1;

            ImageView imageView = new ImageView(context);
            layout.addView(imageView);
            LayoutParams imageViewParams = (LayoutParams) imageView.getLayoutParams();
            // The icon height and margins go through UIUtils.getHeight rather than raw pixel
            // values.
            imageViewParams.height = UIUtils.getInstance(context).getHeight(40);
            imageViewParams.topMargin = UIUtils.getInstance(context).getHeight(5);
            imageViewParams.bottomMargin = UIUtils.getInstance(context).getHeight(5);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            ImageLoader.getInstance().displayImage(getIconUrl(item,false), imageView);
            TextView textView = new TextView(context);
            layout.addView(textView);
            textView.setText(item.getText());
            textView.setTextColor(Color.parseColor("#999999"));
            ViewCalculateUtil.setTextSize(textView, 24);
            textView.setGravity(Gravity.CENTER_HORIZONTAL);
            // The index tag on all three views lets the shared click listener find the tab,
            // whichever of them is tapped.
            layout.setTag(index);
            imageView.setTag(index);
            textView.setTag(index);
            imageViews.add(imageView);
            textViews.add(textView);
            layout.setOnClickListener(tabClickListener);
            imageView.setOnClickListener(tabClickListener);
            textView.setOnClickListener(tabClickListener);
            index++;
        }
        selectPosition(0);
    }

    /**
     * A comma-separated icon holds the unselected URL, then the selected one: "a.png,b.png" gives
     * a.png normally and b.png when selected. Without a comma one URL serves both states, and a
     * missing icon gives an empty string.
     */
    private String getIconUrl(TabItem item, boolean isSelected){
        if(item==null || StringUtil.isNull(item.getIcon())){
            return "";
        }
        if(item.getIcon().indexOf(",")!=-1){
            if(isSelected){
                return item.getIcon().split(",")[1];
            } else {
                return item.getIcon().split(",")[0];
            }
        } else {
            return item.getIcon();
        }
    }

    /**
     * Selects the first tab whose code equals tabCode, without notifying the listener. A null or
     * empty code, tabs not yet set, or no match leaves the selection unchanged.
     */
    public void selectTab(String tabCode){
        if(StringUtil.isNull(tabCode) || tabs==null){
            return;
        }
        int index=-1;
        for(int i=0;i<tabs.size();i++){
            if(tabCode.equals(tabs.get(i).getCode())){
                index=i;
                break;
            }
        }
        if(index==-1) return;
        selectPosition(index);
    }

    public interface OnTabItemClickListener  {
        void OnTabItemClick(TabItem item,int index,int count);
    }

    private OnTabItemClickListener tabItemClickListener;
    private int selectedIndex =0;
    private OnClickListener tabClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag set in setTabs is the tab index; after selecting it, the listener receives
            // that item, its index and the tab count.
            int activeIndex=(int)v.getTag();
            selectPosition(activeIndex);

            if(tabItemClickListener!=null){
                tabItemClickListener.OnTabItemClick(tabs.get(selectedIndex),selectedIndex,tabs.size());
            }
        }
    };


    private void  selectPosition(int currentIndex){
        // Skipped when the same tab is chosen again, so the selected styling is simply applied
        // once more.
        if(selectedIndex!=currentIndex) {
            //原选中项恢复为未选中
            TabItem unSelectedItem=tabs.get(selectedIndex);
            ImageView unSelectedImageView=imageViews.get(selectedIndex);
            ImageLoader.getInstance().displayImage(getIconUrl(unSelectedItem,false), unSelectedImageView);
            TextView unSelectedTextView=textViews.get(selectedIndex);
            unSelectedTextView.setTextColor(Color.parseColor("#999999"));
        }

        TabItem selectedItem=tabs.get(currentIndex);
        ImageView selectedImageView=imageViews.get(currentIndex);
        // 更新图标
        ImageLoader.getInstance().displayImage(getIconUrl(selectedItem,true), selectedImageView);
        TextView selectedTextView=textViews.get(currentIndex);
        selectedTextView.setTextColor(Color.BLACK);
        selectedIndex= currentIndex;
    }

    public void setTabItemClickListener(OnTabItemClickListener itemClickListener){
        this.tabItemClickListener=itemClickListener;
    }
}
