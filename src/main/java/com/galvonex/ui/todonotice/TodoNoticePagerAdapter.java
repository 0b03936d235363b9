/*
 * Shows the given fragment list as pager pages, one per position, reading the list at each call so
 * its changes show after notifyDataSetChanged.
 */
package com.galvonex.ui.todonotice;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.List;

/** The to-do notice pages, one a category; pages taken off the list are dropped. */
public class TodoNoticePagerAdapter extends FragmentStatePagerAdapter {
    public final List<TodoNoticeFragment> fragments;

    public TodoNoticePagerAdapter(FragmentManager fm, List<TodoNoticeFragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public int getItemPosition(Object object) {
        int index = fragments.indexOf(object);
        // A fragment no longer in the list gets POSITION_NONE, which makes the pager drop its
        // page; one still in it gets its current index, so reordered pages move.
        return index < 0 ? POSITION_NONE : index;
    }
}
