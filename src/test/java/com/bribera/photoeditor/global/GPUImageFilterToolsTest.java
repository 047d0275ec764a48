/*
 * fingerprint builds a comparable string from a filter's class name and the values of its instance
 * fields, walking every class up to Object. It records float arrays, PointF coordinates, strings
 * and numbers, and recurses into any GPUImageFilter held in a List; fields of other types add
 * nothing. The tests use it to show that every FilterType yields a filter with its own settings
 * and class, and that FilterAdjuster changes a box blur's offset ratio but leaves a nose warp's
 * recorded values as they were.
 */
package com.bribera.photoeditor.global;

import android.graphics.PointF;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import jp.co.cyberagent.android.gpuimage.GPUImageBoxBlurFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class GPUImageFilterToolsTest {

    /** The filter's class, shaders and settings, with those of the filters it groups. */
    public static String fingerprint(Object filter) throws Exception {
        StringBuilder out = new StringBuilder(filter.getClass().getName());
        // getDeclaredFields returns only one class's own fields, so each superclass is walked to
        // reach inherited settings.
        for (Class<?> c = filter.getClass(); c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                // Lets private fields be read.
                field.setAccessible(true);
                Object value = field.get(filter);
                if (value instanceof float[]) {
                    out.append(Arrays.toString((float[]) value));
                } else if (value instanceof PointF) {
                    out.append(((PointF) value).x).append(',').append(((PointF) value).y);
                } else if (value instanceof String || value instanceof Number) {
                    out.append(' ').append(value);
                } else if (value instanceof List) {
                    for (Object item : (List<?>) value) {
                        if (item instanceof GPUImageFilter) {
                            // Filters held in a list are fingerprinted in brackets, so a group
                            // differs when any member does.
                            out.append('[').append(fingerprint(item)).append(']');
                        }
                    }
                }
            }
        }
        return out.toString();
    }

    @Test
    public void eachWarpTypeGivesItsOwnFilter() throws Exception {
        Set<String> filters = new HashSet<>();
        Set<Class<?>> classes = new HashSet<>();
        for (GPUImageFilterTools.FilterType type : GPUImageFilterTools.FilterType.values()) {
            GPUImageFilter filter = GPUImageFilterTools.createFilterForType(RuntimeEnvironment.getApplication(), type);
            filters.add(fingerprint(filter));
            classes.add(filter.getClass());
        }
        // The count of distinct fingerprints must be 23, so any two types giving equal values
        // would lower it.
        assertEquals(23, filters.size());
        // The editors replace a filter only by one of another class.
        assertEquals(23, classes.size());
    }

    @Test
    public void adjusterScalesABlurAndLeavesAWarpAlone() throws Exception {
        GPUImageBoxBlurFilter blur = new GPUImageBoxBlurFilter();
        new GPUImageFilterTools.FilterAdjuster(blur).adjust(200);
        // adjust(200) leaves the box blur's vertical offset ratio at 2.0.
        assertEquals(2.0f, blur.getVerticalTexelOffsetRatio(), 0.0001f);

        GPUImageFilter nose = GPUImageFilterTools.createFilterForType(RuntimeEnvironment.getApplication(), GPUImageFilterTools.FilterType.NOSE);
        String before = fingerprint(nose);
        new GPUImageFilterTools.FilterAdjuster(nose).adjust(200);
        // The warp's recorded fields must be unchanged by the same call.
        assertEquals(before, fingerprint(nose));
    }
}
