/*
 * Splits a fragment's start into two hooks: setUpView runs on every onViewCreated, while setUpData
 * runs once, on the first resume or un-hide that finds the fragment visible. setHidden runs each
 * time the fragment is hidden.
 */
package com.example.tjhd.project_details.construction_process.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * A fragment that sets up its views when they exist and loads its data the first time it is
 * shown.
 */
public abstract class LazyFragment extends Fragment {
    /**
     * Set before setUpData runs, so neither onResume nor onHiddenChanged loads a second time; it
     * is not reset when the view is rebuilt.
     */
    private boolean loaded;

    public abstract void setUpView(View view);

    public abstract void setUpData();

    public abstract void setHidden();

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setUpView(view);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A fragment that is added hidden skips this and loads on onHiddenChanged(false) instead.
        if (!loaded && !isHidden()) {
            loaded = true;
            setUpData();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            setHidden();
        } else if (!loaded) {
            loaded = true;
            setUpData();
        }
    }
}
