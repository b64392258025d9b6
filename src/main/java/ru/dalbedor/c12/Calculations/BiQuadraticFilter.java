package ru.dalbedor.c12.Calculations;

import java.io.Serializable;
import java.util.Locale;

import ru.dalbedor.c12.Consts;
import ru.dalbedor.c12.Types.FilterTypes;

/**
 * One EQ or crossover point: a second-order (or first-order) section of the processor. <br>
 * The fields are set by the screens and the service; reconfigure() turns them into coefficients
 * and log_result() gives the response in dB for the charts.
 */
public class BiQuadraticFilter implements Serializable {

    private static final long serialVersionUID = 20200720002L;

    /**
     * Sample rate of the processor, Hz.
     */
    private static final double SAMPLE_RATE = 48000.0;

    public int freq = 1000;                         // Hz
    public float Q = Consts.DEF_Q;
    public float boost = Consts.DEF_BOOST;          // dB
    public float gain = 0;                          // dB, point 0 keeps the channel gain
    public boolean enableState = true;
    public FilterTypes.Type type;

    // Normalized coefficients (a0 = 1). They start as a pass-through, so a point that was never
    // reconfigured answers 0 dB. They are serialized with the point.
    private double b0 = 1, b1 = 0, b2 = 0, a1 = 0, a2 = 0;

    public BiQuadraticFilter() {
        this(FilterTypes.Type.OFF);
    }

    public BiQuadraticFilter(FilterTypes.Type type) {
        this.type = type;
    }

    /**
     * Recomputes the coefficients from type, freq, Q and boost.
     */
    public void reconfigure() {
        double w0 = 2 * Math.PI * freq / SAMPLE_RATE;
        double cos = Math.cos(w0);
        double sin = Math.sin(w0);
        double a0;

        switch (type) {
            case PEAK: {
                double A = Math.pow(10, boost / 40.0);
                double alpha = sin / (2 * Q);
                a0 = 1 + alpha / A;
                b0 = 1 + alpha * A;
                b1 = -2 * cos;
                b2 = 1 - alpha * A;
                a1 = -2 * cos;
                a2 = 1 - alpha / A;
            } break;
            case LOWPASS:
                a0 = setLowPass(cos, sin, Q);
                break;
            case HIGHPASS:
                a0 = setHighPass(cos, sin, Q);
                break;
            case BUTTERWORTH_LP:
                a0 = setLowPass(cos, sin, 1 / Math.sqrt(2));
                break;
            case BUTTERWORTH_HP:
                a0 = setHighPass(cos, sin, 1 / Math.sqrt(2));
                break;
            case BESSEL_LP:
                a0 = setLowPass(cos, sin, 1 / Math.sqrt(3));
                break;
            case BESSEL_HP:
                a0 = setHighPass(cos, sin, 1 / Math.sqrt(3));
                break;
            case LOWPASS_FIRST: {
                double k = Math.tan(w0 / 2);
                a0 = 1 + k;
                b0 = k;
                b1 = k;
                b2 = 0;
                a1 = k - 1;
                a2 = 0;
            } break;
            case HIGHPASS_FIRST: {
                double k = Math.tan(w0 / 2);
                a0 = 1 + k;
                b0 = 1;
                b1 = -1;
                b2 = 0;
                a1 = k - 1;
                a2 = 0;
            } break;
            default: // OFF
                a0 = 1;
                b0 = 1;
                b1 = 0;
                b2 = 0;
                a1 = 0;
                a2 = 0;
                break;
        }

        b0 /= a0;
        b1 /= a0;
        b2 /= a0;
        a1 /= a0;
        a2 /= a0;
    }

    private double setLowPass(double cos, double sin, double q) {
        double alpha = sin / (2 * q);
        b0 = (1 - cos) / 2;
        b1 = 1 - cos;
        b2 = (1 - cos) / 2;
        a1 = -2 * cos;
        a2 = 1 - alpha;
        return 1 + alpha;
    }

    private double setHighPass(double cos, double sin, double q) {
        double alpha = sin / (2 * q);
        b0 = (1 + cos) / 2;
        b1 = -(1 + cos);
        b2 = (1 + cos) / 2;
        a1 = -2 * cos;
        a2 = 1 - alpha;
        return 1 + alpha;
    }

    /**
     * Magnitude response at hz, in dB, from the coefficients of the last reconfigure().
     */
    public double log_result(double hz) {
        double w = 2 * Math.PI * hz / SAMPLE_RATE;
        double cos1 = Math.cos(w), sin1 = Math.sin(w);
        double cos2 = Math.cos(2 * w), sin2 = Math.sin(2 * w);

        // Numerator and denominator at z = e^jw
        double numRe = b0 + b1 * cos1 + b2 * cos2;
        double numIm = -(b1 * sin1 + b2 * sin2);
        double denRe = 1 + a1 * cos1 + a2 * cos2;
        double denIm = -(a1 * sin1 + a2 * sin2);

        return 10 * Math.log10((numRe * numRe + numIm * numIm) / (denRe * denRe + denIm * denIm));
    }

    public void incF() {
        if (freq < Consts.MAX_FREQ) freq++;
    }

    public void decF() {
        if (freq > Consts.MIN_FREQ) freq--;
    }

    public void incQ() {
        Q = Math.min(Q + 0.01f, Consts.MAX_Q);
    }

    public void decQ() {
        Q = Math.max(Q - 0.01f, Consts.MIN_Q);
    }

    public String getFreqAsString() {
        return String.valueOf(freq);
    }

    public String getQAsString() {
        return String.format(Locale.US, "%.2f", Q);
    }

    public String getBoostAsString() {
        return String.format(Locale.US, "%.1f", boost);
    }
}
