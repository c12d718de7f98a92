/*
 * Shows a full-screen onboarding pager of three images. Tapping the last page records in
 * AppPreferences that the guide was shown, opens MainActivity with a hasRes extra set to true and
 * finishes this screen.
 */
package com.didi.drivingrecorder.user.lib.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.didi.drivingrecorder.user.lib.R;
import com.didi.drivingrecorder.user.lib.biz.prefs.AppPreferences;
import com.didi.drivingrecorder.user.lib.ui.activity.main.MainActivity;

public class GuideActivity extends BaseActivity
{
	private ViewPager viewPager;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The fullscreen flag is set before setContentView, so the guide is laid out without the
		// status bar.
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_guide);
		viewPager = findViewById(R.id.viewpager);
		// pagerAdapter is a field initializer, so it already exists when onCreate runs.
		viewPager.setAdapter(pagerAdapter);
	}

	private PagerAdapter pagerAdapter = new PagerAdapter()
	{
		// The array length drives both getCount and the last-page check; adding an entry moves the
		// click handler to the new last page.
		int[] images = new int[]{ R.drawable.main_device_b100,
				R.drawable.main_device_b100,
				R.drawable.main_device_b100,
				};

		@Override
		public int getCount()
		{
			return images.length;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position)
		{
			// Each page is a fresh ImageView that fills the pager, centred inside on a light grey
			// background and added to the container.
			ImageView imageView = new ImageView(GuideActivity.this);
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			imageView.setLayoutParams(params);
			imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			imageView.setImageResource(images[position]);
			imageView.setBackgroundColor(Color.parseColor("#f3f4f8"));
			container.addView(imageView);
			// Only the last page, index 2 with three images, gets a click listener; earlier pages
			// only swipe.
			if (position == images.length - 1)
			{
				imageView.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						// The flag is saved before MainActivity starts, and finish removes the
						// guide from the back stack.
						AppPreferences.getInstance().setGuideShowed(true);
						Intent intent=new Intent(GuideActivity.this,MainActivity.class);
						intent.putExtra("hasRes",true);
						startActivity(intent);
						finish();
					}
				});
			}
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object)
		{
			// The page's view is its own key object, so it is removed directly and
			// isViewFromObject compares by identity.
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object)
		{
			return view == object;
		}
	};
}
