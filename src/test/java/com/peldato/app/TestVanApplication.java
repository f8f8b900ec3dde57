/*
 * Before VanApplication.onCreate runs, this resets Glide's static ViewTarget tag fields by
 * reflection. Each test's application can then set the tag id again, even though the sandbox keeps
 * statics between tests.
 */
package com.peldato.app;

import com.bumptech.glide.request.target.ViewTarget;

import java.lang.reflect.Field;

/**
 * Robolectric creates this in place of VanApplication for every test: a sandbox keeps static
 * fields between tests, and Glide refuses to have its view tag id (set in VanApplication.onCreate,
 * once per process on a device) set a second time.
 */
public class TestVanApplication extends VanApplication {

    @Override
    public void onCreate() {
        try {
            for (String name : new String[]{"tagId", "isTagUsedAtLeastOnce"}) {
                Field field = ViewTarget.class.getDeclaredField(name);
                field.setAccessible(true);
                // tagId goes back to null and isTagUsedAtLeastOnce to false, which is a fresh
                // process's state. A missing field stops start-up with an IllegalStateException.
                field.set(null, name.equals("tagId") ? null : Boolean.FALSE);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}
