/*
 * Boots the app in Robolectric the way a launcher would and waits until the home list has rows
 * from the server that AppTestBase starts. It then lays out the window at 480x800 and prints the
 * tab labels and project rows. The NATIVE graphics mode makes the final draw into the bitmap
 * produce real pixels for the PNG.
 */
package cn.sn.zskj.pjfp;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start (a runner, not a test: its name keeps it out of the plain test run). Starts the
 * stand-in server, launches the manifest's MAIN/LAUNCHER activity, prints what the home screen
 * shows and saves its picture as target/home.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTestBase {

    @Test
    public void start() throws Exception {
        // The launch intent is resolved from the manifest, so the run follows whichever activity
        // is declared as the launcher.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> cls = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity home = Robolectric.buildActivity(cls, launch).setup().get();
        final ListView list = (ListView) home.findViewById(R.id.pull_to_refresh_lv).findViewById(android.R.id.list);
        // The list counts as filled once the adapter holds more rows than its headers and footers.
        // For example, with one header and one footer it needs a count of at least 3.
        waitFor(() -> list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
        View root = home.getWindow().getDecorView();
        // A fixed measure and layout at 480x800 gives the window the same size as the bitmap it is
        // drawn into below.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        System.out.println("Launched " + cls.getName());
        System.out.print("Tabs:");
        ViewGroup tabs = (ViewGroup) home.findViewById(R.id.bottom_tab_rg);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            // Each child of the tab group is cast to TextView to print its label.
            System.out.print(" " + ((TextView) tabs.getChildAt(i)).getText());
        }
        System.out.println();
        System.out.println("Projects from the server:");
        // Only data rows are printed; the indices skip the headers at the start and the footers at
        // the end.
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
            // Passing no recycled view makes the adapter inflate a fresh row just for printing.
            View row = list.getAdapter().getView(i, null, list);
            System.out.println("  " + text(row, R.id.project_name) + " | " + text(row, R.id.project_title));
        }
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative, so the file is written under the target folder of the working
        // directory, and that folder has to exist already.
        File png = new File("target/home.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + png.getAbsolutePath());
    }
}
