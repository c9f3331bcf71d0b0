/*
 * Computes a linear kernel, the dot product of two sparse vectors given as ascending index arrays
 * with matching value arrays; the strings are ignored. If NORMALIZE is set, the dot product is
 * divided by the square root of each vector's self product, giving cosine similarity. For example,
 * {1:2, 3:1} and {3:4, 5:1} give a dot product of 4 and self products of 5 and 17, so the
 * normalized result is 4/sqrt(85) ≈ 0.434.
 */
package edu.cytevik.aifb.kernels.examples;

import edu.cytevik.aifb.kernels.api.Kernel;

import java.io.IOException;
import java.util.Properties;

public class Linear implements Kernel
{
	public static final String PARAMETER_NORMALIZE="edu.cytevik.aifb.kernels.examples.Linear.NORMALIZE";
	private boolean m_normalize=false;
	
	public Linear() throws IOException
	{
		printSettings();
	}
	
	public Linear(Properties props) throws Exception
	{
		if (props.containsKey(PARAMETER_NORMALIZE))
			m_normalize=Boolean.valueOf(props.getProperty(PARAMETER_NORMALIZE));
		printSettings();
	}
	
	private void printSettings()
	{
		System.out.println(Linear.class.getCanonicalName()+" says:");
		System.out.println("Parameter "+PARAMETER_NORMALIZE+" is "+m_normalize);		
	}

	public double evaluate(long[] arg1indices, float[] arg1values,
			String arg1string, long[] arg2indices, float[] arg2values,
			String arg2string) throws Exception
	{
		double result=evaluateInternal(arg1indices, arg1values,arg2indices,arg2values);
		// A zero result is returned as is, which saves two passes and never divides 0 by 0 when a
		// vector is empty.
		if (result!=0.0 && m_normalize) 
		{
			result=result/Math.sqrt(evaluateInternal(arg1indices, arg1values,arg1indices,arg1values)*evaluateInternal(arg2indices, arg2values,arg2indices,arg2values));
		}
		return result;
	}
	
	// sparse dot product over index arrays sorted in ascending order
	private double evaluateInternal(long[] arg1indices, float[] arg1values, long[] arg2indices, float[] arg2values) throws Exception
	{
		double result=0.0;
		int index2=0;
		for (int index1=0;index1<arg1indices.length && index2<arg2indices.length;index1++)
		{
			// index2 only moves forward and never resets, so one merge pass suffices, but only if
			// both index arrays are sorted ascending.
			for (;index2<arg2indices.length && arg2indices[index2]<arg1indices[index1];index2++);
			if (index2<arg2indices.length && arg2indices[index2]==arg1indices[index1])
			{	
				result+=arg1values[index1]*arg2values[index2];
			}
		}
		return result;
	}

}
