/*
 * Drives each screen under Robolectric with the real assets and checks what it shows, stores,
 * plays and starts next. Playback is faked: every data source given to a MediaPlayer is recorded
 * in played and reported as a 1234 ms clip. Asset descriptors are named by their offset, so two
 * openings of one asset compare equal. The helpers start activities, take the next started intent
 * after idling the main looper, and read texts, image resources and the sticky list's inner
 * ListView. Expected counts and texts come from words.json, so editing that asset changes what the
 * tests expect.
 */
package com.obvelin.learnenglish;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.MediaRecorder;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.obvelin.learnenglish.application.MApp;
import com.obvelin.learnenglish.audio.AudioPlayer;
import com.obvelin.learnenglish.audio.RecordManager;
import com.obvelin.learnenglish.net.JsonFetcher;
import com.obvelin.learnenglish.util.SettingStore;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/** What each screen does, tried from its activity as the app joins them. */
@RunWith(RobolectricTestRunner.class)
public class LearnEnglishTest {
    /**
     * Gets one entry each time a player receives a source; the last entry is the most recent
     * sound.
     */
    final List<DataSource> played = new ArrayList<>();

    @Before
    public void recordPlayedSources() {
        // Each opening gives a new descriptor, so sources are compared by start offset instead.
        DataSource.setFileDescriptorTransform((fd, offset) -> "asset@" + offset);
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            // A 1234 ms duration with no preparation delay, so two seconds of idling reaches
            // completion.
            return new ShadowMediaPlayer.MediaInfo(1234, 0);
        });
    }

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup runs create, start, resume and makes the window visible, so views can be clicked
        // at once.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static Intent next() {
        // Idling first lets starts that were posted to the main thread get recorded.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static <T extends Activity> T startNext(Class<T> type) {
        Intent intent = next();
        // Fails with both class names when a different screen was started.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return start(type, intent);
    }

    static PageActivity page(String name, int position) {
        return start(PageActivity.class, new Intent().putExtra("name", name).putExtra("position", position));
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static int shown(Activity activity, int id) {
        // Compares the drawable by the resource id it was created from.
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    static ListView list(Activity activity) {
        // Item clicks and counts go through the plain ListView wrapped inside the sticky view.
        return ((StickyListHeadersListView) activity.findViewById(R.id.stick_list_view)).getWrappedList();
    }

    DataSource lastPlayed() {
        return played.get(played.size() - 1);
    }

    static DataSource asset(String path) throws Exception {
        // Builds the source the same way AudioPlayer does, so it equals the recorded one when that
        // asset was played.
        try (AssetFileDescriptor fd = RuntimeEnvironment.getApplication().getAssets().openFd(path)) {
            return DataSource.toDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
        }
    }

    @Test
    public void loadingAsksPermissionsFetchesTheConfigAndStaysWithoutThePermit() throws Exception {
        LoadingActivity loading = start(LoadingActivity.class, new Intent());
        // The four permissions in the order the loading screen requests them.
        String[] asked = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.RECORD_AUDIO};
        assertArrayEquals(asked, shadowOf(loading).getLastRequestedPermission().requestedPermissions);
        next(); // the permission dialog
        // Only the first permission is granted; -1 is PERMISSION_DENIED.
        loading.onRequestPermissionsResult(100, asked, new int[]{0, -1, -1, -1});
        // Waits up to 20 seconds for the fetch to log.
        for (int i = 0; i < 200 && ShadowLog.getLogsForTag("JsonFetcher").isEmpty(); i++) {
            Thread.sleep(100);
        }
        assertTrue(ShadowLog.getLogsForTag("JsonFetcher").get(0).msg.contains("https://appconfig.example/learnEnglish/xk.json"));
        // With the other permits refused, the loading screen starts nothing.
        assertNull(next());
    }

    @Test
    public void fetchParsesTheBodyAndGivesAnEmptyObjectOnFailure() throws Exception {
        // Port 0 lets the system choose a free port, which is read back through getAddress.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/words.json", exchange -> {
            byte[] body = "{\"word\":\"hello\",\"count\":2}".getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        try {
            JSONObject object = JsonFetcher.fetch(base + "/words.json");
            assertEquals("hello", object.getString("word"));
            assertEquals(2, object.getIntValue("count"));
            // An unmapped path gets a 404 from the server, and fetch turns it into an empty
            // object.
            assertTrue(JsonFetcher.fetch(base + "/missing.json").isEmpty());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void homeGridLoadsKeptFlagsAndOpensTheClickedCategory() throws Exception {
        // A favorite=1 flag in the preferences file named after the word, stored before
        // MainActivity starts so its load can copy the flag into that word's object.
        SettingStore.getInstance().putInt(RuntimeEnvironment.getApplication(), "banana", "favorite", 1);
        MainActivity main = start(MainActivity.class, new Intent());
        // Waits up to 2 seconds, 100 tries of 20 ms, for the background load to clear loading.
        for (int i = 0; i < 100 && main.loading; i++) {
            Thread.sleep(20);
        }
        assertEquals(1, MApp.wordData.getJSONArray("水果").getJSONObject(1).getIntValue("favorite"));
        assertEquals(0, MApp.wordData.getJSONArray("水果").getJSONObject(0).getIntValue("favorite"));
        RecyclerView grid = main.findViewById(R.id.rv_list);
        // One cell per entry of MApp.categoryNames, in that order, so position 4 holds the fifth
        // name.
        assertEquals(23, grid.getAdapter().getItemCount());
        View cell = grid.findViewHolderForAdapterPosition(4).itemView;
        assertEquals("数字", ((TextView) cell.findViewById(R.id.tv_name)).getText().toString());
        cell.performClick();
        // The tapped cell's name reaches WordActivity as its name extra.
        assertEquals("数字", startNext(WordActivity.class).name);
    }

    @Test
    public void categoryListsItsWordsAndPagesMoveBetweenThem() {
        WordActivity words = start(WordActivity.class, new Intent().putExtra("name", "基本用语"));
        // This category holds three words in words.json.
        assertEquals(3, list(words).getAdapter().getCount());
        shadowOf(list(words)).performItemClick(1);
        PageActivity page = startNext(PageActivity.class);
        // Row index 1 opens page 2 of 3, because the label counts from one.
        assertEquals("2/3", text(page, R.id.tv_page_number));
        assertEquals("谢谢", text(page, R.id.tv_name));
        assertEquals("Thank you", text(page, R.id.tv_english_name));
        assertEquals("[θˈæŋk juː]", text(page, R.id.tv_symbol));
        page.findViewById(R.id.tv_next).performClick();
        assertEquals("3/3", text(page, R.id.tv_page_number));
        // On the last page the next button is hidden.
        assertEquals(View.GONE, page.findViewById(R.id.tv_next).getVisibility());
        page.findViewById(R.id.tv_pre).performClick();
        // Two steps back from page 3 reach page 1, where pre hides and next shows again.
        page.findViewById(R.id.tv_pre).performClick();
        assertEquals("1/3", text(page, R.id.tv_page_number));
        assertEquals(View.GONE, page.findViewById(R.id.tv_pre).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.tv_next).getVisibility());
    }

    @Test
    public void speakerPlaysTheKeptVoiceAndResetsOnCompletion() throws Exception {
        PageActivity page = page("动物", 0);
        // Opening a page plays its word at once; with no kept settings that is the woman's
        // normal-speed audio.
        assertEquals(asset("audio/woman_normal/dog.ogg"), lastPlayed());
        assertEquals(R.drawable.playanimi, shown(page, R.id.iv_speaker));
        // Two seconds passes the 1234 ms clip, so completion returns the speaker to its still
        // icon.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(R.drawable.icon_play_horn_3, shown(page, R.id.iv_speaker));
    }

    @Test
    public void recordsPlaysAndDeletesTheWordsRecording() throws Exception {
        // Kept as a controller so the test can later pause, stop and destroy the page.
        ActivityController<PageActivity> controller = Robolectric.buildActivity(PageActivity.class,
                new Intent().putExtra("name", "动物").putExtra("position", 1)).setup();
        PageActivity page = controller.get();
        // The first tap records the microphone into {recordDir}/cat.amr and sets the word's record
        // flag.
        page.findViewById(R.id.iv_record).performClick();
        // The recorder field is private, so reflection is used to reach its shadow.
        MediaRecorder recorder = ReflectionHelpers.getField(RecordManager.getInstance(), "recorder");
        File file = new File(MApp.recordDir, "cat.amr");
        assertEquals(file.getPath(), shadowOf(recorder).getOutputPath());
        assertEquals(MediaRecorder.AudioSource.MIC, shadowOf(recorder).getAudioSource());
        assertEquals(1, SettingStore.getInstance().getInt(page, "cat", "record", 0));
        // The second tap stops the recording.
        page.findViewById(R.id.iv_record).performClick();
        assertFalse(RecordManager.getInstance().isRecording());

        // The shadow recorder writes no file, so one is created for playback.
        assertTrue(file.createNewFile()); // what the microphone would write
        page.findViewById(R.id.iv_record_play).performClick();
        assertEquals(DataSource.toDataSource(file.getPath()), lastPlayed());
        // A long press asks before deleting; the positive button confirms.
        page.findViewById(R.id.iv_record_play).performLongClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs anything the confirmation posted before the file is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(file.exists());

        // Starts recording again, then leaves the page while it is still recording.
        page.findViewById(R.id.iv_record).performClick(); // leaving while recording releases the microphone
        page.findViewById(R.id.iv_back).performClick();
        controller.pause().stop().destroy();
        assertFalse(RecordManager.getInstance().isRecording());
        // Leaving the page is expected to clear AudioPlayer's completion listener as well.
        assertNull(ReflectionHelpers.getField(AudioPlayer.getInstance(), "completionListener"));
    }

    @Test
    public void starredWordIsKeptAndListedUnderItsCategory() {
        PageActivity page = page("动物", 1);
        CheckBox star = page.findViewById(R.id.iv_favorite);
        // Pressed before the click, the state a real tap leaves.
        star.setPressed(true);
        star.performClick();
        // Starring writes favorite=1 into the word's own preferences file.
        assertEquals(1, SettingStore.getInstance().getInt(page, "cat", "favorite", 0));

        FavoriteActivity favorites = start(FavoriteActivity.class, new Intent());
        StickyListHeadersListView list = favorites.findViewById(R.id.stick_list_view);
        assertEquals(1, list.getAdapter().getCount());
        // The header of the starred word is its category, looked up from wordData.
        assertEquals("动物", ((TextView) list.getAdapter().getHeaderView(0, null, list)).getText().toString());
        shadowOf(list.getWrappedList()).performItemClick(0);
        PageActivity opened = startNext(PageActivity.class);
        // A page opened from favorites carries isFavorite.
        assertTrue(opened.isFavorite);
        assertEquals("猫", text(opened, R.id.tv_name));
    }

    @Test
    public void searchFindsWordsByEnglishOrChineseAndOpensTheFoundWord() {
        SearchActivity search = start(SearchActivity.class, new Intent());
        EditText field = search.findViewById(R.id.et_search);
        // Upper case still matches, because both the English names and the query are lowered.
        field.setText("GOOD");
        assertEquals(3, list(search).getAdapter().getCount());
        // Chinese text is matched against name exactly as typed; two words contain it.
        field.setText("医");
        assertEquals(2, list(search).getAdapter().getCount());
        // Row 1 opens with isSearch, so the page reads index 1 of the stored search list.
        shadowOf(list(search)).performItemClick(1);
        PageActivity opened = startNext(PageActivity.class);
        assertTrue(opened.isSearch);
        assertEquals("医生", text(opened, R.id.tv_name));
        // Empty text shows no rows rather than every word.
        field.setText("");
        assertEquals(0, list(search).getAdapter().getCount());
    }

    @Test
    public void chosenVoiceAndSpeedAreKeptMarkedAndPlayed() throws Exception {
        GearActivity gear = start(GearActivity.class, new Intent());
        // These taps store 1 under woman and under speed.
        gear.findViewById(R.id.ll_man).performClick();
        gear.findViewById(R.id.ll_low).performClick();
        assertEquals(1, SettingStore.getInstance().getInt(gear, "setting_data", "woman", 0));
        assertEquals(1, SettingStore.getInstance().getInt(gear, "setting_data", "speed", 0));
        assertEquals(R.drawable.pay_checked, shown(gear, R.id.iv_man_select));
        assertEquals(R.drawable.pay_normal, shown(gear, R.id.iv_woman_select));
        page("颜色", 0);
        // Those values select the man_low folder for the next page's audio.
        assertEquals(asset("audio/man_low/red.ogg"), lastPlayed());
    }

    @Test
    public void clearDeletesAllRecordingsAndPrivacyShowsItsText() throws Exception {
        // Two recordings to be cleared.
        assertTrue(new File(MApp.recordDir, "red.amr").createNewFile());
        assertTrue(new File(MApp.recordDir, "blue.amr").createNewFile());
        GearActivity gear = start(GearActivity.class, new Intent());
        gear.findViewById(R.id.ll_delete).performClick();
        // The delete option empties the whole record folder.
        assertEquals(0, new File(MApp.recordDir).list().length);
        gear.findViewById(R.id.ll_privacy).performClick();
        PrivacyActivity privacy = startNext(PrivacyActivity.class);
        assertEquals(privacy.getString(R.string.privacy_text), text(privacy, R.id.tv_privacy));
        privacy.findViewById(R.id.iv_back).performClick();
        // Back finishes the privacy screen.
        assertTrue(privacy.isFinishing());
    }
}
