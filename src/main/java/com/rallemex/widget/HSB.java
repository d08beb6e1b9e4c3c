/*
 * Stores a colour as hue in degrees clamped to 0–360 and saturation and brightness clamped to 0–1,
 * with static converters from RGB and rgb() for the way back, both using packed 0xRRGGBB integers.
 */
package com.rallemex.widget;

/**
 * HSB (hue, saturation, brightness) colour modal, utilities for converting to
 * HSB to RGB and RGB to HSB.
 */
public class HSB {

    /**
     * A channel spread no larger than this counts as grey, so hue and saturation stay 0.
     */
    private static double EPSILON = 1e-6;

    public static HSB convert(int rgb) {
        // Bits above 23, such as alpha, are dropped.
        int r = (rgb >> 16) & 0xff;
        int g = (rgb >> 8) & 0xff;
        int b = rgb & 0xff;
        return convert(r, g, b);
    }

    public static HSB convert(int r, int g, int b) {
        double dr = ((double) r) / 255;
        double dg = ((double) g) / 255;
        double db = ((double) b) / 255;
        double max = Math.max(dr, Math.max(dg, db));
        double min = Math.min(dr, Math.min(dg, db));
        double delta = max - min;
        double h = 0;
        double s = 0;
        if (delta > EPSILON || delta < -EPSILON) {
            // The largest channel picks the 60-degree sector: r 255, g 128, b 0 give delta 1 and h
            // = 60 times 0.502, about 30.
            if (max == dr && dg >= db) {
                h = 60 * (dg - db) / delta;
            } else if (max == dr && dg < db) {
                // Adding 360 keeps hue positive when red is largest but blue exceeds green.
                h = 60 * (dg - db) / delta + 360;
            } else if (max == dg) {
                h = 60 * (db - dr) / delta + 120;
            } else if (max == db) {
                h = 60 * (dr - dg) / delta + 240;
            }
            s = max == 0 ? 0 : (1 - min / max);
        }
        // Brightness is the largest channel.
        return new HSB(h, s, max);
    }

    static protected int clip(double v) {
        // Rounds half up, then clamps: 127.5 gives 128, -3 gives 0 and 300 gives 255.
        int r = (int) (v + 0.5);
        return r > 255 ? 255 : (r < 0 ? 0 : r);
    }

    private double hue;
    private double saturation;
    private double brightness;

    /**
     * 构造指定HSB颜色模式实例。
     */
    public HSB(double hue, double saturation, double brightness) {
        // The setters clamp, so out-of-range arguments are pinned to the nearest bound instead of
        // being rejected.
        setHue(hue);
        setSaturation(saturation);
        setBrightness(brightness);
    }

    public double getHue() {
        return hue;
    }

    public void setHue(double hue) {
        this.hue = hue > 360 ? 360 : (hue < 0 ? 0 : hue);
    }

    public double getSaturation() {
        return saturation;
    }

    public void setSaturation(double saturation) {
        this.saturation = saturation > 1 ? 1 : (saturation < 0 ? 0
                : saturation);
    }

    public double getBrightness() {
        return brightness;
    }

    public void setBrightness(double brightness) {
        this.brightness = brightness > 1 ? 1 : (brightness < 0 ? 0 : brightness);
    }

    public int rgb() {
        double dr = 0;
        double dg = 0;
        double db = 0;
        if (saturation == 0) {
            db = dr = dg = brightness;
        } else {
            double h = hue / 60;
            // Hue 360 would give sector 6, which no case handles, so it wraps to sector 0.
            if (h == 6) {
                h = 0;
            }
            // c is the sector and f the position inside it; p is the lowest channel value, while q
            // falls and t rises as f goes from 0 to 1.
            int c = (int) Math.floor(h);
            double f = h - c;
            double p = brightness * (1 - saturation);
            double q = brightness * (1 - saturation * f);
            double t = brightness * (1 - saturation * (1 - f));
            // Hue 30, saturation 1, brightness 1 give h 0.5, c 0, f 0.5, p 0 and t 0.5, so red
            // 255, green 128, blue 0, that is 0xFF8000.
            switch (c) {
            case 0:
                dr = brightness;
                dg = t;
                db = p;
                break;
            case 1:
                dr = q;
                dg = brightness;
                db = p;
                break;
            case 2:
                dr = p;
                dg = brightness;
                db = t;
                break;
            case 3:
                dr = p;
                dg = q;
                db = brightness;
                break;
            case 4:
                dr = t;
                dg = p;
                db = brightness;
                break;
            case 5:
                dr = brightness;
                dg = p;
                db = q;
                break;
            }
        }

        int r = clip(dr * 255);
        int g = clip(dg * 255);
        int b = clip(db * 255);
        return (r << 16) | (g << 8) | b;
    }
}
