/*
 * tests the alarm-type grid and the alarm-posting screen it opens. The cases cover photos, voice
 * notes recorded from a scripted microphone source, uploads that land in the test server's file
 * store, and the published alarm record. Each test that records installs its own ShadowAudioRecord
 * source, and the After method clears it so the next test does not read from it. openFireAlarm
 * builds the posting screen directly from a serialized alarm type, without the grid.
 */
package com.brileno.ubisyssafety.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.brileno.ubisyssafety.AppTestCase;
import com.brileno.ubisyssafety.R;
import com.brileno.ubisyssafety.base.BaseParams;
import com.brileno.ubisyssafety.domain.AlarmBean;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;

import java.util.concurrent.atomic.AtomicLong;

import static com.brileno.ubisyssafety.activity.NoticeFamilyTestCase.pull;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SchoolWarningActivityTest extends AppTestCase {

    @After
    public void clearMicrophone() {
        ShadowAudioRecord.clearSource();
    }

    /** the stored file an uploaded file's url names */
    private static byte[] uploaded(String url) {
        // the url must begin with the upload host, and the rest is the key in the server's file
        // store, so the host followed by k looks up the file stored under k
        assertTrue(url, url.startsWith(BaseParams.QINIUHOST));
        return server.store.files.get(url.substring(BaseParams.QINIUHOST.length()));
    }

    @Test
    public void anAlarmWithAPhotoAndARecordedVoiceNoteIsStoredWithBothFiles() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // the microphone hears a 440 Hz tone
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            // the sample counter is kept across calls, so the sine wave carries on over buffer
            // boundaries instead of restarting at zero
            long n;

            @Override
            public int readInShortArray(short[] buffer, int offset, int size, boolean blocking) {
                for (int i = 0; i < size; i++, n++) {
                    // sample n of a 440 Hz sine at 8000 samples a second, peaking at 8000 of the
                    // 32767 a short can hold; n = 0 gives 0
                    buffer[offset + i] = (short) (8000 * Math.sin(2 * Math.PI * 440 * n / 8000));
                }
                // every read is filled to the size asked for
                return size;
            }
        });
        signIn(HEAD_TEACHER_PHONE, PASSWORD);
        SchoolWarningActivity types = Robolectric.buildActivity(SchoolWarningActivity.class).setup().get();
        GridView grid = (GridView) types.findViewById(R.id.nsgv_school_warning);
        waitUntil(() -> grid.getAdapter() != null);
        assertEquals(4, grid.getAdapter().getCount());
        // the third cell, which the assertions below expect to be 暴力入侵 with alarm code "3"
        grid.performItemClick(null, 2, 2);
        AddSchoolWarningActivity add = Robolectric.buildActivity(AddSchoolWarningActivity.class, waitForStarted(types)).setup().get();
        assertEquals("暴力入侵", ((TextView) add.findViewById(R.id.tv_alarm_type)).getText().toString());

        add.findViewById(R.id.bt_camera).performClick();
        // the chosen picture's bytes, compared later with the uploaded image
        byte[] picture = pickPicture(add);

        add.findViewById(R.id.bt_record).performClick();
        // lets the recorder read some samples before the second tap stops it
        Thread.sleep(200);
        add.findViewById(R.id.bt_record).performClick();
        // the title bar's menu text acts as the publish button
        add.findViewById(R.id.tv_menu_baseTitle).performClick();

        waitForToast("发布成功！");
        assertTrue(add.isFinishing());
        JSONObject alarm = server.store.list("scalarms").getJSONObject(0);
        assertEquals("3 暴力入侵 c101 sc01", alarm.getString("alarmcode") + " " + alarm.getString("content")
                + " " + alarm.getString("classid") + " " + alarm.getString("scid"));
        assertArrayEquals(picture, uploaded(alarm.getString("imgs")));
        byte[] voice = uploaded(alarm.getString("audios"));
        // the recording is MP3: an MPEG audio frame header starts the file
        assertEquals(0xFFE0, ((voice[0] & 0xFF) << 8 | voice[1] & 0xE0));
    }

    /** the alarm screen for 火灾, after signing in */
    private static ActivityController<AddSchoolWarningActivity> openFireAlarm() throws Exception {
        signIn(HEAD_TEACHER_PHONE, PASSWORD);
        AlarmBean fire = new AlarmBean();
        fire.setAlarmTypeId("1");
        fire.setAlarmTypeName("火灾");
        Bundle extras = new Bundle();
        extras.putSerializable("alarm", fire);
        // the type goes in as the serializable "alarm" extra, the same key the grid's intent
        // carries in the last test
        return Robolectric.buildActivity(AddSchoolWarningActivity.class, new Intent().putExtras(extras)).setup();
    }

    @Test
    public void aFailedUploadIsToldAndNothingIsPublished() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AddSchoolWarningActivity add = openFireAlarm().get();
        // with no upload token, the uploads below fail
        server.override("zktea/sys/getbuckettoken", 500, "down");
        add.findViewById(R.id.bt_record).performClick();
        add.findViewById(R.id.bt_record).performClick();
        add.findViewById(R.id.tv_menu_baseTitle).performClick();
        // with only a voice note the audio failure is reported; adding a picture then gives the
        // picture failure
        waitForToast("音频上传失败");

        add.findViewById(R.id.bt_camera).performClick();
        pickPicture(add);
        add.findViewById(R.id.tv_menu_baseTitle).performClick();
        waitForToast("图片上传失败");
        // neither attempt finishes the screen or stores an alarm
        assertFalse(add.isFinishing());
        assertEquals(0, server.store.list("scalarms").length());
    }

    @Test
    public void leavingWhileRecordingStopsTheMicrophone() throws Exception {
        // read by the test while the recorder increments it, hence atomic
        final AtomicLong reads = new AtomicLong();
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] buffer, int offset, int size, boolean blocking) {
                reads.incrementAndGet();
                return size;
            }
        });
        ActivityController<AddSchoolWarningActivity> add = openFireAlarm();
        add.get().findViewById(R.id.bt_record).performClick();
        // makes sure recording is really under way before the screen is left
        waitUntil(() -> reads.get() > 0);
        add.get().findViewById(R.id.iv_back_baseTitle).performClick();
        add.pause().stop().destroy();
        long afterLeaving = reads.get();
        // no read during the next 100 ms shows that reading ended with the screen
        Thread.sleep(100);
        assertEquals(afterLeaving, reads.get());
    }

    @Test
    public void aDeletedVoiceNoteIsNeitherPlayedNorSent() throws Exception {
        AddSchoolWarningActivity add = openFireAlarm().get();
        add.findViewById(R.id.bt_record).performClick();
        add.findViewById(R.id.bt_record).performClick();
        View audio = add.findViewById(R.id.layout_audio_show);
        assertEquals(View.VISIBLE, audio.getVisibility());
        add.deleteAudio(audio);
        assertEquals(View.GONE, audio.getVisibility());
        add.playAudio(add.findViewById(R.id.iv_audio_play));
        // playing after the delete only reports a failure
        waitForToast("播放失败");

        add.findViewById(R.id.tv_menu_baseTitle).performClick();
        waitForToast("发布成功！");
        JSONObject alarm = server.store.list("scalarms").getJSONObject(0);
        // the content is the type name and both file fields are empty strings, which gives 火灾||
        assertEquals("火灾||", alarm.getString("content") + "|" + alarm.getString("imgs") + "|" + alarm.getString("audios"));
    }

    @Test
    public void aPullDownShowsTheChangedTypesAndATapOpensTheTypeShown() throws Exception {
        signIn(HEAD_TEACHER_PHONE, PASSWORD);
        SchoolWarningActivity types = Robolectric.buildActivity(SchoolWarningActivity.class).setup().get();
        GridView grid = (GridView) types.findViewById(R.id.nsgv_school_warning);
        waitUntil(() -> grid.getAdapter() != null);
        // the first of the four types is dropped on the server
        server.store.list("alarmtypes").remove(0);
        pull(types.findViewById(R.id.srl_school_warning), 300);
        // the pull-down reloads the grid, which leaves three cells
        waitUntil(() -> grid.getAdapter().getCount() == 3);
        grid.performItemClick(null, 0, 0);
        // the first cell now opens the type that followed the removed one
        assertEquals("地震", ((AlarmBean) waitForStarted(types).getSerializableExtra("alarm")).getAlarmTypeName());
    }
}
