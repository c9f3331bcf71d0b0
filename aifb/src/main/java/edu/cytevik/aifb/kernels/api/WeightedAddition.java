package edu.cytevik.aifb.kernels.api;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.util.Iterator;
import java.util.Properties;

/**
 * WeightedAddition is a meta-kernel which allows to combine several subkernels into a single kernel
 * using a weighted sum.
 * The subkernels are just as many instances of the Kernel interface. These can be on different features or the same feature.
 * In the properties file, they are enumerated using the parameters PARAMETER_NS_BACKENDKERNEL, PARAMETER_NS_BACKENDWEIGHT, PARAMETER_NS_BACKENDCONFIG with three different parameters types.
 * 
 * Indices 1...n have to be given to each parameter, i.e. 
 * edu.cytevik.aifb.kernels.api.WeightedAddition.BACKENDKERNEL.1, edu.cytevik.aifb.kernels.api.WeightedAddition.BACKENDKERNEL.2, ...
 * 
 *  Every kernel with a PARAMETER_NS_BACKENDCONFIG entry is initialized using those configuration properties, otherwise using its default constructor. 
 *  
 *  Notice that PARAMETER_NS_BACKENDCONFIG is expected to store the file content as a String, not a file name!
 *
 */
public class WeightedAddition implements Kernel
{
	Kernel[] m_backends;
	double[] m_backendWeights;
	public static final String PARAMETER_NS_BACKENDKERNEL="edu.cytevik.aifb.kernels.api.WeightedAddition.BACKENDKERNEL";
	public static final String PARAMETER_NS_BACKENDWEIGHT="edu.cytevik.aifb.kernels.api.WeightedAddition.BACKENDWEIGHT";
	public static final String PARAMETER_NS_BACKENDCONFIG="edu.cytevik.aifb.kernels.api.WeightedAddition.BACKENDCONFIG";
	public static final String PARAMETER_SPLIT_ARGSTRINGS="edu.cytevik.aifb.kernels.api.WeightedAddition.SPLIT_ARGSTRINGS";
	
	private boolean m_split_argstrings=false;

	public WeightedAddition(Properties p) throws Exception
	{
		int num_kernels=0;
		Iterator<Object> it=p.keySet().iterator();
		while (it.hasNext())
		{
			// Every key with this prefix counts as one kernel. Indices must therefore run 1..n
			// without gaps, otherwise the lookup below finds null and throws.
			if (it.next().toString().startsWith(PARAMETER_NS_BACKENDKERNEL))num_kernels++;
		}
		if (p.containsKey(PARAMETER_SPLIT_ARGSTRINGS))
			m_split_argstrings=Boolean.parseBoolean(p.getProperty(PARAMETER_SPLIT_ARGSTRINGS));
		// With no kernel keys both arrays are empty and evaluate always returns 0.0.
		m_backends=new Kernel[num_kernels];
		m_backendWeights=new double[num_kernels];
		
		StringBuffer message=new StringBuffer();
		message.append(WeightedAddition.class.getCanonicalName()+" says:\n");
		message.append("Parameter "+PARAMETER_SPLIT_ARGSTRINGS+" is "+m_split_argstrings+"\n");
		for (int i=1;i<=num_kernels;i++)
		{
			String kernelname=p.getProperty(PARAMETER_NS_BACKENDKERNEL+"."+i);
			String kernelweight=p.getProperty(PARAMETER_NS_BACKENDWEIGHT+"."+i);
			if (kernelname==null || kernelweight==null)
				throw new Exception("Incomplete kernel/weight declaration for kernel: '"+i+"'");
			Class<?> kernelclass=Class.forName(kernelname);
			String kernelprops=p.getProperty(PARAMETER_NS_BACKENDCONFIG+"."+i);
			if (kernelprops==null) 
			{
				// InstantiationException is rethrown with a hint that this kernel class needs a
				// configuration.
				try { m_backends[i-1]=(Kernel)kernelclass.newInstance(); }
				catch(InstantiationException e) { throw new Exception("Incomplete kernel/weight declaration for kernel: '"+i+"' (requires configuration file)"); }
			}
			else
			{
				// Properties.load(InputStream) decodes ISO-8859-1, so the string is encoded the
				// same way to round-trip its characters.
				InputStream in=new ByteArrayInputStream(kernelprops.getBytes("ISO-8859-1"));
				Properties props=new Properties();
				props.load(in);
				in.close();
				// The backend's own exception is unwrapped and kept as the cause. A class without
				// a Properties constructor fails here with NoSuchMethodException.
				try { m_backends[i-1]=(Kernel)kernelclass.getConstructor(Properties.class).newInstance(props); }
				catch (InvocationTargetException e) { throw new KernelInitializationException("Error when initializing backend kernel '"+i+"'",e.getCause()); }
			}
			// A non-numeric weight throws NumberFormatException. Zero is allowed, negative is
			// rejected.
			m_backendWeights[i-1]=Double.parseDouble(kernelweight);
			if (m_backendWeights[i-1]<0)
				throw new KernelInitializationException("Invalid backend weight parameter for kernel'"+i+"' (must not be negative!)");
			message.append("Parameter "+PARAMETER_NS_BACKENDKERNEL+"."+i+" is "+kernelname+"\n");
			message.append("Parameter "+PARAMETER_NS_BACKENDWEIGHT+"."+i+" is "+kernelweight+"\n");			
			message.append("Parameter "+PARAMETER_NS_BACKENDCONFIG+"."+i+" is\n"+kernelprops+"\n");
		}
		// The summary is printed only after every kernel has been built.
		System.out.print(message);
		System.out.flush();
	}

	public double evaluate(long[] arg1indices, float[] arg1values, String arg1string, long[] arg2indices,
			float[] arg2values, String arg2string) throws Exception
	{
		double sum=0.0;
		if (!m_split_argstrings)
		{
			for (int i=0;i<m_backends.length;i++)
			{
				// Every backend gets the same arguments. For example, weights 0.5 and 2 with
				// results 1 and 3 give 0.5*1 + 2*3 = 6.5.
				sum+=m_backendWeights[i]*m_backends[i].evaluate(arg1indices,arg1values,arg1string,arg2indices,arg2values,arg2string);
			}
			return sum;
		}
		else
		{
			// argument strings are split at '#', one part per backend kernel
			String[] arg1parts=arg1string.split("#");
			String[] arg2parts=arg2string.split("#");
			for (int i=0;i<m_backends.length;i++)
			{
				// Both strings must be non-null in this mode. split drops trailing empty parts, so
				// "x#" yields one part and backend 2 gets "".
				sum+=m_backendWeights[i]*m_backends[i].evaluate(arg1indices,arg1values,i<arg1parts.length?arg1parts[i]:"",arg2indices,arg2values,i<arg2parts.length?arg2parts[i]:"");
			}			
			return sum;
		}

	}

}
