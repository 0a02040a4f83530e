/*
 * Exercises the settings screen and the behaviour it controls: switches saved in TinyDB, changing
 * the PIN and pattern, tutorial, privacy-policy and French-language links, night mode, stealth
 * hiding of the lock screen, and dialled codes that reopen it. SWITCHES and KEYS line up index for
 * index, so switch i is saved under KEYS[i]. setUp resets the app and stores the pattern as the
 * text "null" before each test, and tearDown restores the default locale that the French test
 * changes. Outgoing calls are simulated by dial with an ordered broadcast; the result data left at
 * the end tells whether the call went ahead.
 */
package com.mivitra.securephoto.vault;

import static com.mivitra.securephoto.vault.VaultTestSupport.resetApp;
import static com.mivitra.securephoto.vault.VaultTestSupport.drawPattern;
import static com.mivitra.securephoto.vault.VaultTestSupport.follow;
import static com.mivitra.securephoto.vault.VaultTestSupport.launch;
import static com.mivitra.securephoto.vault.VaultTestSupport.pressDialog;
import static com.mivitra.securephoto.vault.VaultTestSupport.typePin;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.andrognito.patternlockview.PatternLockView;
import com.andrognito.pinlockview.PinLockView;
import com.mivitra.securephoto.vault.DayNightSwitch.NightModeUtils;
import com.suke.widget.SwitchButton;
import com.yanzhenjie.permission.Permission;

import java.util.Arrays;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Order must match KEYS; the on pass taps these front to back and the off pass back to front.
     */
    private static final int[] SWITCHES = {R.id.use_pin, R.id.use_pattern, R.id.pattern_visible, R.id.use_alert,
            R.id.use_stealth, R.id.use_default_code, R.id.use_pin_code, R.id.use_fingerprint};
    /**
     * TinyDB boolean keys, one for each entry of SWITCHES at the same index.
     */
    private static final String[] KEYS = {"UPIN", "UPATTERN", "PVISIBLE", "ALERTS", "STEALTH", "DEFAULTCODE", "PINCODE", "FPRINT"};
    /**
     * Panels expected VISIBLE while every switch is on and GONE while every switch is off.
     */
    private static final int[] PANELS = {R.id.pin_settings, R.id.pattern_settings, R.id.stealth_settings};

    private final Application app = RuntimeEnvironment.getApplication();
    private final TinyDB tinyDB = new TinyDB(app);
    /**
     * Lock-screen component that stealth mode disables and a dialled code enables again.
     */
    private final ComponentName lockScreen = new ComponentName(app, MainActivity.class);
    /**
     * Default locale captured when the test instance is built, so tearDown can undo the language
     * switch.
     */
    private final Locale locale = Locale.getDefault();

    @Before
    public void setUp() {
        resetApp();
        // Tests that need a saved pattern overwrite this value; when it is left as is,
        // firstPatternIsTakenAtOnce expects the first drawing to be saved at once.
        tinyDB.putString("PATTERN", "null");
    }

    @After
    public void tearDown() {
        Locale.setDefault(locale);
    }

    private static void tap(View view) {
        // Dispatches a touch down and up at (1, 1) with the same timestamp, then runs main-looper
        // tasks due within one second, so delayed work from the toggle has finished.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static void assertSettingsShow(Activity settings, boolean on) {
        // Checks every switch and every panel against one expected state: all checked with panels
        // VISIBLE, or all unchecked with panels GONE.
        for (int id : SWITCHES) {
            assertEquals(on, ((SwitchButton) settings.findViewById(id)).isChecked());
        }
        for (int id : PANELS) {
            assertEquals(on ? View.VISIBLE : View.GONE, settings.findViewById(id).getVisibility());
        }
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private Activity startFromSettings(int id) {
        // Opens Settings, clicks the given entry and returns the screen that follow yields for
        // that click.
        Activity settings = launch(Settings.class).get();
        click(settings, id);
        return follow(settings);
    }

    private String dial(String number) {
        // Sends NEW_OUTGOING_CALL as an ordered broadcast with the number as the initial result
        // data. The final receiver records the result data left after the app's receivers, so the
        // unchanged number means the call goes ahead and null means it was cancelled; "unset"
        // stays only if the final receiver never runs.
        String[] result = {"unset"};
        Intent call = new Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, number);
        app.sendOrderedBroadcast(call, null, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                result[0] = getResultData();
            }
        }, null, Activity.RESULT_OK, number, null);
        ShadowLooper.idleMainLooper();
        return result[0];
    }

    @Test
    public void menuOpensSettingsWhoseSwitchesSaveTheirKeysAndShowAgainOnReopen() {
        ((ShadowFingerprintManager) Shadow.extract(app.getSystemService(FingerprintManager.class))).setIsHardwareDetected(true);
        shadowOf(app).grantPermissions(Permission.PHONE);
        tinyDB.putString("PATTERN", "048");
        Activity showCase = launch(ShowCase.class).get();
        shadowOf(showCase).clickMenuItem(R.id.menu_settings);
        Activity settings = follow(showCase);
        assertTrue(settings instanceof Settings);
        // Pass one turns every switch on in order and pass two turns them off in reverse; after
        // each pass all eight keys must match, and a freshly launched Settings must show that
        // state.
        for (boolean on : new boolean[]{true, false}) {
            for (int i = 0; i < SWITCHES.length; i++) {
                // On the off pass, index i maps to SWITCHES.length - 1 - i, so 0 maps to 7 and
                // use_fingerprint is tapped first.
                tap(settings.findViewById(SWITCHES[on ? i : SWITCHES.length - 1 - i]));
            }
            for (String key : KEYS) {
                assertEquals(key, on, tinyDB.getBoolean(key));
            }
            // Finishing and relaunching shows that the state is read back from storage, not kept
            // in the old activity.
            settings.finish();
            settings = launch(Settings.class).get();
            assertSettingsShow(settings, on);
        }
    }

    @Test
    public void stealthTurnsBackOffWhenThePhonePermissionIsRefused() {
        Activity settings = launch(Settings.class).get();
        tap(settings.findViewById(R.id.use_stealth));
        // A denial for every phone permission is delivered to the screen started by the stealth
        // tap; stealth must then be off both in storage and on the switch.
        int[] refused = new int[Permission.PHONE.length];
        Arrays.fill(refused, PackageManager.PERMISSION_DENIED);
        follow(settings).onRequestPermissionsResult(0, Permission.PHONE, refused);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertFalse(tinyDB.getBoolean("STEALTH"));
        assertFalse(((SwitchButton) settings.findViewById(R.id.use_stealth)).isChecked());
    }

    @Test
    public void changePinAsksTheOldPinThenSavesTheNewOneWhichUnlocks() {
        // With UPIN on, the change-PIN screen first asks for the current PIN, which is 1234 after
        // resetApp, as the wrong-PIN test confirms.
        tinyDB.putBoolean("UPIN", true);
        Activity pinSetup = startFromSettings(R.id.change_pin);
        PinLockView pad = pinSetup.findViewById(R.id.setup_pin_lock_view);
        typePin(pad, "1234");
        // Once the old PIN matches, the prompt changes to ask for the new one.
        assertEquals(pinSetup.getString(R.string.typenewpin), text(pinSetup, R.id.txtoldnewpin));
        typePin(pad, "5678");
        // Confirming saves the new PIN and closes the setup screen; the lock screen must then
        // accept 5678 and open Navigation.
        pressDialog(DialogAction.POSITIVE);
        assertEquals("5678", tinyDB.getString("PIN"));
        assertTrue(pinSetup.isFinishing());

        Activity lock = launch(MainActivity.class).get();
        typePin((PinLockView) lock.findViewById(R.id.pin_lock_view), "5678");
        assertEquals(Navigation.class.getName(), shadowOf(lock).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void wrongOldPinIsRefusedAndCleared() {
        tinyDB.putBoolean("UPIN", true);
        Activity pinSetup = startFromSettings(R.id.change_pin);
        PinLockView pad = pinSetup.findViewById(R.id.setup_pin_lock_view);
        typePin(pad, "9999");
        // A wrong old PIN must leave the stored PIN unchanged, show no confirmation dialog and
        // keep asking for the old PIN.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("1234", tinyDB.getString("PIN"));
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(pinSetup.getString(R.string.typeoldpin), text(pinSetup, R.id.txtoldnewpin));
        // The pad must also be cleared, so one digit typed afterwards shows just "1" in the
        // indicator.
        typePin(pad, "1");
        assertEquals("1", text(pinSetup, R.id.setup_indicator));
    }

    @Test
    public void firstPatternIsTakenAtOnce() {
        Activity patternSetup = startFromSettings(R.id.change_pattern);
        // With no saved pattern, the first drawing goes straight to confirmation, and the dot
        // indices are stored as a digit string: 0, 1, 2, 5 becomes "0125".
        drawPattern((PatternLockView) patternSetup.findViewById(R.id.setup_pattern_lock_view), 0, 1, 2, 5);
        pressDialog(DialogAction.POSITIVE);
        assertEquals("0125", tinyDB.getString("PATTERN"));
        assertTrue(tinyDB.getBoolean("UPATTERN"));
        assertTrue(patternSetup.isFinishing());
    }

    @Test
    public void savedPatternIsChangedAfterTheOldOne() {
        tinyDB.putString("PATTERN", "0125");
        Activity patternSetup = startFromSettings(R.id.change_pattern);
        PatternLockView view = patternSetup.findViewById(R.id.setup_pattern_lock_view);
        // Redrawing the saved 0125 unlocks the change, the prompt then asks for a new pattern, and
        // 0, 4, 8 is saved as "048".
        drawPattern(view, 0, 1, 2, 5);
        assertEquals(patternSetup.getString(R.string.drawnewpattern), text(patternSetup, R.id.txtoldnewpattern));
        drawPattern(view, 0, 4, 8);
        pressDialog(DialogAction.POSITIVE);
        assertEquals("048", tinyDB.getString("PATTERN"));
        assertTrue(tinyDB.getBoolean("UPATTERN"));
    }

    @Test
    public void wrongOldPatternIsRefusedAndCleared() {
        tinyDB.putString("PATTERN", "0125");
        Activity patternSetup = startFromSettings(R.id.change_pattern);
        PatternLockView view = patternSetup.findViewById(R.id.setup_pattern_lock_view);
        // 6, 7, 8 differs from the saved 0125, so nothing is saved, no dialog appears and the
        // drawn pattern is cleared.
        drawPattern(view, 6, 7, 8);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("0125", tinyDB.getString("PATTERN"));
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(view.getPattern().isEmpty());
    }

    @Test
    public void tutorialPrivacyPolicyAndFrench() {
        Activity settings = launch(Settings.class).get();
        click(settings, R.id.tutorial);
        assertEquals(IntroActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        click(settings, R.id.privacy_policy);
        Intent browser = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // Only the scheme is checked, since the privacy policy just needs to open a web link.
        assertTrue(browser.getDataString().startsWith("http"));
        click(settings, R.id.fr_lang);
        assertEquals("fr", Locale.getDefault().getLanguage());
        // After choosing French, a newly launched Navigation must show translated labels; the
        // second child of the videos entry holds its text.
        ViewGroup videos = launch(Navigation.class).get().findViewById(R.id.nav_videos);
        assertEquals("Vidéos", ((TextView) videos.getChildAt(1)).getText().toString());
    }

    @Test
    public void nightModeIsSavedAndNavigationFollowsAfterBack() {
        ActivityController<Settings> controller = launch(Settings.class);
        // Tapping day/night must save DARK_THEME and turn night mode on; going back starts
        // Navigation with the night theme, and the mode-changed flag must be clear by then.
        controller.get().findViewById(R.id.dayornight).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(tinyDB.getBoolean("DARK_THEME"));
        assertTrue(new NightModeUtils(app).isNightModeEnabled());
        Settings settings = controller.get();
        settings.onBackPressed();
        ShadowLooper.idleMainLooper();
        Activity navigation = follow(settings);
        assertTrue(navigation instanceof Navigation);
        assertEquals(R.style.AppTheme_Base_Night, (int) shadowOf(navigation).callGetThemeResId());
        assertFalse(new NightModeUtils(app).isModeChanged());
    }

    @Test
    public void stealthHidesTheLockScreenWhenTheAppLeaves() {
        tinyDB.putBoolean("STEALTH", true);
        // Pausing, losing window focus and stopping Navigation stand in for the app leaving the
        // foreground; with STEALTH on, the lock-screen component must end up disabled.
        launch(Navigation.class).pause().windowFocusChanged(false).stop();
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, app.getPackageManager().getComponentEnabledSetting(lockScreen));
    }

    @Test
    public void dialledCodesCancelTheCallAndOpenTheLockScreen() {
        // Confirms that OutgoingCallReceiver is the first receiver registered for outgoing calls,
        // so dial reaches it.
        assertEquals(OutgoingCallReceiver.class.getName(), app.getPackageManager()
                .queryBroadcastReceivers(new Intent(Intent.ACTION_NEW_OUTGOING_CALL), 0).get(0).activityInfo.name);
        tinyDB.putBoolean("STEALTH", true);
        tinyDB.putBoolean("DEFAULTCODE", true);
        tinyDB.putBoolean("PINCODE", true);
        // With DEFAULTCODE and PINCODE on, both the built-in default code and #1234# (the stored
        // PIN 1234 between hashes) must cancel the call, re-enable the lock screen and start it.
        for (String code : new String[]{app.getString(R.string.default_code), "#1234#"}) {
            // The component is disabled before each dial, so the re-enabling is observed
            // separately for each code.
            app.getPackageManager().setComponentEnabledSetting(lockScreen, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, 0);
            assertNull(dial(code));
            assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, app.getPackageManager().getComponentEnabledSetting(lockScreen));
            assertEquals(lockScreen, shadowOf(app).getNextStartedActivity().getComponent());
        }
    }

    @Test
    public void otherNumbersOrStealthOffLeaveTheCallAlone() {
        tinyDB.putBoolean("STEALTH", true);
        tinyDB.putBoolean("DEFAULTCODE", true);
        // An unrelated number passes through, and #1234# is ignored while PINCODE is off.
        assertEquals("5551234", dial("5551234"));
        assertEquals("#1234#", dial("#1234#"));
        // With STEALTH off, #1234# is ignored even with PINCODE on, and no activity may have been
        // started by any of the three calls.
        tinyDB.putBoolean("STEALTH", false);
        tinyDB.putBoolean("PINCODE", true);
        assertEquals("#1234#", dial("#1234#"));
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
