/*
 * Hosts a child list fragment under four tabs, each tab pairing a clickable layout with an
 * indicator view. When the view is created it places a TownFragment with pid "-2" in the frame. A
 * tab click hides every indicator and shows the clicked one. If the current child's pid differs
 * from the tab's value, it replaces the child with a new TownFragment carrying that value.
 * townFragment always holds the child last placed, and its pid is what the click handler compares
 * against.
 */
package com.alvara.zhalan.home;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.alvara.zhalan.R;
import com.alvara.zhalan.unit.TownFragment;

public class BasicUnitFragment extends Fragment{

    /**
     * Last child placed into the frame; the click handler reads its pid to avoid reloading the
     * same tab.
     */
    private TownFragment townFragment;
    private Context context;
    private FragmentTransaction fragmentTransaction;
    private FragmentManager fragmentManager;
    private LinearLayout fragmentUnitTownLayout;
    private View fragmentUnitTownView;
    private LinearLayout fragmentUnitStreetLayout;
    private View fragmentUnitStreetView;
    private LinearLayout fragmentUnitShizhiLayout;
    private View fragmentUnitShizhiView;
    private FrameLayout fragment_unit_frame;
    private View fragment_unit_feigong_view;
    private LinearLayout fragment_unit_feigong_layout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent view; context is captured here for later use.
        View view = inflater.inflate(R.layout.fragment_baseic_unit, null);
        context = getActivity();
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        assignViews(view);
        Bundle bundle = new Bundle();
        bundle.putString("pid","-2");
        townFragment = new TownFragment();
        townFragment.setArguments(bundle);
        // The child manager ties the nested fragment to this fragment's own lifecycle and view.
        fragmentManager = getChildFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        // The first child uses pid "-2", the same value the town tab sends, so it starts as the
        // town tab's content.
        fragmentTransaction.replace(R.id.fragment_unit_frame, townFragment);
        fragmentTransaction.commit();
    }

    private void assignViews(View view) {
        fragment_unit_feigong_view = view.findViewById(R.id.fragment_unit_feigong_view);
        fragment_unit_feigong_layout = (LinearLayout) view.findViewById(R.id.fragment_unit_feigong_layout);
        fragmentUnitTownLayout = (LinearLayout) view.findViewById(R.id.fragment_unit_town_layout);
        fragmentUnitTownView = view.findViewById(R.id.fragment_unit_town_view);
        fragmentUnitStreetLayout = (LinearLayout) view.findViewById(R.id.fragment_unit_street_layout);
        fragmentUnitStreetView = view.findViewById(R.id.fragment_unit_street_view);
        fragmentUnitShizhiLayout = (LinearLayout) view.findViewById(R.id.fragment_unit_shizhi_layout);
        fragmentUnitShizhiView = view.findViewById(R.id.fragment_unit_shizhi_view);
        fragment_unit_frame = (FrameLayout) view.findViewById(R.id.fragment_unit_frame);
        // All four tabs share one listener, which branches on the clicked view's id.
        fragmentUnitTownLayout.setOnClickListener(onClickListener);
        fragmentUnitStreetLayout.setOnClickListener(onClickListener);
        fragmentUnitShizhiLayout.setOnClickListener(onClickListener);
        fragment_unit_feigong_layout.setOnClickListener(onClickListener);
    }

    /**
     * Tab values: town "-2", street "-3", shizhi "-1", feigong "-4". Example: while on the street
     * tab, clicking the town tab finds pid "-3", not "-2", so a new child with "-2" replaces it.
     * Clicking town again returns early and keeps that child.
     */
    View.OnClickListener onClickListener = v->{
        // Runs before the branch so the indicator moves even when the early return keeps the
        // current child.
        grayed();
        switch (v.getId()){
            case R.id.fragment_unit_town_layout:
                fragmentUnitTownView.setVisibility(View.VISIBLE);
                // Compares with the field of the child already shown, so clicking the current tab
                // does not rebuild the list.
                if (townFragment.pid.equals("-2")){
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putString("pid","-2");
                townFragment = new TownFragment();
                townFragment.setArguments(bundle);
                // A new transaction is begun each time, since a committed transaction cannot be
                // committed again.
                fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.fragment_unit_frame, townFragment);
                fragmentTransaction.commit();
                break;
            case R.id.fragment_unit_street_layout:
                fragmentUnitStreetView.setVisibility(View.VISIBLE);
                if (townFragment.pid.equals("-3")){
                    return;
                }
                bundle = new Bundle();
                bundle.putString("pid","-3");
                townFragment = new TownFragment();
                townFragment.setArguments(bundle);
                fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.fragment_unit_frame, townFragment);
                fragmentTransaction.commit();
                break;
            case R.id.fragment_unit_shizhi_layout:
                fragmentUnitShizhiView.setVisibility(View.VISIBLE);
                if (townFragment.pid.equals("-1")){
                    return;
                }
                bundle = new Bundle();
                bundle.putString("pid","-1");
                townFragment = new TownFragment();
                townFragment.setArguments(bundle);
                fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.fragment_unit_frame, townFragment);
                fragmentTransaction.commit();
                break;
            case R.id.fragment_unit_feigong_layout:
                fragment_unit_feigong_view.setVisibility(View.VISIBLE);
                if (townFragment.pid.equals("-4")){
                    return;
                }
                bundle = new Bundle();
                bundle.putString("pid","-4");
                townFragment = new TownFragment();
                townFragment.setArguments(bundle);
                fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.fragment_unit_frame, townFragment);
                fragmentTransaction.commit();
                break;
        }
    };

    /**
     * Resets all four indicators; the caller then shows just one.
     */
    private void grayed(){
        fragment_unit_feigong_view.setVisibility(View.INVISIBLE);
        fragmentUnitTownView.setVisibility(View.INVISIBLE);
        fragmentUnitStreetView.setVisibility(View.INVISIBLE);
        fragmentUnitShizhiView.setVisibility(View.INVISIBLE);
    }
}
