/*
 * Hosts a tabbed pager of settlement screens whose pages depend on the user's menu permissions.
 * onCreate runs initView, initData and initViewOper in that order. initView finds the views and
 * creates the tab list adapter, and initData sets the title and builds the page and title lists
 * from menu ids 429 and 430. initViewOper attaches those lists to the tab list and the pager and
 * keeps the two in step. The selected page index is kept in fragment_person, which
 * onActivityResult uses to forward results to the current page's fragment.
 */
package com.example.tjhd.project_details.settlementManagement;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.example.application.MyApplication;
import com.example.auth.GetMenuAuth;
import com.example.base.BaseActivity;
import com.example.base.BaseInterface;
import com.example.tjhd.R;
import com.example.tjhd.project_details.construction_process.adapter.Tab_Adapter;
import com.example.tjhd.project_details.settlementManagement.fragment.CompletionSettlementFragment;
import com.example.tjhd.project_details.settlementManagement.fragment.LaborSettlementFragment;

import java.util.ArrayList;
import java.util.List;

public class settlementManagementActivity extends BaseActivity implements BaseInterface {

    private RecyclerView mRecycler;
    private Tab_Adapter mAdapter;
    private ViewPager viewPager;
    /**
     * For ids 429 and 430, initFragment appends a page and its title together, so index i here
     * matches index i of tab_title_list.
     */
    private ArrayList<Fragment> fragment_list = new ArrayList<>();
    private ArrayList<String> tab_title_list = new ArrayList<>();
    private ImageView mFinish;
    private TextView mTvTitle;
    /**
     * Index of the selected page, updated by both swipes and tab clicks. It starts at 0, the
     * pager's first page.
     */
    private int fragment_person = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settlement_management);

        initView();
        initData();
        initViewOper();
    }

    @Override
    public void initView() {
        mRecycler = findViewById(R.id.activity_settlement_management_recyclerView);
        viewPager = findViewById(R.id.activity_settlement_management_viewpager);
        mFinish = findViewById(R.id.activity_settlement_management_finish);
        mTvTitle = findViewById(R.id.activity_settlement_management_title);
        // The tab adapter starts with no titles. initViewOper refills it once the permitted titles
        // are known.
        mRecycler.setLayoutManager(new LinearLayoutManager(act));
        mAdapter = new Tab_Adapter(act);
        mAdapter.updataList(null, "");
        mRecycler.setAdapter(mAdapter);
    }

    @Override
    public void initData() {
        String titleName=act.getIntent().getStringExtra("titleName");
        // Falls back to the default title when the launching intent carries no titleName extra.
        mTvTitle.setText(titleName==null?"结算管理":titleName);

        // Called in this order so that the completion page, when permitted, comes before the labor
        // page.
        initFragment("429");
        initFragment("430");

    }

    private void initFragment(String MeunId) {
        // A menu id missing from the global menu map, or marked BAN, adds neither a page nor a
        // title.
        GetMenuAuth data = MyApplication.mGetMenu.get(MeunId);
        if (data!=null&&!data.getAuth().equals("BAN")){
            String id = data.getId();
            String name = data.getName();

            if (id.equals("429")){
                fragment_list.add(new CompletionSettlementFragment());
            }else if (id.equals("430")){
                fragment_list.add(new LaborSettlementFragment());
            }

            // Long tab titles are broken onto two lines after the second character
            if (name.length()>2){
                // For a four-character name, insert(2, newline) yields the first two characters, a
                // newline, then the last two. Names of one or two characters pass through
                // unchanged.
                StringBuffer buffer = new StringBuffer(name);
                buffer.insert(2,"\n");
                tab_title_list.add(buffer.toString());
            }else {
                tab_title_list.add(name);
            }
        }
    }

    @Override
    public void initViewOper() {
        // With both banned, tab_title_list is empty and no tab is highlighted.
        mAdapter.updataList(tab_title_list,tab_title_list.isEmpty()?"":tab_title_list.get(0));
        // The pager shows the instances held in fragment_list until the activity is recreated;
        // onActivityResult then finds the restored instance through the fragment manager.
        viewPager.setAdapter(new Construction_Adapter(getSupportFragmentManager(), fragment_list));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                fragment_person = position;
                // Highlights the title at the same index as the newly shown page.
                mAdapter.updataList(tab_title_list,tab_title_list.get(position));
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        mFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        mAdapter.setOnItemClickListener(new Tab_Adapter.OnItemClickListener() {
            @Override
            public void onItemClick(int postion) {
                // When the page changes, moving the pager also fires onPageSelected, which
                // refreshes the highlighted tab.
                viewPager.setCurrentItem(postion);
                fragment_person=postion;
            }
        });
    }


    /**
     * Pager adapter over the activity's own fragment list, held by reference. The list must be
     * complete before setAdapter runs, which the call order in onCreate ensures.
     */
    private static class Construction_Adapter extends FragmentPagerAdapter {

        private List<Fragment> frags;

        public Construction_Adapter(FragmentManager fm, List<Fragment> frags) {
            super(fm);
            this.frags = frags;
        }

        @Override
        public Fragment getItem(int position) {
            return frags.get(position);
        }

        @Override
        public int getCount() {
            return frags.size();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The tag matches the name FragmentPagerAdapter gives each page it adds, using the
        // position as item id, so the live fragment is found even after recreation. Without a
        // match, the instance held in fragment_list receives the result.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("android:switcher:" + viewPager.getId() + ":" + fragment_person);
        (fragment != null ? fragment : fragment_list.get(fragment_person)).onActivityResult(requestCode, resultCode, data);
    }

}
