package com.cybenia.user.distribute;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the Facebook SDK registered by the app, if any.
 */
public class FaceBookSDKFactory {
    private static final List<IFaceBook> sdkList = new ArrayList<>();

    public static void registerFaceBook(IFaceBook faceBook) {
        sdkList.add(faceBook);
    }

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
