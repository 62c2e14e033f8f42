/*
 * Feeds a ViewPager with four fixed pages: All, Note, Remind and Calender. getItem builds a fresh
 * fragment for positions 0 to 3, getPageTitle returns the matching label, and getIconResId reads
 * listIcon by the same index. listIcon must therefore hold an Integer resource id at each of the
 * four positions.
 */
package draleria.note.com.draleria.viewpager;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.viewpagerindicator.IconPagerAdapter;

import java.util.ArrayList;

import draleria.note.com.draleria.fragment.MFragmentAll;
import draleria.note.com.draleria.fragment.MFragmentCalender2;
import draleria.note.com.draleria.fragment.MFragmentNote;
import draleria.note.com.draleria.fragment.MFragmentReminder;

public class CustomPagerAdapter extends FragmentStatePagerAdapter implements IconPagerAdapter {
    private ArrayList listIcon;
    private ArrayList pageContents;

    public CustomPagerAdapter(FragmentManager fm, ArrayList listIcon, ArrayList pageContents) {
        super(fm);
        this.listIcon = listIcon;
        this.pageContents = pageContents;
    }

    @Override
    public Fragment getItem(int position) {
        if (position == 0)
            return new MFragmentAll();
        else if (position == 1)
            return new MFragmentNote();
        else if (position == 2)
            return new MFragmentReminder();
        else if (position == 3)
            return new MFragmentCalender2();
        // Positions outside 0 to 3 get no fragment.
        return null;
    }

    @Override
    public int getCount() {
        return 4;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Any position other than 0, 1 or 2 is labelled "Calender".
        return position == 0 ? "All" : position == 1 ? "Note" : position == 2 ? "Remind" : "Calender";
    }

    @Override
    public int getIconResId(int index) {
        // The cast unboxes the stored element, so a non-Integer element throws ClassCastException.
        return (Integer) listIcon.get(index);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes notifyDataSetChanged drop and recreate every page's fragment rather
        // than keep the existing ones.
        return POSITION_NONE;
    }
}
