/*
 * Builds a ViewPager in code and adds it to the plain screen's content frame. Its adapter makes
 * one ImageView per page and has Glide load that page's address, and a page listener keeps the
 * title at position over count. The start index is applied after the adapter is set, so the pager
 * jumps straight there without animating.
 */
package com.example.image;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.example.base.PlainActivity;
import com.example.tjhd.R;

import java.util.ArrayList;

/**
 * 图片: the pictures that the opener hands over ("image_urls"), one a page, starting at
 * "image_index"; the title counts the pages.
 */
public class ImagePagerActivity extends PlainActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ArrayList<String> urls = getIntent().getStringArrayListExtra("image_urls");
        // A missing list becomes empty, so the adapter reports zero pages rather than failing on
        // null.
        ArrayList<String> pictures = urls == null ? new ArrayList<>() : urls;
        TextView title = findViewById(R.id.act_title_Tv);
        ViewPager pager = new ViewPager(act);
        // The pager needs an id of its own to save and restore its current page when the screen is
        // recreated.
        pager.setId(View.generateViewId());
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pictures.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                ImageView picture = new ImageView(act);
                Glide.with(act).load(pictures.get(position)).into(picture);
                container.addView(picture);
                return picture;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Pages count from 1 in the title: position 0 of 5 pictures shows "1/5".
                title.setText((position + 1) + "/" + pictures.size());
            }
        });
        ((FrameLayout) findViewById(R.id.act_plain_content)).addView(pager);
        int index = getIntent().getIntExtra("image_index", 0);
        // The title is set here for the starting page, since the listener only reacts to page
        // changes. With index 2 and 4 pictures it reads "3/4".
        title.setText((index + 1) + "/" + pictures.size());
        pager.setCurrentItem(index, false);
    }
}
