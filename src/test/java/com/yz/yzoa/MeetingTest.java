/*
 * Checks the meeting list shown by MainTestActivity and the MeetingActivity it opens, with no stub
 * server started here. The test clicks the first row, then builds MeetingActivity from the
 * captured Intent to check its title and that the attachment opens an ACTION_VIEW of the row's
 * file URL.
 */
package com.yz.yzoa;

import static com.yz.yzoa.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.yz.yzoa.activity.MainTestActivity;
import com.yz.yzoa.activity.MeetingActivity;
import com.yz.yzoa.adapter.MeetingListAdapter;
import com.yz.yzoa.model.MeetingItemBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MeetingTest {

    @Test
    public void listOpensMeetingAndMarksRowRead() {
        MainTestActivity activity = Robolectric.buildActivity(MainTestActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.mRecyclerView);
        // Both conditions are needed, because the adapter can hold all ten items before
        // RecyclerView has laid out and bound the holder for position 0.
        waitFor(() -> list.getAdapter().getItemCount() == 10 && list.findViewHolderForAdapterPosition(0) != null);
        MeetingItemBean first = ((MeetingListAdapter) list.getAdapter()).getData().get(0);
        assertEquals("2", first.getReadState());

        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The read state flips from "2" to "1" as part of the click itself, with no wait in
        // between.
        assertEquals("1", first.getReadState());
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(MeetingActivity.class.getName(), intent.getComponent().getClassName());

        MeetingActivity meeting = Robolectric.buildActivity(MeetingActivity.class, intent).setup().get();
        assertEquals("示例会议-1", ((TextView) meeting.findViewById(R.id.tv_name)).getText().toString());
        meeting.findViewById(R.id.tv_attachment).performClick();
        Intent view = shadowOf(meeting).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The attachment intent's data is exactly the row's fileUrl string.
        assertEquals(first.getFileUrl(), view.getData().toString());

        // Back on the list activity is consumed and returns true.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
    }
}
