/*
 * Supplies a two-page ViewPager: a home page and a favorite-board page that receives the current
 * board's URL. The adapter also captures the ViewPager it is attached to when a page is first
 * instantiated and offers it through getViewPager. Until then getViewPager returns null.
 */
package io.talrevex.ezcooln;

import android.os.Bundle;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

public class CompositeFragmentPagerAdapter extends FragmentPagerAdapter {

    public static final int PAGE_COUNT = 2;
    private Board currentBoard;
    private ViewPager viewPager;


    public CompositeFragmentPagerAdapter(FragmentManager fm, Board defaultBoard) {
        super(fm);
        this.currentBoard = defaultBoard;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        Bundle bundle = new Bundle();

        switch(position) {
            case 0:
                fragment = new HomeFragment();
                break;
            case 1:
                // The fragment gets a reference back to this adapter before its arguments are set.
                // current_page is position + 1, so it is 2 for this page.
                fragment = new MyMenuListFragment();
                ((MyMenuListFragment) fragment).setCompositeFragmentPagerAdapter(this);
                bundle.putString("url", currentBoard.getUrl());
                bundle.putInt("current_page", position + 1);
                fragment.setArguments(bundle);
                break;
            default:
                break;
        }

        return fragment;
    }

    @Override
    public int getCount() {
        return PAGE_COUNT;
    }

    @Override
    public CharSequence getPageTitle(int position) {

        switch(position) {
            case 0:
                return "홈";
            case 1:
                return "즐겨찾는 게시판";
            default:
                return "Page #" + (position + 1);
        }

    }

    /**
     * currentBoard is read only in getItem, so a new board reaches page 1 only when getItem next
     * builds that fragment.
     */
    public void setBoard(Board board) {
        currentBoard = board;
        notifyDataSetChanged();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        this.viewPager = (ViewPager) container;

        return super.instantiateItem(container, position);
    }

    public ViewPager getViewPager() {
        return viewPager;
    }
}
