package com.mivitra.securephoto.vault;

import static com.mivitra.securephoto.vault.VaultTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import com.mivitra.securephoto.vault.TGallery.ZGalleryActivity;
import com.yanzhenjie.album.AlbumFile;
import com.yanzhenjie.album.app.album.AlbumActivity;

import java.io.ByteArrayOutputStream;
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

/** Jobs 6-9: the vault home and the photo screen (import, gallery, select, move, delete). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoVaultTest {

    private final File root = Environment.getExternalStorageDirectory();
    private final File vault = new File(root, "Secure Photo Vault/Images");
    private final File camera = new File(root, "DCIM/Camera");

    @Before
    public void setUp() {
        resetApp();
        vault.mkdirs();
        camera.mkdirs();
    }

    @Test
    public void navigationOpensPhotosVideosAndTheStore() {
        Navigation home = launch(Navigation.class).get();
        assertEquals(ShowCase.class.getName(), click(home, R.id.nav_photos).getComponent().getClassName());
        assertEquals(VideoShowCase.class.getName(), click(home, R.id.nav_videos).getComponent().getClassName());
        Intent more = click(home, R.id.nav_moreApps), rate = click(home, R.id.nav_rateus);
        assertEquals(Intent.ACTION_VIEW, more.getAction());
        assertEquals("market://search?q=pub:" + home.getPackageName(), more.getDataString());
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=" + home.getPackageName(), rate.getDataString());
    }

    @Test
    public void importFromConvertAndMenuHidesThePicturesAndListsThemOnReopen() {
        ShowCase show = open();
        assertEquals(View.VISIBLE, show.noPhotosFound.getVisibility());
        byte[] a = picture(4, 2), b = picture(2, 4), c = picture(3, 3);
        show.convert.performClick();
        pick(shot("a.png", a));
        toolbar(show, R.id.showcase_toolbar).getMenu().performIdentifierAction(R.id.menu_import, 0);
        pick(shot("b.png", b), shot("c.png", c));
        assertEquals(0, camera.list().length);
        assertEquals(3, grid(show).getAdapter().getItemCount());
        assertEquals(View.GONE, show.noPhotosFound.getVisibility());
        ArrayList<String> stored = new ArrayList<>();
        for (File bin : vault.listFiles()) {
            assertTrue(bin.getName().endsWith(".bin"));
            stored.add(Arrays.toString(Base64.decode(FileIOUtils.readFile2BytesByStream(bin), Base64.DEFAULT)));
        }
        assertTrue(stored.containsAll(Arrays.asList(Arrays.toString(a), Arrays.toString(b), Arrays.toString(c))));
        assertEquals(3, grid(open()).getAdapter().getItemCount());
    }

    @Test
    public void tapOpensTheGalleryOnThatPhotoAndSwipes() {
        seed(picture(4, 2), picture(2, 4), picture(3, 3));
        ShowCase show = open();
        grid(show).findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent started = shadowOf(show).peekNextStartedActivity();
        assertEquals(ZGalleryActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(1, started.getIntExtra("position", -1));
        ViewPager pager = follow(show).findViewById(R.id.gallery_pager);
        settle();
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        assertSame(ShowCase.bytesArrayList.get(1), shown(pager));
        pager.beginFakeDrag();
        pager.fakeDragBy(-pager.getWidth() * 0.6f);
        pager.endFakeDrag();
        settle();
        assertEquals(2, pager.getCurrentItem());
    }

    @Test
    public void longPressSelectsThenMoveToGalleryAndDeleteLastAfterReopen() {
        byte[] a = picture(4, 2), b = picture(2, 4), c = picture(3, 3);
        seed(a, b, c);
        ShowCase show = open();
        select(show, b);
        Toolbar cab = toolbar(show, R.id.cab_stub);
        assertEquals(View.VISIBLE, cab.getVisibility());
        assertEquals("1 selected", cab.getTitle().toString());
        cab.getMenu().performIdentifierAction(R.id.moveToGallery, 0);
        pressDialog(DialogAction.POSITIVE);
        assertEquals(View.GONE, cab.getVisibility());
        File[] moved = new File(root, "DCIM/Secure Photo Vault/Images").listFiles();
        assertEquals(1, moved.length);
        assertArrayEquals(b, FileIOUtils.readFile2BytesByStream(moved[0]));
        select(show, c);
        toolbar(show, R.id.cab_stub).getMenu().performIdentifierAction(R.id.delete, 0);
        pressDialog(DialogAction.POSITIVE);
        assertEquals(1, grid(show).getAdapter().getItemCount());
        assertEquals(1, vault.list().length);
        open();
        assertEquals(1, ShowCase.bytesArrayList.size());
        assertArrayEquals(a, ShowCase.bytesArrayList.get(0));
    }

    @Test
    public void photosImportedInThisVisitAreMovedAndDeletedByTheirOwnFiles() {
        byte[] a = picture(4, 2), b = picture(2, 4), c = picture(3, 3);
        seed(a);
        ShowCase show = open();
        toolbar(show, R.id.showcase_toolbar).getMenu().performIdentifierAction(R.id.menu_import, 0);
        pick(shot("b.png", b), shot("c.png", c));
        select(show, b);
        toolbar(show, R.id.cab_stub).getMenu().performIdentifierAction(R.id.delete, 0);
        pressDialog(DialogAction.POSITIVE);
        select(show, c);
        toolbar(show, R.id.cab_stub).getMenu().performIdentifierAction(R.id.moveToGallery, 0);
        pressDialog(DialogAction.POSITIVE);
        assertEquals(1, vault.list().length);
        open();
        assertEquals(1, ShowCase.bytesArrayList.size());
        assertArrayEquals(a, ShowCase.bytesArrayList.get(0));
    }

    private static Intent click(Navigation home, int id) {
        home.findViewById(id).performClick();
        settle();
        return shadowOf(home).getNextStartedActivity();
    }

    private ShowCase open() {
        ActivityController<ShowCase> controller = launch(ShowCase.class);
        settle();
        return controller.get();
    }


    /** The photo whose shape matches the page at the pager's scroll position. */
    private static byte[] shown(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            ImageView page = (ImageView) pager.getChildAt(i);
            if (page.getLeft() == pager.getScrollX()) {
                for (byte[] photo : ShowCase.bytesArrayList) {
                    Bitmap b = BitmapFactory.decodeByteArray(photo, 0, photo.length);
                    if (b.getWidth() * page.getDrawable().getIntrinsicHeight() == b.getHeight() * page.getDrawable().getIntrinsicWidth()) {
                        return photo;
                    }
                }
            }
        }
        return null;
    }

    private static RecyclerView grid(ShowCase show) {
        return show.findViewById(R.id.image_recycler);
    }

    private static Toolbar toolbar(ShowCase show, int id) {
        return show.findViewById(id);
    }

    private static void select(ShowCase show, byte[] photo) {
        for (int i = 0; i < ShowCase.bytesArrayList.size(); i++) {
            if (Arrays.equals(photo, ShowCase.bytesArrayList.get(i))) {
                grid(show).findViewHolderForAdapterPosition(i).itemView.performLongClick();
                settle();
                return;
            }
        }
        fail("photo not in the grid");
    }

    private static void pick(File... files) {
        ArrayList<AlbumFile> picked = new ArrayList<>();
        for (File file : files) {
            AlbumFile item = new AlbumFile();
            item.setPath(file.getPath());
            item.setThumbPath(file.getPath());
            picked.add(item);
        }
        AlbumActivity.sResult.onAction(picked);
        AlbumActivity.sResult = null;
        settle();
    }

    private File shot(String name, byte[] bytes) {
        File file = new File(camera, name);
        FileIOUtils.writeFileFromBytesByStream(file, bytes);
        return file;
    }

    private void seed(byte[]... photos) {
        for (int i = 0; i < photos.length; i++) {
            FileIOUtils.writeFileFromBytesByStream(new File(vault, i + ".bin"), Base64.encode(photos[i], Base64.NO_WRAP));
        }
    }

    private static byte[] picture(int width, int height) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }
}
