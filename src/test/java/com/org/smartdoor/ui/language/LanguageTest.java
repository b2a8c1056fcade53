/*
 * Tests choosing between English and Farsi. The main screen's language row opens LanguageActivity,
 * where a tap moves the check mark. The right menu saves the choice under the "language"
 * preference, finishes both screens and restarts MainActivity; the left menu closes without
 * saving. The click helper idles the main looper after each press, so posted work has run before
 * the next check.
 */
package com.org.smartdoor.ui.language;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.org.smartdoor.R;
import com.org.smartdoor.ui.MainActivity;
import com.org.smartdoor.utils.PreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Choosing the language (English or Farsi) and showing the screens in it. */
@RunWith(RobolectricTestRunner.class)
public class LanguageTest {

    /**
     * The Farsi name is both the second row's title and the value stored in the preference.
     */
    private static final String FARSI = "فارسی";

    @Test
    public void chosenLanguageIsSavedAndScreensShowInFarsiRightToLeft() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        LanguageActivity language = openLanguages(main);
        RecyclerView list = language.findViewById(R.id.languageRecyclerView);
        // With nothing saved, English is the checked row.
        assertRows(list, true, false);
        // A tap only moves the check mark; nothing is saved until the right menu is pressed.
        click(list.getChildAt(1));
        assertRows(list, false, true);

        click(language.findViewById(R.id.right_menu_layout));
        assertTrue(language.isFinishing());
        assertTrue(main.isFinishing());
        // MainActivity is started again after both screens finish.
        Intent restart = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        assertEquals(FARSI, PreferencesUtils.getString(main, "language", ""));
        // The restarted main screen, built from that intent, must show Farsi.
        assertFarsi(Robolectric.buildActivity(MainActivity.class, restart).setup().get());
    }

    @Test
    public void leftMenuClosesWithTheLanguageUnchanged() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        LanguageActivity language = openLanguages(main);
        click(((RecyclerView) language.findViewById(R.id.languageRecyclerView)).getChildAt(1));
        click(language.findViewById(R.id.left_menu_Layout));
        assertTrue(language.isFinishing());

        // Reopening the list shows English checked again, so the left menu threw the Farsi choice
        // away.
        language = openLanguages(main);
        assertRows(language.findViewById(R.id.languageRecyclerView), true, false);
        // A fresh main screen still shows the English label.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("Language", menuText(again));
    }

    @Test
    public void savedLanguageIsAppliedWhenTheAppStarts() {
        // Saved before any screen exists, so only startup can apply it.
        PreferencesUtils.putString(RuntimeEnvironment.getApplication(), "language", FARSI);
        assertFarsi(Robolectric.buildActivity(MainActivity.class).setup().get());
    }

    private static void assertFarsi(Activity activity) {
        assertEquals("زبان", menuText(activity));
        // Besides the label, the window's layout direction must be right to left.
        assertEquals(View.LAYOUT_DIRECTION_RTL, activity.getWindow().getDecorView().getLayoutDirection());
    }

    private static LanguageActivity openLanguages(MainActivity main) {
        click(main.findViewById(R.id.languageLayout));
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(LanguageActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(LanguageActivity.class, intent).setup().get();
    }

    /** The list shows English then Farsi, with the check mark on the given ones. */
    private static void assertRows(RecyclerView list, boolean english, boolean farsi) {
        assertEquals(2, list.getChildCount());
        assertEquals("English", text(list.getChildAt(0)));
        assertEquals(FARSI, text(list.getChildAt(1)));
        assertEquals(english, list.getChildAt(0).findViewById(R.id.language_checked).getVisibility() == View.VISIBLE);
        assertEquals(farsi, list.getChildAt(1).findViewById(R.id.language_checked).getVisibility() == View.VISIBLE);
    }

    private static String text(View row) {
        return ((TextView) row.findViewById(R.id.language_title)).getText().toString();
    }

    /** The text of the side menu's language row. */
    private static String menuText(Activity main) {
        // The label is taken as the row's first child.
        return ((TextView) ((ViewGroup) main.findViewById(R.id.languageLayout)).getChildAt(0)).getText().toString();
    }

    private static void click(View view) {
        view.performClick();
        // Idling runs what the click posted to the main looper, so its effects are in place before
        // the caller checks.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
