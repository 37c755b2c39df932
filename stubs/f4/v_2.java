// Stand-in for the obfuscated random helper (f4.v_2).
package f4;

public class v_2 {
    // Uniform random double in [min, max).
    public static double j(double min, double max) {
        return min + Math.random() * (max - min);
    }
}
