/*
 * Flattens one group into list positions: position 0 is the header string and position n is item
 * n-1.
 */
package com.mc.bean;

import java.util.ArrayList;
import java.util.List;

/**  
 * @Description: 办文分组信息
 *   
 */
public class GovernmentAffairsItemBean {

    private String timeHeader;//分组名称
    private List<GovernmentAffairsBean> dataList = new ArrayList<>();

    public GovernmentAffairsItemBean(String timeHeader) {
        this.timeHeader = timeHeader;
    }

    public String getTimeHeader() {
        return timeHeader;
    }

    public void addItem(GovernmentAffairsBean data) {
        dataList.add(data);
    }

    public void addItems(List<GovernmentAffairsBean> data) {
        dataList.addAll(data);
    }

    /**
     * Returns a String at 0 and a GovernmentAffairsBean otherwise, so callers must check the type;
     * with 2 items, positions 0 to 2 are valid and 3 throws IndexOutOfBoundsException.
     */
    public Object getItem(int position) {
        if (position == 0) {//首项显示分组名称
            return timeHeader;
        } else {
            return dataList.get(position - 1);
        }
    }

    /**
     * Counts the header row too, so an empty group still reports 1.
     */
    public int getItemCount() {
        return dataList.size() + 1;
    }

}
