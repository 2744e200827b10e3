package cn.valrenor.order;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: the phone at the seeded address, the server stand-in up, the manifest's launcher
 * activity started as a launcher starts it. Prints the texts on the screen and writes
 * target/start.png. Not part of the test run; README gives the command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartRunner {

	@Test
	public void start() throws Exception {
		Phone.start();
		Context app = RuntimeEnvironment.getApplication();
		// This is the same intent a launcher uses, so the manifest decides which screen opens
		// first.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		final Activity activity = Phone.open(launch);
		Phone.waitFor(() -> {
			ListView list = ((PullToRefreshListView) activity.findViewById(R.id.pull_to_refresh_list))
					.getRefreshableView();
			// The wait ends once the list has a row beyond its headers and footers, meaning the
			// server's data has been shown.
			return list.getAdapter() != null
					&& list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount();
		});
		for (String text : Phone.texts(activity)) {
			System.out.println(text);
		}
		View screen = activity.getWindow().getDecorView();
		// The bitmap is sized from the laid-out window. NATIVE graphics mode makes draw produce
		// real pixels.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		// the list's rows fade in on the window's drawing clock, which a direct draw does not run:
		// the first drawing starts their animation, the second shows them as they stand at its end
		screen.draw(new Canvas(bitmap));
		endAnimations(screen);
		// The first drawing is erased so no half-faded row shows through in the second.
		bitmap.eraseColor(0);
		screen.draw(new Canvas(bitmap));
		// The target directory must already exist, or opening the stream throws.
		File png = new File("target", "start.png");
		FileOutputStream out = new FileOutputStream(png);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("screen: " + png.getAbsolutePath());
	}

	private static void endAnimations(View view) {
		// Each view's animation is removed, so the second drawing shows it without the fade.
		view.clearAnimation();
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				endAnimations(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
