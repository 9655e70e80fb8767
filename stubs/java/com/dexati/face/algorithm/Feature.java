package com.dexati.face.algorithm;

/**
 * Replacement for the face library's Poisson blending, which can't be had here. Both methods
 * return a new background-sized ARGB array: the background with the patch blended in where the
 * mask is white. Mask pixel (x, y) lies on background (offX + x - 1, offY + y - 1) and on patch
 * (minX + x - 1, minY + y - 1); pixels off either image are left out, and the patch has no
 * gradient towards its transparent pixels. Inside the mask the Poisson
 * equation is solved per colour channel (successive over-relaxation) with the background as the
 * boundary.
 */
public class Feature {

    private static final int[] DX = {1, -1, 0, 0};
    private static final int[] DY = {0, 0, 1, -1};

    /**
     * Seamless clone: the guidance is multiplier times the patch's gradients.
     */
    public static int[] poissonBlend(int[] bg, int bgW, int bgH, int[] patch, int patchW, int patchH,
                                     int[] mask, int maskW, int maskH, int offX, int offY, int minX, int minY,
                                     float multiplier, int flag) {
        return blend(bg, bgW, bgH, patch, patchW, patchH, mask, maskW, maskH, offX, offY, minX, minY, multiplier, false);
    }

    /**
     * Mixed gradients: at each pixel the stronger of the patch's and the background's gradient.
     */
    public static int[] poissonBlendR(int[] bg, int bgW, int bgH, int[] patch, int patchW, int patchH,
                                      int[] mask, int maskW, int maskH, int offX, int offY, int minX, int minY,
                                      float multiplier, int flag) {
        return blend(bg, bgW, bgH, patch, patchW, patchH, mask, maskW, maskH, offX, offY, minX, minY, multiplier, true);
    }

    private static boolean inside(int x, int y, int w, int h) {
        return x >= 0 && y >= 0 && x < w && y < h;
    }

    private static int[] blend(int[] bg, int bgW, int bgH, int[] patch, int patchW, int patchH,
                               int[] mask, int maskW, int maskH, int offX, int offY, int minX, int minY,
                               float multiplier, boolean mixed) {
        int[] out = bg.clone();

        // Number the unknown pixels: white in the mask, and on both images.
        int[] unknown = new int[maskW * maskH];
        int count = 0;
        for (int y = 0; y < maskH; y++) {
            for (int x = 0; x < maskW; x++) {
                boolean white = (mask[y * maskW + x] & 0xffffff) != 0;
                unknown[y * maskW + x] = white && inside(offX + x - 1, offY + y - 1, bgW, bgH)
                        && inside(minX + x - 1, minY + y - 1, patchW, patchH) ? count++ : -1;
            }
        }
        if (count == 0) {
            return out;
        }

        // For each unknown and direction: the neighbour's unknown number, or -1 when the
        // neighbour is background boundary, and its background and patch indexes (-1 when off).
        int[] bgIndex = new int[count];
        int[] patchIndex = new int[count];
        int[] nbUnknown = new int[count * 4];
        int[] nbBg = new int[count * 4];
        int[] nbPatch = new int[count * 4];
        for (int y = 0; y < maskH; y++) {
            for (int x = 0; x < maskW; x++) {
                int p = unknown[y * maskW + x];
                if (p < 0) {
                    continue;
                }
                bgIndex[p] = (offY + y - 1) * bgW + offX + x - 1;
                patchIndex[p] = (minY + y - 1) * patchW + minX + x - 1;
                for (int d = 0; d < 4; d++) {
                    int mx = x + DX[d], my = y + DY[d];
                    int bx = offX + mx - 1, by = offY + my - 1;
                    int px = minX + mx - 1, py = minY + my - 1;
                    nbBg[p * 4 + d] = inside(bx, by, bgW, bgH) ? by * bgW + bx : -1;
                    // a transparent patch pixel (the cut's surroundings) gives no gradient
                    nbPatch[p * 4 + d] = inside(px, py, patchW, patchH) && patch[py * patchW + px] >>> 24 != 0
                            ? py * patchW + px : -1;
                    nbUnknown[p * 4 + d] = inside(mx, my, maskW, maskH) ? unknown[my * maskW + mx] : -1;
                }
            }
        }

        double[] f = new double[count];
        double[] rhs = new double[count];
        int[] neighbours = new int[count];
        for (int shift = 16; shift >= 0; shift -= 8) {
            for (int p = 0; p < count; p++) {
                int gp = (patch[patchIndex[p]] >> shift) & 0xff;
                int bp = (bg[bgIndex[p]] >> shift) & 0xff;
                f[p] = bp;
                rhs[p] = 0;
                neighbours[p] = 0;
                for (int d = 0; d < 4; d++) {
                    int q = p * 4 + d;
                    if (nbBg[q] < 0) {
                        continue;
                    }
                    int bq = (bg[nbBg[q]] >> shift) & 0xff;
                    double v = nbPatch[q] < 0 ? 0 : multiplier * (gp - ((patch[nbPatch[q]] >> shift) & 0xff));
                    if (mixed && Math.abs(bp - bq) > Math.abs(v)) {
                        v = bp - bq;
                    }
                    rhs[p] += v;
                    if (nbUnknown[q] < 0) {
                        rhs[p] += bq;
                    }
                    neighbours[p]++;
                }
            }
            for (int iteration = 0; iteration < 5000; iteration++) {
                double largest = 0;
                for (int p = 0; p < count; p++) {
                    if (neighbours[p] == 0) {
                        continue;
                    }
                    double sum = rhs[p];
                    for (int d = 0; d < 4; d++) {
                        int n = nbUnknown[p * 4 + d];
                        if (n >= 0 && nbBg[p * 4 + d] >= 0) {
                            sum += f[n];
                        }
                    }
                    double change = sum / neighbours[p] - f[p];
                    f[p] += 1.8 * change;
                    largest = Math.max(largest, Math.abs(change));
                }
                if (largest < 0.05) {
                    break;
                }
            }
            for (int p = 0; p < count; p++) {
                int value = (int) Math.round(Math.max(0, Math.min(255, f[p])));
                out[bgIndex[p]] = (out[bgIndex[p]] & ~(0xff << shift)) | (value << shift);
            }
        }
        return out;
    }
}
