package edu.cytevik.aifb.kernels.examples;

import edu.cytevik.aifb.kernels.api.Kernel;

/**
 * Returns 1.0 only when both strings are non-empty and share their first char, compared
 * case-sensitively.
 */
public class FirstCharacter implements Kernel
{

	/**
	 * computes the 0-1 kernel matching on the first character of the string arguments only.
	 * The rest of the arguments given are ignored.
	 */
	public double evaluate(long[] arg1indices, float[] arg1values,
			String arg1string, long[] arg2indices, float[] arg2values,
			String arg2string) throws Exception
	{
		// Null or empty strings never match.
		if (arg1string==null||arg2string==null||arg1string.length()==0||arg2string.length()==0) return 0.0;
		if (arg1string.charAt(0)==arg2string.charAt(0))
			return 1.0;
		else return 0.0;
	}

}
