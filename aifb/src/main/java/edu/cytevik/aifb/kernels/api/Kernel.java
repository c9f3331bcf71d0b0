package edu.cytevik.aifb.kernels.api;

/**
 * Interface of all KM backend kernels.
 * The constructor should take a java.util.Properties object with configuration parameters (or the default constructor). 
 *
 */
public interface Kernel
{
	/**
	 * Evaluates Kernel on the given arguments
	 * @param numericalFeatures1 array of feature numbers (the "keys" in the sparse vector representation)
	 * @param correspondingValues1 array of degrees of membership of the features in numericalFeatures1
	 * @param string1 string argument, can be null.
	 * @param numericalFeatures2 array of feature numbers of the second argument
	 * @param correspondingValues2 array of degrees of membership of the features in numericalFeatures2
	 * @param string2 string argument, can be null.
	 */
	public double evaluate(long[] numericalFeatures1, float[] correspondingValues1, String string1, long[] numericalFeatures2, float[] correspondingValues2, String string2) throws Exception;
	
}
