/*
 * Runs as a Robolectric test but serves as a demo launch. setup() takes MainActivity through
 * create, start and resume until it is visible. The test prints each laid-out door row and five
 * side-menu rows as single lines built by texts(). Saving the picture may fail without failing the
 * test.
 */
package com.org.smartdoor;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.org.smartdoor.ui.MainActivity;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command: starts the app as a launcher does (DoorApplication, then
 * MainActivity), prints what the main screen shows and saves a picture of it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        System.out.println("== Door list ==");
        RecyclerView doors = activity.findViewById(R.id.doorRecyclerView);
        // Only rows the RecyclerView has laid out as children are printed, not every item in its
        // adapter.
        for (int i = 0; i < doors.getChildCount(); i++) {
            System.out.println("  " + texts(doors.getChildAt(i)));
        }
        if (doors.getChildCount() == 0) {
            System.out.println("  (no doors yet)");
        }
        System.out.println("== Side menu ==");
        for (int id : new int[]{R.id.scan_layout, R.id.discover_Door_menu_layout, R.id.languageLayout,
                R.id.safeLayout, R.id.versionsLayout}) {
            System.out.println("  " + texts(activity.findViewById(id)));
        }

        View root = activity.getWindow().getDecorView();
        // RuntimeException and UnsatisfiedLinkError are both caught, so the test still passes when
        // native drawing cannot load or the window has zero size; it prints the reason instead.
        try {
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new android.graphics.Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Picture: target/main-screen.png");
        } catch (RuntimeException | UnsatisfiedLinkError e) {
            System.out.println("No picture: " + e);
        }
    }

    /**
     * Walks the view tree depth-first. A TextView gives its own text, a group joins its children's
     * non-empty texts with single spaces, and any other view gives an empty string. For example, a
     * row with an icon and the TextViews "Door 1" and "Online" gives "Door 1 Online".
     */
    private static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder builder = new StringBuilder();
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                String text = texts(group.getChildAt(i));
                if (!text.isEmpty()) {
                    builder.append(builder.length() == 0 ? "" : " ").append(text);
                }
            }
        }
        return builder.toString();
    }
}
