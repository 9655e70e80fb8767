/*
 * Blurs a bitmap with a stack blur in two separable passes, rows then columns. Each pass slides a
 * window of 2 * radius + 1 pixels whose weights rise linearly to the centre and fall again,
 * keeping running in and out sums so each step costs the same whatever the radius. The row pass
 * writes red, green and blue into separate arrays; the column pass reads them back into the pixel
 * array, and both repeat the border pixel past the edges.
 */
package com.km.lovephotomirror.lovephotomirror.imageutil;

import android.graphics.Bitmap;

public class StackBlur {

    public static Bitmap blur(Bitmap bitmap, int radius) {
        // A radius below 1 returns null, so callers must handle null.
        if (radius < 1) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        int widthMax = width - 1;
        int heightMax = height - 1;
        int pixelCount = width * height;
        int div = radius + radius + 1;
        int[] red = new int[pixelCount];
        int[] green = new int[pixelCount];
        int[] blue = new int[pixelCount];
        int[] offsets = new int[Math.max(width, height)];
        // The centre weight is radius + 1 and the weights sum to its square; for radius 2, div is
        // 5, halfDiv is 3 and the weights 1,2,3,2,1 sum to divSum 9. The table maps any weighted
        // sum up to 255 * divSum to sum / divSum, replacing a division per channel per pixel.
        int halfDiv = div + 1 >> 1;
        int divSum = halfDiv * halfDiv;
        int[] divTable = new int[divSum * 256];
        for (int i = 0; i < divSum * 256; i++) {
            divTable[i] = (i / divSum);
        }
        int[][] stack = new int[div][3];
        int radiusPlusOne = radius + 1;
        int rowStart = 0;
        int index = 0;

        // Horizontal pass: blur each row into the red, green and blue channels
        for (int y = 0; y < height; y++) {
            int blueInSum = 0;
            int redInSum = 0;
            int blueOutSum = 0;
            int greenOutSum = 0;
            int redOutSum = 0;
            int blueSum = 0;
            int greenSum = 0;
            int redSum = 0;
            int greenInSum = 0;
            // Primes the stack for the row's first pixel (index is the row start here): positions
            // left of the row repeat its first pixel and right ones clamp at the last; entries
            // right of centre feed the in sums, the centre and left ones the out sums.
            for (int i = -radius; i <= radius; i++) {
                int pixel = pixels[Math.min(widthMax, Math.max(i, 0)) + index];
                int[] entry = stack[i + radius];
                entry[0] = (0xFF0000 & pixel) >> 16;
                entry[1] = (0xFF00 & pixel) >> 8;
                entry[2] = pixel & 0xFF;
                int weight = radiusPlusOne - Math.abs(i);
                redSum += entry[0] * weight;
                greenSum += entry[1] * weight;
                blueSum += weight * entry[2];
                if (i > 0) {
                    redInSum += entry[0];
                    greenInSum += entry[1];
                    blueInSum += entry[2];
                } else {
                    redOutSum += entry[0];
                    greenOutSum += entry[1];
                    blueOutSum += entry[2];
                }
            }
            int stackPointer = radius;
            for (int x = 0; x < width; x++) {
                red[index] = divTable[redSum];
                green[index] = divTable[greenSum];
                blue[index] = divTable[blueSum];
                // To slide one pixel right, drop the out sum from the weighted total, then remove
                // the leftmost stack entry from the out sum; that slot is then overwritten with
                // the pixel entering on the right.
                redSum -= redOutSum;
                greenSum -= greenOutSum;
                blueSum -= blueOutSum;
                int[] entry = stack[(stackPointer - radius + div) % div];
                redOutSum -= entry[0];
                greenOutSum -= entry[1];
                blueOutSum -= entry[2];
                if (y == 0) {
                    // Right-edge offsets are the same for every row, so they are computed once on
                    // the first row, clamped to the last column.
                    offsets[x] = Math.min(x + radius + 1, widthMax);
                }
                int pixel = pixels[offsets[x] + rowStart];
                entry[0] = (0xFF0000 & pixel) >> 16;
                entry[1] = (0xFF00 & pixel) >> 8;
                entry[2] = pixel & 0xFF;
                redInSum += entry[0];
                greenInSum += entry[1];
                blueInSum += entry[2];
                redSum += redInSum;
                greenSum += greenInSum;
                blueSum += blueInSum;
                // Advancing the pointer moves the new centre from the in half to the out half,
                // keeping both sums matched to the stack.
                stackPointer = (stackPointer + 1) % div;
                int[] next = stack[stackPointer];
                redOutSum += next[0];
                greenOutSum += next[1];
                blueOutSum += next[2];
                redInSum -= next[0];
                greenInSum -= next[1];
                blueInSum -= next[2];
                index++;
            }
            rowStart += width;
        }

        // Vertical pass: blur each column back into the pixel array, keeping alpha
        for (int x = 0; x < width; x++) {
            int blueInSum = 0;
            // Starts radius rows above the column; Math.max clamps those to row 0, so the top edge
            // repeats the first row.
            int offset = -radius * width;
            int redInSum = 0;
            int blueOutSum = 0;
            int greenOutSum = 0;
            int redOutSum = 0;
            int blueSum = 0;
            int greenSum = 0;
            int redSum = 0;
            int greenInSum = 0;
            for (int i = -radius; i <= radius; i++) {
                int source = Math.max(0, offset) + x;
                int[] entry = stack[i + radius];
                entry[0] = red[source];
                entry[1] = green[source];
                entry[2] = blue[source];
                int weight = radiusPlusOne - Math.abs(i);
                redSum = red[source] * weight + redSum;
                greenSum = green[source] * weight + greenSum;
                blueSum = blue[source] * weight + blueSum;
                if (i > 0) {
                    redInSum += entry[0];
                    greenInSum += entry[1];
                    blueInSum += entry[2];
                } else {
                    redOutSum += entry[0];
                    greenOutSum += entry[1];
                    blueOutSum += entry[2];
                }
                if (i < heightMax) {
                    offset += width;
                }
            }
            int position = x;
            int stackPointer = radius;
            for (int y = 0; y < height; y++) {
                // Keeps the source pixel's alpha bits and replaces only red, green and blue with
                // the blurred values.
                pixels[position] = ~0xFFFFFF & pixels[position] | divTable[redSum] << 16 | divTable[greenSum] << 8 | divTable[blueSum];
                redSum -= redOutSum;
                greenSum -= greenOutSum;
                blueSum -= blueOutSum;
                int[] entry = stack[(stackPointer - radius + div) % div];
                redOutSum -= entry[0];
                greenOutSum -= entry[1];
                blueOutSum -= entry[2];
                if (x == 0) {
                    // Reuses offsets for the column pass, now as the start index of the clamped
                    // row below, filled on the first column only.
                    offsets[y] = Math.min(y + radiusPlusOne, heightMax) * width;
                }
                int source = offsets[y] + x;
                entry[0] = red[source];
                entry[1] = green[source];
                entry[2] = blue[source];
                redInSum += entry[0];
                greenInSum += entry[1];
                blueInSum += entry[2];
                redSum += redInSum;
                greenSum += greenInSum;
                blueSum += blueInSum;
                stackPointer = (stackPointer + 1) % div;
                int[] next = stack[stackPointer];
                redOutSum += next[0];
                greenOutSum += next[1];
                blueOutSum += next[2];
                redInSum -= next[0];
                greenInSum -= next[1];
                blueInSum -= next[2];
                position += width;
            }
        }
        // Builds a new ARGB_8888 bitmap from the blurred pixels; the input bitmap is only read.
        return Bitmap.createBitmap(pixels, 0, width, width, height, Bitmap.Config.ARGB_8888);
    }
}
