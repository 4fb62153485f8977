/*
 * Pairs a date string with the list of PeopleWorkBean entries for that date; the list is kept as
 * given and stays null until set.
 */
package com.mc.bean;

import java.util.List;

/**  
 * @Description: 巡查任务列表中日期对应的列表信息
 *   
 */
public class WorkListBean {

    private String time;
    private List<PeopleWorkBean> workList;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public List<PeopleWorkBean> getWorkList() {
        return workList;
    }

    public void setWorkList(List<PeopleWorkBean> workList) {
        this.workList = workList;
    }

}
