package com.zennetra.youwo;

import android.app.Activity;

import com.zennetra.youwo.activity.GuideActivity;
import com.zennetra.youwo.ui.SplashUI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.Host;
import server.Backend;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void launcherGoesFromSplashToGuide() throws Exception {
        Backend.start();
        Activity splash = Host.launch();
        assertTrue(splash instanceof SplashUI);
        Activity next = Host.follow(5000);
        assertTrue(String.valueOf(next), next instanceof GuideActivity);
    }
}
