/*
 * Estimates a running mean with a leaky accumulator. Each call adds the sample, takes the mean as
 * the accumulator divided by samples, then removes that mean, so the accumulator settles at
 * samples times a steady input.
 */
package it.elbevex.utils.filters;

public class MobileAverageFilter {
	double acc_avg;
	double media;
	double divider;
	int collectedSamples;
	int samples;
	boolean average = false;

	public MobileAverageFilter(int samples) {
		average = false;
		this.samples=samples;
		collectedSamples = 0;
		acc_avg=0;
		media = 0;
		// The reciprocal is computed once so each call multiplies instead of dividing; samples
		// stays fixed for the life of the object.
		divider = 1/((double)samples);
	}

	public double estimateMeanValue(double data)
	{
		// isAverage turns true only on call number 4*samples+1 and stays true until reset; with
		// samples 4, that is the 17th call.
		if(collectedSamples < samples*4){
			collectedSamples++;
		}
		else
			average = true;


		acc_avg += data; 

		// With samples 4 and a constant input of 8, the accumulator goes 8 to a mean of 2 and
		// leaves 6, then 14 to 3.5 and leaves 10.5. It climbs toward 32, where the mean is 8.
		media = acc_avg*divider;

		acc_avg -= media;


		return media;
	}

	public void reset()
	{
		average = false;
		collectedSamples = 0;
		acc_avg=0;
		media = 0;		
	}

	public double getMean()
	{
		return media;
	}

	public boolean isAverage()
	{
		return average;
	}
}
