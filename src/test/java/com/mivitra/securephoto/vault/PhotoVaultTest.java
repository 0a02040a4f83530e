/*
 * Drives the vault's home and photo screens under Robolectric with native graphics. The tests
 * check that imports end up as Base64 .bin files in the vault folder, that they empty the camera
 * folder, and that select, move and delete act on the right files. setUp resets the app and
 * recreates both folders before each test. Helpers then open ShowCase, write source pictures into
 * the camera folder with shot, and hand them to pick, which invokes the static
 * AlbumActivity.sResult callback, so an import action must come first. Grid cells are found by the
 * colour they show, not by position, so assertions don't depend on the order the grid uses.
 */
package com.mivitra.securephoto.vault;

import static com.mivitra.securephoto.vault.VaultTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;

import com.afollestad.materialdialogs.DialogAction;
import com.blankj.utilcode.util.FileIOUtils;
import com.blankj.utilcode.util.FileUtils;
import com.mivitra.securephoto.vault.TGallery.ZGalleryActivity;
import com.yanzhenjie.album.AlbumFile;
import com.yanzhenjie.album.app.album.AlbumActivity;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowContentResolver;

/** Jobs 6-9: the vault home and the photo screen (import, gallery, select, move, delete). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoVaultTest {

    /**
     * External storage root under Robolectric; the vault and camera folders are resolved against
     * it so the tests can inspect the files the app writes there.
     */
    private final File root = Environment.getExternalStorageDirectory();
    /**
     * Folder holding imported photos; the tests list, read and count its entries to confirm
     * imports and deletions.
     */
    private final File vault = new File(root, "Secure Photo Vault/Images");
    /**
     * Source folder for pictures handed to the picker; a successful import is expected to leave it
     * empty.
     */
    private final File camera = new File(root, "DCIM/Camera");

    /**
     * The folders are created before any screen opens, so the photo screen and the import find
     * them present.
     */
    @Before
    public void setUp() {
        resetApp();
        vault.mkdirs();
        camera.mkdirs();
        loadAfterCreate();
    }

    @Test
    public void navigationOpensPhotosVideosAndTheStore() {
        // Each click returns the next started intent and consumes it, so the targets are read one
        // at a time in the order the buttons are clicked.
        Navigation home = launch(Navigation.class).get();
        assertEquals(ShowCase.class.getName(), click(home, R.id.nav_photos).getComponent().getClassName());
        assertEquals(VideoShowCase.class.getName(), click(home, R.id.nav_videos).getComponent().getClassName());
        Intent more = click(home, R.id.nav_moreApps), rate = click(home, R.id.nav_rateus);
        assertEquals(Intent.ACTION_VIEW, more.getAction());
        // Both store links are built from the running package name: a publisher search for more
        // apps and a details page for rating.
        assertEquals("market://search?q=pub:" + home.getPackageName(), more.getDataString());
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=" + home.getPackageName(), rate.getDataString());
    }

    @Test
    public void importFromConvertAndMenuHidesThePicturesAndListsThemOnReopen() {
        ShowCase show = open();
        assertEquals(View.VISIBLE, show.noPhotosFound.getVisibility());
        byte[] a = picture(Color.RED), b = picture(Color.GREEN), c = picture(Color.BLUE);
        File first = shot("a.png", a);
        // The picker lists pictures from the media provider, so a fake provider that returns only
        // first is registered, and storage permissions are granted so the picker may query it.
        ShadowContentResolver.registerProviderInternal("media", new MediaStoreWith(first));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        show.convert.performClick();
        Activity picker = follow(show);
        settle();
        RecyclerView cells = picker.findViewById(com.yanzhenjie.album.R.id.recycler_view);
        // The picker cell at position 1 must carry a drawable, showing that a thumbnail was loaded
        // for the registered picture.
        ImageView cell = cells.findViewHolderForAdapterPosition(1).itemView.findViewById(com.yanzhenjie.album.R.id.iv_album_content_image);
        assertNotNull(cell.getDrawable());
        pick(first);
        // A second import through the toolbar menu adds two more pictures, so the three photos
        // come from two separate imports.
        toolbar(show, R.id.showcase_toolbar).getMenu().performIdentifierAction(R.id.menu_import, 0);
        pick(shot("b.png", b), shot("c.png", c));
        // Imported originals must be gone from the camera folder.
        assertEquals(0, camera.list().length);
        assertEquals(3, grid(show).getAdapter().getItemCount());
        assertEquals(View.GONE, show.noPhotosFound.getVisibility());
        ArrayList<String> stored = new ArrayList<>();
        // Each stored file must be a .bin of Base64 text; the decoded bytes are compared as
        // strings with containsAll, so the order of files in the folder doesn't matter.
        for (File bin : vault.listFiles()) {
            assertTrue(bin.getName().endsWith(".bin"));
            stored.add(Arrays.toString(Base64.decode(FileIOUtils.readFile2BytesByStream(bin), Base64.DEFAULT)));
        }
        assertTrue(stored.containsAll(Arrays.asList(Arrays.toString(a), Arrays.toString(b), Arrays.toString(c))));
        // A newly launched photo screen must list the same three photos.
        assertEquals(3, grid(open()).getAdapter().getItemCount());
    }

    @Test
    public void tapOnAReopenedGridOpensTheGalleryOnThatPhotoAndSwipes() {
        // Four photos are imported on one visit, then a new ShowCase is opened, so the grid being
        // tapped belongs to a reopened screen.
        imported(Color.RED, Color.GREEN, Color.BLUE, Color.MAGENTA);
        ShowCase show = open();
        // The colour of cell 1 is noted so the gallery page can be matched against it.
        int tapped = colour(grid(show).findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.image_card));
        grid(show).findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent started = shadowOf(show).peekNextStartedActivity();
        assertEquals(ZGalleryActivity.class.getName(), started.getComponent().getClassName());
        // The tapped adapter position travels to the gallery as the position extra.
        assertEquals(1, started.getIntExtra("position", -1));
        ViewPager pager = follow(show).findViewById(R.id.gallery_pager);
        settle();
        // The pager holds all four photos, opens on the tapped one and shows the same colour as
        // the tapped cell.
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        assertEquals(tapped, shown(pager));
        // A leftward fake drag of 60% of the pager width is expected to advance from page 1 to
        // page 2.
        pager.beginFakeDrag();
        pager.fakeDragBy(-pager.getWidth() * 0.6f);
        pager.endFakeDrag();
        settle();
        assertEquals(2, pager.getCurrentItem());
    }

    @Test
    public void longPressSelectsThenMoveToGalleryAndDeleteLastAfterReopen() {
        imported(Color.RED, Color.GREEN, Color.BLUE, Color.MAGENTA);
        ShowCase show = open();
        // Selection is by colour, so RED and BLUE are chosen wherever they sit in the grid.
        select(show, Color.RED);
        select(show, Color.BLUE);
        Toolbar cab = toolbar(show, R.id.cab_stub);
        assertEquals(View.VISIBLE, cab.getVisibility());
        assertEquals("2 selected", cab.getTitle().toString());
        cab.getMenu().performIdentifierAction(R.id.moveToGallery, 0);
        // The positive button of the confirmation dialog carries out the move, after which the
        // contextual toolbar hides.
        pressDialog(DialogAction.POSITIVE);
        assertEquals(View.GONE, cab.getVisibility());
        ArrayList<Integer> moved = new ArrayList<>();
        // Moved photos must be decodable images in DCIM/Secure Photo Vault/Images; the top-left
        // pixel of each shows which photos were moved.
        for (File file : new File(root, "DCIM/Secure Photo Vault/Images").listFiles()) {
            byte[] bytes = FileIOUtils.readFile2BytesByStream(file);
            moved.add(BitmapFactory.decodeByteArray(bytes, 0, bytes.length).getPixel(0, 0));
        }
        assertEquals(2, moved.size());
        assertTrue(moved.containsAll(Arrays.asList(Color.RED, Color.BLUE)));
        // After the move only GREEN and MAGENTA remain, so deleting MAGENTA must leave one grid
        // item and one vault file.
        select(show, Color.MAGENTA);
        toolbar(show, R.id.cab_stub).getMenu().performIdentifierAction(R.id.delete, 0);
        pressDialog(DialogAction.POSITIVE);
        assertEquals(1, grid(show).getAdapter().getItemCount());
        assertEquals(1, vault.list().length);
        // A reopened screen shows GREEN first, confirming that the deletion reached the stored
        // file.
        assertEquals(Color.GREEN, colour(grid(open()).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.image_card)));
    }

    @Test
    public void photosImportedInThisVisitAreMovedAndDeletedByTheirOwnFiles() {
        // a is written straight into the vault as 0.bin, while b and c are imported during this
        // visit.
        byte[] a = picture(Color.RED), b = picture(Color.GREEN), c = picture(Color.BLUE);
        seed(a);
        ShowCase show = open();
        toolbar(show, R.id.showcase_toolbar).getMenu().performIdentifierAction(R.id.menu_import, 0);
        pick(shot("b.png", b), shot("c.png", c));
        // Deleting GREEN and moving BLUE must act on the files written for them by this import and
        // not on 0.bin, so only a's file is left.
        select(show, Color.GREEN);
        toolbar(show, R.id.cab_stub).getMenu().performIdentifierAction(R.id.delete, 0);
        pressDialog(DialogAction.POSITIVE);
        select(show, Color.BLUE);
        toolbar(show, R.id.cab_stub).getMenu().performIdentifierAction(R.id.moveToGallery, 0);
        pressDialog(DialogAction.POSITIVE);
        assertEquals(1, vault.list().length);
        open();
        // Reopening fills ShowCase.bytesArrayList from the vault, and it must then hold exactly
        // a's bytes.
        assertEquals(1, ShowCase.bytesArrayList.size());
        assertArrayEquals(a, ShowCase.bytesArrayList.get(0));
    }

    @Test
    public void dragSelectsTheCellsItCrosses() {
        imported(Color.RED, Color.GREEN, Color.BLUE);
        ShowCase show = open();
        // On a three-photo grid, a drag select to index 2 is expected to select all three cells.
        dragSelect(show.image_recycler, 2);
        settle();
        assertEquals("3 selected", toolbar(show, R.id.cab_stub).getTitle().toString());
    }

    @Test
    public void aPhotoWhoseCopyCannotBeWrittenStaysWhereItWas() {
        imported(Color.RED);
        ShowCase show = open();
        // A plain file is written where the export folder would be, so the move cannot write its
        // copy.
        File export = new File(root, "DCIM/Secure Photo Vault/Images");
        export.getParentFile().mkdirs();
        FileIOUtils.writeFileFromString(export, "taken");
        select(show, Color.RED);
        toolbar(show, R.id.cab_stub).getMenu().performIdentifierAction(R.id.moveToGallery, 0);
        pressDialog(DialogAction.POSITIVE);
        // The failed copy must leave the photo both in the vault and in the grid.
        assertEquals(1, vault.list().length);
        assertEquals(1, grid(show).getAdapter().getItemCount());

        // The vault folder is likewise replaced by a file, so the import cannot store the picture,
        // and the source in the camera folder must survive.
        FileUtils.delete(vault);
        FileIOUtils.writeFileFromString(vault, "taken");
        File photo = shot("d.png", picture(Color.GREEN));
        toolbar(show, R.id.showcase_toolbar).getMenu().performIdentifierAction(R.id.menu_import, 0);
        pick(photo);
        assertTrue(photo.exists());
    }

    /**
     * Idles the looper after the click so that a posted startActivity has run before the started
     * intent is taken.
     */
    private static Intent click(Navigation home, int id) {
        home.findViewById(id).performClick();
        settle();
        return shadowOf(home).getNextStartedActivity();
    }

    /**
     * Launches a new ShowCase and idles so that its grid is populated before the caller inspects
     * it.
     */
    private ShowCase open() {
        ActivityController<ShowCase> controller = launch(ShowCase.class);
        settle();
        return controller.get();
    }


    /** The colour of the page at the pager's scroll position. */
    private static int shown(ViewPager pager) {
        // The only page on screen is the child whose left edge equals the current scroll offset;
        // the other children are neighbouring pages the pager keeps.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                return colour((ImageView) pager.getChildAt(i));
            }
        }
        // Fails the test if no child is aligned, as when the pager is between pages.
        throw new AssertionError("no page shown");
    }

    private static RecyclerView grid(ShowCase show) {
        return show.findViewById(R.id.image_recycler);
    }

    private static Toolbar toolbar(ShowCase show, int id) {
        return show.findViewById(id);
    }

    /** Long-presses the cell that shows the given colour. */
    private static void select(ShowCase show, int colour) {
        RecyclerView grid = grid(show);
        // Settles first so the grid has laid out its children; only attached children are
        // searched, so a colour scrolled off screen counts as missing.
        settle();
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (colour == colour(grid.getChildAt(i).findViewById(R.id.image_card))) {
                grid.getChildAt(i).performLongClick();
                settle();
                return;
            }
        }
        fail("photo not in the grid");
    }

    /** Imports one photo of each colour, in this order, on a first visit to the photo screen. */
    private void imported(int... colours) {
        // Opens the photo screen first so its import menu exists; files are named 0.png, 1.png and
        // so on, and are picked in the order of the colours.
        ShowCase show = open();
        File[] shots = new File[colours.length];
        for (int i = 0; i < colours.length; i++) {
            shots[i] = shot(i + ".png", picture(colours[i]));
        }
        toolbar(show, R.id.showcase_toolbar).getMenu().performIdentifierAction(R.id.menu_import, 0);
        pick(shots);
    }

    private static void pick(File... files) {
        // Builds picker results whose path and thumbnail both point at the file and hands them to
        // the pending callback; if no import has set AlbumActivity.sResult, onAction throws a
        // NullPointerException.
        ArrayList<AlbumFile> picked = new ArrayList<>();
        for (File file : files) {
            AlbumFile item = new AlbumFile();
            item.setPath(file.getPath());
            item.setThumbPath(file.getPath());
            picked.add(item);
        }
        AlbumActivity.sResult.onAction(picked);
        // Clearing the callback means each pick needs its own import action.
        AlbumActivity.sResult = null;
        settle();
    }

    private File shot(String name, byte[] bytes) {
        // Writes the given bytes into the camera folder under name and returns the file for pick.
        File file = new File(camera, name);
        FileIOUtils.writeFileFromBytesByStream(file, bytes);
        return file;
    }

    private void seed(byte[]... photos) {
        // Writes each photo into the vault as i.bin in NO_WRAP Base64, the same encoding the
        // import test decodes, so seeded photos look like earlier imports.
        for (int i = 0; i < photos.length; i++) {
            FileIOUtils.writeFileFromBytesByStream(new File(vault, i + ".bin"), Base64.encode(photos[i], Base64.NO_WRAP));
        }
    }

    /** MediaStore as the picker reads it: the given pictures, path first. */
    private static final class MediaStoreWith extends ContentProvider {
        /**
         * Pictures returned by every query, in the order given.
         */
        private final File[] pictures;

        MediaStoreWith(File... pictures) {
            this.pictures = pictures;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Columns follow the caller's projection, and each row gives the path, an album name,
            // a PNG MIME type, three zeros and the file length; MatrixCursor.addRow throws if the
            // projection has a different column count.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (File picture : pictures) {
                cursor.addRow(new Object[]{picture.getPath(), "Camera", "image/png", 0L, 0f, 0f, picture.length()});
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            // Returning true reports the provider as loaded; it needs no setup.
            return true;
        }

        @Override
        public String getType(Uri uri) {
            // These tests rely only on query; the other operations return null or zero.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
