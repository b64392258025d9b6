/*
 * Checks BiQuadraticFilter as the EQ and crossover use it: a boosted PEAK point and its state
 * after Java serialization, a third-order low-pass built from a second-order and a first-order
 * section, and the limits of the step methods.
 */
package ru.dalbedor.c12.Calculations;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.junit.Test;

import ru.dalbedor.c12.Consts;
import ru.dalbedor.c12.ServiceTypes.CrossoverType;
import ru.dalbedor.c12.ServiceTypes.EQType;
import ru.dalbedor.c12.Types.FilterTypes.Type;

public class BiQuadraticFilterTest {

    @Test
    public void eqPointBoostsAtItsFrequencyAndSurvivesSerialization() throws Exception {
        EQType eq = new EQType();
        BiQuadraticFilter point = eq.getPointsByCHNum(0)[15];      // 1000 Hz, never reconfigured
        // The coefficients start as a pass-through, so an untouched point reads exactly 0 dB.
        assertEquals(0, point.log_result(1000), 1e-9);

        // As the service stores a "EQ 0 15 1 1 6.00 1000 4.41" line
        eq.setCHLCfg(0, 15, 1000, 4.41f, 6f, true);
        // Recomputes the coefficients from the fields just set. The PEAK then gives its full 6 dB
        // at its own frequency and close to 0 dB at 10 Hz and 20 kHz.
        point.reconfigure();
        assertEquals(6, point.log_result(1000), 0.01);
        assertEquals(0, point.log_result(10), 0.05);
        assertEquals(0, point.log_result(20000), 0.05);

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        new ObjectOutputStream(bytes).writeObject(eq);
        EQType copy = (EQType) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        BiQuadraticFilter read = copy.getPointsByCHNum(0)[15];
        assertEquals(1000, read.freq);
        assertEquals(4.41f, read.Q, 0);
        assertEquals(6f, read.boost, 0);
        assertEquals(Type.PEAK, read.type);
        assertEquals(true, read.enableState);
        // The coefficients are serialized with the point, so the copy answers 6 dB without another
        // reconfigure.
        assertEquals(6, read.log_result(1000), 0.01);
    }

    @Test
    public void crossoverOrder3LowPassCascade() {
        // Order 3 as the crossover builds it: one second-order point, one LOWPASS_FIRST, rest OFF
        CrossoverType chl = new CrossoverType();
        chl.lPoints[0].type = Type.BUTTERWORTH_LP;
        chl.lPoints[1].type = Type.LOWPASS_FIRST;
        for (BiQuadraticFilter point : chl.lPoints) {
            point.freq = 1000;
            point.reconfigure();
        }
        BiQuadraticFilter second = chl.lPoints[0], first = chl.lPoints[1];

        // With Q = 1/sqrt(2), the Butterworth section is 3.01 dB down at its cutoff and falls
        // about 12 dB per octave well above it. The first-order section is also 3.01 dB down there
        // but falls about 6 dB per octave.
        assertEquals(-3.01, second.log_result(1000), 0.05);
        assertEquals(12, second.log_result(2000) - second.log_result(4000), 0.5);
        assertEquals(-3.01, first.log_result(1000), 0.05);
        assertEquals(6, first.log_result(4000) - first.log_result(8000), 0.5);
        // Points left OFF are set to pass-through by reconfigure, so they read 0 dB at every
        // frequency tested.
        for (double hz : new double[]{20, 1000, 22000})
            assertEquals(0, chl.lPoints[4].log_result(hz), 1e-9);

        // Cascaded sections add in dB: -3.01 plus -3.01 plus 0 for each OFF point gives -6.02 at
        // the cutoff.
        double sum = 0;
        for (BiQuadraticFilter point : chl.lPoints)
            sum += point.log_result(1000);
        assertEquals(-6.02, sum, 0.05);
    }

    @Test
    public void stepsStayWithinBounds() {
        BiQuadraticFilter point = new EQType().getPointsByCHNum(1)[14];
        point.freq = Consts.MAX_FREQ;
        point.incF();
        assertEquals(Consts.MAX_FREQ, point.freq);
        point.freq = Consts.MIN_FREQ;
        point.decF();
        assertEquals(Consts.MIN_FREQ, point.freq);
        point.Q = Consts.MIN_Q;
        point.decQ();
        // decQ is clamped at MIN_Q, which formats with two decimals as 0.05.
        assertEquals("0.05", point.getQAsString());
    }
}
