// Stand-in for TensorFlow Lite's Interpreter, whose native library cannot load on this JVM. It
// ignores the model bytes and computes a 192-value face embedding from the input pixels: the mean
// of each RGB channel over an 8 x 8 grid of cells. Faces of the same colour give nearby
// embeddings; face colours 60 apart in a channel give embeddings several units apart.
package org.tensorflow.lite;

import androidx.annotation.NonNull;

import java.nio.ByteBuffer;

public final class Interpreter {
    private static final int GRID = 8;

    public Interpreter(@NonNull ByteBuffer byteBuffer) {
    }

    /** input: float[1][n][n][3] (n >= 8); output: float[1][192]. */
    public void run(Object input, Object output) {
        float[][][] image = ((float[][][][]) input)[0];
        float[] embedding = ((float[][]) output)[0];
        int size = image.length;
        if (size < GRID || embedding.length != GRID * GRID * 3) {
            throw new IllegalArgumentException("Expected input [1][n][n][3] with n >= 8 and output [1][192]");
        }
        for (int cy = 0; cy < GRID; cy++) {
            for (int cx = 0; cx < GRID; cx++) {
                int y0 = cy * size / GRID, y1 = (cy + 1) * size / GRID;
                int x0 = cx * size / GRID, x1 = (cx + 1) * size / GRID;
                float[] sum = new float[3];
                for (int y = y0; y < y1; y++) {
                    for (int x = x0; x < x1; x++) {
                        for (int c = 0; c < 3; c++) sum[c] += image[y][x][c];
                    }
                }
                int cells = (y1 - y0) * (x1 - x0);
                for (int c = 0; c < 3; c++) embedding[(cy * GRID + cx) * 3 + c] = sum[c] / cells;
            }
        }
    }
}
