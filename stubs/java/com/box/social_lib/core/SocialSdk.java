// Stand-in for the social login/share SDK (a sign-in and share service): holds the options the app sets up.
package com.box.social_lib.core;

public class SocialSdk {

    private static SocialOptions options;

    public static void init(SocialOptions socialOptions) {
        options = socialOptions;
    }

    public static SocialOptions getOptions() {
        return options;
    }
}
