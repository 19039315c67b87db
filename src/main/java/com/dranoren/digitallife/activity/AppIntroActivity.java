/*
 * Shows a paged set of intro slides, read from the appIntroSlides string array, with a row of dots
 * that marks the current slide. Each slide string holds a title and a body, and SlideAdapter
 * builds a centred two-text page for it when the pager asks for one. Skip, which reads Next on the
 * last slide, starts SettingUpForActivity for a result and passes on the wizard flag this activity
 * was started with. Whatever result comes back becomes this activity's own result, and then it
 * finishes.
 */
package com.dranoren.digitallife.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dranoren.digitallife.R;
import com.dranoren.digitallife.databinding.ActivityAppIntroBinding;

/**
 * Intro slides of the setup wizard ("Tell me more"). Skip, or Next on the last slide, continues to
 * SettingUpForActivity; its result is passed back to the caller.
 */
public class AppIntroActivity extends AppCompatActivity {
    private static final String TAG = "AppIntroActivity";
    /**
     * Ties onActivityResult to the launch in continueWizard; results for any other request code
     * are ignored.
     */
    private static final int WIZARD_ACTIVITY_REQUEST = 1001;

    private ActivityAppIntroBinding binding;
    private String[] slides;
    private boolean isWizard = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityAppIntroBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // Defaults to false when the caller set no extra; the value is only forwarded to the next
        // wizard step.
        isWizard = getIntent().getBooleanExtra("wizardRunExtra", false);
        slides = getResources().getStringArray(R.array.appIntroSlides);

        binding.viewPager.setAdapter(new SlideAdapter());
        binding.viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showDots(position);
            }
        });
        // onPageSelected doesn't fire for the page shown first, so the dots for slide 0 are drawn
        // here by hand.
        showDots(0);
        binding.btnSkip.setOnClickListener(view -> continueWizard());
    }

    private void showDots(int current) {
        // The dots are rebuilt from scratch on each page change, so layoutDots always ends up with
        // exactly slides.length children.
        binding.layoutDots.removeAllViews();
        for (int i = 0; i < slides.length; i++) {
            TextView dot = new TextView(this);
            dot.setText("\u2022");
            dot.setTextSize(32);
            dot.setTextColor(getColor(i == current ? R.color.colorPrimary : R.color.grey_color_bg));
            binding.layoutDots.addView(dot);
        }
        // With 4 slides, position 3 gives "Next" and positions 0 to 2 give "Skip"; the click
        // handler is the same for both labels.
        binding.btnSkip.setText(current == slides.length - 1 ? "Next" : "Skip");
    }

    private void continueWizard() {
        Intent intent = new Intent(this, SettingUpForActivity.class);
        intent.putExtra("wizardRunExtra", isWizard);
        startActivityForResult(intent, WIZARD_ACTIVITY_REQUEST);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == WIZARD_ACTIVITY_REQUEST) {
            Log.d(TAG, "Setting result for calling wizard activity.");
            // resultCode and data pass through unchanged, so the caller gets the outcome of the
            // later wizard steps.
            setResult(resultCode, data);
            finish();
        }
    }

    private class SlideAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return slides.length;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // Limit 2 splits only at the first "|", so the body may contain more "|" characters.
            // Each entry must contain at least one "|", because slide[1] is read below.
            String[] slide = slides[position].split("\\|", 2);
            LinearLayout page = new LinearLayout(AppIntroActivity.this);
            page.setOrientation(LinearLayout.VERTICAL);
            page.setGravity(Gravity.CENTER);
            page.setPadding(48, 48, 48, 48);
            TextView title = new TextView(AppIntroActivity.this);
            title.setText(slide[0]);
            title.setTextSize(26);
            title.setGravity(Gravity.CENTER);
            title.setTextColor(getColor(R.color.colorPrimary));
            TextView text = new TextView(AppIntroActivity.this);
            text.setText(slide[1]);
            text.setTextSize(18);
            text.setGravity(Gravity.CENTER);
            page.addView(title);
            page.addView(text);
            // The page is added to the container and also returned as its key object, which
            // isViewFromObject matches by identity and destroyItem removes.
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    }
}
