package com.mivitra.securephoto.vault;

import static com.mivitra.securephoto.vault.VaultTestSupport.resetApp;
import static com.mivitra.securephoto.vault.VaultTestSupport.follow;
import static com.mivitra.securephoto.vault.VaultTestSupport.settle;
import static com.mivitra.securephoto.vault.VaultTestSupport.launch;
import static com.mivitra.securephoto.vault.VaultTestSupport.pressDialog;
import static com.mivitra.securephoto.vault.VaultTestSupport.typePin;
import static com.mivitra.securephoto.vault.VaultTestSupport.loadAfterCreate;
import static com.mivitra.securephoto.vault.VaultTestSupport.picture;
import static com.mivitra.securephoto.vault.VaultTestSupport.colour;
import static com.mivitra.securephoto.vault.VaultTestSupport.dragSelect;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;

import com.afollestad.materialdialogs.DialogAction;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.EncodeUtils;
import com.blankj.utilcode.util.FileIOUtils;
import com.blankj.utilcode.util.FileUtils;
import com.mivitra.securephoto.vault.TGallery.ZGalleryActivity;
import com.yanzhenjie.album.AlbumFile;
import com.yanzhenjie.album.app.album.AlbumActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VideoAndIntruderTest {

    /** Video k of a test gets thumbnail colour k. */
    private static final List<Integer> COLOURS = Arrays.asList(Color.RED, Color.GREEN, Color.BLUE, Color.MAGENTA);

    private final List<byte[]> originals = new ArrayList<>();
    private final List<byte[]> thumbs = new ArrayList<>();

    @Before
    public void setUp() {
        resetApp();
        loadAfterCreate();
    }

    /** Instrumented, VideoShowCase reads the frozen fake clock: all picks share one millisecond. */
    @Test
    @Config(instrumentedPackages = "com.mivitra.securephoto.vault.VideoShowCase")
    public void importHidesEachPickedVideoEncryptedWithItsThumbnail() {
        VideoShowCase screen = launch(VideoShowCase.class).get();
        settle();
        List<File> sources = pick(screen, 3);

        List<File> videos = vault(BaseActivity.VIDEO_PATH, ".mp4");
        List<File> bins = vault(BaseActivity.VIDEOTHUMB_PATH, ".bin");
        assertEquals(3, videos.size());
        assertEquals(3, bins.size());
        for (int i = 0; i < 3; i++) {
            assertFalse(sources.get(i).exists());
            byte[] original = originals.get(indexOf(videos.get(i)));
            byte[] stored = FileIOUtils.readFile2BytesByStream(videos.get(i));
            assertEquals(original.length, stored.length);
            assertFalse(Arrays.equals(original, stored));
            assertArrayEquals(thumbs.get(indexOf(videos.get(i))), EncodeUtils.base64Decode(FileIOUtils.readFile2BytesByStream(
                    new File(BaseActivity.VIDEOTHUMB_PATH, FileUtils.getFileNameNoExtension(videos.get(i)) + ".bin"))));
        }
        assertEquals(3, screen.image_recycler.getAdapter().getItemCount());
        assertEquals(View.GONE, screen.noPhotosFound.getVisibility());

        VideoShowCase reopened = launch(VideoShowCase.class).get();
        settle();
        assertEquals(3, reopened.image_recycler.getAdapter().getItemCount());
    }

    @Test
    public void videoWithoutThumbnailGetsNoPreviewOnReopen() {
        pick(launch(VideoShowCase.class).get(), 1);
        File bin = vault(BaseActivity.VIDEOTHUMB_PATH, ".bin").get(0);
        assertTrue(bin.delete());

        VideoShowCase reopened = launch(VideoShowCase.class).get();
        settle();
        byte[] noPreview = ConvertUtils.drawable2Bytes(ContextCompat.getDrawable(reopened, R.drawable.nopreview),
                Bitmap.CompressFormat.PNG, 100);
        assertArrayEquals(noPreview, EncodeUtils.base64Decode(FileIOUtils.readFile2BytesByStream(bin)));
        assertEquals(1, reopened.image_recycler.getAdapter().getItemCount());
    }

    @Test
    public void tapAfterASecondImportPlaysTheVideoItsCellShows() {
        VideoShowCase screen = launch(VideoShowCase.class).get();
        settle();
        pick(screen, 1);
        pick(screen, 3);
        File played = new File(screen.getCacheDir(), "play.mp4");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(screen, Uri.fromFile(played)),
                new ShadowMediaPlayer.MediaInfo(1000, 0));

        for (int position = 0; position < 4; position++) {
            int shown = shown(screen, position);
            screen.image_recycler.findViewHolderForAdapterPosition(position).itemView.performClick();
            videoplayer player = (videoplayer) follow(screen);
            assertEquals(position, player.getIntent().getIntExtra("position", -1));
            assertArrayEquals(originals.get(shown), FileIOUtils.readFile2BytesByStream(player.playFile));
        }
        assertTrue(videoplayer.simpleExoPlayerView.getPlayer().isPlaying());
    }

    @Test
    public void selectedVideoMovesToGalleryAndTheRestIsDeleted() {
        VideoShowCase screen = launch(VideoShowCase.class).get();
        settle();
        pick(screen, 1);
        pick(screen, 2);
        int moved = shown(screen, 1);

        cab(screen, 1, R.id.moveToGallery);
        File dcim = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DCIM + "/" + screen.getString(R.string.app_name));
        List<File> exported = FileUtils.listFilesInDir(dcim);
        assertEquals(1, exported.size());
        assertArrayEquals(originals.get(moved), FileIOUtils.readFile2BytesByStream(exported.get(0)));
        assertEquals(2, screen.image_recycler.getAdapter().getItemCount());

        int deleted = shown(screen, 0);
        cab(screen, 0, R.id.delete);
        List<File> kept = vault(BaseActivity.VIDEO_PATH, ".mp4");
        assertEquals(1, kept.size());
        assertEquals(3 - moved - deleted, indexOf(kept.get(0)));
        assertEquals(Arrays.asList(new File(BaseActivity.VIDEOTHUMB_PATH, FileUtils.getFileNameNoExtension(kept.get(0)) + ".bin")),
                vault(BaseActivity.VIDEOTHUMB_PATH, ".bin"));
        assertEquals(1, FileUtils.listFilesInDir(dcim).size());
    }

    @Test
    public void draggedVideoWhoseExportFailsStaysInTheVault() {
        VideoShowCase screen = launch(VideoShowCase.class).get();
        settle();
        pick(screen, 2);
        File dcim = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DCIM + "/" + screen.getString(R.string.app_name));
        FileIOUtils.writeFileFromString(dcim, "taken");
        dragSelect(screen.image_recycler, 1);
        Toolbar cab = screen.findViewById(R.id.cab_stub);
        assertEquals("2 selected", cab.getTitle().toString());
        cab.getMenu().performIdentifierAction(R.id.moveToGallery, 0);
        pressDialog(DialogAction.POSITIVE);
        settle();
        assertEquals(2, vault(BaseActivity.VIDEO_PATH, ".mp4").size());
        assertEquals(2, vault(BaseActivity.VIDEOTHUMB_PATH, ".bin").size());
    }

    @Test
    public void wrongPinsPhotographTheIntruderWhoIsListedAndCleared() {
        new TinyDB(RuntimeEnvironment.getApplication()).putBoolean("ALERTS", true);
        wrongPinsTwice();
        assertEquals(2, vault(BaseActivity.INTRUDER_PATH, ".bin").size());

        Activity videos = launch(VideoShowCase.class).get();
        shadowOf(videos).clickMenuItem(R.id.menu_intruder);
        IntruderPhotos intruders = (IntruderPhotos) follow(videos);
        settle();
        RecyclerView list = intruders.findViewById(R.id.intruder_recycler);
        assertEquals(2, list.getAdapter().getItemCount());
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.image_card).performClick();
        assertEquals(ZGalleryActivity.class, follow(intruders).getClass());

        shadowOf(intruders).clickMenuItem(R.id.menu_delete);
        pressDialog(DialogAction.NEGATIVE);
        assertEquals(2, vault(BaseActivity.INTRUDER_PATH, ".bin").size());
        shadowOf(intruders).clickMenuItem(R.id.menu_delete);
        pressDialog(DialogAction.POSITIVE);
        assertTrue(vault(BaseActivity.INTRUDER_PATH, ".bin").isEmpty());
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, intruders.noPhotosFound.getVisibility());
        assertEquals(View.GONE, intruders.convert.getVisibility());
    }

    @Test
    public void alertsOffTakesNoIntruderPhoto() {
        wrongPinsTwice();
        assertTrue(vault(BaseActivity.INTRUDER_PATH, ".bin").isEmpty());
    }

    private void wrongPinsTwice() {
        Camera.CameraInfo back = new Camera.CameraInfo();
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, back);
        ShadowCamera.addCameraInfo(1, front);
        MainActivity lock = launch(MainActivity.class).get();
        typePin(lock.mPinLockView, "1111");
        settle();
        typePin(lock.mPinLockView, "2222");
        settle();
    }

    /** Imports n new videos through the picker, with the convert button. */
    private List<File> pick(VideoShowCase screen, int n) {
        Random random = new Random(n);
        File dir = new File(Environment.getExternalStorageDirectory(), "Movies");
        ArrayList<AlbumFile> picked = new ArrayList<>();
        List<File> sources = new ArrayList<>();
        int first = originals.size();
        for (int i = first; i < first + n; i++) {
            byte[] video = new byte[3000 + 1000 * i];
            random.nextBytes(video);
            byte[] thumb = picture(COLOURS.get(i));
            File source = new File(dir, "clip" + i + ".mp4");
            File thumbFile = new File(dir, "clip" + i + ".png");
            FileIOUtils.writeFileFromBytesByStream(source, video);
            FileIOUtils.writeFileFromBytesByStream(thumbFile, thumb);
            AlbumFile file = new AlbumFile();
            file.setPath(source.getAbsolutePath());
            file.setThumbPath(thumbFile.getAbsolutePath());
            picked.add(file);
            sources.add(source);
            originals.add(video);
            thumbs.add(thumb);
        }
        screen.convert.performClick();
        AlbumActivity.sResult.onAction(picked);
        settle();
        return sources;
    }

    private int indexOf(File stored) {
        return (int) (stored.length() - 3000) / 1000;
    }

    /** Which video's thumbnail the cell at this position shows. */
    private static int shown(VideoShowCase screen, int position) {
        ImageView cell = screen.image_recycler.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.image_card);
        return COLOURS.indexOf(colour(cell));
    }

    private static void cab(VideoShowCase screen, int position, int item) {
        screen.image_recycler.findViewHolderForAdapterPosition(position).itemView.performLongClick();
        ((Toolbar) screen.findViewById(R.id.cab_stub)).getMenu().performIdentifierAction(item, 0);
        pressDialog(DialogAction.POSITIVE);
        settle();
    }


    private static List<File> vault(String dir, String suffix) {
        return FileUtils.listFilesInDirWithFilter(dir, file -> file.getName().endsWith(suffix));
    }
}
