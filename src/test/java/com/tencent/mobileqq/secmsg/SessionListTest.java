/*
 * A fresh Host with no sessions starts the list screen, and the test checks the title text, the
 * empty view and the title-bar button by raw id.
 */
package com.tencent.mobileqq.secmsg;

import android.view.View;
import android.widget.TextView;

import com.tencent.mobileqq.secmsg.activity.SecMsgSessionListActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class SessionListTest {

    @Before
    public void setUp() {
        // Clears Host state so sessions from other tests cannot fill the list.
        Host.reset();
    }

    @Test
    public void startOpensTheEmptySessionList() {
        SecMsgSessionListActivity list = new Host("10001").start(SecMsgSessionListActivity.class, null).get();
        assertEquals("Secret letters", ((TextView) list.findViewById(2131297348)).getText().toString());
        assertEquals(View.VISIBLE, list.findViewById(R.id.no_session).getVisibility());
        assertEquals(View.VISIBLE, list.findViewById(2131297361).getVisibility());
    }
}
