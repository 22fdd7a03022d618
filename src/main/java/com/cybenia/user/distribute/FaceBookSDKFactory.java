package com.cybenia.user.distribute;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the Facebook SDKs the app registers; none is registered here.
 */
public class FaceBookSDKFactory {
    private static final List<IFaceBook> sdkList = new ArrayList<>();

    /**
     * The first registered SDK of the given type, or null.
     */
    public static <T> T getChannel(Class<T> cls) {
        for (IFaceBook sdk : sdkList) {
            if (cls.isInstance(sdk)) {
                return cls.cast(sdk);
            }
        }
        return null;
    }
}
