/*
 * Pages a fixed list of support-library fragments in a view pager, one page per list entry. Pages
 * that leave are removed from the FragmentManager rather than detached. When such a page is shown
 * again, the pager gets the same instance from getItem and adds it anew.
 */
package cn.torsalio.jiaxiao.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.view.ViewGroup;

import java.util.List;

public class TabNewsFragmentAdapter extends FragmentPagerAdapter{
	private List<Fragment> fragments = null;
    private FragmentManager fragmentManager = null;
	public TabNewsFragmentAdapter(FragmentManager fm,List<Fragment> fragments) {
		super(fm);
		this.fragments  = fragments;
		this.fragmentManager = fm;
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
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The fragment is removed in its own committed transaction, which replaces the default
        // detach.
        if(position <= getCount() && object != null){
            FragmentTransaction trans = fragmentManager.beginTransaction();
            trans.remove((Fragment)object);
            trans.commit();
        }
    }

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so each page keeps the same id as long as the list order
		// is unchanged.
		return position;
	}

}
