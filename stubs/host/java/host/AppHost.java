// Stand-in for the Android host (launcher and activity manager): the start command. It starts the
// stand-in backend, launches the manifest's launcher activity in Robolectric and creates each
// activity the app starts in turn, printing what each screen shows and writing a PNG of it.
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import backend.BiosServer;

import com.priverex.bios.quotes.MainActivity;
import com.priverex.bios.quotes.StartActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHost {

    @Test
    public void launch() throws Exception {
        BiosServer server = BiosServer.start(Integer.parseInt(System.getProperty("port", "18089")));
        if (System.getProperty("status") != null) {
            server.setUpdate(Integer.getInteger("status"), Integer.getInteger("force", 0),
                    Double.parseDouble(System.getProperty("version", "1.0")), System.getProperty("change", ""));
        }
        try {
            Activity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
            for (int screen = 1; ; screen++) {
                Intent next = null;
                for (long end = System.currentTimeMillis() + 20000; next == null && ShadowDialog.getLatestDialog() == null
                        && !mainListShown(activity) && System.currentTimeMillis() < end; Thread.sleep(20)) {
                    shadowOf(Looper.getMainLooper()).idle();
                    next = shadowOf(activity).getNextStartedActivity();
                }
                show(screen, activity.getClass().getSimpleName(), activity.getWindow().getDecorView());
                Dialog dialog = ShadowDialog.getLatestDialog();
                // Unlike a device, which keeps the app running, the run ends at the first dialog,
                // or at a screen that starts nothing before the 20-second wait runs out or the
                // main list fills.
                if (next == null || dialog != null) {
                    if (dialog != null) show(screen + 1, "dialog", dialog.getWindow().getDecorView());
                    return;
                }
                // Unlike the activity manager, the previous activity is not paused or stopped when
                // the next one is built.
                activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            }
        } finally {
            server.stop();
        }
    }

    private static boolean mainListShown(Activity activity) {
        if (!(activity instanceof MainActivity)) return false;
        RecyclerView list = activity.findViewById(com.priverex.bios.quotes.R.id.recyclerView);
        return list != null && list.getChildCount() > 0;
    }

    private static void show(int screen, String name, View root) throws Exception {
        System.out.println("== screen " + screen + ": " + name);
        printTexts(root);
        File png = new File("target/screens/" + screen + "-" + name + ".png");
        png.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   picture: " + png.getPath());
    }

    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("   " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
