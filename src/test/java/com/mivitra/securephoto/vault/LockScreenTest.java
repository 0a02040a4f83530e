/*
 * Drives the lock screen and the screens around it under Robolectric. Each test sets switches in
 * TinyDB, launches MainActivity and acts on the views or dialogs. It then follows the started
 * intents with open to check which screen comes next. The cases cover first-run setup, PIN,
 * visible and hidden patterns, the lock switcher, fingerprint, leaving the app, and the
 * back-button prompt with its don't-ask-again tick.
 */
package com.mivitra.securephoto.vault;

import static com.mivitra.securephoto.vault.VaultTestSupport.resetApp;
import static com.mivitra.securephoto.vault.VaultTestSupport.drawPattern;
import static com.mivitra.securephoto.vault.VaultTestSupport.findButton;
import static com.mivitra.securephoto.vault.VaultTestSupport.launch;
import static com.mivitra.securephoto.vault.VaultTestSupport.pressDialog;
import static com.mivitra.securephoto.vault.VaultTestSupport.typePin;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.andrognito.patternlockview.PatternLockView;
import com.andrognito.pinlockview.PinLockView;
import com.blankj.utilcode.util.FileIOUtils;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;

@RunWith(RobolectricTestRunner.class)
public class LockScreenTest {

    private TinyDB db;

    /**
     * Runs before every test, so each one starts from the store resetApp returns, with nothing
     * left from the last test.
     */
    @Before
    public void resetStatics() throws Exception {
        db = resetApp();
    }

    /**
     * Builds a returning user: NEW off skips the intro, PIN 1234 and PATTERN 01258 are the right
     * answers, and each named switch is set true while unnamed ones read false.
     */
    private ActivityController<MainActivity> lockScreen(String... switchesOn) {
        db.putBoolean("NEW", false);
        db.putString("PIN", "1234");
        db.putString("PATTERN", "01258");
        for (String key : switchesOn) {
            db.putBoolean(key, true);
        }
        return launch(MainActivity.class);
    }

    /**
     * Takes the next intent the given screen started, checks that it targets the expected class,
     * and starts that class with the same intent so its extras carry over.
     */
    private static <T extends Activity> ActivityController<T> open(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup();
    }

    /**
     * The lock screen is stopped and destroyed so that Navigation is the only running screen
     * afterwards, as after a real unlock.
     */
    private ActivityController<Navigation> unlockToNavigation() {
        ActivityController<MainActivity> main = lockScreen();
        typePin(main.get().findViewById(R.id.pin_lock_view), "1234");
        ActivityController<Navigation> nav = open(main.get(), Navigation.class);
        main.pause().stop().destroy();
        return nav;
    }

    /**
     * No new intent since the last one taken, and a screen that is not finishing, mean the entry
     * was refused.
     */
    private static void assertLocked(Activity lock) {
        assertNull(shadowOf(lock).getNextStartedActivity());
        assertFalse(lock.isFinishing());
    }

    @Test
    public void firstRunGoesThroughIntroAndPinSetupToNavigation() {
        // Clearing the prefs removes NEW, which makes MainActivity take the first-run path and
        // finish itself.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().clear().commit();
        MainActivity main = launch(MainActivity.class).get();
        assertTrue(main.isFinishing());
        IntroActivity intro = open(main, IntroActivity.class).get();
        View bar = intro.getWindow().getDecorView();
        findButton(bar, "NEXT").performClick();
        findButton(bar, "SKIP").performClick();
        findButton(bar, "DONE").performClick();
        assertTrue(intro.isFinishing());
        PinSetup setup = open(intro, PinSetup.class).get();
        PinLockView pad = setup.findViewById(R.id.setup_pin_lock_view);
        // A PIN refused in the confirm dialog leaves NEW true, so setup is not done until a PIN is
        // accepted.
        typePin(pad, "1111");
        pressDialog(DialogAction.NEGATIVE);
        assertTrue(db.getBoolean("NEW"));
        typePin(pad, "2580");
        pressDialog(DialogAction.POSITIVE);
        open(setup, Navigation.class);
        assertTrue(setup.isFinishing());
        assertFalse(db.getBoolean("NEW"));
        assertEquals("2580", db.getString("PIN"));
        // Accepting the PIN also writes the warning text to DO NOT DELETE.txt in the root folder.
        assertEquals(setup.getString(R.string.warning),
                FileIOUtils.readFile2String(BaseActivity.ROOT_PATH + "/DO NOT DELETE.txt"));
    }

    @Test
    public void pinPadRefusesWrongPinAndUnlocksWithTheRightOne() {
        MainActivity main = lockScreen().get();
        // With no switches on, the PIN pad shows and the switcher stays hidden, since it needs
        // both UPATTERN and UPIN.
        assertEquals(View.VISIBLE, main.findViewById(R.id.PinLayout).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.PatternLayout).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.security_changer).getVisibility());
        PinLockView pad = main.findViewById(R.id.pin_lock_view);
        typePin(pad, "4321");
        assertLocked(main);
        typePin(pad, "1234");
        open(main, Navigation.class);
        assertTrue(main.isFinishing());
    }

    @Test
    public void visiblePatternRefusesWrongPatternAndUnlocksWithTheSavedOne() {
        MainActivity main = lockScreen("UPATTERN", "PVISIBLE").get();
        PatternLockView pattern = main.findViewById(R.id.pattern_lock_view);
        assertEquals(View.VISIBLE, main.findViewById(R.id.PatternLayout).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.PinLayout).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.security_changer).getVisibility());
        // PVISIBLE on turns stealth mode off, and UPIN off keeps the switcher hidden.
        assertFalse(pattern.isInStealthMode());
        drawPattern(pattern, 0, 3, 6);
        assertLocked(main);
        // A wrong pattern is cleared from the view before the next try.
        assertTrue(pattern.getPattern().isEmpty());
        // Dots 0, 1, 2, 5 and 8 make the string 01258 that lockScreen saved.
        drawPattern(pattern, 0, 1, 2, 5, 8);
        open(main, Navigation.class);
        assertTrue(main.isFinishing());
    }

    @Test
    public void hiddenPatternAndChangerSwapsPadAndPattern() {
        MainActivity main = lockScreen("UPATTERN", "UPIN").get();
        View changer = main.findViewById(R.id.security_changer);
        View pin = main.findViewById(R.id.PinLayout);
        View pattern = main.findViewById(R.id.PatternLayout);
        // Without PVISIBLE the pattern is drawn in stealth mode.
        assertTrue(((PatternLockView) main.findViewById(R.id.pattern_lock_view)).isInStealthMode());
        assertEquals(View.VISIBLE, changer.getVisibility());
        // The first click swaps from the pattern to the PIN pad, and the second swaps back.
        changer.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, pin.getVisibility());
        assertEquals(View.GONE, pattern.getVisibility());
        changer.performClick();
        assertEquals(View.GONE, pin.getVisibility());
        assertEquals(View.VISIBLE, pattern.getVisibility());
    }

    @Test
    public void fingerprintUnlocksOnlyOnAMatch() {
        // Fakes a reader with one enrolled fingerprint so that it counts as usable when FPRINT is
        // on.
        ShadowFingerprintManager finger = Shadow.extract(
                RuntimeEnvironment.getApplication().getSystemService(FingerprintManager.class));
        finger.setIsHardwareDetected(true);
        finger.setDefaultFingerprints(1);
        MainActivity main = lockScreen("FPRINT").get();
        finger.authenticationFails();
        // Idling the main looper runs the queued callback before the check.
        shadowOf(Looper.getMainLooper()).idle();
        // A failed match only shakes the screen and must not unlock.
        assertLocked(main);
        finger.authenticationSucceeds();
        shadowOf(Looper.getMainLooper()).idle();
        open(main, Navigation.class);
        assertTrue(main.isFinishing());
    }

    @Test
    public void leavingTheAppClosesEveryScreenButMovingBetweenThemDoesNot() {
        ActivityController<Navigation> nav = unlockToNavigation();
        nav.get().findViewById(R.id.nav_photos).performClick();
        ActivityController<ShowCase> photos = open(nav.get(), ShowCase.class);
        // Stopping one of two running screens is a move inside the app: nothing closes and
        // isAppWentToBg stays false.
        nav.pause().stop();
        assertFalse(nav.get().isFinishing() || photos.get().isFinishing() || BaseActivity.isAppWentToBg);
        // Stopping the last one counts as leaving the app, which sets the flag and finishes both
        // screens.
        photos.pause().stop();
        assertTrue(BaseActivity.isAppWentToBg);
        assertTrue(nav.get().isFinishing());
        assertTrue(photos.get().isFinishing());
    }

    @Test
    public void backOnLockScreenAsksFirstAndCancelStaysWithoutSavingTheTick() {
        MainActivity main = lockScreen().get();
        main.onBackPressed();
        MaterialDialog asked = (MaterialDialog) ShadowDialog.getLatestDialog();
        // The tick is set but Cancel is pressed, so the tick must not be saved and the screen
        // stays open.
        asked.setPromptCheckBoxChecked(true);
        pressDialog(DialogAction.NEGATIVE);
        assertFalse(main.isFinishing());
        assertFalse(db.getBoolean("isPromptChecked"));
        main.onBackPressed();
        // A fresh dialog shows that the prompt is asked again after a cancel.
        assertNotSame(asked, ShadowDialog.getLatestDialog());
        pressDialog(DialogAction.POSITIVE);
        assertTrue(main.isFinishing());
    }

    @Test
    public void dontAskAgainOnNavigationLeavesAtOnceNextTime() {
        Navigation nav = unlockToNavigation().get();
        nav.onBackPressed();
        MaterialDialog asked = (MaterialDialog) ShadowDialog.getLatestDialog();
        // Ticking and confirming saves isPromptChecked and leaves.
        asked.setPromptCheckBoxChecked(true);
        pressDialog(DialogAction.POSITIVE);
        assertTrue(nav.isFinishing());
        assertTrue(db.getBoolean("isPromptChecked"));
        Navigation again = unlockToNavigation().get();
        again.onBackPressed();
        // The latest dialog is still the old one, so no new prompt appeared and back left at once.
        assertSame(asked, ShadowDialog.getLatestDialog());
        assertTrue(again.isFinishing());
    }
}
