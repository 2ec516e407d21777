/*
 * Exercises the PIN-locked private vault end to end through real activities. It covers first-time
 * PIN setup with a security question, unlocking with the forgotten-PIN path, hiding samples
 * through the album viewer, then listing, viewing, renaming, sharing, deleting and unhiding them,
 * and the settings tab that changes the PIN and question and switches keypad vibration. Screens
 * pass state through PrefUtil string keys such as "PinLock", "SecurityQue", "SecurityAns",
 * "OneTime" and "Vibrate", through the DbHelper table of hidden media, and through static lists in
 * ExtraKeys and Video_ShowImageActivity. PINs are typed by clicking keypad cells, and the main
 * looper is idled after steps so posted work completes before assertions.
 */
package com.belmevik.hdvideoplayer.player.video_activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.Vibrator;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.viewpager.widget.ViewPager;

import com.belmevik.hdvideoplayer.R;
import com.belmevik.hdvideoplayer.TestMedia;
import com.belmevik.hdvideoplayer.player.video_model.superCustomMediaPrivate;
import com.google.android.material.tabs.TabLayout;
import com.jaredrummler.materialspinner.MaterialSpinner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.albumlist.DbHelper;
import app.albumlist.ExtraKeys;
import app.albumlist.FileUtils;
import app.albumlist.PrefUtil;
import app.albumlist.SecurityQuestions;

/** Issue 8: the private vault, the PIN lock and the setting tab, through the real screens. */
@RunWith(RobolectricTestRunner.class)
public class VaultTest {
    /**
     * KEYS[d] is the keypad cell for digit d, so press can index it with c - '0'.
     */
    private static final int[] KEYS = {R.id.rel0, R.id.rel1, R.id.rel2, R.id.rel3, R.id.rel4, R.id.rel5, R.id.rel6, R.id.rel7, R.id.rel8, R.id.rel9};
    /**
     * The Robolectric application, used for preferences, the database and building intents.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private File root;

    @Before
    public void setUp() throws Exception {
        root = TestMedia.install(null);
        // Runs AsyncTask bodies inline so database and file work ends within the same step.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void press(Activity screen, String digits) {
        View keyboard = screen.findViewById(R.id.pinKeyboardView);
        for (char c : digits.toCharArray()) {
            // For example, '7' gives index 7 and clicks R.id.rel7; a non-digit character would
            // fall outside the array.
            keyboard.findViewById(KEYS[c - '0']).performClick();
        }
        // A single idle after all digits, so whatever the fourth digit triggers has run before
        // assertions.
        idle();
    }

    private static boolean shown(Activity screen, int id) {
        // Only VISIBLE counts; both INVISIBLE and GONE give false.
        return screen.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static void confirm(int id) {
        // Clicks a view in the most recently shown dialog, which therefore must be a custom layout
        // that contains that id.
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        idle();
    }

    /** Hides a sample the way a user does: the album viewer's lock menu, then yes. */
    private void hide(String name) {
        // Fills ExtraKeys.mediaList, which the album viewer reads by position; a name that is not
        // listed walks past the end and throws.
        FileUtils.loadVideos(app);
        int position = 0;
        while (!ExtraKeys.mediaList.get(position).getMediaPath().endsWith(name)) {
            position++;
        }
        Intent intent = new Intent(app, Video_ShowImageActivity.class).putExtra(ExtraKeys.POSITION, position).putExtra("image_type", "album");
        ActivityController<Video_ShowImageActivity> viewer = Robolectric.buildActivity(Video_ShowImageActivity.class, intent).setup();
        // The lock menu item asks for confirmation; "yes" moves the file into the vault and
        // records it in the database.
        shadowOf(viewer.get()).clickMenuItem(R.id.lock);
        confirm(R.id.yes);
        // Tears the viewer down so it does not stay alive into later steps.
        viewer.pause().stop().destroy();
    }

    private List<superCustomMediaPrivate> hidden() {
        // Reads the database on each call, so every count reflects the latest deletes and unhides.
        return new DbHelper(app).getPrivateMedia();
    }

    private Video_PrivateActivity unlockedVault() {
        // A stored PIN skips first-time setup, so the vault opens at its PIN screen and takes
        // "1234".
        PrefUtil.putString(app, "PinLock", "1234");
        Video_PrivateActivity vault = Robolectric.buildActivity(Video_PrivateActivity.class).setup().get();
        press(vault, "1234");
        return vault;
    }

    @Test
    public void firstSetupAsksPinTwiceThenQuestionAndOpensVault() {
        Video_MainActivity main = Robolectric.buildActivity(Video_MainActivity.class).setup().get();
        main.findViewById(R.id.folder_lock).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(Video_SetLockSuperPinActivity.class.getName(), next.getComponent().getClassName());
        // The main screen has already stored a "GridColumn" of "3" by the time the lock entry is
        // tapped.
        assertEquals("3", PrefUtil.getString(app, "GridColumn"));

        Video_SetLockSuperPinActivity setup = Robolectric.buildActivity(Video_SetLockSuperPinActivity.class, next).setup().get();
        press(setup, "1234");
        // A second PIN that differs from the first is rejected with a message on the PIN view.
        press(setup, "5678");
        assertTrue(TestMedia.texts(setup.findViewById(R.id.pinView)).contains("PIN does not match, enter a new PIN"));
        // a mismatch starts over: the next entry is a new first PIN, not a second try at 1234
        press(setup, "5678");
        // "0" here means that no PIN is stored yet, and the question area stays hidden.
        assertEquals("0", PrefUtil.getString(app, "PinLock"));
        assertFalse(shown(setup, R.id.bottomLayout));
        press(setup, "5678");
        // Two matching entries store the PIN and swap the PIN area for the question area.
        assertEquals("5678", PrefUtil.getString(app, "PinLock"));
        assertTrue(shown(setup, R.id.bottomLayout));
        assertFalse(shown(setup, R.id.topLayout));

        setup.findViewById(R.id.llDone).performClick();
        assertEquals("Please write your answer", ShadowToast.getTextOfLatestToast());
        // Done without an answer is refused, and "OneTime" stays "0".
        assertEquals("0", PrefUtil.getString(app, "OneTime"));
        ((MaterialSpinner) setup.findViewById(R.id.materialSpinner)).setSelectedIndex(2);
        ((EditText) setup.findViewById(R.id.etAnswer)).setText("Rex");
        setup.findViewById(R.id.llDone).performClick();
        assertEquals("1", PrefUtil.getString(app, "OneTime"));
        // The stored question is the text at index 2 of SecurityQuestions, the same index chosen
        // in the spinner.
        assertEquals(SecurityQuestions.getQuestions().get(2), PrefUtil.getString(app, "SecurityQue"));
        assertEquals("Rex", PrefUtil.getString(app, "SecurityAns"));
        assertEquals(Video_PrivateActivity.class.getName(), shadowOf(setup).getNextStartedActivity().getComponent().getClassName());
        // Setup opens the vault and finishes itself.
        assertTrue(setup.isFinishing());
    }

    @Test
    public void unlockTakesRightPinAndThirdWrongOneOffersForgotAnswer() {
        PrefUtil.putString(app, "PinLock", "1234");
        PrefUtil.putString(app, "SecurityQue", "Q?");
        PrefUtil.putString(app, "SecurityAns", "Rex");
        Video_PrivateActivity vault = Robolectric.buildActivity(Video_PrivateActivity.class).setup().get();
        // Two wrong PINs keep the PIN screen and do not yet offer the forgot link.
        press(vault, "1111");
        press(vault, "2222");
        assertTrue(shown(vault, R.id.rlPin));
        assertFalse(shown(vault, R.id.rlPrivate));
        assertFalse(shown(vault, R.id.tvForgotpass));
        press(vault, "3333");
        // The third wrong PIN reveals the forgot link.
        assertTrue(shown(vault, R.id.tvForgotpass));

        vault.findViewById(R.id.tvForgotpass).performClick();
        assertTrue(shown(vault, R.id.layoutForgotPass));
        assertEquals("Q?", ((TextView) vault.findViewById(R.id.edtQue)).getText().toString());
        EditText answer = vault.findViewById(R.id.edtPass);
        TextView password = vault.findViewById(R.id.txtPass);
        // "rex" differs from the stored "Rex" only in case and is rejected: the field is cleared
        // and the PIN stays hidden, so the comparison is case-sensitive.
        answer.setText("rex");
        vault.findViewById(R.id.llDone).performClick();
        assertEquals("", answer.getText().toString());
        assertFalse(password.getText().toString().contains("1234"));
        answer.setText("Rex");
        vault.findViewById(R.id.llDone).performClick();
        assertEquals("Your password is :- 1234", password.getText().toString());

        vault.findViewById(R.id.btnBack).performClick();
        // the wrong entries were cleared, so four right digits open the vault
        press(vault, "1234");
        assertTrue(shown(vault, R.id.rlPrivate));
        assertFalse(shown(vault, R.id.rlPin));
    }

    @Test
    public void privateListShowsRowsOpensViewerAndDeletesOrUnhidesSelection() {
        hide("clip.mp4");
        hide("trip.mp4");
        List<superCustomMediaPrivate> hidden = hidden();
        assertEquals(2, hidden.size());
        assertFalse(new File(root, "Movies/clip.mp4").exists());
        // Registers 65000 for the first hidden copy's path; it must read "01:05", which is 65
        // seconds as minutes and seconds.
        ShadowMediaMetadataRetriever.addMetadata(hidden.get(0).getMediaNewPath(), 9, "65000");

        Video_PrivateActivity vault = unlockedVault();
        GridView grid = vault.findViewById(R.id.gvPrivate);
        // GridView creates its row views only after measure and layout; 480 by 800 leaves room for
        // both rows.
        grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 480, 800);
        idle();
        List<String> row = TestMedia.texts(grid.getChildAt(0));
        // A row shows the original file name, then the size of the hidden copy, then the duration.
        assertEquals(new File(hidden.get(0).getMediaPath()).getName(), row.get(0));
        assertEquals(FileUtils.formatSize(new File(hidden.get(0).getMediaNewPath()).length()), row.get(1));
        assertEquals("01:05", row.get(2));

        // An item click opens the private viewer at that row through the "pos" extra.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        Intent open = shadowOf(vault).getNextStartedActivity();
        assertEquals(Video_superShowPrivateImageActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(1, open.getIntExtra("pos", -1));

        // a long press checks the row in the grid's modal mode; then select all / none (none ends it)
        grid.setItemChecked(0, true);
        // actionMode is a field on the vault that is set while the grid's modal selection is
        // active.
        assertNotNull(vault.actionMode);
        vault.actionMode.getMenu().performIdentifierAction(R.id.menu_select, 0);
        // The first select checks every row, 2 of 2.
        assertEquals(2, grid.getCheckedItemCount());
        vault.actionMode.getMenu().performIdentifierAction(R.id.menu_select, 0);
        assertEquals(0, grid.getCheckedItemCount());
        // The second select clears the rows, and clearing ends the mode, so the field goes back to
        // null.
        assertNull(vault.actionMode);

        // unhide the first row: back at its original path and scanned into the media store
        grid.setItemChecked(0, true);
        vault.actionMode.getMenu().performIdentifierAction(R.id.menu_public, 0);
        confirm(R.id.yes);
        File restored = new File(hidden.get(0).getMediaPath());
        assertTrue(restored.exists());
        // Unhiding moves the file rather than copying it: the hidden copy is gone.
        assertFalse(new File(hidden.get(0).getMediaNewPath()).exists());
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(restored.getAbsolutePath()));
        assertEquals(1, hidden().size());
        // The grid drops to 1 row without the vault being reopened.
        assertEquals(1, grid.getAdapter().getCount());

        grid.setItemChecked(0, true);
        vault.actionMode.getMenu().performIdentifierAction(R.id.menu_delete, 0);
        confirm(R.id.txtDialogConfirm);
        // hidden still holds the list read before the unhide, so index 1 is the remaining item.
        assertFalse(new File(hidden.get(1).getMediaNewPath()).exists());
        assertTrue(hidden().isEmpty());
        // With no rows left the vault shows its no-media view.
        assertTrue(shown(vault, R.id.rlNoMedia));
    }

    private static View currentPage(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            // Pages sit side by side, so the shown page is the child whose left edge equals the
            // pager's scroll offset, for example 0 for item 0.
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                return pager.getChildAt(i);
            }
        }
        throw new AssertionError("no page at the pager's position");
    }

    private Video_superShowPrivateImageActivity viewer(int position) {
        // The viewer is opened at "pos" with MEDIA_ID 0, as the vault grid would open it.
        Intent intent = new Intent(app, Video_superShowPrivateImageActivity.class).putExtra(ExtraKeys.MEDIA_ID, 0).putExtra("pos", position);
        Video_superShowPrivateImageActivity viewer = Robolectric.buildActivity(Video_superShowPrivateImageActivity.class, intent).setup().get();
        idle();
        return viewer;
    }

    @Test
    public void privateViewerPagesPlaysRenamesShowsDetailsDeletesAndUnhides() {
        hide("clip.mp4");
        hide("trip.mp4");
        PrefUtil.putString(app, "PinLock", "1234");
        // The controller is kept so the vault can be resumed later and show the emptied state.
        ActivityController<Video_PrivateActivity> vault = Robolectric.buildActivity(Video_PrivateActivity.class).setup();
        press(vault.get(), "1234");
        assertFalse(shown(vault.get(), R.id.rlNoMedia));

        Video_superShowPrivateImageActivity viewer = viewer(1);
        TextView title = viewer.findViewById(R.id.tvTooltitle);
        // Opened at position 1 of two items, so the title reads "2 OF 2".
        assertEquals("2 OF 2", title.getText().toString());
        File second = new File(ExtraKeys.privateMediaList.get(1).getMediaPath());
        shadowOf(viewer).clickMenuItem(R.id.menu_rename);
        Dialog rename = ShadowDialog.getLatestDialog();
        EditText name = rename.findViewById(R.id.txtRename);
        // The rename field starts with the file name without ".mp4".
        assertEquals(second.getName().replace(".mp4", ""), name.getText().toString());
        name.setText("");
        rename.findViewById(R.id.txtDialogConfirm).performClick();
        assertEquals("Image name can not be empty!", name.getError().toString());
        // An empty name sets an error on the field and keeps the dialog open.
        assertTrue(rename.isShowing());
        name.setText("movie");
        rename.findViewById(R.id.txtDialogConfirm).performClick();
        assertFalse(rename.isShowing());
        File renamed = new File(second.getParentFile(), "movie.mp4");
        // Renaming changes the stored original path in the database; the new name goes in the same
        // folder with the extension kept.
        assertEquals(renamed.getAbsolutePath(), hidden().get(1).getMediaPath());

        ViewPager pager = viewer.findViewById(R.id.viewpager);
        // Moving without smooth scrolling puts page 0 in place at once.
        pager.setCurrentItem(0, false);
        idle();
        assertEquals("1 OF 2", title.getText().toString());
        currentPage(pager).findViewById(R.id.imgVideo).performClick();
        Intent play = shadowOf(viewer).getNextStartedActivity();
        assertEquals(Video_ActivityPlayer.class.getName(), play.getComponent().getClassName());
        assertEquals("PRIVATE", play.getStringExtra("FROM"));
        // The player gets FROM "PRIVATE" and the index of the shown item.
        assertEquals(0, play.getIntExtra("video_position", -1));

        File first = new File(ExtraKeys.privateMediaList.get(0).getMediaPath());
        shadowOf(viewer).clickMenuItem(R.id.menu_detail);
        // The details dialog lists the first item's original file name.
        assertTrue(TestMedia.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(first.getName()));

        // the pager stays on index 0 after the delete, and the title follows the shorter list
        shadowOf(viewer).clickMenuItem(R.id.delete);
        // Read before confirming, because the delete removes this entry from the list.
        String gone = ExtraKeys.privateMediaList.get(0).getMediaNewPath();
        confirm(R.id.txtDialogConfirm);
        assertFalse(new File(gone).exists());
        assertEquals("1 OF 1", title.getText().toString());

        // unhide restores the file at its (renamed) original path; the emptied vault shows so
        String hiddenPath = ExtraKeys.privateMediaList.get(0).getMediaNewPath();
        shadowOf(viewer).clickMenuItem(R.id.lock);
        confirm(R.id.yes);
        // The file comes back under its renamed original path.
        assertTrue(renamed.exists());
        assertFalse(new File(hiddenPath).exists());
        assertTrue(hidden().isEmpty());
        assertEquals("Remove from private", ShadowToast.getTextOfLatestToast());
        // Unhiding the last item finishes the viewer.
        assertTrue(viewer.isFinishing());
        vault.pause().resume();
        idle();
        // After a resume the vault reloads and shows its no-media view.
        assertTrue(shown(vault.get(), R.id.rlNoMedia));
    }

    @Test
    public void privateViewerSharesAndShowsTheHiddenCopies() throws Exception {
        hide("clip.mp4");
        hide("trip.mp4");
        // Opened straight at position 1 without unlocking the vault.
        Video_superShowPrivateImageActivity viewer = viewer(1);
        File copy = new File(ExtraKeys.privateMediaList.get(1).getMediaNewPath());
        shadowOf(viewer).clickMenuItem(R.id.menu_share);
        Intent share = shadowOf(viewer).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The share grants read permission so the receiving app can open the content Uri.
        assertTrue((share.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri stream = share.<Uri>getParcelableArrayListExtra(Intent.EXTRA_STREAM).get(0);
        // The stream is a content Uri under the app's ".provider" authority rather than a file
        // Uri.
        assertEquals(app.getPackageName() + ".provider", stream.getAuthority());
        try (InputStream in = app.getContentResolver().openInputStream(stream)) {
            // Reading back through the resolver gives the hidden copy's exact bytes, so the Uri
            // points at the vault copy.
            assertArrayEquals(Files.readAllBytes(copy.toPath()), in.readAllBytes());
        }

        ((ViewPager) viewer.findViewById(R.id.viewpager)).setCurrentItem(0, false);
        idle();
        // The slideshow starts from the current page, 0.
        shadowOf(viewer).clickMenuItem(R.id.menu_slide);
        ActivityController<Video_SlideShowActivity> show = Robolectric.buildActivity(Video_SlideShowActivity.class,
                shadowOf(viewer).getNextStartedActivity()).setup();
        ViewPager pages = show.get().findViewById(R.id.viewpager);
        assertEquals(0, pages.getCurrentItem());
        assertEquals(2, pages.getAdapter().getCount());
        // The slideshow reads the static Video_ShowImageActivity.mediaList, filled with the hidden
        // copies' paths.
        assertEquals(ExtraKeys.privateMediaList.get(0).getMediaNewPath(), Video_ShowImageActivity.mediaList.get(0).getMediaPath());
        assertEquals(copy.getPath(), Video_ShowImageActivity.mediaList.get(1).getMediaPath());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // After one second the slideshow moves to page 1.
        assertEquals(1, pages.getCurrentItem());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // Two more seconds past the last page end the slideshow.
        assertTrue(show.get().isFinishing());
        show.pause().stop().destroy();
    }

    @Test
    public void settingTabChangesPinAndQuestionAndSwitchesVibration() {
        PrefUtil.putString(app, "PinLock", "1234");
        Video_MainActivity main = Robolectric.buildActivity(Video_MainActivity.class).setup().get();
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(2).select();
        idle();

        main.findViewById(R.id.llChangePin).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        Video_ChangePassActivity change = Robolectric.buildActivity(Video_ChangePassActivity.class, next).setup().get();
        // 9999 is a wrong current PIN and is rejected; 1234 is accepted; 4321 is the new PIN,
        // which is not saved until it is confirmed.
        press(change, "9999");
        press(change, "1234");
        press(change, "4321");
        assertEquals("1234", PrefUtil.getString(app, "PinLock"));
        // a different confirmation changes nothing and keeps the screen open for a new PIN
        press(change, "5555");
        assertEquals("1234", PrefUtil.getString(app, "PinLock"));
        assertFalse(change.isFinishing());
        press(change, "4321");
        // After the failed confirmation the new PIN is entered twice again.
        press(change, "4321");
        assertEquals("4321", PrefUtil.getString(app, "PinLock"));
        assertEquals("Password changed successfully", ShadowToast.getTextOfLatestToast());
        assertTrue(change.isFinishing());

        main.findViewById(R.id.llChangeQuestion).performClick();
        next = shadowOf(main).getNextStartedActivity();
        Video_ChangeQuestionActivity question = Robolectric.buildActivity(Video_ChangeQuestionActivity.class, next).setup().get();
        question.findViewById(R.id.llDone).performClick();
        // Done without an answer is refused and the screen stays open.
        assertEquals("Please write your answer", ShadowToast.getTextOfLatestToast());
        assertFalse(question.isFinishing());
        ((MaterialSpinner) question.findViewById(R.id.materialSpinner)).setSelectedIndex(1);
        ((EditText) question.findViewById(R.id.etAnswer)).setText("Soup");
        question.findViewById(R.id.llDone).performClick();
        // The chosen question's text and its answer replace the stored pair.
        assertEquals(SecurityQuestions.getQuestions().get(1), PrefUtil.getString(app, "SecurityQue"));
        assertEquals("Soup", PrefUtil.getString(app, "SecurityAns"));
        assertTrue(question.isFinishing());

        // the keyboard follows the switch: silent while "Vibrate" is "0", a 50 ms buzz at "1"
        SwitchCompat vibrate = main.findViewById(R.id.switchVibrate);
        // A fresh vault screen whose keypad is used only for its vibration feedback.
        Video_PrivateActivity vault = Robolectric.buildActivity(Video_PrivateActivity.class).setup().get();
        Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
        press(vault, "5");
        // 0 ms means that no vibration ran for the key press.
        assertEquals(0, shadowOf(vibrator).getMilliseconds());
        // The switch writes "Vibrate" at once.
        vibrate.performClick();
        assertEquals("1", PrefUtil.getString(app, "Vibrate"));
        press(vault, "5");
        // The same vault screen now buzzes, so the preference is read on each key press rather
        // than when the screen opens.
        assertEquals(50, shadowOf(vibrator).getMilliseconds());
        vibrate.performClick();
        // Clicking the switch again writes "0" back.
        assertEquals("0", PrefUtil.getString(app, "Vibrate"));
    }
}
