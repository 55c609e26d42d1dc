/*
 * Round-trips a Manager through its static save, get and clear helpers on the Robolectric
 * application context. Nothing is stored at first. A saved manager comes back with the same id,
 * name and phone, and clearing makes get return null again.
 */
package com.drasatec.webview02.beans;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class ManagerTest {

    @Test
    public void saveGetClearRoundTrip() {
        Context context = RuntimeEnvironment.getApplication();
        assertNull(Manager.getManager(context));
        Manager manager = new Manager();
        manager.setmID("AJT002");
        manager.setName("周敏");
        manager.setTel1("13900000002");
        Manager.saveManager(context, manager);
        Manager saved = Manager.getManager(context);
        assertEquals("AJT002", saved.getmID());
        assertEquals("周敏", saved.getName());
        assertEquals("13900000002", saved.getTel1());
        Manager.clearManager(context);
        assertNull(Manager.getManager(context));
    }
}
