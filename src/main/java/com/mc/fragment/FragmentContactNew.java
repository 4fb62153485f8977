/*
 * Loads the department tree from the server and shows it in an expandable list with pull-down
 * refresh. getDpetList parses the response into three levels, top departments holding child
 * departments holding people. It writes them into deptsList, the same list object ParentAdapter
 * was built with, so each load clears and refills it in place and then calls notifyDataSetChanged.
 * The first load starts from initView with type 1, and each pull-down refresh repeats it with type
 * 2. Only one group stays expanded at a time.
 */
package com.mc.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mc.adapter.ParentAdapter;
import com.mc.bean.ChildDept;
import com.mc.bean.ParentDept;
import com.mc.bean.PersonBean;
import com.mc.httputils.HttpRequest;
import com.mc.httputils.HttpRequestCallback;
import com.mc.huangjingcloud.R;
import com.mc.pulltorefreshlistview.AbPullToRefreshView;
import com.mc.util.AppDef;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FragmentContactNew extends Fragment implements ExpandableListView.OnGroupExpandListener, AbPullToRefreshView.OnHeaderRefreshListener, ParentAdapter.OnChildTreeViewClickListener, AbPullToRefreshView.OnFooterLoadListener {
    private View view;
    private ImageView iv_left;
    private TextView tv_right;
    private TextView main_title;
    private ExpandableListView elv_contact;
    private ParentAdapter adapter;
    /**
     * Shared with ParentAdapter by reference. It must be mutated in place rather than replaced, or
     * the adapter would keep showing the old list.
     */
    private ArrayList<ParentDept> deptsList = new ArrayList<>();
    private AbPullToRefreshView mAbPullToRefreshView = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuses the view built on the first call. The cached view is detached from any old parent
        // first, since a view can belong to only one parent.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_contract_layout, null);
            initView(view);
        } else {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        }
        return view;
    }

    //初始化标题栏
    private void initTopBar(View view) {
        iv_left = (ImageView) view.findViewById(R.id.iv_left);
        tv_right = (TextView) view.findViewById(R.id.tv_right);
        main_title = (TextView) view.findViewById(R.id.main_title);
        main_title.setText("通讯录");
        tv_right.setVisibility(View.GONE);
        iv_left.setVisibility(View.GONE);
    }

    private void initView(View view) {
        initTopBar(view);
        elv_contact = (ExpandableListView) view.findViewById(R.id.elv_contact);
        elv_contact.setOnGroupExpandListener(this);
        adapter = new ParentAdapter(getActivity(), deptsList);
        adapter.setType(0);
        elv_contact.setAdapter(adapter);
        adapter.setOnChildTreeViewClickListener(this);
        mAbPullToRefreshView = (AbPullToRefreshView) view.findViewById(R.id.mPullRefreshView);
        mAbPullToRefreshView.setOnHeaderRefreshListener(this);
        // Only header refresh is enabled, although the footer listener is still registered below.
        mAbPullToRefreshView.setLoadMoreEnable(false);
        mAbPullToRefreshView.setOnFooterLoadListener(this);
        mAbPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
        mAbPullToRefreshView.getFooterView().setFooterProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
        getDpetList(1);
    }

    // 关键代码实现父跟子的点击事件处理
    @Override
    public void onClickPosition(int groupPosition, int firtLeveli, int seconedLeveli) {
        // --------------- 点击子列表（展开的列表）获取数据 ---------------
        PersonBean info = deptsList.get(groupPosition).getChildDept().get(firtLeveli).getManagers().get(seconedLeveli);
        info.toString();
    }

    @Override
    public void onGroupExpand(int groupPosition) {
        // Collapses every other group so at most one is open. For example, expanding group 2 of
        // four collapses 0, 1 and 3. The loop bound is deptsList, which is the adapter's group
        // list.
        for (int i = 0; i < deptsList.size(); i++) {
            if (i != groupPosition) {
                elv_contact.collapseGroup(i);
            }
        }
    }

    private void getDpetList(int type) {
        HttpRequest httpRequest = new HttpRequest(getActivity(), new HttpRequestCallback<String>() {
            @Override
            public void onResult(String result) {
                // The response can arrive after the fragment has left its activity. getActivity()
                // is then null and the result is dropped, which also avoids making a Toast with a
                // null context.
                if (FragmentContactNew.this.getActivity() != null) {
                    // A null result is treated as a network failure. The refresh spinner is
                    // stopped and the existing list is left untouched.
                    if (result == null) {
                        mAbPullToRefreshView.onHeaderRefreshFinish();
                        Toast.makeText(FragmentContactNew.this.getActivity(), "网络不稳定", Toast.LENGTH_SHORT).show();
                    } else {
                        try {
                            // Cleared before parsing, so a failure part-way leaves only the
                            // departments added so far. The catch block still notifies the adapter
                            // so it shows that state.
                            deptsList.clear();
                            mAbPullToRefreshView.onHeaderRefreshFinish();
                            JSONObject json = new JSONObject(result);
                            String deptsStr = json.getString("depts");
                            // An empty string or a literal empty JSON array means no departments.
                            // The list stays empty and the adapter is still notified below.
                            if (!TextUtils.isEmpty(deptsStr) && !"[]".equals(deptsStr)) {
                                JSONArray ja = new JSONArray(deptsStr);
                                for (int i = 0; i < ja.length(); i++) {
                                    ParentDept pBean = new ParentDept();
                                    JSONObject jo = new JSONObject(ja.getString(i));
                                    // Any department whose name equals this literal is skipped,
                                    // together with its child departments and people.
                                    if (jo.getString("dept_name").equals("信息员")) {
                                        continue;
                                    }
                                    pBean.setId(jo.getInt("id"));
                                    pBean.setDept_name(jo.getString("dept_name"));
                                    String childDeptStr = jo.getString("childDept");
                                    // With no child departments, pBean gets no child list set but
                                    // is still added to deptsList.
                                    if(!TextUtils.isEmpty(childDeptStr)&&!"[]".equals(childDeptStr)){
                                        List<ChildDept> childList = new ArrayList<>();
                                        JSONArray childja = new JSONArray(childDeptStr);
                                        for (int j = 0; j < childja.length(); j++) {
                                            ChildDept child = new ChildDept();
                                            JSONObject childjo = new JSONObject(childja.getString(j));
                                            child.setId(childjo.getInt("id"));
                                            child.setDept_name(childjo.getString("dept_name"));
                                            String managerString = childjo.getString("managers");
                                            List<PersonBean> pList = new ArrayList<>();
                                            // A child department with no managers still gets an
                                            // empty list rather than null, so lookups such as the
                                            // one in onClickPosition see a list.
                                            if(!TextUtils.isEmpty(managerString)&&!"[]".equals(managerString)){
                                                JSONArray mja = new JSONArray(managerString);
                                                for (int k = 0; k < mja.length(); k++) {
                                                    PersonBean pbBean = new PersonBean();
                                                    JSONObject mjo = new JSONObject(mja.getString(k));
                                                    pbBean.setId(mjo.getInt("id"));
                                                    pbBean.setUsername(mjo.getString("username"));
                                                    pbBean.setCname(mjo.getString("cname"));
                                                    // id, username, cname and type are required, and a
                                                    // missing one throws into the catch block. imgUrl
                                                    // and job below are optional and left unset when
                                                    // absent.
                                                    int isleader = mjo.getInt("type");
                                                    pbBean.setType(isleader);
                                                    if(mjo.has("imgUrl")){
                                                        pbBean.setImgUrl(mjo.getString("imgUrl"));
                                                    }
                                                    // Each person takes the child department's name, not
                                                    // the top-level one.
                                                    pbBean.setDeptname(childjo.getString("dept_name"));
                                                    if (mjo.has("job")) {
                                                        pbBean.setJob(mjo.getString("job"));
                                                    }
                                                    pList.add(pbBean);
                                                }
                                            }
                                            child.setManagers(pList);
                                            childList.add(child);
                                        }
                                        pBean.setChildDept(childList);
                                    }
                                    deptsList.add(pBean);
                                }
                            }
                            // Runs after every successful parse, including the empty case, so the
                            // view matches the cleared and refilled list.
                            adapter.notifyDataSetChanged();
                        } catch (Exception e) {
                            e.printStackTrace();
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        });
        // Requests the whole tree with an empty query string. The last argument is true only for
        // type 1, the initial load, and false for type 2 refreshes.
        httpRequest.get(AppDef.HTTP_URL1 + "/admin/getDeptList", "", type == 1 ? true : false);
    }

    @Override
    public void onHeaderRefresh(AbPullToRefreshView view) {
        // Pull-down refresh reloads the full tree. The header spinner is stopped inside the
        // response callback.
        getDpetList(2);
    }

    @Override
    public void onFooterLoad(AbPullToRefreshView view) {
    }
}
