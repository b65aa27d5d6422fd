// Stand-in for ML Kit face detection's FaceDetection (com.google.mlkit:face-detection is not
// served here). See FaceDetector for what the stand-in detects.
package com.google.mlkit.vision.face;

import androidx.annotation.NonNull;

public final class FaceDetection {
    private FaceDetection() {
    }

    @NonNull
    public static FaceDetector getClient(@NonNull FaceDetectorOptions options) {
        return new FaceDetector(options);
    }
}
