/*
 * Dialog with two linked wheels, countries and their cities, that reports the chosen pair of
 * indexes to a subclass. The cities list is parallel to countries: entry n holds the city names
 * shown when country n is selected. Turning the country wheel reloads the city wheel through
 * updateCities, and mActiveCities remembers the last city position per country, so returning to a
 * country restores it. While the country wheel is scrolling, the scrolling flag mutes both
 * changing listeners, and the reload happens once scrolling finishes.
 */
package com.school.communication.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;

import com.mc.huangjingcloud.R;
import com.mc.utils.Wheel.AbstractWheel;
import com.mc.utils.Wheel.AbstractWheelTextAdapter;
import com.mc.utils.Wheel.ArrayWheelAdapter;
import com.mc.utils.Wheel.OnWheelChangedListener;
import com.mc.utils.Wheel.OnWheelScrollListener;

import java.util.Arrays;
import java.util.List;

public abstract class CitySelectDialog {

	private Dialog					dialog;

	private Button					cancel_btn, ok_btn;

	private Context					context;

	/**
	 * Currently selected country index
	 */
	private int						mActiveCountry	= 0;

	/**
	 * Scrolling flag
	 */
	private boolean					scrolling		= false;

	/**
	 * Current city indexes
	 */
	private int[]					mActiveCities	= new int[] { 1, 1, 1, 1 };

	private AbstractWheel			country, city;

	private List<List<String>>		cities;

	private List<String>			countries;

	public CitySelectDialog(Context context, List<List<String>> citys, List<String> countries) {

		this.context = context;

		this.cities = citys;
		this.countries = countries;
		// One slot per country, and never fewer than four slots.
		mActiveCities = new int[Math.max(countries.size(), mActiveCities.length)];
		Arrays.fill(mActiveCities, 1);

		dialog = new Dialog(context, R.style.MyDialog);
		dialog.setContentView(R.layout.sc_city_select_dialog_layout);

		ok_btn = (Button) dialog.findViewById(R.id.ok);
		cancel_btn = (Button) dialog.findViewById(R.id.cancel);
		// The dialog is closed before OnSure receives the country and city wheel positions.
		ok_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dismiss();
				OnSure(country.getCurrentItem(), city.getCurrentItem());
			}
		});

		cancel_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				OnCancel();
				dismiss();
			}
		});

		country = (AbstractWheel) dialog.findViewById(R.id.country);
		country.setVisibleItems(3);
		country.setViewAdapter(new CountryAdapter(context));

		city = (AbstractWheel) dialog.findViewById(R.id.city);
		city.setVisibleItems(5);

		// Add listeners
		city.addChangingListener(new OnWheelChangedListener() {
			// Records the city position against the current country, except while the country
			// wheel scrolls, when the city wheel still shows the old country's list.
			public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
				if (!scrolling) {
					mActiveCities[mActiveCountry] = newValue;
				}
			}
		});
		country.addChangingListener(new OnWheelChangedListener() {
			public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
				// Ignored mid-scroll; onScrollingFinished does the reload once, with the final
				// position.
				if (!scrolling) {
					updateCities(city, cities, newValue);
				}
			}
		});
		country.addScrollingListener(new OnWheelScrollListener() {
			public void onScrollingStarted(AbstractWheel wheel) {
				scrolling = true;
			}

			public void onScrollingFinished(AbstractWheel wheel) {
				scrolling = false;
				updateCities(city, cities, country.getCurrentItem());
			}
		});

		// Starts on the second country.
		country.setCurrentItem(1);
	}

	public void show() {
		dialog.show();
	}

	public void dismiss() {
		dialog.dismiss();
	}

	/**
	 * Updates city wheel
	 * 
	 * @param city
	 *            the wheel view
	 */
	private void updateCities(AbstractWheel city, List<List<String>> cities, int index) {
		// Restores the stored city position for this country, which starts at 1 in every slot. The
		// index must also fit mActiveCities, which has one entry per country.
		mActiveCountry = index;

		// cities must hold an entry for every country position, or List.get throws here.
		ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(context, cities.get(index).toArray(
				new String[0]));
		adapter.setTextSize(18);
		city.setViewAdapter(adapter);
		city.setCurrentItem(mActiveCities[index]);
	}

	/**
	 * Adapter for countries
	 */
	private class CountryAdapter extends AbstractWheelTextAdapter {

		/**
		 * Constructor
		 */
		protected CountryAdapter(Context context) {
			// Passes 0 as the text view id, then names country_name as the view that receives each
			// country's text.
			super(context, R.layout.country_item, 0);

			setItemTextResource(R.id.country_name);
		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			View view = super.getItem(index, cachedView, parent);
			return view;
		}

		@Override
		public int getItemsCount() {
			return countries.size();
		}

		@Override
		protected CharSequence getItemText(int index) {
			return countries.get(index);
		}
	}

	/**
	 * Receives the country index and the city index within that country's list.
	 */
	protected abstract void OnSure(int i, int j);

	protected abstract void OnCancel();
}
