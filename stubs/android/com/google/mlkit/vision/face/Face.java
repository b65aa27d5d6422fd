// Stand-in for ML Kit face detection's Face (com.google.mlkit:face-detection is not served here):
// one detected face, as FaceDetector computes it.
package com.google.mlkit.vision.face;

import android.graphics.Rect;
import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class Face {
    private final Rect boundingBox;
    private final Integer trackingId;
    private final SparseArray<FaceLandmark> landmarks;
    private final Float leftEyeOpenProbability;
    private final Float rightEyeOpenProbability;
    private final Float smilingProbability;

    Face(Rect boundingBox, Integer trackingId, SparseArray<FaceLandmark> landmarks,
         Float leftEyeOpenProbability, Float rightEyeOpenProbability, Float smilingProbability) {
        this.boundingBox = boundingBox;
        this.trackingId = trackingId;
        this.landmarks = landmarks;
        this.leftEyeOpenProbability = leftEyeOpenProbability;
        this.rightEyeOpenProbability = rightEyeOpenProbability;
        this.smilingProbability = smilingProbability;
    }

    /** In the coordinates of the picture turned upright. */
    @NonNull
    public Rect getBoundingBox() {
        return boundingBox;
    }

    /** Null unless tracking is enabled. */
    @Nullable
    public Integer getTrackingId() {
        return trackingId;
    }

    // Heads are always drawn facing the camera upright.
    public float getHeadEulerAngleX() {
        return 0f;
    }

    public float getHeadEulerAngleY() {
        return 0f;
    }

    public float getHeadEulerAngleZ() {
        return 0f;
    }

    /** Null when landmark mode is off. */
    @Nullable
    public FaceLandmark getLandmark(int landmarkType) {
        return landmarks.get(landmarkType);
    }

    /** The three probabilities are null when classification is off. */
    @Nullable
    public Float getLeftEyeOpenProbability() {
        return leftEyeOpenProbability;
    }

    @Nullable
    public Float getRightEyeOpenProbability() {
        return rightEyeOpenProbability;
    }

    @Nullable
    public Float getSmilingProbability() {
        return smilingProbability;
    }
}
