/*
 * Shows the current user's friend requests in a list, fetched from the server when the view is
 * first built. initView binds FriendRequestListAdapter to mList and starts the request. The
 * callback parses the friendRequests field with Gson and replaces mList's contents in place before
 * notifying the adapter. The inflated view is cached across view recreations, and isPrepared
 * tracks whether the current view was freshly built.
 */
package com.mc.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mc.adapter.FriendRequestListAdapter;
import com.mc.bean.FriendRequestBean;
import com.mc.httputils.HttpRequest;
import com.mc.httputils.HttpRequestCallback;
import com.mc.huangjingcloud.MainApp;
import com.mc.huangjingcloud.R;
import com.mc.util.AppDef;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentFriendRequest extends LazyFragment {
    private View view;
    private ListView lv_request;
    private FriendRequestListAdapter adapter;
    private List<FriendRequestBean> mList;
    /**
     * True only right after the view is first inflated. It is set false when the cached view is
     * reused and when the fragment becomes invisible, so lazyLoad's check passes only between the
     * first inflate and the first hide.
     */
    private boolean isPrepared;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mList = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the first call inflates and triggers the network load. Later calls detach the
        // cached view from its old parent, since a view may have only one parent.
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
        adapter = new FriendRequestListAdapter(getActivity(), mList);
        lv_request.setAdapter(adapter);
        getFriendRequestList();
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

    private void getFriendRequestList() {
        HttpRequest httpRequest = new HttpRequest(getActivity(), new HttpRequestCallback<String>() {
            @Override
            public void onResult(String result) {
                // Drops the result if the fragment is no longer attached, when getActivity()
                // returns null.
                if (FragmentFriendRequest.this.getActivity() != null) {
                    if (result == null) {
                        Toast.makeText(FragmentFriendRequest.this.getActivity(), "网络不稳定！", Toast.LENGTH_SHORT).show();
                    } else {
                        try {
                            JSONObject jo = new JSONObject(result);
                            // The field holds a JSON array as text, which Gson turns into a typed
                            // list through the TypeToken. getString throws JSONException when the
                            // key is missing.
                            String requestString = jo.getString("friendRequests");
                            Gson gson = new Gson();
                            Type type = new TypeToken<List<FriendRequestBean>>() {
                            }.getType();
                            List<FriendRequestBean> tempList = gson.fromJson(requestString, type);
                            // Gson returns null for empty or null input. In that case the previous
                            // entries are kept and only a toast is shown.
                            if (tempList != null) {
                                mList.clear();
                                mList.addAll(tempList);
                            } else {
                                Toast.makeText(FragmentFriendRequest.this.getActivity(), "暂无好友请求数据", Toast.LENGTH_SHORT).show();
                            }
                            adapter.notifyDataSetChanged();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(FragmentFriendRequest.this.getActivity(), "数据异常！", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        });
        // Sends the current user's id as the uid query parameter.
        httpRequest.get(AppDef.HTTP_URL1 + "/BX/getFriendRequestList", "uid=" + MainApp.theApp.userid, true);
    }
}
