// Stand-in for ML Kit face detection's FaceDetectorOptions (com.google.mlkit:face-detection is not
// served here). Constant values are ML Kit's documented ones.
package com.google.mlkit.vision.face;

import androidx.annotation.NonNull;

public class FaceDetectorOptions {
    public static final int LANDMARK_MODE_ALL = 2;
    public static final int CONTOUR_MODE_NONE = 1;
    public static final int CONTOUR_MODE_ALL = 2;
    public static final int CLASSIFICATION_MODE_NONE = 1;
    public static final int CLASSIFICATION_MODE_ALL = 2;
    public static final int PERFORMANCE_MODE_ACCURATE = 2;

    final int landmarkMode;
    final int classificationMode;
    final boolean trackingEnabled;

    private FaceDetectorOptions(Builder builder) {
        landmarkMode = builder.landmarkMode;
        classificationMode = builder.classificationMode;
        trackingEnabled = builder.trackingEnabled;
    }

    public static class Builder {
        // ML Kit's defaults: no landmarks, no classification, no tracking.
        private int landmarkMode = 1;
        private int classificationMode = CLASSIFICATION_MODE_NONE;
        private boolean trackingEnabled = false;

        // Contours are not computed by the stand-in, and it is equally fast in every mode.
        @NonNull
        public Builder setContourMode(int contourMode) {
            return this;
        }

        @NonNull
        public Builder setPerformanceMode(int performanceMode) {
            return this;
        }

        @NonNull
        public Builder setLandmarkMode(int landmarkMode) {
            this.landmarkMode = landmarkMode;
            return this;
        }

        @NonNull
        public Builder setClassificationMode(int classificationMode) {
            this.classificationMode = classificationMode;
            return this;
        }

        @NonNull
        public Builder enableTracking() {
            trackingEnabled = true;
            return this;
        }

        @NonNull
        public FaceDetectorOptions build() {
            return new FaceDetectorOptions(this);
        }
    }
}
