/*
 * Supplies the tabbed pages of a ViewPager. Positions 0 to 3 give event-list fragments for four
 * categories, each paired with a Subject passed to the constructor, and position 4 gives an
 * advertised-event list. FragmentStatePagerAdapter calls getItem to build a page, getPageTitle for
 * its tab label and getCount for how many pages exist. Because getItemPosition reports every page
 * as gone, each notifyDataSetChanged makes the pager rebuild all pages through getItem.
 */
package com.calbelor.gisheh.adapters;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.calbelor.gisheh.activities.AdtvertisedEventListFragment;
import com.calbelor.gisheh.activities.AvaListFragment;
import com.calbelor.gisheh.activities.CinemaEventListFragment;
import com.calbelor.gisheh.activities.EventListFragment;
import com.calbelor.gisheh.activities.GalleryListFragment;
import com.calbelor.gisheh.activities.MusicEventListFragment;
import com.calbelor.gisheh.activities.NewsListFragment;
import com.calbelor.gisheh.activities.TheatreEventListFragment;
import com.calbelor.gisheh.activities.TourismEventListFragment;
import com.calbelor.gisheh.data.Subject;

public class ItemsListPagerAdapter extends FragmentStatePagerAdapter {
	
	private Context context;

	/**
	 * Only the length of this array is read here, and it sets the page count.
	 */
	private int[] imageResId;

	private TourismEventListFragment tourismEventListFragment;
	private TheatreEventListFragment theatreEventListFragment;
	private MusicEventListFragment musicEventListFragment;
	private CinemaEventListFragment cinemaEventListFragment;
	private AdtvertisedEventListFragment advertisedEventListFragment;
	private EventListFragment eventListFragment;
	private GalleryListFragment galleryListFragment;
	private NewsListFragment newsListFragment;
	private AvaListFragment avaListFragment;
	private Subject subjectTourism;
	private Subject subjectTheatre;
	private Subject subjectMusic;
	private Subject subjectCinema;
	private FragmentManager mFragmentManager;

	public ItemsListPagerAdapter(Context context, FragmentManager fm,
			int[] imageResId, Subject subjectTheatre, Subject subjectMusic,
			Subject subjectCinema, Subject subjectTourism) {
		super(fm);
		this.mFragmentManager=fm;
		this.imageResId = imageResId;
		this.context = context;
		this.subjectTourism = subjectTourism;
		this.subjectTheatre = subjectTheatre;
		this.subjectMusic = subjectMusic;
		this.subjectCinema = subjectCinema;
	}

	@Override
	public Fragment getItem(int position) {
		// Each case first calls the category's getInstance, passing its Subject, and keeps the
		// result in a field. It then returns a separate object of the same class, which
		// Fragment.instantiate builds from the class name through the no-argument constructor.
		// Position 4 passes no Subject, and any position past 4 yields null.
		Fragment fragment = null;
		switch (position) {
		case 0:
			tourismEventListFragment = TourismEventListFragment.getInstance(subjectTourism);
            fragment = Fragment.instantiate(context, tourismEventListFragment.getClass().getName());
			break;
		case 1:
			theatreEventListFragment = TheatreEventListFragment
					.getInstance(subjectTheatre);
            fragment = Fragment.instantiate(context, theatreEventListFragment.getClass().getName());
			break;
		case 2:
			musicEventListFragment = MusicEventListFragment
					.getInstance(subjectMusic);
            fragment = Fragment.instantiate(context, musicEventListFragment.getClass().getName());
			break;
		case 3:
			cinemaEventListFragment = CinemaEventListFragment
					.getInstance(subjectCinema);
            fragment = Fragment.instantiate(context, cinemaEventListFragment.getClass().getName());
			break;
		case 4:
			advertisedEventListFragment = AdtvertisedEventListFragment
					.getInstance();
            fragment = Fragment.instantiate(context, advertisedEventListFragment.getClass().getName());
			break;
		default:
            fragment = null;
			break;
		}
		return  fragment;
	}

	@Override
	public int getCount() {
		return this.imageResId.length;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// Titles are fixed per position and line up with getItem's cases. The default branch still
		// supplies a title for any other index.
		String title = "";
		switch (position) {
		case 0:
			title = "گردشگری";
			break;
		case 1:
			title = "تئاتر";
			break;
		case 2:
			title = "موسیقی";
			break;
		case 3:
			title = "سینما";
			break;
		case 4:
			title = "برگزیده";
			break;
		default:
			title = "تیاتر ";
			break;
		}
		return title;
	}
	/**
	 * POSITION_NONE tells the pager that no existing page keeps its place. On notifyDataSetChanged
	 * it therefore destroys every page and asks getItem again instead of reusing them.
	 */
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		super.destroyItem(container, position, object);
	}
	/**
	 * Copies a fragment. The manager saves its instance state, reflection creates a new object of
	 * the same class, and the saved state is set as that object's initial state so it is restored
	 * when the copy is attached. The class needs a public no-argument constructor, and any
	 * reflection failure is rethrown unchecked with the class name.
	 */
	private Fragment recreateFragment(Fragment f)
	{
	    try {
	        Fragment.SavedState savedState = mFragmentManager.saveFragmentInstanceState(f);
	        Fragment newInstance = f.getClass().newInstance();
	        newInstance.setInitialSavedState(savedState);

	        return newInstance;
	    }
	    catch (Exception e) // InstantiationException, IllegalAccessException
	    {
	        throw new RuntimeException("Cannot reinstantiate fragment " + f.getClass().getName(), e);
	    }
	}

}
