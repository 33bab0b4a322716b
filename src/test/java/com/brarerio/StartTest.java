/*
 * Runs the app's first screens under Robolectric. It checks that the launch intent opens
 * SlidesActivity, then inspects the slide pager and the first heading. It clicks the login button,
 * builds LOGINPAGE from the intent that click started, and presses back to confirm that
 * SlidesActivity is started again and the login screen finishes.
 */
package com.brarerio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.brarerio.activity.LOGINPAGE;
import com.brarerio.activity.ScreenSlidePagerAdapter;
import com.brarerio.activity.SlidesActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/** Job 1: the launcher shows the onboarding slides and leads to LOGINPAGE; back there returns. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherShowsSlidesAndLoginButtonLeadsToLoginAndBack() throws Exception {
        AppDriver.start();
        Context context = RuntimeEnvironment.getApplication();
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(SlidesActivity.class.getName(), launcher.getComponent().getClassName());

        Activity slides = Robolectric.buildActivity(SlidesActivity.class, launcher).setup().get();
        AppDriver.idle();
        ViewPager pager = slides.findViewById(R.id.slides_viewpager);
        assertTrue(pager.getAdapter() instanceof ScreenSlidePagerAdapter);
        assertEquals(3, pager.getAdapter().getCount());
        ArrayList<View> found = new ArrayList<>();
        slides.getWindow().getDecorView().findViewsWithText(found,
                "The Biggest platform for your parties", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, found.size());
        assertTrue("first slide's heading on screen", found.get(0).isShown());
        // ViewPager keeps one page on each side of the current one by default, so at item 2 it
        // holds pages 1 and 2. Going back to item 0 must drop page 2, which leaves two children
        // once the main looper has idled.
        pager.setCurrentItem(2, false);
        pager.setCurrentItem(0, false);
        AppDriver.idle();
        assertEquals("the shown slide and its neighbour only", 2, pager.getChildCount());

        AppDriver.click(slides.getWindow().getDecorView(), R.id.slides_login_button);
        Intent toLogin = AppDriver.started(LOGINPAGE.class);

        // The activity is built from the intent that the click produced, so any extras set on it
        // reach LOGINPAGE.
        Activity login = Robolectric.buildActivity(LOGINPAGE.class, toLogin).setup().get();
        login.onBackPressed();
        AppDriver.idle();
        // Back must start SlidesActivity explicitly, not only finish the login screen.
        AppDriver.started(SlidesActivity.class);
        assertTrue(login.isFinishing());
    }
}
