/*
 * Tests standalone UI parts and file helpers from the outside. The search box is attached to a
 * real activity's toolbar and fed fixed suggestions. A three-column grid runs through
 * KGridSpacingItemDecoration and its offsets are read back. The file, lyric, pitch and thumbnail
 * helpers run against the test backend. Downloads are compared byte for byte with the classpath
 * resources the backend serves, using served. recorder turns the listener callbacks into an
 * ordered event list that the download tests inspect.
 */
package cn.symetix.ysb.ui.view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gallavia.base.ContextHolder;
import com.gallavia.base.interfaces.OnFileDownloadProgressListener;
import com.gallavia.base.manager.LocalVideoManager;
import com.gallavia.base.manager.LyricDownloadManager;
import com.gallavia.base.manager.PitchDownloadManager;
import com.gallavia.base.utils.DisplayUtil;
import com.gallavia.base.utils.FileUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.symetix.ysb.AppRule;
import cn.symetix.ysb.R;
import cn.symetix.ysb.ui.MoreCagegoryActivity;

/**
 * The search box, the grid spacing and the download helpers, each used the way a caller would.
 */
@RunWith(RobolectricTestRunner.class)
public class PartsTest {

    /**
     * Base URL of the backend's file route; each name below must exist under the /backend/files/
     * resources for served to read it.
     */
    private static final String FILES = "http://api.vendor.example/files/";

    @Rule
    public AppRule app = new AppRule();

    @Test
    public void searchBoxShowsSuggestionsUnderTheToolbarAndCommitsAChoice() {
        MoreCagegoryActivity activity = Robolectric.buildActivity(MoreCagegoryActivity.class).setup().get();
        Toolbar toolbar = activity.findViewById(R.id.base_toolbar);
        AutoCompleteSearchView search = new AutoCompleteSearchView(activity);
        // Attaching the view to the toolbar of a started activity gives the popup a window to show
        // under.
        toolbar.addView(search);
        final List<String> committed = new ArrayList<>();
        // Each text change loads the same two suggestions through a begin and finish pair, passing
        // the typed text so that matches can be marked.
        search.setOnSearchListener(new AutoCompleteSearchView.OnSearchListener() {
            @Override
            public void onTextChange(String newText) {
                search.getAutoCompletePopupWindow().loadSuggestDataBegin();
                search.getAutoCompletePopupWindow().loadSuggestDataFinish(Arrays.asList("秋天多吃水果", "水果沙拉"), newText);
            }

            @Override
            public void onCommitSearch(String query) {
                committed.add(query);
            }
        });

        // false sets the text without submitting, so nothing is committed yet.
        search.setQuery("水果", false);
        // Moving the clock 16 ms lets work posted by the text change run.
        AppRule.advance(16);
        AutoCompletePopupWindow popup = search.getAutoCompletePopupWindow();
        assertTrue(popup.isShowing());
        RecyclerView list = popup.getContentView().findViewById(R.id.main_rv);
        AppRule.waitFor(() -> list.getChildCount() == 2);
        Spanned first = (Spanned) ((TextView) list.getChildAt(0)).getText();
        ForegroundColorSpan[] spans = first.getSpans(0, first.length(), ForegroundColorSpan.class);
        // The typed text occurs in the first suggestion at characters 4 and 5 of 6, so the colour
        // span runs from 4 to 6 with an exclusive end.
        assertEquals(4, first.getSpanStart(spans[0]));
        assertEquals(6, first.getSpanEnd(spans[0]));

        // Picking the second row commits that suggestion alone and also writes it into the box.
        AppRule.click(list.getChildAt(1));
        assertEquals(Arrays.asList("水果沙拉"), committed);
        assertEquals("水果沙拉", search.getQuery().toString());

        // Clearing the text hides the popup.
        search.setQuery("", false);
        AppRule.advance(16);
        assertFalse(popup.isShowing());
    }

    @Test
    public void gridSpacingSplitsThreeColumnsAndLeavesTheHeaderAlone() {
        MoreCagegoryActivity activity = Robolectric.buildActivity(MoreCagegoryActivity.class).setup().get();
        RecyclerView grid = new RecyclerView(activity);
        GridLayoutManager layout = new GridLayoutManager(activity, 3);
        // Position 0 takes all three spans as a header, and the other six items fill two rows of
        // three.
        layout.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return position == 0 ? 3 : 1;
            }
        });
        grid.setLayoutManager(layout);
        grid.addItemDecoration(new KGridSpacingItemDecoration(activity));
        grid.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View cell = new View(parent.getContext());
                // Each cell is 40 px high and as wide as its column.
                cell.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 40));
                return new RecyclerView.ViewHolder(cell) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return 7;
            }
        });
        // Making the grid the content view is what gets it measured and laid out.
        activity.setContentView(grid);
        AppRule.waitFor(() -> grid.getChildCount() == 7);

        int padding = DisplayUtil.dp2px(activity, 12);
        int bottom = DisplayUtil.dp2px(activity, 8);
        // Expected left, top, right and bottom offsets for items 0 to 4. The 12 dp padding is
        // split by column as 12/0, 6/6 and 0/12; only the first row of cells gets the 8 dp top;
        // all cells get the 8 dp bottom; the header gets nothing. padding / 2 truncates, as
        // integer division, when the pixel value is odd.
        int[][] expected = {{0, 0, 0, 0}, {padding, bottom, 0, bottom}, {padding / 2, bottom, padding / 2, bottom},
                {0, bottom, padding, bottom}, {padding, 0, 0, bottom}};
        for (int i = 0; i < expected.length; i++) {
            View cell = grid.getChildAt(i);
            assertArrayEquals("item " + i, expected[i], new int[]{layout.getLeftDecorationWidth(cell), layout.getTopDecorationHeight(cell),
                    layout.getRightDecorationWidth(cell), layout.getBottomDecorationHeight(cell)});
        }
    }

    /**
     * Reads a served file from the classpath, taking available() as its size. The assertion fails
     * the test if one read returns fewer bytes than that.
     */
    private static byte[] served(String name) throws Exception {
        try (InputStream in = PartsTest.class.getResourceAsStream("/backend/files/" + name)) {
            byte[] buffer = new byte[in.available()];
            assertEquals(buffer.length, in.read(buffer));
            return buffer;
        }
    }

    /**
     * Records callbacks in the order they arrive: "start", each percent as an Integer, the File on
     * success, or "fail".
     */
    private static OnFileDownloadProgressListener recorder(final List<Object> events) {
        return new OnFileDownloadProgressListener() {
            @Override
            public void onStart() {
                events.add("start");
            }

            @Override
            public void onUpdate(int percent) {
                events.add(percent);
            }

            @Override
            public void onDownloadSuccess(File file) {
                events.add(file);
            }

            @Override
            public void onDownloadFail(String message) {
                events.add("fail");
            }
        };
    }

    @Test
    public void fileDownloadReportsProgressKeepsTheFileAsItCameAndReportsAFailure() throws Exception {
        final List<Object> events = new ArrayList<>();
        OnFileDownloadProgressListener listener = recorder(events);
        File target = new File(FileUtil.getTmpCacheDir(ContextHolder.get().getContext()), "clip.mp4");
        FileUtil.downloadFileWithProgress(FILES + "clip_a.mp4", target, listener);
        // Success is detected by the target file itself turning up in the events.
        AppRule.waitFor(() -> events.contains(target));
        assertEquals("start", events.get(0));
        assertTrue(events.contains(100));
        assertArrayEquals(served("clip_a.mp4"), Files.readAllBytes(target.toPath()));

        events.clear();
        // The backend has no such file, so the listener gets "fail" and no output file is left
        // behind.
        FileUtil.downloadFileWithProgress(FILES + "missing.mp4", new File(target.getParent(), "none.mp4"), listener);
        AppRule.waitFor(() -> events.contains("fail"));
        assertFalse(new File(target.getParent(), "none.mp4").exists());

        // A download started while another runs leaves each reporting to its own caller.
        events.clear();
        final List<Object> other = new ArrayList<>();
        File second = new File(target.getParent(), "second.mp4");
        // target is downloaded again, overwriting the first copy, while clip_b goes to a second
        // file with its own recorder.
        FileUtil.downloadFileWithProgress(FILES + "clip_a.mp4", target, listener);
        FileUtil.downloadFileWithProgress(FILES + "clip_b.mp4", second, recorder(other));
        AppRule.waitFor(() -> events.contains(target) && other.contains(second));
        // The first listener must never be told about the second download's file.
        assertFalse(events.contains(second));
    }

    @Test
    public void lyricAndPitchDownloadIntoTheirFoldersAnswerACachedFileAtOnceAndReportFailures() throws Exception {
        final List<Object> lyrics = new ArrayList<>();
        // The lyric manager keeps one listener on its singleton, so every load below reports into
        // lyrics.
        LyricDownloadManager.get().setOnLoadListener(new LyricDownloadManager.OnLoadListener() {
            @Override
            public void onLoadFail(String errorMsg) {
                lyrics.add("fail");
            }

            @Override
            public void onLoadSuccess(File f) {
                lyrics.add(f);
            }
        });
        LyricDownloadManager.get().loadLyricFromUrl(FILES + "breakfast.lrc");
        AppRule.waitFor(() -> lyrics.size() == 1);
        File lyric = (File) lyrics.get(0);
        assertEquals(FileUtil.getLyricCacheDir(ContextHolder.get().getContext()), lyric.getParentFile());
        assertArrayEquals(served("breakfast.lrc"), Files.readAllBytes(lyric.toPath()));
        // A second load of the same URL reports the cached file synchronously, which is why
        // lyrics.get(1) is read with no wait.
        LyricDownloadManager.get().loadLyricFromUrl(FILES + "breakfast.lrc");
        assertEquals(lyric, lyrics.get(1));

        final List<Object> pitches = new ArrayList<>();
        PitchDownloadManager.OnLoadListener pitchListener = new PitchDownloadManager.OnLoadListener() {
            @Override
            public void onLoadFail(String errorMsg) {
                pitches.add("fail");
            }

            @Override
            public void onLoadSuccess(File f) {
                pitches.add(f);
            }
        };
        // Unlike the lyric manager, the pitch manager takes its listener with each call.
        PitchDownloadManager.get().loadPitchFromUrl(ContextHolder.get().getContext(), FILES + "talk.mp3", pitchListener);
        AppRule.waitFor(() -> pitches.size() == 1);
        File pitch = (File) pitches.get(0);
        assertEquals(FileUtil.getPitchCacheDir(ContextHolder.get().getContext()), pitch.getParentFile());
        // Again, the cached file comes back synchronously.
        PitchDownloadManager.get().loadPitchFromUrl(ContextHolder.get().getContext(), FILES + "talk.mp3", pitchListener);
        assertEquals(pitch, pitches.get(1));

        // Two loads at once: each listener gets its own file.
        final List<Object> others = new ArrayList<>();
        // clip_a goes to pitchListener and clip_c to the other listener. pitches grows from 2 to 3
        // and others gets exactly one file.
        PitchDownloadManager.get().loadPitchFromUrl(ContextHolder.get().getContext(), FILES + "clip_a.mp4", pitchListener);
        PitchDownloadManager.get().loadPitchFromUrl(ContextHolder.get().getContext(), FILES + "clip_c.mp4", new PitchDownloadManager.OnLoadListener() {
            @Override
            public void onLoadFail(String errorMsg) {
            }

            @Override
            public void onLoadSuccess(File f) {
                others.add(f);
            }
        });
        AppRule.waitFor(() -> pitches.size() == 3 && others.size() == 1);
        assertArrayEquals(served("clip_a.mp4"), Files.readAllBytes(((File) pitches.get(2)).toPath()));

        // With the backend stopped, an uncached URL has to fail; it is reported as the fourth
        // entry.
        app.backend.stop();
        PitchDownloadManager.get().loadPitchFromUrl(ContextHolder.get().getContext(), FILES + "clip_b.mp4", pitchListener);
        AppRule.waitFor(() -> pitches.size() == 4);
        assertEquals("fail", pitches.get(3));
    }

    @Test
    public void videoThumbnailIsSavedOrEmptyWhenNoFrameCanBeRead() throws Exception {
        File video = new File(FileUtil.getTmpCacheDir(ContextHolder.get().getContext()), "local.mp4");
        Files.write(video.toPath(), served("clip_c.mp4"));
        // What the platform's decoder reads from the file: its size and length, and its middle frame.
        String path = video.getAbsolutePath();
        // No frame is decoded in the test, so the shadow is told what to return for this path: 32
        // by 18 px and 45000 ms long.
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "32");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "18");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "45000");
        // The frame is registered at 22500000 µs, which is 22.5 s, half of the 45 s duration.
        ShadowMediaMetadataRetriever.addFrame(path, 22500000L, Bitmap.createBitmap(32, 18, Bitmap.Config.ARGB_8888));
        final List<String> thumbs = new ArrayList<>();
        // The callback receives a path string; the file at that path must be non-empty.
        LocalVideoManager.get().getThumbByPath(video.getAbsolutePath(), thumbs::add);
        AppRule.waitFor(() -> thumbs.size() == 1);
        assertTrue(new File(thumbs.get(0)).length() > 0);

        File unreadable = new File(video.getParent(), "unreadable.mp4");
        Files.write(unreadable.toPath(), new byte[]{1, 2, 3});
        // No metadata or frame is registered for this three-byte file, so the callback still fires
        // once, with an empty string instead of a path.
        LocalVideoManager.get().getThumbByPath(unreadable.getAbsolutePath(), thumbs::add);
        AppRule.waitFor(() -> thumbs.size() == 2);
        assertEquals("", thumbs.get(1));
    }
}
