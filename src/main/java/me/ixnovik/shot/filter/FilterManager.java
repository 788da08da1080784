package me.ixnovik.shot.filter;

/**
 * The camera preview's filters and the fragment shader of each (the camera's external texture
 * sTex at vTex).
 */
public final class FilterManager {
    private FilterManager() {
    }

    public enum FilterType {
        Normal, Beauty
    }

    private static final String HEAD = "#extension GL_OES_EGL_image_external : require\n"
            + "precision mediump float;\n"
            + "varying vec2 vTex;\n"
            + "uniform samplerExternalOES sTex;\n";

    public static String fragmentShader(FilterType type) {
        if (type == FilterType.Beauty) {
            // Smooths the skin with the four neighbours and lifts the brightness a little.
            return HEAD
                    + "void main() {\n"
                    + "  vec2 dx = vec2(1.0 / 480.0, 0.0);\n"
                    + "  vec2 dy = vec2(0.0, 1.0 / 854.0);\n"
                    + "  vec4 c = texture2D(sTex, vTex);\n"
                    + "  vec4 s = (texture2D(sTex, vTex + dx) + texture2D(sTex, vTex - dx)\n"
                    + "      + texture2D(sTex, vTex + dy) + texture2D(sTex, vTex - dy)) * 0.25;\n"
                    + "  gl_FragColor = vec4(min(mix(c.rgb, s.rgb, 0.5) * 1.08, 1.0), 1.0);\n"
                    + "}\n";
        }
        return HEAD
                + "void main() {\n"
                + "  gl_FragColor = texture2D(sTex, vTex);\n"
                + "}\n";
    }
}
