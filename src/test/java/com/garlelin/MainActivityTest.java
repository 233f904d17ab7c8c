/*
 * Checks that MainActivity opens with its toolbar title, three tabs and the first pager page
 * showing the set-alarm control, and that CreateToast builds its view without attaching it to the
 * root it is given.
 */
package com.garlelin;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void opensWithToolbarTabsAndTheAlarmPage() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertEquals(activity.getString(R.string.app_name), toolbar.getTitle());
        // Three tabs are expected, and the pager starts on item 0, whose page holds the setAlarm
        // control.
        assertEquals(3, ((TabLayout) activity.findViewById(R.id.tab_layout)).getTabCount());
        ViewPager pager = activity.findViewById(R.id.pager);
        assertEquals(0, pager.getCurrentItem());
        View setAlarm = activity.findViewById(R.id.setAlarm);
        assertTrue(setAlarm.isShown());
    }

    @Test
    public void aToastGivenTheScreensRootStandsAlone() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        MainActivity.CreateToast(activity, "Saved", content);
        // The content view still has only one child, so the toast layout was inflated against the
        // root without being added to it.
        assertEquals(1, content.getChildCount());
        View shown = ShadowToast.getLatestToast().getView();
        // A null parent confirms the toast's view is detached, and its R.id.text shows the given
        // message.
        assertNull(shown.getParent());
        assertEquals("Saved", ((TextView) shown.findViewById(R.id.text)).getText().toString());
    }
}
