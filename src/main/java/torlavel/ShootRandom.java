/*
 * Random subclass whose nextInt returns a uniform value in [0, n), throwing for n ≤ 0.
 */
package torlavel;

import java.util.Random;

public final class ShootRandom extends Random{

	public ShootRandom(Shoot shoot) {
	}
	
	public final int nextInt(final int n) {
        int bits;
        int val;
        if (n <= 0) {
            throw new IllegalArgumentException("n must be positive");
        }
        if ((n & -n) == n) {  // i.e., n is a power of 2
            return (int) ((n * (long) next(31)) >> 31);
        }
        // Rejects draws from the final partial block of 31-bit values, detected when the sum
        // overflows negative.
        do {
            bits = next(31);
            val = bits % n;
        } while (bits - val + (n-1) < 0);
        
        return val;
    }

	
}
