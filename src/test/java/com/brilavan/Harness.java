/*
 * Resets the static state shared by the adapter and the framework classes, so each Robolectric
 * test starts from scratch, and gives helpers for the framework's side. setUp runs first: it nulls
 * the singletons' instance fields by reflection and clears the static lists, the login values and
 * the game SDK flag. It then builds a new activity and hands it to CoreManager. The other helpers
 * fill manifest metadata, build ad requests, write a real PNG for picture loads and run the main
 * looper.
 */
package com.brilavan;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Looper;

import com.ad.oppo.OppoAdManager;
import com.brilavan.ad.common.ADParam;
import com.brilavan.ad.common.SDKManager;
import com.brilavan.core.kinetic.api.CoreManager;
import com.brilavan.core.kinetic.jni.MmChnlManager;
import com.brilavan.core.kinetic.track.EventTracker;
import com.brilavan.oppo.adapter.OppoSdkInitializer;
import com.brilavan.pay.manager.PayManager;
import com.brilavan.pay.manager.PayManagerImpl;
import com.brilavan.pay.oppo.agents.OppoApplicationAgent;
import com.brilavan.pay.oppo.config.OppoUtils;
import com.heytap.msp.mobad.api.params.NativeAdCreative;
import com.nearme.game.sdk.GameCenterSDK;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

/** The framework's part in the tests: a fresh application, main activity and singletons. */
public class Harness {

    public static Activity setUp() throws Exception {
        // Each listed class has to declare a static field named instance, or getDeclaredField
        // throws and setUp fails. Once nulled, CoreManager and SDKManager build a fresh object on
        // their next getInstance.
        for (Class<?> c : new Class<?>[] {OppoAdManager.class, OppoSdkInitializer.class, SDKManager.class,
                CoreManager.class, PayManager.class, PayManagerImpl.class, GameCenterSDK.class, OppoUtils.class}) {
            Field field = c.getDeclaredField("instance");
            field.setAccessible(true);
            field.set(null, null);
        }
        OppoApplicationAgent.sOpInit = false;
        ADParam.splashTracks.clear();
        EventTracker.events.clear();
        MmChnlManager.values.clear();
        NativeAdCreative.REGISTERED.clear();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CoreManager.getInstance().setUp(RuntimeEnvironment.getApplication(), activity);
        return activity;
    }

    public static void putMeta(String key, String value) {
        Application app = RuntimeEnvironment.getApplication();
        Bundle meta = new Bundle();
        meta.putString(key, value);
        // Replaces the whole metadata bundle, so only the key from the latest call is present.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = meta;
    }

    /** A private field of the object's class. */
    public static Object field(Object object, String name) throws Exception {
        Field field = object.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(object);
    }

    /**
     * No openType or substyle is put, so getOpenType gives null and getSubstyle gives 0, since
     * parsing the missing value throws NumberFormatException.
     */
    public static ADParam param(String type, int id, String code) {
        HashMap<String, String> map = new HashMap<>();
        map.put("type", type);
        map.put("id", String.valueOf(id));
        map.put("code", code);
        map.put("appid", "app-1");
        return new ADParam(map);
    }

    /** The URL of a small PNG file. */
    public static String image(String name) throws Exception {
        File file = File.createTempFile(name, ".png");
        file.deleteOnExit();
        // A 4 by 4 black image; URL.openStream can read its file: URL without a network.
        ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", file);
        return file.toURI().toString();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets background work (picture fetches, the tracker) answer on the main looper. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        // The condition is checked before each 10 ms sleep, for at most 500 rounds (about five
        // seconds). On timeout it just returns, so callers assert the condition themselves.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
    }
}
