/*
 * Robolectric tests of AttchmentView against the test server. Picture attachments go to a grid and
 * other files go to a list, whose rows are checked for their player and preview buttons. Taps open
 * PreviewImgActivity, the audio manager, AttPreviewActivity or AttachmentVideoActivity.
 * attachment() derives each file's view and download address from FS and the file id. Assertions
 * then read the bitmap disk cache, the audio manager's id, the started intents or the shadow media
 * players. The list's rows appear only after its height is set and a layout is requested, so each
 * test waits for both before tapping.
 */
package com.up366.mobile.course.detail.attachment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.up366.common.bitmap.BitmapMgr;
import com.up366.logic.common.logic.service.ContextMgr;
import com.up366.logic.course.logic.detail.attachment.IAttachmentAudioMgr;
import com.up366.logic.course.logic.imgupload.ImageAttachInfo;
import com.up366.mobile.AppWait;
import com.up366.mobile.R;
import com.up366.mobile.TestServer;
import com.up366.mobile.course.detail.addimg.activity.PreviewImgActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Previous version: a course item's attachments (a reply's or a show's AttchmentView):
 * the picture opens in its preview, which fetches it from the stand-in's file service; the audio
 * plays from its address there; a document opens in the web preview.
 */
@RunWith(RobolectricTestRunner.class)
public class AttchmentViewTest {
    /**
     * The base of every attachment address; cache keys, the loaded web address and the players'
     * data sources are all compared against addresses built from it.
     */
    private static final String FS = "http://fs.courseware.example/";

    @BeforeClass
    public static void server() throws Exception {
        TestServer.start();
    }

    /** As the course's replies carry them: a picture, a document and a recording. */
    private static ImageAttachInfo attachment(String guid, String fileName, int fileId) {
        // ext is the text after the last dot: "notes.txt" gives "txt", and a name with no dot
        // gives the whole name, because lastIndexOf returns -1 and -1 + 1 is 0.
        ImageAttachInfo info = new ImageAttachInfo();
        info.setGuid(guid);
        info.setId(String.valueOf(fileId));
        info.setFileName(fileName);
        info.setExt(fileName.substring(fileName.lastIndexOf('.') + 1));
        info.setViewUrl(FS + "view/" + fileId);
        info.setDownloadUrl(FS + "download/" + fileId);
        return info;
    }

    @Test
    public void pictureAudioAndDocumentOpenFromTheFileService() throws Exception {
        Activity reply = Robolectric.buildActivity(Activity.class).setup().get();
        AttchmentView view = new AttchmentView(reply);
        reply.setContentView(view);
        view.setTitleName("三年级英语 提问");
        // The recording has a null guid; the audio step later checks that it gets one.
        view.setDatas(Arrays.asList(attachment("a1", "blackboard.png", 900101),
                attachment("a2", "notes.txt", 900102), attachment(null, "reading.wav", 900103)));
        AdapterView<?> list = view.findViewById(R.id.attachment_listview);
        // the view sets the list's height a moment later and it applies at the next layout pass
        AppWait.until("the list's height", () -> list.getLayoutParams().height > 0, 10000);
        list.requestLayout();
        // Only two rows: the picture is shown in the grid, so the list holds the document and the
        // recording.
        AppWait.until("the rows", () -> list.getChildCount() == 2, 10000);

        ((AdapterView<?>) view.findViewById(R.id.attachment_gridview)).performItemClick(null, 0, 0);
        Intent open = shadowOf(reply).getNextStartedActivity();
        assertEquals(PreviewImgActivity.class.getName(), open.getComponent().getClassName());
        ActivityController<PreviewImgActivity> preview = Robolectric.buildActivity(PreviewImgActivity.class, open).setup();
        // The preview downloads the view address into the bitmap disk cache, keyed by that
        // address.
        AppWait.until("the picture", () -> BitmapMgr.getBitmapFileFromDiskCache(FS + "view/900101") != null, 10000);
        File picture = BitmapMgr.getBitmapFileFromDiskCache(FS + "view/900101");
        // The cached file must match the store's file byte for byte.
        byte[] served = TestServer.start().getStore().readFile("files/attach/blackboard.png");
        assertArrayEquals(served, Files.readAllBytes(picture.toPath()));
        // The preview is closed before the list steps run.
        preview.pause().stop().destroy();

        List<ImageAttachInfo> rows = ((AttamentListViewAdapter) list.getAdapter()).getDatas();
        assertEquals("notes.txt", rows.get(0).getFileName()); // documents first, then recordings
        // a document's row has no player (its play tap crashed); a recording's row the player, not 预览
        assertFalse(list.getChildAt(0).findViewById(R.id.att_audio_btn).isShown());
        assertFalse(list.getChildAt(1).findViewById(R.id.att_preview_btn).isShown());
        assertTrue(list.getChildAt(1).findViewById(R.id.att_audio_btn).isShown());
        assertNotNull(list.getChildAt(1).findViewById(R.id.att_audio_btn).getBackground()); // its play picture before playing
        // the recording belongs to no show, reply or question: it plays under the key its row was drawn with
        list.performItemClick(list.getChildAt(1), 1, 1);
        // The played id equals the row's guid, and the next line checks that the guid, null when
        // the row was built, is now set.
        assertEquals(rows.get(1).getGuid(), ContextMgr.getService(IAttachmentAudioMgr.class).getAudioId());
        assertNotNull(rows.get(1).getGuid());

        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent doc = shadowOf(reply).getNextStartedActivity();
        assertEquals(AttPreviewActivity.class.getName(), doc.getComponent().getClassName());
        AttPreviewActivity docView = Robolectric.buildActivity(AttPreviewActivity.class, doc).setup().get();
        WebView web = docView.findViewById(R.id.att_webview);
        // The document preview loads the file's view address, not its download address.
        assertEquals(FS + "view/900102", shadowOf(web).getLastLoadedUrl());
    }

    /** A reply's attachment list showing the given files, its rows laid out. */
    private static AdapterView<?> shownList(ImageAttachInfo... files) throws Exception {
        Activity reply = Robolectric.buildActivity(Activity.class).setup().get();
        AttchmentView view = new AttchmentView(reply);
        reply.setContentView(view);
        view.setDatas(Arrays.asList(files));
        AdapterView<?> list = view.findViewById(R.id.attachment_listview);
        AppWait.until("the list's height", () -> list.getLayoutParams().height > 0, 10000);
        list.requestLayout();
        AppWait.until("the rows", () -> list.getChildCount() == files.length, 10000);
        return list;
    }

    @Test
    public void aRecordingThePlayerCannotReadLetsItsPlayerGo() throws Exception {
        AdapterView<?> list = shownList(attachment("a4", "broken.mp3", 900104));
        // The shadow player throws this IOException when the download address is set as its data
        // source.
        ShadowMediaPlayer.addException(DataSource.toDataSource(FS + "download/900104"), new IOException("unreadable"));
        List<MediaPlayer> players = new ArrayList<>();
        // Every created player is recorded, so the test can get hold of the one the tap creates.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        list.performItemClick(list.getChildAt(0), 0, 0);
        // Runs the work queued on the main looper so that the failure is handled before the
        // assertions.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, players.size());
        // The END state means the player was released after it failed to read the file.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());
    }

    @Test
    public void aVideoWithNoPictureSizeStillShowsItsLengthAndPlayButton() throws Exception {
        AdapterView<?> list = shownList(attachment("a5", "lesson.mp4", 900105));
        // the player reads no width or height from it, as from a sound-only file
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(FS + "download/900105"), new ShadowMediaPlayer.MediaInfo(65000, 0));
        list.performItemClick(list.getChildAt(0), 0, 0);
        // The list's context is the host activity made in shownList, which started the video
        // screen.
        Intent open = shadowOf((Activity) list.getContext()).getNextStartedActivity();
        assertEquals(AttachmentVideoActivity.class.getName(), open.getComponent().getClassName());
        AttachmentVideoActivity video = Robolectric.buildActivity(AttachmentVideoActivity.class, open).setup().get();
        TextView total = video.findViewById(R.id.isattv_totaltime);
        AppWait.until("its length", () -> "01:05".equals(total.getText().toString()), 10000);
        assertEquals(View.VISIBLE, video.findViewById(R.id.isattv_play).getVisibility());
    }
}
