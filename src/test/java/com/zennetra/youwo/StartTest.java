/*
 * Checks the launcher path: launching shows SplashUI, and the next screen started within five
 * seconds is GuideActivity, both normally and when the device.cityCode system property is empty.
 */
package com.zennetra.youwo;

import android.app.Activity;

import com.zennetra.youwo.activity.GuideActivity;
import com.zennetra.youwo.ui.SplashUI;

import org.junit.Test;

import host.Host;

import static org.junit.Assert.assertTrue;

public class StartTest extends UiTest {
    @Test
    public void launcherGoesFromSplashToGuide() {
        Activity splash = Host.launch();
        assertTrue(splash instanceof SplashUI);
        Activity next = Host.follow(5000);
        // The screen is the message, so a wrong next screen is named in the failure.
        assertTrue(String.valueOf(next), next instanceof GuideActivity);
    }

    @Test
    public void aFixWithoutCityCodeStillLeavesTheSplash() {
        // The property is cleared in finally so no other test sees the empty city code.
        System.setProperty("device.cityCode", "");
        try {
            Host.launch();
            Activity next = Host.follow(5000);
            assertTrue(String.valueOf(next), next instanceof GuideActivity);
        } finally {
            System.clearProperty("device.cityCode");
        }
    }
}
