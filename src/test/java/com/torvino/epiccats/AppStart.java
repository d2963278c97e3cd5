/*
 * Runs the whole app once under Robolectric against the local Cats API server and prints what each
 * screen shows: the template card count in the gallery, the saved sketch count, the draw objects
 * in the settings dialog, toolbar item states after one stroke, the size of the generated photo
 * and the analytics events reported. freshApp has to run before launch, so the server URL, the
 * database and the singletons are ready before MainActivity makes its first request. Each step
 * pumps the main looper before it reads the UI. Nothing is asserted, so the run fails only when a
 * call throws, and that includes a timeout in idleUntil.
 */
package com.torvino.epiccats;

import android.view.Menu;
import android.view.View;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.torvino.epiccats.views.DrawView;
import io.appmetrica.analytics.AppMetrica;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * README's start command: runs MainActivity under Robolectric, with the Cats API stand-in on this
 * machine, walks its screens as a person would and prints what each one shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() {
        // Must come before launch: it starts the server and sets its URL, then drops the database
        // and singletons so every count starts from a new install.
        AppTestSupport.INSTANCE.freshApp();
        MainActivity activity = AppTestSupport.INSTANCE.launch();
        BottomNavigationView bottomNav = activity.findViewById(R.id.bottom_nav_view);
        System.out.println("== " + activity.getSupportActionBar().getTitle() + " ==");
        System.out.println("Sketches gallery: " + cards(activity, R.id.sketchesGalleryList) + " template cards");

        // Selecting the tab runs the navigation, and idle lets the fragment and its list finish
        // binding before the grid is counted.
        bottomNav.setSelectedItemId(R.id.nav_my_sketches);
        AppTestSupport.INSTANCE.idle();
        System.out.println("My sketches: " + cards(activity, R.id.mySketchesList) + " saved sketches");

        activity.findViewById(R.id.newSketchButton).performClick();
        // The dialog opens only after the draw objects arrive on another thread, so this polls the
        // looper instead of a single idle.
        AppTestSupport.INSTANCE.awaitSettingsDialog(activity);
        System.out.println("Drawing screen, bottom navigation " + (bottomNav.getVisibility() == View.VISIBLE ? "shown" : "hidden"));
        System.out.println("  generation settings: " + cards(activity, R.id.drawObjects) + " draw objects");
        // Closes the settings dialog before drawing, in the same order openNewSketch uses.
        activity.findViewById(R.id.selectDrawObjectsButton).performClick();
        DrawView drawing = activity.findViewById(R.id.drawing);
        // Sends a down at (40,60), one move and an up at (200,60).
        AppTestSupport.INSTANCE.stroke(drawing, new kotlin.Pair<>(40f, 60f), new kotlin.Pair<>(200f, 60f));
        // Prints each item title with (on) or (off) from isEnabled, top toolbar first and then
        // bottom.
        System.out.println("  after one stroke: " + items(activity, R.id.top_toolbar) + items(activity, R.id.bottom_toolbar));
        activity.findViewById(R.id.sendSketchButton).performClick();
        View progress = activity.findViewById(R.id.generationProgressDialog);
        // The answer comes back on another thread, so the looper is pumped until the progress
        // dialog is no longer VISIBLE, for up to 20 seconds.
        AppTestSupport.INSTANCE.idleUntil(() -> progress.getVisibility() != View.VISIBLE);
        System.out.println("  sent: photo " + (drawing.sketch.getImage() == null ? "none, error dialog shown"
                : drawing.sketch.getImage().getWidth() + "x" + drawing.sketch.getImage().getHeight() + " under the sketch"));
        System.out.println("Analytics events: " + AppMetrica.INSTANCE.getReportedEvents());
    }

    private static int cards(MainActivity activity, int list) {
        // Counts adapter items, not laid-out views, so cards off screen are counted too.
        return ((RecyclerView) activity.findViewById(list)).getAdapter().getItemCount();
    }

    private static String items(MainActivity activity, int toolbar) {
        // Walks the toolbar's inflated menu in order, so the output follows the menu layout.
        Menu menu = ((Toolbar) activity.findViewById(toolbar)).getMenu();
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < menu.size(); i++) {
            out.append(menu.getItem(i).getTitle()).append(menu.getItem(i).isEnabled() ? " (on) " : " (off) ");
        }
        return out.toString();
    }
}
