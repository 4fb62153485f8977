/*
 * Shows a list of work categories fetched from the server and sends a tapped category either back
 * to the caller or on to another screen. Two intent extras steer it: "from" picks the titles and
 * which endpoint getGroups queries, and "flag" picks whether a tap returns the category as a
 * result or opens WorkListActivity. getGroups runs on every onResume and whenever the create popup
 * calls refreshList, refilling the shared workclassList that the adapter renders. An item whose id
 * is -1 opens WorkRecycleActivity whatever flag is.
 */
package com.mc.huangjingcloud;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mc.adapter.WorkClassListViewAdapter;
import com.mc.bean.WorkClassBean;
import com.mc.httputils.HttpRequest;
import com.mc.httputils.HttpRequestCallback;
import com.mc.swipelayout.SwipeItemMangerImpl;
import com.mc.util.AppDef;
import com.mc.view.CreateWorkclassPopWindow;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 工作分类
 * */
public class WorkClassActivity extends Activity implements View.OnClickListener,CreateWorkclassPopWindow.OnRefreshList{
    
    private ImageView iv_left;
    private TextView tv_right;
    private TextView main_title;
    private CreateWorkclassPopWindow popView;
    private TextView tv_create;
    private List<WorkClassBean> workclassList;
    private WorkClassListViewAdapter adapter;
    private ListView lv_workclass;
    /**
     * Set to 1 by the caller to make a tap return the chosen category through setResult; any other
     * value (default 0) opens that category's work list instead.
     */
    private int flag;
    /**
     * 1 switches the titles and the fetch to the manager endpoint; 0 (default) uses the user
     * endpoint.
     */
    private int from;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_work_class_layout);
        // Both extras must be read before initTopBar runs, because initTopBar reads from to choose
        // the titles.
        flag = getIntent().getIntExtra("flag", 0);
        from = getIntent().getIntExtra("from", 0);
        // Created before the adapter so the adapter and the response handler share one list;
        // getGroups changes it in place and then notifies the adapter.
        workclassList = new ArrayList<>();
        initTopBar();
        initView();
        lv_workclass = (ListView) findViewById(R.id.lv_workclass);
        adapter = new WorkClassListViewAdapter(this, workclassList);
        lv_workclass.setAdapter(adapter);
        adapter.setMode(SwipeItemMangerImpl.Mode.Single);
        lv_workclass.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // The -1 id is checked before flag, so even in pick mode that row opens
                // WorkRecycleActivity instead of being returned.
                if (workclassList.get(position).getId() == -1) {
                    Intent intent = new Intent();
                    intent.setClass(WorkClassActivity.this,
                            WorkRecycleActivity.class);
                    WorkClassActivity.this.startActivity(intent);
                } else {
                    if (flag == 1) {
                        Intent intent = new Intent();
                        // In pick mode the caller receives the id as "type2", the name as "title"
                        // and the color as "color", then this screen closes.
                        intent.putExtra("type2",
                                workclassList.get(position).getId());
                        intent.putExtra("title",
                                workclassList.get(position).getName());
                        intent.putExtra("color",
                                workclassList.get(position).getColor());
                        WorkClassActivity.this.setResult(RESULT_OK, intent);
                        WorkClassActivity.this.finish();
                    } else {
                        Intent intent = new Intent();
                        intent.setClass(WorkClassActivity.this,
                                WorkListActivity.class);
                        intent.putExtra("id", workclassList.get(position).getId());
                        WorkClassActivity.this.startActivity(intent);
                    }
                }
            }
        });
        
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // Fetching here rather than in onCreate reloads the list each time the screen returns to
        // the foreground, for example after coming back from WorkListActivity.
        getGroups();
    }
    
    private void initTopBar() {
        iv_left = (ImageView) findViewById(R.id.iv_left);
        tv_right = (TextView) findViewById(R.id.tv_right);
        main_title = (TextView) findViewById(R.id.main_title);
        tv_create = (TextView) findViewById(R.id.tv_create);
        // Only from == 1 relabels the create button; otherwise it keeps the text from the layout.
        if (from == 1) {
            main_title.setText("政务分类");
            tv_create.setText("新建政务分类 +");
        } else {
            main_title.setText("事件分类");
        }
        tv_right.setVisibility(View.GONE);
        iv_left.setOnClickListener(this);
    }

    /**
     * @Title: initView
     * @Description:初始化控件
     * @return void 返回类型
     */
    private void initView() {
        popView = new CreateWorkclassPopWindow(this);
        popView.setOnRefreshList(this);
        // Finds the same view initTopBar already stored and labelled, then attaches the handler
        // that drops the popup below it.
        tv_create = (TextView) findViewById(R.id.tv_create);
        tv_create.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_create:
                popView.showAsDropDown(v);
                break;
            case R.id.iv_left:
                this.finish();
                break;
            default:
                break;
        }
    }
    
    /**
     * Requests the category list for the current user and replaces workclassList with the parsed
     * "groups" array. Only a result code of 0 touches the list; a null body or another code only
     * shows a toast.
     */
    private void getGroups() {
        HttpRequest httpRequest = new HttpRequest(this, new HttpRequestCallback<String>() {

            @Override
            public void onResult(String result) {
                if (result == null) {
                    Toast.makeText(WorkClassActivity.this, "网络不稳定！", Toast.LENGTH_SHORT).show();
                } else {
                    try {
                        JSONObject json = new JSONObject(result);
                        int resulecode = json.getInt("result");
                        if (resulecode == 0) {
                            String groups = json.getString("groups");
                            // Clearing before the emptiness check means an empty or "[]" groups
                            // string leaves the list empty rather than showing old entries.
                            workclassList.clear();
                            if (!TextUtils.isEmpty(groups) && !"[]".equals(groups)) {
                                Gson gson = new Gson();
                                Type type = new TypeToken<List<WorkClassBean>>(){}.getType();
                                List<WorkClassBean> groupslist = gson.fromJson(groups, type);
                                // When picking (flag 1) from the user endpoint (from 0), the last
                                // server entry is dropped, so with three groups only the first two
                                // can be chosen; the "[]" check above keeps this from running on
                                // that empty array.
                                if (flag == 1 && from == 0) {
                                    groupslist.remove(groupslist.size() - 1);
                                }
                                workclassList.clear();
                                workclassList.addAll(groupslist);
                            }
                            adapter.notifyDataSetChanged();
                        }  else if(resulecode == 1){
                            Toast.makeText(WorkClassActivity.this, "用户不存在！", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(WorkClassActivity.this, "未知错误！", Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        
        // Both branches send the id from MainApp; from == 1 sends it as managerId to the admin
        // path, otherwise as userId to the group path.
        if (from == 1) {
            httpRequest.get(AppDef.HTTP_URL + "/admin/getGroups",
                    "managerId=" + MainApp.theApp.userid, true);
        } else {
            httpRequest.get(AppDef.HTTP_URL + "/group/getGroups",
                    "userId=" + MainApp.theApp.userid, true);
        }
    }
    @Override
    public void refreshList() {
        getGroups();
    }
    
    
    
}
