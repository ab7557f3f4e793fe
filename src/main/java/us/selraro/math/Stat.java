/*
 * Static helpers for the arithmetic mean and the population standard deviation, which divides the
 * summed squared deviations by n rather than n-1.
 */
package us.selraro.math;

public class Stat {

    static public double mean(double[] a) {
        double total=0, size = a.length;
        for(int i=0;i<size;i++)
            total+=a[i];
        return total/size;
    }
    static public double StandardDeviation(double[] a, double mean) {
        double size = a.length;
        double rv = 0;

        for(int i=0;i<size;i++)
            rv += Math.pow(a[i]-mean, 2);

        // Example: {2, 4} with mean 3 gives squared deviations 1 and 1, so (1/2)*2 = 1 and the
        // result is 1; an empty array gives 0/0, which is NaN.
        rv = (1/size)*rv;
        rv = Math.sqrt(rv);
        return rv;
    }
    static public double StandardDeviation(double[] a) {
        double size = a.length;
        double rv = 0;
        // Computes the mean itself, then follows the same steps as the two-argument form.
        double mean = Stat.mean(a);

        for(int i=0;i<size;i++)
            rv += Math.pow(a[i]-mean, 2);
        
        rv = (1/size)*rv;
        rv = Math.sqrt(rv);
        return rv;
    }
    
}
