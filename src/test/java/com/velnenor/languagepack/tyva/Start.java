/*
 * Test helpers and two example runs. start optionally installs the keyboard package into the
 * shadow package manager, writes the enabled and default input methods into secure settings, and
 * launches Main with the launcher intent. second and screen let tests advance time and read the
 * steps, while findKeyboards reads the layouts that broadcast receivers declare in metadata,
 * prints them and then broadcasts to each receiver. main prints five seconds of screens and saves
 * a PNG; keyboardApp only prints the layouts.
 */
package com.velnenor.languagepack.tyva;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.inputmethodservice.Keyboard;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.xmlpull.v1.XmlPullParser;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Examples, not tests: the README's two starts. main starts Main as the launcher does, on a device
 * set by -Dinstalled, -Denabled and -Ddefault; keyboardApp plays the keyboard app.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
	static final String	KEYBOARD_APP	= "com.menny.android.velnenor";
	/**
	 * Input method ids take the package/class form, with the class given relative to the package.
	 */
	static final String	IME				= KEYBOARD_APP + "/.SoftKeyboard";
	static final String	OTHER_IME		= "com.android.inputmethod.latin/.LatinIME";
	/**
	 * Action that the layout receivers answer, used both to query them and to broadcast to them.
	 */
	static final String	ACTION			= "com.menny.android.anysoftkeyboard.KEYBOARD";

	static ActivityController<Main> start(boolean installed, boolean enabled, boolean isDefault) throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		if (installed) {
			installKeyboardApp();
		}
		// ENABLED_INPUT_METHODS is a colon-separated list, so enabled gives "OTHER_IME:IME" and
		// otherwise only the other IME stays listed.
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_INPUT_METHODS,
				enabled ? OTHER_IME + ":" + IME : OTHER_IME);
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD,
				isDefault ? IME : OTHER_IME);
		// The launch intent has ACTION_MAIN, which readyDeviceCompletesEveryStep asserts; setup
		// takes the activity through create, start and resume.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		return Robolectric.buildActivity(Main.class, launch).setup();
	}

	static void installKeyboardApp() throws Exception {
		ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		PackageInfo info = new PackageInfo();
		info.packageName = KEYBOARD_APP;
		pm.installPackage(info);
		// Registering a MAIN/LAUNCHER filter on a launcher activity makes a launch intent for the
		// keyboard package resolvable, which the open-button test needs.
		ComponentName launcher = new ComponentName(KEYBOARD_APP, KEYBOARD_APP + ".Launcher");
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		pm.addActivityIfNotPresent(launcher);
		pm.addIntentFilterForActivity(launcher, filter);
	}

	static void second() {
		// Runs every task scheduled within the next simulated second, so repeated calls add up
		// time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/** The visible steps, ✓ for a check mark and … for a spinner, then the open dialog. */
	static String screen(Main main) {
		// Only visible step rows are listed, and a visible check mark means done, so a step is
		// written as "step2 ✓ " or "step2 … ", and trim drops the trailing space.
		String s = "";
		int[] steps = { R.id.step1, R.id.step2, R.id.step3 };
		int[] checks = { R.id.check_step1, R.id.check_step2, R.id.check_step3 };
		for (int i = 0; i < steps.length; i++) {
			if (main.findViewById(steps[i]).getVisibility() == View.VISIBLE) {
				s += "step" + (i + 1) + (main.findViewById(checks[i]).getVisibility() == View.VISIBLE ? " ✓ " : " … ");
			}
		}
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		if (dialog != null && dialog.isShowing()) {
			// Appended as "| title: message [button]" only while the latest dialog is still
			// showing, so a dismissed dialog leaves only the steps.
			s += "| " + shadowOf(dialog).getTitle() + ": " + shadowOf(dialog).getMessage() + " ["
					+ dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText() + "]";
		}
		return s.trim();
	}

	/** Builds and prints the keyboards that the receivers of ACTION list, then sends them ACTION. */
	static List<Keyboard> findKeyboards(Context context) throws Exception {
		PackageManager pm = context.getPackageManager();
		List<Keyboard> keyboards = new ArrayList<Keyboard>();
		// GET_META_DATA is needed, because loadXmlMetaData reads the layout list from each
		// receiver's metadata.
		for (ResolveInfo receiver : pm.queryBroadcastReceivers(new Intent(ACTION), PackageManager.GET_META_DATA)) {
			ActivityInfo info = receiver.activityInfo;
			System.out.println("receiver: " + info.name);
			// A context for the receiver's package resolves that package's resource ids for names,
			// layouts and mappings.
			Context pack = context.createPackageContext(info.packageName, 0);
			XmlResourceParser xml = info.loadXmlMetaData(pm, "com.menny.android.anysoftkeyboard.keyboards");
			for (int event = xml.next(); event != XmlPullParser.END_DOCUMENT; event = xml.next()) {
				// Only Keyboard start tags describe a layout; all other events are skipped.
				if (event != XmlPullParser.START_TAG || !xml.getName().equals("Keyboard")) {
					continue;
				}
				System.out.print("keyboard: " + pack.getString(xml.getAttributeResourceValue(null, "nameResId", 0)));
				Keyboard keyboard = new Keyboard(pack, xml.getAttributeResourceValue(null, "layoutResId", 0));
				// Starting at -1 puts the first key on a new line, and later keys whose y differs
				// from the previous key's begin a new printed row.
				int rowTop = -1;
				for (Keyboard.Key key : keyboard.getKeys()) {
					System.out.print((key.y != rowTop ? "\n  " : " ") + key.label);
					rowTop = key.y;
				}
				XmlResourceParser mapping = pack.getResources()
						.getXml(xml.getAttributeResourceValue(null, "physicalKeyboardMappingResId", 0));
				// Skips to the first start tag, the mapping's root, which holds the
				// QwertyTranslation attribute.
				while (mapping.next() != XmlPullParser.START_TAG) {
				}
				System.out.println("\n  physical QWERTY: " + mapping.getAttributeValue(null, "QwertyTranslation"));
				keyboards.add(keyboard);
			}
			// An explicit component sends the broadcast to this receiver only, and idling delivers
			// it before the message is printed.
			context.sendBroadcast(new Intent(ACTION).setComponent(new ComponentName(info.packageName, info.name)));
			shadowOf(Looper.getMainLooper()).idle();
			System.out.println("broadcast sent to " + info.name);
		}
		return keyboards;
	}

	@Test
	public void main() throws Exception {
		// Boolean.getBoolean reads system properties, and each flag is false when unset, so a
		// plain run starts with no keyboard app installed, not enabled and not default.
		Main main = start(Boolean.getBoolean("installed"), Boolean.getBoolean("enabled"), Boolean.getBoolean("default")).get();
		for (int second = 1; second <= 5; second++) {
			second();
			System.out.println(second + " s: " + screen(main));
		}
		View root = main.getWindow().getDecorView();
		// Native graphics mode makes the draw produce real pixels; target must already exist for
		// the file to open.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream png = new FileOutputStream("target/main.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
		}
		System.out.println("screen saved to target/main.png");
	}

	@Test
	public void keyboardApp() throws Exception {
		// Prints the layouts and discards the list.
		findKeyboards(RuntimeEnvironment.getApplication());
	}
}
