/* Stand-in for Umeng social's SocializeConfig: the platforms of a UMSocialService's share panel. */
package com.umeng.socialize.bean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

public class SocializeConfig {
    private final List<CustomPlatform> customPlatforms = new ArrayList<>();
    private final Set<SHARE_MEDIA> platforms = EnumSet.allOf(SHARE_MEDIA.class);

    public void addCustomPlatform(CustomPlatform platform) {
        customPlatforms.add(platform);
    }

    public List<CustomPlatform> getCustomPlatforms() {
        return customPlatforms;
    }

    /** The platforms still offered, in SHARE_MEDIA's order. */
    public List<SHARE_MEDIA> getPlatforms() {
        return new ArrayList<>(platforms);
    }

    public void removePlatform(SHARE_MEDIA... media) {
        platforms.removeAll(Arrays.asList(media));
    }
}
