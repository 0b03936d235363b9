/*
 * Pages over a replaceable list of fragments. It hides fragments in destroyItem and shows them in
 * instantiateItem instead of detaching them, so their views stay alive off-screen. setFragments
 * removes every old fragment from the manager, waits for that to finish, and swaps in the new
 * list. Because getItemPosition returns POSITION_NONE for every page, notifyDataSetChanged then
 * makes the pager rebuild all pages from the new list.
 */
package com.bravolin.hclibrary;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.List;

public class VideoShowLivePagerAdapter extends FragmentPagerAdapter {
    private List<Fragment> fragments = new ArrayList<>();
    private FragmentManager fm;

    public VideoShowLivePagerAdapter(FragmentManager fm) {
        super(fm);
        this.fm = fm;
    }

    //重新填充fragmments并且刷新adapter数据内容,return POSITION_NONE可以实现刷新Fragment
    public void setFragments(List<Fragment> fragments) {
        if (this.fragments != null) {
            FragmentTransaction ft = fm.beginTransaction();
            for (Fragment f : this.fragments) {
                ft.remove(f);
            }
            ft.commitAllowingStateLoss();
            // Finishes the removals right away, so FragmentPagerAdapter's position-based lookup
            // cannot find an old fragment when the new pages are instantiated.
            fm.executePendingTransactions();
            this.fragments.clear();
            // The given fragments are copied into this adapter's own list.
            this.fragments.addAll(fragments);
            notifyDataSetChanged();
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (object == null) {
            return;
        }

        if (object instanceof Fragment) {
            final Fragment fragment = (Fragment) object;
            // Hiding instead of detaching keeps the fragment's view. The state-loss commit allows
            // this even after the activity's state has been saved.
            fm.beginTransaction().hide(fragment).commitAllowingStateLoss();
        }
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getItemPosition(Object object) {
        // Every page is reported as changed, which forces a full rebuild on notifyDataSetChanged.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The superclass finds or adds the fragment for this position; it is then shown in case an
        // earlier destroyItem hid it.
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        fm.beginTransaction().show(fragment).commitAllowingStateLoss();
        return fragment;
    }


    @Override
    public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        super.setPrimaryItem(container, position, object);
    }

}
