/*
 * Checks that a BOOT_COMPLETED broadcast enqueues tracking work only once a user id is stored.
 * WorkManager is replaced with a delegate that runs tasks inline, so the unique work named
 * TEST_TAG can be counted right after the broadcast and a looper idle.
 */
package ibase.android.Proteus;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.work.Configuration;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import com.valvotix.SharedPreferenceSession.SharedPreferanceManagement;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** BOOT_COMPLETED to the manifest's BootUpReceiver. */
@RunWith(RobolectricTestRunner.class)
public class BootUpReceiverTest {

    @Test
    public void bootEnqueuesTrackingOnlyForStoredUser() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The inline executor makes the enqueue visible as soon as the broadcast has been handled.
        WorkManagerImpl.setDelegate(new WorkManagerImpl(app, new Configuration.Builder().build(),
                new WorkManagerTaskExecutor(Runnable::run), true));
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        // No userIdGps is stored yet, so boot must enqueue nothing.
        assertEquals(0, WorkManager.getInstance().getWorkInfosForUniqueWork("TEST_TAG").get().size());

        // Storing the user id is the only change, and it makes the second boot enqueue exactly one
        // item.
        new SharedPreferanceManagement(app).SessionStore("userIdGps", "u1");
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, WorkManager.getInstance().getWorkInfosForUniqueWork("TEST_TAG").get().size());
    }
}
