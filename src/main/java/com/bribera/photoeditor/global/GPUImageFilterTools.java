/*
 * Turns each FilterType into a new GPUImageFilter. The bulge, sphere, swirl and transform warps
 * come from the library; the rest are plain filters whose fragment shader moves the texture
 * coordinate before sampling. showDialog lists the labels in enum order, stores the picked label
 * in filterName and hands a new filter to the listener. FilterAdjuster maps a percentage linearly
 * onto the value range of the blur and pixel filters.
 */
package com.bribera.photoeditor.global;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.PointF;
import android.opengl.Matrix;

import java.util.Arrays;

import jp.co.cyberagent.android.gpuimage.GPUImageBoxBlurFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageBulgeDistortionFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.GPUImageGaussianBlurFilter;
import jp.co.cyberagent.android.gpuimage.GPUImagePixelationFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSphereRefractionFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSwirlFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageTransformFilter;

/**
 * The warps the editors offer, each a GPUImage filter of its own class, and the dialog that picks one.
 */
public class GPUImageFilterTools {

    /** Name of the warp last picked in the dialog or the strip. */
    public static String filterName;

    /**
     * The rows follow FilterType's declaration order, so the clicked index picks the same constant
     * back out of types.
     */
    public static void showDialog(final Context context, final OnGpuImageFilterChosenListener listener) {
        final FilterType[] types = FilterType.values();
        String[] names = new String[types.length];
        for (int i = 0; i < types.length; i++) {
            names[i] = types[i].label;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Choose a filter");
        builder.setItems(names, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int item) {
                // filterName is set before the listener runs, so the listener can already read the
                // new name.
                filterName = types[item].label;
                listener.onGpuImageFilterChosenListener(createFilterForType(context, types[item]));
            }
        });
        builder.create().show();
    }

    public static GPUImageFilter createFilterForType(final Context context, final FilterType type) {
        switch (type) {
            // The bulge filters take a radius, a scale and a centre in picture coordinates from 0
            // to 1; the bulge cases differ only in these values.
            case ALIEN:
                return new GPUImageBulgeDistortionFilter(0.35f, 0.6f, new PointF(0.5f, 0.35f)) {};
            case DINOSAUR:
                return new GPUImageBulgeDistortionFilter(0.4f, 0.5f, new PointF(0.5f, 0.75f)) {};
            // DROOPY and WITCH give the bulge a negative scale, the opposite sign of the other
            // bulges.
            case DROOPY:
                return new GPUImageBulgeDistortionFilter(0.45f, -0.5f, new PointF(0.5f, 0.3f)) {};
            case FISH:
                return new GPUImageSphereRefractionFilter(new PointF(0.5f, 0.5f), 0.45f, 0.71f);
            case CHEEKS:
                // Two equal bulges at x 0.3 and 0.7, mirror images about the middle; the group
                // runs them one after the other.
                return new GPUImageFilterGroup(Arrays.<GPUImageFilter>asList(
                        new GPUImageBulgeDistortionFilter(0.2f, 0.5f, new PointF(0.3f, 0.6f)),
                        new GPUImageBulgeDistortionFilter(0.2f, 0.5f, new PointF(0.7f, 0.6f))));
            case FOREHEAD:
                return new GPUImageBulgeDistortionFilter(0.4f, 0.5f, new PointF(0.5f, 0.2f)) {};
            case MIRROR:
                // Sampling at 1 - x flips the picture left to right: x 0.2 reads from 0.8.
                return new GPUImageFilter(GPUImageFilter.NO_FILTER_VERTEX_SHADER, shader("uv.x = 1.0 - uv.x;")) {};
            case LONGER:
                // LONGER scales by 1.3 on y only; TITAN does the same on x.
                return transform(new GPUImageTransformFilter() {}, 1.0f, 1.3f);
            case MIRRORHORIZONTAL:
                // Points right of the middle read from the left half, so that half repeats
                // mirrored: x 0.8 reads 0.2.
                return new GPUImageFilter(GPUImageFilter.NO_FILTER_VERTEX_SHADER, shader("if (uv.x > 0.5) uv.x = 1.0 - uv.x;")) {};
            case MIRRORHORIZONTAL2:
                return new GPUImageFilter(GPUImageFilter.NO_FILTER_VERTEX_SHADER, shader("if (uv.x < 0.5) uv.x = 1.0 - uv.x;")) {};
            case MIRRORVERTICAL:
                // The vertical pair does the same on y, each keeping the other half of the
                // coordinate range.
                return new GPUImageFilter(GPUImageFilter.NO_FILTER_VERTEX_SHADER, shader("if (uv.y > 0.5) uv.y = 1.0 - uv.y;")) {};
            case MIRRORVERTICAL2:
                return new GPUImageFilter(GPUImageFilter.NO_FILTER_VERTEX_SHADER, shader("if (uv.y < 0.5) uv.y = 1.0 - uv.y;")) {};
            case MOUTH:
                return new GPUImageBulgeDistortionFilter(0.25f, 0.5f, new PointF(0.5f, 0.72f)) {};
            case NOSE:
                return new GPUImageBulgeDistortionFilter(0.2f, 0.6f, new PointF(0.5f, 0.55f)) {};
            case PENTAGON:
                return new GPUImageFilter(GPUImageFilter.NO_FILTER_VERTEX_SHADER, polygon(5.0f)) {};
            // Worked numbers: at the centre the factor is 1.8; a point 0.25 from the centre has k
            // 0.5, factor 1.2, and reads from 0.3 away; from 0.5 outwards nothing moves.
            case PINCHDISTORTION:
                // Near the centre the picture is sampled from farther out, so it shrinks there.
                return new GPUImageFilter(GPUImageFilter.NO_FILTER_VERTEX_SHADER, shader("vec2 d = uv - 0.5; float r = length(d);"
                        + " if (r < 0.5) { float k = 1.0 - r / 0.5; uv = 0.5 + d * (1.0 + 0.8 * k * k); }")) {};
            // mod keeps the offset below 0.1, so the band's three tenths each read from 0.35 to
            // 0.45: y 0.47 reads 0.37.
            case SIX_EYES:
                // The eye band repeats three times from 0.25 to 0.55.
                return new GPUImageFilter(GPUImageFilter.NO_FILTER_VERTEX_SHADER, shader("if (uv.y > 0.25 && uv.y < 0.55) uv.y = 0.35 + mod(uv.y - 0.25, 0.1);")) {};
            case SQUARE:
                return new GPUImageFilter(GPUImageFilter.NO_FILTER_VERTEX_SHADER, polygon(4.0f)) {};
            // With n from -1 to 1, n.x 0.5 becomes 0.375, so uv.x 0.75 reads 0.6875; near the
            // middle n.x is roughly halved, and the edges at 1 stay put.
            case STRETCHDISTORTION:
                // The middle is stretched sideways and the sides squeezed.
                return new GPUImageFilter(GPUImageFilter.NO_FILTER_VERTEX_SHADER, shader("vec2 n = uv * 2.0 - 1.0; n.x = n.x * (0.5 + 0.5 * abs(n.x)); uv = (n + 1.0) / 2.0;")) {};
            case STRONG:
                return new GPUImageBulgeDistortionFilter(0.5f, 0.35f, new PointF(0.5f, 0.8f)) {};
            case TITAN:
                return transform(new GPUImageTransformFilter() {}, 1.3f, 1.0f);
            case UGLY:
                return new GPUImageSwirlFilter(0.4f, 0.8f, new PointF(0.5f, 0.5f));
            case WITCH:
                return new GPUImageBulgeDistortionFilter(0.3f, -0.6f, new PointF(0.5f, 0.8f)) {};
            // Every constant has a case, so this throws only for a constant added to FilterType
            // without its own case.
            default:
                throw new IllegalStateException("No filter of type " + type);
        }
    }

    /** A fragment shader that moves the texture coordinate uv by the given GLSL lines before sampling. */
    private static String shader(String warp) {
        // The warp lines run after uv is copied from textureCoordinate and before the texture is
        // read, so they may read and change uv freely.
        return ""
                + "varying highp vec2 textureCoordinate;\n"
                + "uniform sampler2D inputImageTexture;\n"
                + "void main() {\n"
                + "    highp vec2 uv = textureCoordinate;\n"
                + "    " + warp + "\n"
                + "    gl_FragColor = texture2D(inputImageTexture, uv);\n"
                + "}";
    }

    /** The fragment shader that pulls the picture into a regular polygon with the given number of sides, a side facing right. */
    private static String polygon(float sides) {
        // a is the point's angle and s the angle per side; the mod term is the angle from the
        // nearest side's middle, so distance is scaled by 1/cos(s/2) there and by 1 at the
        // corners; for a square that is about 1.414 along x. The float sides prints as 4.0, so
        // GLSL divides float by float.
        return shader("vec2 d = uv - 0.5; float a = atan(d.y, d.x); float s = 6.2831853 / " + sides + ";"
                + " uv = 0.5 + d * cos(mod(a + s / 2.0, s) - s / 2.0) / cos(s / 2.0);");
    }

    /**
     * Starts from identity so only the x and y scale apply; z stays 1.
     */
    private static GPUImageFilter transform(GPUImageTransformFilter filter, float scaleX, float scaleY) {
        float[] transform = new float[16];
        Matrix.setIdentityM(transform, 0);
        Matrix.scaleM(transform, 0, scaleX, scaleY, 1.0f);
        filter.setTransform3D(transform);
        return filter;
    }

    /**
     * Declaration order sets the dialog's row order; label is the text shown and stored in
     * filterName.
     */
    public enum FilterType {
        ALIEN("Alien"), DINOSAUR("Dinosaur"), DROOPY("Droopy"), FISH("Fish"), CHEEKS("Cheeks"),
        FOREHEAD("Forehead"), MIRROR("Mirror"), LONGER("Longer"), MIRRORHORIZONTAL("MirrorHorizontal"),
        MIRRORHORIZONTAL2("MirrorHorizontal2"), MIRRORVERTICAL("MirrorVertical"),
        MIRRORVERTICAL2("MirrorVertical2"), MOUTH("Mouth"), NOSE("Nose"), PENTAGON("Pentagon"),
        PINCHDISTORTION("PinchDistortion"), SIX_EYES("Six Eyes"), SQUARE("Square"),
        STRETCHDISTORTION("StretchDistortion"), STRONG("Strong"), TITAN("TiTan"), UGLY("Ugly"),
        WITCH("Witch");

        final String label;

        FilterType(String label) {
            this.label = label;
        }
    }

    public interface OnGpuImageFilterChosenListener {
        void onGpuImageFilterChosenListener(GPUImageFilter filter);
    }

    /**
     * Sets the adjustable value of the blur and pixel filters from a percentage; other filters
     * have none and stay as they are.
     */
    public static class FilterAdjuster {
        private final GPUImageFilter filter;

        public FilterAdjuster(final GPUImageFilter filter) {
            this.filter = filter;
        }

        public void adjust(final int percentage) {
            if (filter instanceof GPUImageBoxBlurFilter) {
                ((GPUImageBoxBlurFilter) filter).setBlurSize(range(percentage, 0.0f, 1.0f));
            } else if (filter instanceof GPUImageGaussianBlurFilter) {
                ((GPUImageGaussianBlurFilter) filter).setBlurSize(range(percentage, 0.0f, 1.0f));
            } else if (filter instanceof GPUImagePixelationFilter) {
                ((GPUImagePixelationFilter) filter).setPixel(range(percentage, 1.0f, 100.0f));
            }
        }

        private float range(final int percentage, final float start, final float end) {
            // Linear: 0 gives start, 100 gives end, and percentages outside 0 to 100 land outside
            // the range.
            return (end - start) * percentage / 100.0f + start;
        }
    }
}
