/*
 * Inflates the menu layout, keeps its drawer in a public field and logs whether the right-edge
 * drawer is open when the view is built; the check only logs and never opens or closes the drawer.
 */
package com.calbelor.gisheh.activities;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calbelor.gisheh.R;

/**
 * This class is the logic and implementation of Main Menu Drawer
 */
public class MenuFragment extends Fragment {
    public DrawerLayout mDrawerLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mainView = inflater.inflate(R.layout.fragment_menu, container, false);
        // The cast assumes content_container2 in fragment_menu is a DrawerLayout, otherwise it
        // throws ClassCastException.
        mDrawerLayout = (DrawerLayout) mainView.findViewById(R.id.content_container2);

        if (mDrawerLayout.isDrawerOpen(Gravity.RIGHT)) {
            Log.e("openmenu", "open menu");
        } else {
            Log.e("closMenu", "close menu");
        }

        return mainView;
    }
}
