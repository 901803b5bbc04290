/*
 * Launches the app's launcher activity under Robolectric and gives the main looper about a second
 * to deliver image loads. It then draws the laid-out decor view into a bitmap, saves it, and hands
 * the same decor view to print, which walks the tree recursively. tearDown runs the Glide cleanup
 * after the test.
 */
package com.mivorio.dev230101.app319398;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import com.bumptech.glide.GlideTestSupport;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app under Robolectric, its Android host: mvn -q test -Dtest=StartApp
 * Launches the manifest's LAUNCHER activity, writes a PNG of the screen (target/start.png, or
 * -Dstartapp.png=FILE) and prints what the screen shows. A plain mvn test does not pick it up.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
  @After
  public void tearDown() {
    // JUnit runs this even when start throws, so the Glide cleanup also happens after a failed
    // launch.
    GlideTestSupport.tearDown();
  }

  @Test
  @SuppressWarnings("unchecked")
  public void start() throws Exception {
    Context ctx = RuntimeEnvironment.getApplication();
    // This resolves the MAIN/LAUNCHER activity of the manifest Robolectric loaded, and gives null
    // when there is none, which the assert turns into a readable failure.
    Intent launch = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
    assertNotNull("no LAUNCHER activity in the manifest", launch);
    // The component only names the class as a string, so this cast is unchecked, which is why the
    // method suppresses that warning.
    Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
    System.out.println("[StartApp] launching " + cls.getName());
    // setup() runs create, start, postCreate, resume and visible, so the decor view is attached
    // and laid out before its size is read below.
    Activity activity = Robolectric.buildActivity(cls, launch).setup().get();
    View decor = activity.getWindow().getDecorView();
    // let Glide's background decodes land on the main looper, then draw
    for (int i = 0; i < 100; i++) {
      // This is a fixed 100 rounds of 10 ms with no completion check, unlike
      // TestSupport.idleUntil, so work arriving later than about a second is not waited for.
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(10);
    }
    // The size comes from the decor's layout pass; a zero width or height would make createBitmap
    // throw IllegalArgumentException.
    Bitmap bmp = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
    decor.draw(new Canvas(bmp));
    // A relative path such as the default resolves against the JVM's working directory.
    File png = new File(System.getProperty("startapp.png", "target/start.png"));
    png.getParentFile().mkdirs();
    try (FileOutputStream out = new FileOutputStream(png)) {
      // PNG is lossless, so the quality argument of 100 is ignored.
      bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    System.out.println("[StartApp] wrote " + png.getAbsolutePath() + " (" + bmp.getWidth() + "x" + bmp.getHeight() + ")");
    System.out.println("[StartApp] the screen shows:");
    print(decor, "  ");
  }

  /** Prints the shown views that carry content: texts, images, and the lists that hold them. */
  private static void print(View view, String indent) {
    // Returning here skips the whole subtree, so children of a hidden or gone view are never
    // printed.
    if (view.getVisibility() != View.VISIBLE) {
      return;
    }
    // TextView is tested first, so a Button prints as text; a TextView with empty text matches
    // none of the branches and prints nothing.
    if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
      System.out.println(indent + "text \"" + ((TextView) view).getText() + "\"");
    } else if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
      System.out.println(indent + "image " + view.getWidth() + "x" + view.getHeight());
    } else if (view instanceof ViewGroup) {
      String name = view.getClass().getSimpleName();
      // Matching the simple class name catches RecyclerView, ViewPager and classes named like
      // them, without referring to those libraries. The count is the children currently attached,
      // not the adapter's size.
      boolean listed = name.contains("Recycler") || name.contains("Pager");
      if (listed) {
        System.out.println(indent + name + " with " + ((ViewGroup) view).getChildCount() + " items shown:");
      }
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        // Only listed containers add indentation; other groups are flattened into their parent's
        // level.
        print(((ViewGroup) view).getChildAt(i), listed ? indent + "  " : indent);
      }
    }
  }
}
