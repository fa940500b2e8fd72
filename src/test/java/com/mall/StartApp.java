/*
 * Launches the manifest's launcher activity, or the class named by -Dscreen, against the server
 * replacement that ServerTestBase starts. It runs the main looper once so that posted results
 * show. It then prints each visible non-empty text, walking the view tree depth-first, and draws
 * the window at 480×800 into target/start.png.
 */
package com.mall;

import java.io.FileOutputStream;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start under Robolectric, its host here (README): the server replacement is up, the
 * manifest's launcher activity is launched, its visible texts are printed and its picture is
 * written to target/start.png. -Dscreen=CLASS launches that screen instead.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends ServerTestBase {

	@Test
	public void start() throws Exception {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.mall.view");
		String screen = System.getProperty("screen");
		// Even when -Dscreen picks another class, the launcher's intent is passed, so that screen
		// receives the launcher's action and extras.
		Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(
				screen != null ? screen : launch.getComponent().getClassName());
		Activity activity = Robolectric.buildActivity(c, launch).setup().get();
		// A condition that always holds just idles the main looper once, running whatever is
		// already posted there.
		waitFor(() -> true);
		View root = activity.getWindow().getDecorView();
		System.out.println("== " + c.getName());
		print(root);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		// The decor view is measured and laid out at exactly 480×800 before drawing; without this
		// it has no size and draws nothing.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		root.draw(new Canvas(bitmap));
		// The target directory must already exist, or the FileOutputStream constructor throws.
		try (FileOutputStream out = new FileOutputStream("target/start.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("picture: target/start.png");
	}

	private static void print(View view) {
		// A view that is not visible is skipped together with all of its children.
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			System.out.println(((TextView) view).getText());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i));
	}
}
