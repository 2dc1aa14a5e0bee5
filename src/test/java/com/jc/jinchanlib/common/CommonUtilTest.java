package com.jc.jinchanlib.common;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CommonUtilTest {
    private final Context mContext = RuntimeEnvironment.getApplication();

    @Test
    public void readsManifestMetaDataAsText() {
        assertEquals("mta-key", CommonUtil.getMainfestParams(mContext, "JCMTA_AppKey"));
        // aapt stores a numeric value as a number.
        assertEquals("1", CommonUtil.getMainfestParams(mContext, "JCNative_Main"));
    }

    @Test
    public void givesEmptyTextForAMissingName() {
        assertEquals("", CommonUtil.getMainfestParams(mContext, "JCNative_Missing"));
    }
}
