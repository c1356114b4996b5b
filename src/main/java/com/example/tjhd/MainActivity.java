/*
 * Hosts the three tab pages in one container. Each page's fragment is made the first time its tab
 * is shown and is then only shown or hidden, so mFragments holds at most one instance per tab
 * index. The message page is given this activity as its IFragmentCallback, and the counts it
 * reports are written into the matching tab title. EventBus events connect or close the
 * MessageSocket, and after a sign-in they drop every page and rebuild them. The EventBus
 * registration, the collector entry and the socket connection made in onCreate are undone in
 * onDestroy.
 */
package com.example.tjhd;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.example.base.BaseActivity;
import com.example.base.MainActivityCollector;
import com.example.tjhd.eventbus.Login_Eventbus;
import com.example.tjhd.eventbus.MainToggleMine;
import com.example.tjhd.fragment.interf.IFragmentCallback;
import com.example.tjhd.fragment.mainFragmentMessage;
import com.example.tjhd.fragment.mainFragmentMine;
import com.example.tjhd.fragment.mainFragmentProject;
import com.example.tjhd.socket.MessageSocket;
import com.example.tjhd.socket.socketEvent;
import com.google.android.material.tabs.TabLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The home screen: the project, message and mine tabs. While it is open it receives the user's
 * new messages through the message socket. A tab's title carries the count its page reports.
 */
public class MainActivity extends BaseActivity implements IFragmentCallback {
    private static final String[] TABS = {"项目", "消息", "我的"};
    /**
     * The index of the mine tab in TABS; it must change along with the order of TABS.
     */
    private static final int MINE = 2;

    private TabLayout mTabLayout;
    /**
     * One slot per TABS entry, indexed like the TabLayout's tabs; each slot stays null until its
     * tab is first shown.
     */
    private final Fragment[] mFragments = new Fragment[TABS.length];
    private final MessageSocket mSocket = new MessageSocket();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        MainActivityCollector.addActivity(this);
        EventBus.getDefault().register(this);
        mTabLayout = findViewById(R.id.activity_main_tab);
        for (String tab : TABS) {
            mTabLayout.addTab(mTabLayout.newTab().setText(tab));
        }
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The event is posted only when the mine page already exists, that is, when the
                // user returns to it. It is posted before the page is shown again.
                if (tab.getPosition() == MINE && mFragments[MINE] != null) {
                    EventBus.getDefault().post(new MainToggleMine());
                }
                showTab(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // The message tab is made at once, hidden, so that its count shows from the start.
        showTab(1);
        // Tab 0 is shown last so it ends up the visible page. The listener was added after the
        // tabs, so the first tab's default selection fired no event, and this call puts its page
        // on screen.
        showTab(0);
        mSocket.connect(this);
    }

    /** The tab's fragment, made the first time it is shown. */
    private Fragment newTab(int position) {
        // Position 0 gives the project page, 1 the message page, and any other position the mine
        // page.
        switch (position) {
            case 0:
                return new mainFragmentProject();
            case 1:
                mainFragmentMessage message = new mainFragmentMessage();
                // Only the message page is wired to sendMsgToActivity here.
                message.setIFragmentCallback(this);
                return message;
            default:
                return new mainFragmentMine();
        }
    }

    @Override
    public void sendMsgToActivity(String type, int number) {
        // The type is matched against the plain tab names. E.g. ("消息", 3) sets "消息(3)", ("消息", 0)
        // restores "消息", and an unmatched type changes nothing.
        for (int i = 0; i < TABS.length; i++) {
            if (TABS[i].equals(type)) {
                mTabLayout.getTabAt(i).setText(number > 0 ? type + "(" + number + ")" : type);
            }
        }
    }

    private void showTab(int position) {
        // commitNow adds the new fragment at once, so the show and hide pass below already finds
        // it in the manager.
        if (mFragments[position] == null) {
            mFragments[position] = newTab(position);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.activity_main_content, mFragments[position]).commitNow();
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (Fragment fragment : mFragments) {
            if (fragment != null) {
                if (fragment == mFragments[position]) {
                    transaction.show(fragment);
                } else {
                    transaction.hide(fragment);
                }
            }
        }
        // Applied synchronously, so a second showTab right after, as in onCreate, starts from the
        // state set here.
        transaction.commitNow();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(socketEvent event) {
        // A connect event connects the socket again; any other event closes it.
        if (event.isConnect()) {
            mSocket.connect(this);
        } else {
            mSocket.close();
        }
    }

    /** Another user signed in: the tabs start again with that user's data. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Login_Eventbus event) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < mFragments.length; i++) {
            if (mFragments[i] != null) {
                // Each slot is cleared so the showTab calls below create fresh fragments for the
                // new user.
                transaction.remove(mFragments[i]);
                mFragments[i] = null;
            }
        }
        transaction.commitNow();
        // The message page is rebuilt first, hidden, as in onCreate.
        showTab(1);
        TabLayout.Tab first = mTabLayout.getTabAt(0);
        // Selecting tab 0 when it is not selected fires onTabSelected, which shows it. If it is
        // already selected no event fires, so it is shown directly.
        if (first != null && !first.isSelected()) {
            first.select();
        } else {
            showTab(0);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the connect, the EventBus registration and the collector entry made in onCreate.
        mSocket.close();
        EventBus.getDefault().unregister(this);
        MainActivityCollector.removeActivity(this);
    }
}
