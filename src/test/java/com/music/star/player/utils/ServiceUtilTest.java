/*
 * Tests ServiceUtil's bind and unbind through the shadow Application, which records started
 * services and bound and unbound connections. It covers one bind that succeeds and one that is
 * refused.
 */
package com.music.star.player.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.music.star.player.MusicPlayerService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
public class ServiceUtilTest {

	/**
	 * The callbacks do nothing, because only this object's presence in the recorded connection
	 * lists is checked.
	 */
	private final ServiceConnection conn = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
		}
	};

	@Test
	public void bindStartsAndBindsServiceAndUnbindReleasesIt() {
		Application app = RuntimeEnvironment.getApplication();
		ShadowApplication shadowApp = shadowOf(app);

		// One call both starts MusicPlayerService and binds conn to it.
		ServiceUtil.ServiceToken token = ServiceUtil.bindToService(app, conn);

		assertNotNull(token);
		assertEquals(MusicPlayerService.class.getName(),
				shadowApp.getNextStartedService().getComponent().getClassName());
		assertTrue(shadowApp.getBoundServiceConnections().contains(conn));

		ServiceUtil.unbindFromService(token);

		assertTrue(shadowApp.getUnboundServiceConnections().contains(conn));
	}

	@Test
	public void failedBindGivesNullTokenThatUnbindAccepts() {
		Application app = RuntimeEnvironment.getApplication();
		// Marks the service as unbindable, so bindService returns false for it.
		shadowOf(app).declareComponentUnbindable(new ComponentName(app, MusicPlayerService.class));

		ServiceUtil.ServiceToken token = ServiceUtil.bindToService(app, conn);

		assertNull(token);
		// Unbind with the null token must return without throwing, since any exception would fail
		// the test.
		ServiceUtil.unbindFromService(token);
	}
}
