/*
 * Lets the user pick one category from a server-provided dictionary list and returns it to the
 * calling screen. onCreate builds the list and adapter and calls getGroups once; the response
 * handler fills the shared workclassList and notifies the adapter. A tap puts the item's id and
 * value into the result intent and finishes, so the caller has to start this screen for a result
 * to read them. Apart from refreshList, nothing fetches the list again after creation.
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
import com.mc.adapter.WorkClassPublicListAdapter;
import com.mc.bean.WorkClassPublicBean;
import com.mc.httputils.HttpRequest;
import com.mc.httputils.HttpRequestCallback;
import com.mc.util.AppDef;
import com.mc.view.CreateWorkclassPopWindow;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 公共工作分类
 * */
public class WorkClassPublicActivity extends Activity implements View.OnClickListener,CreateWorkclassPopWindow.OnRefreshList{
    
    private ImageView iv_left;
    private TextView tv_right;
    private TextView main_title;
    private TextView tv_create;
    /**
     * Shared by the adapter and the response handler; it is filled in place, so the adapter shows
     * new entries after notifyDataSetChanged.
     */
    private List<WorkClassPublicBean> workclassList;
    private WorkClassPublicListAdapter adapter;
    private ListView lv_workclass;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_work_class_layout);
        workclassList = new ArrayList<>();
        initTopBar();
        initView();
        lv_workclass = (ListView) findViewById(R.id.lv_workclass);
        adapter = new WorkClassPublicListAdapter(this, workclassList);
        lv_workclass.setAdapter(adapter);
        lv_workclass.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                    Intent intent = new Intent();
                    // Every row is returned as a result: the id as "type2" and the value as
                    // "title"; no "color" extra is set here.
                    intent.putExtra("type2",
                            workclassList.get(position).getId());
                    intent.putExtra("title",
                            workclassList.get(position).getValue());
                    WorkClassPublicActivity.this.setResult(RESULT_OK, intent);
                    WorkClassPublicActivity.this.finish();
            }
        });
        // Fetched once here; onResume below does not reload, so the list reflects the server state
        // when the screen was created.
        getGroups();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
    }
    
    private void initTopBar() {
        iv_left = (ImageView) findViewById(R.id.iv_left);
        tv_right = (TextView) findViewById(R.id.tv_right);
        main_title = (TextView) findViewById(R.id.main_title);
        // The title is fixed, since this screen reads no "from" extra.
        main_title.setText("事件分类");
        tv_right.setVisibility(View.GONE);
        iv_left.setOnClickListener(this);
    }

    /**
     * @Title: initView
     * @Description:初始化控件
     * @return void 返回类型
     */
    private void initView() {
        tv_create = (TextView) findViewById(R.id.tv_create);
        // The create button is hidden and gets no listener, so the onClick switch only has to
        // handle the back arrow.
        tv_create.setVisibility(View.GONE);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                this.finish();
                break;
            default:
                break;
        }
    }
    
    /**
     * Fetches the dictionary entries from /BX/getDictionaries with an empty query string and
     * parses the "dics" array into WorkClassPublicBean items. Only result code 0 changes the list;
     * code 1, any other code and a null body only show a toast.
     */
    private void getGroups() {
        HttpRequest httpRequest = new HttpRequest(this, new HttpRequestCallback<String>() {

            @Override
            public void onResult(String result) {
                if (result == null) {
                    Toast.makeText(WorkClassPublicActivity.this, "网络不稳定！", Toast.LENGTH_SHORT).show();
                } else {
                    try {
                        JSONObject json = new JSONObject(result);
                        int resulecode = json.getInt("result");
                        if (resulecode == 0) {
                            String groups = json.getString("dics");
                            // The list is cleared only inside this check, so an empty or "[]" dics
                            // value leaves the entries already shown in place.
                            if (!TextUtils.isEmpty(groups) && !"[]".equals(groups)) {
                                Gson gson = new Gson();
                                Type type = new TypeToken<List<WorkClassPublicBean>>(){}.getType();
                                List<WorkClassPublicBean> groupslist = gson.fromJson(groups, type);
                                workclassList.clear();
                                workclassList.addAll(groupslist);
                            }
                            adapter.notifyDataSetChanged();
                        }  else if(resulecode == 1){
                            Toast.makeText(WorkClassPublicActivity.this, "用户不存在！", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(WorkClassPublicActivity.this, "未知错误！", Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        
            httpRequest.get(AppDef.HTTP_URL + "/BX/getDictionaries",
                    "", true);
    }
    @Override
    public void refreshList() {
        getGroups();
    }
    
    
    
}
