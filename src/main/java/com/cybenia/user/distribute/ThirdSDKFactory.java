package com.cybenia.user.distribute;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the channel SDKs registered by the app (ChannelApplication) before the SDK starts.
 */
public class ThirdSDKFactory {
    private static final List<IThird> sdkList = new ArrayList<>();

    public static void registerPayType(IThird third) {
        sdkList.add(third);
    }

    /**
     * The first registered SDK of the given type, or null.
     */
    public static <T> T getChannel(Class<T> cls) {
        for (IThird sdk : sdkList) {
            if (cls.isInstance(sdk)) {
                return cls.cast(sdk);
            }
        }
        return null;
    }
}
