/*
 * Shows shares from the user's friends in a list and opens a tapped share's URL in
 * ShareDetailWebActivity. The list is fetched when the view is first built. The callback reads the
 * msgs field, parses it with Gson into FriendShareBean items and replaces mList's contents in
 * place, so the adapter built on that same list sees the change after notifyDataSetChanged. The
 * view is cached across recreations, with isPrepared tracking whether it was just built.
 */
package com.mc.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mc.adapter.FriendShareListAdapter;
import com.mc.bean.FriendShareBean;
import com.mc.httputils.HttpRequest;
import com.mc.httputils.HttpRequestCallback;
import com.mc.huangjingcloud.MainApp;
import com.mc.huangjingcloud.R;
import com.mc.huangjingcloud.ShareDetailWebActivity;
import com.mc.util.AppDef;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentFriendShare extends LazyFragment {
    private View view;
    private ListView lv_request;
    private FriendShareListAdapter adapter;
    private List<FriendShareBean> mList;
    /**
     * Set true on the first inflate and false on view reuse or when the fragment turns invisible.
     * lazyLoad returns early unless both this and the visibility flag are true.
     */
    private boolean isPrepared;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mList = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the first call inflates, binds the adapter and starts the fetch. Later calls detach
        // the cached view from its previous parent before returning it.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_message_center_list_layout, null);
            initView(view);
            isPrepared = true;
        } else {
            isPrepared = false;
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        }
        return view;
    }

    private void initView(View view) {
        lv_request = (ListView) view.findViewById(R.id.lv_request);
        adapter = new FriendShareListAdapter(getActivity(), mList);
        lv_request.setAdapter(adapter);
        getShareList();
        lv_request.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                Intent intent = new Intent(FragmentFriendShare.this.getActivity(), ShareDetailWebActivity.class);
                intent.putExtra("url", mList.get(arg2).getUrl());
                intent.putExtra("title", "分享详情");
                startActivity(intent);
            }
        });
    }

    @Override
    protected void lazyLoad() {
        if (!isPrepared || !isVisible) {
            return;
        }
    }

    @Override
    protected void onInvisible() {
        super.onInvisible();
        isPrepared = false;
    }

    private void getShareList() {
        HttpRequest httpRequest = new HttpRequest(getActivity(), new HttpRequestCallback<String>() {
            @Override
            public void onResult(String result) {
                // A detached fragment has a null activity, so late responses are ignored.
                if (FragmentFriendShare.this.getActivity() != null) {
                    if (result == null) {
                        Toast.makeText(FragmentFriendShare.this.getActivity(), "网络不稳定！", Toast.LENGTH_SHORT).show();
                    } else {
                        try {
                            JSONObject jo = new JSONObject(result);
                            String sharesString = jo.getString("msgs");
                            Gson gson = new Gson();
                            Type type = new TypeToken<List<FriendShareBean>>() {
                            }.getType();
                            // Gson yields null for empty or null text. The current entries then
                            // stay as they are and a toast is shown instead.
                            List<FriendShareBean> tempList = gson.fromJson(sharesString, type);
                            if (tempList != null) {
                                mList.clear();
                                mList.addAll(tempList);
                            } else {
                                Toast.makeText(FragmentFriendShare.this.getActivity(), "暂无好友请求数据", Toast.LENGTH_SHORT).show();
                            }
                            // Notifies on both branches. After a null parse the list is unchanged,
                            // so this only redraws.
                            adapter.notifyDataSetChanged();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(FragmentFriendShare.this.getActivity(), "数据解析失败！", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        });
        // The uid query parameter carries the current user's id from the app object.
        httpRequest.get(AppDef.HTTP_URL1 + "/BX/getShareList", "uid=" + MainApp.theApp.userid, true);
    }
}
