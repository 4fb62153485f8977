/*
 * Shows a two-level contact list in an expandable list view, with companies as groups and their
 * people as children, built from fixed sample data instead of a server response. onCreate fills
 * mList before any view exists, and onCreateView hands that same list to ContactELVAdapter, so the
 * data is in place before the first inflate. The inflated view is kept in a field and reused when
 * the fragment's view is recreated.
 */
package com.mc.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.mc.adapter.ContactELVAdapter;
import com.mc.bean.CompanyBean;
import com.mc.bean.PeopleBean;
import com.mc.huangjingcloud.R;

import java.util.ArrayList;
import java.util.List;

public class FragmentContact extends Fragment {
    private View view;
    private ImageView iv_left;
    private TextView tv_right;
    private TextView main_title;
    private ExpandableListView elv_contact;
    private ContactELVAdapter adapter;
    /**
     * Group data for the adapter. It is created once per fragment instance in onCreate, so it
     * survives view recreation along with the cached view.
     */
    private List<CompanyBean> mList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mList = new ArrayList<>();
        initData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the first call inflates and builds the widgets and adapter. Later calls return the
        // same view, detached from its old container first, because a view can have only one
        // parent and adding it again would throw.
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
        // INVISIBLE hides the left icon but keeps its space in the layout, unlike GONE.
        iv_left.setVisibility(View.INVISIBLE);
    }

    private void initView(View view) {
        initTopBar(view);
        elv_contact = (ExpandableListView) view.findViewById(R.id.elv_contact);
        adapter = new ContactELVAdapter(getActivity(), mList);
        elv_contact.setAdapter(adapter);
    }

    private void initData() {
        CompanyBean companyBean = new CompanyBean();
        companyBean.setCompanyName("示例公司甲");
        List<PeopleBean> plist = new ArrayList<>();
        // The first company gets five people whose count values run 0 to 4. The second block below
        // adds four, 0 to 3. Each person also carries its company's name.
        for (int i = 0; i < 5; i++) {
            PeopleBean peopleBean = new PeopleBean();
            peopleBean.setCompanyName("示例公司甲");
            peopleBean.setName("测试人员" + i);
            peopleBean.setCount(i);
            plist.add(peopleBean);
        }
        companyBean.setPeopleList(plist);
        mList.add(companyBean);

        CompanyBean companyBean1 = new CompanyBean();
        companyBean1.setCompanyName("示例公司乙");
        List<PeopleBean> plist1 = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            PeopleBean peopleBean = new PeopleBean();
            peopleBean.setCompanyName("示例公司乙");
            peopleBean.setName("测试人员" + i);
            peopleBean.setCount(i);
            plist1.add(peopleBean);
        }
        companyBean1.setPeopleList(plist1);
        mList.add(companyBean1);
    }
}
