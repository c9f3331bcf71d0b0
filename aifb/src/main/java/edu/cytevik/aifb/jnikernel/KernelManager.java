/*
 * Keeps one process-wide Kernel backend. initialize loads it by class name and evaluate forwards
 * every call to it. The backend is built reflectively, with Properties read from the parameter
 * file when the class has a Properties constructor and with its no-arg constructor otherwise.
 * evaluate also rejects NaN and infinite results. initialize must run first, or evaluate throws
 * NullPointerException on the null backend. Calling initialize again replaces the backend for all
 * callers.
 */
package edu.cytevik.aifb.jnikernel;

import edu.cytevik.aifb.kernels.api.Kernel;
import edu.cytevik.aifb.kernels.api.KernelExecutionException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Properties;

public class KernelManager
{
	private static final String VERSION="introduced v1.2, compatible v1.0++";
	
	private static Kernel backend;
	
	public static void initialize(String kernelClassString, String paramFileString) throws InstantiationException, InvocationTargetException, ClassNotFoundException, IllegalAccessException, FileNotFoundException, IOException 
	{
		System.out.println("(Kernel manager version pairing: "+VERSION+")");
		System.out.flush();

		Class<?> backendClass=Class.forName(kernelClassString);
		try
		{
			// getConstructor throws NoSuchMethodException before the file is opened, so a class
			// without this constructor never reads paramFileString.
			Constructor backendConstructor=backendClass.getConstructor(Properties.class);
			FileInputStream fis=new FileInputStream(new File(paramFileString));
			Properties props=new Properties();
			try
			{
				props.load(fis);
			}
			finally
			{
				// Closing in finally releases the stream even when load throws on malformed input.
				fis.close();
			}
			backend=(Kernel)backendConstructor.newInstance(props);
		}
		catch (NoSuchMethodException e)
		{
			backend=(Kernel)backendClass.newInstance();
		}
		System.out.flush();
	}

	public static double evaluate(long[] arg1indices, float[] arg1values, String arg1string, long[] arg2indices, float[] arg2values, String arg2string) throws Exception
	{
		double result=backend.evaluate(arg1indices,arg1values,arg1string,arg2indices,arg2values,arg2string);
		// Invalid values raise an exception instead of reaching the caller, whichever backend
		// produced them.
		if (Double.isNaN(result) || Double.isInfinite(result))
			throw new KernelExecutionException("Invalid Kernel Result: "+result);
		return result;
	}
	
	public static Kernel getCurrentBackend()
	{
		return backend;
	}


}
