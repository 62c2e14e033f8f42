/*
 * Home screen holding a four-page tabbed ViewPager titled All, Note, Reminder and Calendar, with a
 * tab bar painted in the shared Global.color_ui and a banner ad. onCreateView builds the parallel
 * icon and title lists, hands them to CustomPagerAdapter and links the pager to the
 * TabPageIndicator. Page selection writes the index to a static field on MainActivity and hides
 * the activity's view-mode toggle on the Calendar page. onActivityCreated loads the ad when a
 * network is available and hides it otherwise.
 */
package draleria.note.com.draleria.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;

import draleria.note.com.draleria.R;
import draleria.note.com.draleria.activity.MainActivity;
import draleria.note.com.draleria.global.Global;
import draleria.note.com.draleria.viewpager.CustomPagerAdapter;

public class FragmentHome extends Fragment {
    private CustomPagerAdapter customPagerAdapter;
    private ArrayList listIcon, fragmentContents;
    ViewPager pager;
    private TabPageIndicator indicator;
    AdView mAdView;
    ImageView img_mode_view;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);

        // Must run before the adapter is built, because it creates listIcon and fragmentContents,
        // which the adapter receives.
        getTabsIcon();

        customPagerAdapter = new CustomPagerAdapter(getActivity().getSupportFragmentManager(), listIcon, fragmentContents);
        pager = view.findViewById(R.id.pager);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            public void onPageScrolled(int i, float v, int i1) {

            }

            public void onPageSelected(int i) {
                // Stores the selected index in a static field on MainActivity, so it is shared
                // outside this fragment.
                MainActivity.curent_mFrament = i;
                // Index 3 is the fourth entry, "Calendar", in the lists from getTabsIcon; the mode
                // toggle is hidden only on that page and shown on every other.
                if (i == 3) {
                    img_mode_view.setVisibility(View.GONE);
                } else {
                    img_mode_view.setVisibility(View.VISIBLE);
                }
            }

            public void onPageScrollStateChanged(int i) {

            }
        });
        pager.setAdapter(customPagerAdapter);
        indicator = view.findViewById(R.id.tabs);
        indicator.setBackgroundResource(Global.color_ui);
        // Keeps one page on each side of the current page alive.
        pager.setOffscreenPageLimit(1);
        indicator.setViewPager(pager);
        mAdView = view.findViewById(R.id.ad_activity_main);
        // The mode toggle belongs to the host activity's layout, not this fragment's view, so it
        // is looked up through getActivity.
        img_mode_view = getActivity().findViewById(R.id.activity_main_img_mode_view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // With a network, the ad is requested and its view is made visible only once onAdLoaded
        // fires; without one, the ad view is hidden and no request is made.
        if (Global.isNetwork(getActivity())) {
            final AdView mAdView = getActivity().findViewById(R.id.ad_activity_main);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
            mAdView.setAdListener(new AdListener() {
                public void onAdLoaded() {
                    super.onAdLoaded();
                    mAdView.setVisibility(View.VISIBLE);
                }
            });
        } else {
            AdView mAdView = getActivity().findViewById(R.id.ad_activity_main);
            mAdView.setVisibility(View.GONE);
        }
    }

    /**
     * Builds two parallel lists: the icon at index i of listIcon belongs to the tab titled by
     * index i of fragmentContents, so both must keep the same order and length.
     */
    private void getTabsIcon() {
        listIcon = new ArrayList<>();
        listIcon.add(R.mipmap.gridview_mid_icon);
        listIcon.add(R.mipmap.node_white_mid_icon);
        listIcon.add(R.mipmap.bell_mid_icon);
        listIcon.add(R.mipmap.date_mid_icon);
        fragmentContents = new ArrayList<>();
        fragmentContents.add("All");
        fragmentContents.add("Note");
        fragmentContents.add("Reminder");
        fragmentContents.add("Calendar");
    }


}
