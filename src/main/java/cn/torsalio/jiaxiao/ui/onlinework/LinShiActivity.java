/*
 * Shows one page per child of the current account in a ViewPager, with a tab indicator above it.
 * onCreate loads the layout, then initViews reads the child list from stored account preferences,
 * and only after that does setupPager build one ChildWorkFragment and one title per child. The
 * pager adapter keeps reusing those prebuilt fragments and shows or hides them as pages come and
 * go.
 */
package cn.torsalio.jiaxiao.ui.onlinework;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.torsalio.jiaxiao.storage.preferences.AccountPreferences;
import cn.torsalio.jiaxiao.storage.preferences.AppPreferences;
import cn.torsalio.jiaxiao.ui.fragment.ChildWorkFragment;
import cn.torsalio.jiaxiao.ui.widget.ViewPagerIndicate;

import com.ralretec.banbantong.R;

import java.util.ArrayList;
import java.util.List;

import cn.torsalio.jx.protocol.relation.bussiness.ChildrenClassInfoDTO;

public class LinShiActivity extends FragmentActivity {

	private ViewPager viewPager;
	private ArrayList<ChildWorkFragment> fragments;
	private Context context;
	private List<ChildrenClassInfoDTO> childrenClassInfos;

	private ViewPagerIndicate indicator;
	private int[] colors = new int[] {
			0xffa0a0a0,
			0xff000000 };
	private int color = 0xff168eff;
	private List<String> titles = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lishi);
		this.context = this;
		initViews();

		setupPager();
	}

	protected void initViews() {
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		indicator = (ViewPagerIndicate) findViewById(R.id.indicate);

		ImageView backView = (ImageView) findViewById(R.id.backView);

		// The account id becomes a string key by concatenation with an empty string; setupPager
		// calls size() on this list, so it has to be read here first.
		childrenClassInfos = AccountPreferences.getInstance()
				.getChildrenClassInfoListDTO("" + AppPreferences.getInstance().getAccountId())
				.getChildrenClassInfoDTOList();

		backView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void setupPager() {
		fragments = new ArrayList<ChildWorkFragment>();

		// Fragments and titles are filled in the same loop, so tab i always names page i.
		for (int i = 0; i < childrenClassInfos.size(); i++) {
			long childId = childrenClassInfos.get(i).getChildId();
			ChildWorkFragment childWorkFragment = new ChildWorkFragment(
					context, childId);
			fragments.add(childWorkFragment);
			titles.add(childrenClassInfos.get(i).getChildName());
		}
		// Runs after the loop so the indicator receives the complete title list; it binds to the
		// pager before the adapter is set.
		setupIndicator();
		// 设置适配器
		viewPager.setAdapter(new FragmentPagerAdapter(
				getSupportFragmentManager()) {

			@Override
			public int getCount() {
				return fragments.size();
			}

			@Override
			public Fragment getItem(int position) {
				// Always returns the pre-built instance; the "id" argument is the page index as a
				// string, added beside the child's id the fragment keeps in its arguments.
				Fragment fragment = fragments.get(position);
				Bundle bundle = fragment.getArguments();
				bundle.putString("id", "" + position);
				fragment.setArguments(bundle);
				return fragment;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// Each time a page is created, its fragment is made visible in a separate
				// committed transaction.
				Fragment fragment = (Fragment) super.instantiateItem(container,
						position);
				getSupportFragmentManager().beginTransaction().show(fragment)
						.commit();
				return fragment;
			}

			@Override
			public void destroyItem(ViewGroup container, int position,
					Object object) {
				// This hides the fragment instead of calling super, so it stays in the fragment
				// manager. instantiateItem shows it again when the page returns.
				Fragment fragment = fragments.get(position);
				getSupportFragmentManager().beginTransaction().hide(fragment)
						.commit();
			}

		});
	}

	private void setupIndicator() {
		indicator.setTabs(R.layout.layout_text_indicate, titles, colors);
		indicator.setLineStyle(4, color, titles);
		indicator.bindViewPager(viewPager);
		indicator.setOk();
	}

}
