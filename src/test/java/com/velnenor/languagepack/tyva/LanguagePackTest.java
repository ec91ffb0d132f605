/*
 * Robolectric tests that drive the Main activity through the helpers statically imported from
 * Start: start prepares the keyboard settings and launches Main, second advances the main looper
 * by one simulated second, screen renders the step rows and any open dialog as one string, and
 * press accepts the latest dialog. Assertions depend on how many seconds have passed, so the order
 * of second and press calls is what each test checks. Two further tests check the keyboard layouts
 * found through findKeyboards and that every generated R id resolves back to its own type and
 * name.
 */
package com.velnenor.languagepack.tyva;

import static com.velnenor.languagepack.tyva.Start.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.inputmethodservice.Keyboard;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LanguagePackTest {

	/**
	 * Clicks the positive button of the most recently shown dialog, so a dialog must have been
	 * shown, then idles the main looper so work posted by the click runs before the next
	 * assertion.
	 */
	static void press() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void readyDeviceCompletesEveryStep() throws Exception {
		Main main = start(true, true, true).get();
		assertEquals(Intent.ACTION_MAIN, main.getIntent().getAction());
		// Each second moves the flow one visible stage: step1 checked with step2 spinning, then
		// step2 checked, then step3 shown spinning.
		second();
		assertEquals("step1 ✓ step2 …", screen(main));
		second();
		assertEquals("step1 ✓ step2 ✓", screen(main));
		second();
		assertEquals("step1 ✓ step2 ✓ step3 …", screen(main));
	}

	@Test
	public void missingKeyboardAppOpensStoreAndPollsUntilInstalled() throws Exception {
		ActivityController<Main> controller = start(false, true, true);
		Main main = controller.get();
		second();
		assertTrue(screen(main).startsWith("step1 … | " + main.getString(R.string.copytosdcard)));
		// Accepting the dialog must open a store search for the keyboard package, and a second
		// later only step1 is left, spinning again while the app is still absent.
		press();
		assertEquals(Uri.parse("market://search?q=pname:" + KEYBOARD_APP), shadowOf(main).getNextStartedActivity().getData());
		second();
		assertEquals("step1 …", screen(main));
		installKeyboardApp();
		second();
		assertEquals("step1 ✓ step2 …", screen(main));
		// After destroy, one more second must leave the screen as it was, with step2 still
		// spinning.
		controller.destroy();
		second();
		assertEquals("step1 ✓ step2 …", screen(main));
	}

	@Test
	public void disabledKeyboardLeadsToSettingsThenToPicker() throws Exception {
		// Installed, but neither enabled nor default, so two seconds in, the screen shows the
		// dialog for step1.
		Main main = start(true, false, false).get();
		second();
		second();
		assertTrue(screen(main).contains(main.getString(R.string.OpenStep1Title)));
		press();
		IntentForResult settings = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(Settings.ACTION_INPUT_METHOD_SETTINGS, settings.intent.getAction());
		assertEquals(0, settings.requestCode);
		// Feeding RESULT_OK back through the shadow checks step2 at once, with no second needed.
		shadowOf(main).receiveResult(settings.intent, Activity.RESULT_OK, null);
		assertEquals("step1 ✓ step2 ✓", screen(main));
		second();
		assertTrue(screen(main).contains(main.getString(R.string.OpenStep2Title)));
		press();
		assertEquals("step1 ✓ step2 ✓ step3 …", screen(main));
	}

	@Test
	public void openKeyboardAppStartsItsLauncherOnlyOnceInstalled() throws Exception {
		Main main = start(false, true, true).get();
		View open = main.findViewById(R.id.button1);
		open.performClick();
		// Before the install the click starts nothing; once the launcher is registered, the same
		// click starts an activity in the keyboard package.
		assertNull(shadowOf(main).getNextStartedActivity());
		installKeyboardApp();
		open.performClick();
		assertEquals(KEYBOARD_APP, shadowOf(main).getNextStartedActivity().getComponent().getPackageName());
	}

	@Test
	public void sendButtonOffersMailToSupport() throws Exception {
		Main main = start(true, true, true).get();
		// Called directly with a null view; the started intent carries the mail intent under
		// EXTRA_INTENT, and the address is the scheme-specific part of its mailto data.
		main.OnClickSend(null);
		Intent mail = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("support@keyboard.example", mail.getData().getSchemeSpecificPart());
		assertEquals("Тыва танал", mail.getStringExtra(Intent.EXTRA_SUBJECT));
	}

	@Test
	public void purchaseWithoutBillingToastsThenThanksAndDestroyReleases() throws Exception {
		ActivityController<Main> controller = start(true, true, true);
		Main main = controller.get();
		TextView purchase = main.findViewById(R.id.purchaseButton);
		purchase.performClick();
		assertEquals(main.getString(R.string.error_purchaseNotAvailble), ShadowToast.getTextOfLatestToast());
		// Reports a purchase of the configured product directly, with null details, as billing
		// would on success; destroy then must not throw.
		main.onProductPurchased(main.getString(R.string.product_id), null);
		assertEquals(main.getString(R.string.thanks), purchase.getText().toString());
		controller.destroy();
	}

	@Test
	public void keyboardAppFindsBothLayoutsWithTyvanLetters() throws Exception {
		// Runs against this app's own receivers; exactly two layouts are expected, each having the
		// three Tyvan letters among its key labels, which are also the failure message.
		List<Keyboard> keyboards = findKeyboards(RuntimeEnvironment.getApplication());
		assertEquals(2, keyboards.size());
		for (Keyboard keyboard : keyboards) {
			String labels = "";
			for (Keyboard.Key key : keyboard.getKeys()) {
				labels += key.label;
			}
			assertTrue(labels, labels.contains("ң") && labels.contains("ө") && labels.contains("ү"));
		}
	}

	@Test
	public void everyIdOfRNamesItsOwnResource() throws Exception {
		Resources res = RuntimeEnvironment.getApplication().getResources();
		// Each nested class of R is one resource type; every field of it is read as a static int,
		// so the receiver is null, and R.string.thanks must resolve to "string/thanks".
		for (Class<?> type : R.class.getClasses()) {
			for (Field field : type.getFields()) {
				int id = field.getInt(null);
				assertEquals(type.getSimpleName() + "/" + field.getName(),
						res.getResourceTypeName(id) + "/" + res.getResourceEntryName(id));
			}
		}
	}
}
