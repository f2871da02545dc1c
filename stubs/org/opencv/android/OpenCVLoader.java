// Stand-in for OpenCV's Android glue (org.opencv.android): org.openpnp:opencv brings OpenCV's Java classes and
// their natives for Linux, but not this package. initDebug loads openpnp's natives instead of the Android ones.
package org.opencv.android;

public class OpenCVLoader {
    public static boolean initDebug() {
        try {
            nu.pattern.OpenCV.loadLocally();
            return true;
        } catch (Throwable e) {
            return false;
        }
    }
}
