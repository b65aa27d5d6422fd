// Stand-in for ML Kit face detection's FaceDetector (com.google.mlkit:face-detection is not served
// here). It finds faces by the project's picture convention instead of a model: a plain background
// (the colour of pixel (0, 0)) with at most one face, a filled ellipse of another colour, whose
// eyes are black disks when open and thin black bars when closed.
package com.google.mlkit.vision.face;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.SparseArray;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.common.MlKitException;
import com.google.mlkit.vision.common.InputImage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FaceDetector {
    // A pixel differs from the background when a channel differs by more than this.
    private static final int BACKGROUND_TOLERANCE = 40;
    // Fewer differing pixels than this share of the picture means no face.
    private static final float MIN_FACE_SHARE = 0.01f;
    // A pixel is dark (part of an eye) when every channel is below this.
    private static final int DARK_LEVEL = 60;
    // Half the side of the square around an eye landmark, as a share of the box width.
    private static final float EYE_HALF_SIDE = 0.08f;

    // Landmark places as fractions (x from the box's left, y from its top) of the face box.
    private static final int[] LANDMARK_TYPES = {
            FaceLandmark.RIGHT_EYE, FaceLandmark.LEFT_EYE, FaceLandmark.NOSE_BASE,
            FaceLandmark.MOUTH_RIGHT, FaceLandmark.MOUTH_LEFT, FaceLandmark.MOUTH_BOTTOM,
            FaceLandmark.RIGHT_EAR, FaceLandmark.LEFT_EAR, FaceLandmark.RIGHT_CHEEK,
            FaceLandmark.LEFT_CHEEK};
    private static final float[][] LANDMARK_PLACES = {
            {0.30f, 0.40f}, {0.70f, 0.40f}, {0.50f, 0.60f},
            {0.35f, 0.78f}, {0.65f, 0.78f}, {0.50f, 0.85f},
            {0.02f, 0.45f}, {0.98f, 0.45f}, {0.25f, 0.65f},
            {0.75f, 0.65f}};

    private final FaceDetectorOptions options;
    private boolean closed = false;
    // The id of the face now in view; null once a frame shows no face.
    private Integer currentTrackingId = null;
    private int nextTrackingId = 0;

    FaceDetector(FaceDetectorOptions options) {
        this.options = options;
    }

    /** Detects synchronously; the returned task is already complete. */
    @NonNull
    public synchronized Task<List<Face>> process(@NonNull InputImage image) {
        if (closed) {
            return Tasks.forException(
                    new MlKitException("The face detector is closed.", MlKitException.UNAVAILABLE));
        }
        Bitmap bitmap = image.getBitmapInternal();
        if (bitmap == null) {
            return Tasks.forException(new MlKitException(
                    "The stand-in detects only in bitmap images.", MlKitException.INVALID_ARGUMENT));
        }
        Face face = detect(upright(bitmap, image.getRotationDegrees()));
        if (face == null) {
            currentTrackingId = null;
            return Tasks.forResult(Collections.<Face>emptyList());
        }
        List<Face> faces = new ArrayList<>();
        faces.add(face);
        return Tasks.forResult(faces);
    }

    public synchronized void close() {
        closed = true;
    }

    // Positions are reported in the picture turned upright, as ML Kit reports them.
    private static Bitmap upright(Bitmap bitmap, int rotationDegrees) {
        if (rotationDegrees % 360 == 0) return bitmap;
        Matrix matrix = new Matrix();
        matrix.postRotate(rotationDegrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
    }

    private Face detect(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);

        int background = pixels[0];
        int left = width, top = height, right = -1, bottom = -1, count = 0;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if (differs(pixels[y * width + x], background)) {
                    count++;
                    left = Math.min(left, x);
                    right = Math.max(right, x);
                    top = Math.min(top, y);
                    bottom = Math.max(bottom, y);
                }
            }
        }
        if (count < MIN_FACE_SHARE * width * height) return null;
        Rect box = new Rect(left, top, right + 1, bottom + 1);

        SparseArray<FaceLandmark> landmarks = new SparseArray<>();
        if (options.landmarkMode == FaceDetectorOptions.LANDMARK_MODE_ALL) {
            for (int i = 0; i < LANDMARK_TYPES.length; i++) {
                landmarks.put(LANDMARK_TYPES[i],
                        new FaceLandmark(LANDMARK_TYPES[i], place(box, LANDMARK_PLACES[i])));
            }
        }

        Float leftEyeOpen = null, rightEyeOpen = null, smiling = null;
        if (options.classificationMode == FaceDetectorOptions.CLASSIFICATION_MODE_ALL) {
            rightEyeOpen = eyeOpenProbability(pixels, width, height, box, place(box, LANDMARK_PLACES[0]));
            leftEyeOpen = eyeOpenProbability(pixels, width, height, box, place(box, LANDMARK_PLACES[1]));
            smiling = 0f;
        }

        Integer trackingId = null;
        if (options.trackingEnabled) {
            // The same face keeps its id while it stays in view; the next one gets a new id.
            if (currentTrackingId == null) currentTrackingId = nextTrackingId++;
            trackingId = currentTrackingId;
        }
        return new Face(box, trackingId, landmarks, leftEyeOpen, rightEyeOpen, smiling);
    }

    private static boolean differs(int pixel, int background) {
        return Math.abs(Color.red(pixel) - Color.red(background)) > BACKGROUND_TOLERANCE
                || Math.abs(Color.green(pixel) - Color.green(background)) > BACKGROUND_TOLERANCE
                || Math.abs(Color.blue(pixel) - Color.blue(background)) > BACKGROUND_TOLERANCE;
    }

    private static PointF place(Rect box, float[] fraction) {
        return new PointF(box.left + fraction[0] * box.width(), box.top + fraction[1] * box.height());
    }

    // An open eye (a disk) darkens about pi/4 of the square around it, a closed one (a thin bar)
    // far less; the share is scaled so an open eye gives about 1.
    private static float eyeOpenProbability(int[] pixels, int width, int height, Rect box, PointF eye) {
        float halfSide = EYE_HALF_SIDE * box.width();
        int x0 = Math.max(0, Math.round(eye.x - halfSide));
        int x1 = Math.min(width, Math.round(eye.x + halfSide));
        int y0 = Math.max(0, Math.round(eye.y - halfSide));
        int y1 = Math.min(height, Math.round(eye.y + halfSide));
        int dark = 0, total = 0;
        for (int y = y0; y < y1; y++) {
            for (int x = x0; x < x1; x++) {
                int p = pixels[y * width + x];
                if (Color.red(p) < DARK_LEVEL && Color.green(p) < DARK_LEVEL && Color.blue(p) < DARK_LEVEL) {
                    dark++;
                }
                total++;
            }
        }
        if (total == 0) return 0f;
        return Math.min(1f, dark / (float) total / (float) (Math.PI / 4));
    }
}
