/*
 * Smooths a signal with an exponential moving average: each result is alpha times the new sample
 * plus one minus alpha times the previous result, starting from zero.
 */
package it.elbevex.utils.filters;

public class ExponentialMobileAverageFilter {
	double alpha = 0.75;
	double ma_new;
	double ma_old;
	int collectedSamples;
	int samples;
	boolean average = false;

	public ExponentialMobileAverageFilter(double alpha) {
		average = false;
		ma_old=0.0;
		this.alpha=alpha;
		collectedSamples = 0;
	}

	public void setalpha(double value)
	{
		alpha = value;
	}
	
	public double estimateMeanValue(double data)
	{
		if(collectedSamples < samples){
			collectedSamples++;
		}
		else
			average = true;

		// With alpha 0.75 and samples of 8, the first result is 6.0 and the second 7.5, rising
		// toward 8.
		ma_new=alpha*data + (1-alpha)*ma_old;
		
		ma_old = ma_new;

		return ma_new;
	}

	public void reset()
	{

		collectedSamples = 0;
		ma_old = 0.0;
		average = false;
		collectedSamples = 0;
	}
	
	
}
