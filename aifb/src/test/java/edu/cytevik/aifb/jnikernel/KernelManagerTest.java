/*
 * Exercises the static KernelManager entry points the way the native side calls them. Each test
 * first calls initialize with a kernel class name and the path of a properties file written into a
 * per-test temporary folder, then calls evaluate on two sparse vectors (index and value arrays)
 * plus an argument string each. A later initialize call takes effect over an earlier one, as the
 * first test shows by switching from cosine to dot product. Errors surface either directly, as
 * ClassNotFoundException and FileNotFoundException, or wrapped in InvocationTargetException when
 * the kernel's own setup rejects its parameters.
 */
package edu.cytevik.aifb.jnikernel;

import static org.junit.Assert.*;

import edu.cytevik.aifb.kernels.api.KernelExecutionException;
import edu.cytevik.aifb.kernels.api.KernelInitializationException;
import edu.cytevik.aifb.kernels.api.WeightedAddition;
import edu.cytevik.aifb.kernels.examples.Linear;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.lang.reflect.InvocationTargetException;
import java.util.Properties;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Drives the kernels through KernelManager as the native kernel machine does: initialize with a
 * class name and a parameter file, then evaluate.
 */
public class KernelManagerTest
{
	/**
	 * JUnit makes a fresh folder before each test and deletes it afterwards, so parameter files
	 * never leak between tests.
	 */
	@Rule public TemporaryFolder tmp=new TemporaryFolder();

	private static final String WA=WeightedAddition.class.getName();

	/**
	 * Reads keyValues as alternating key and value. An odd count fails at keyValues[i+1]. No
	 * arguments give a file with no properties.
	 */
	private String paramFile(String... keyValues) throws Exception
	{
		Properties p=new Properties();
		for (int i=0;i<keyValues.length;i+=2) p.setProperty(keyValues[i],keyValues[i+1]);
		File f=tmp.newFile();
		// The stream is closed before the path is returned, so the file is complete when
		// initialize reads it.
		try (FileOutputStream out=new FileOutputStream(f)) { p.store(out,null); }
		return f.getPath();
	}

	private static double eval(long[] i1, float[] v1, String s1, long[] i2, float[] v2, String s2) throws Exception
	{
		return KernelManager.evaluate(i1,v1,s1,i2,v2,s2);
	}

	/**
	 * Both vectors are empty, so only the argument strings can contribute to the result.
	 */
	private static double strings(String s1, String s2) throws Exception
	{
		return eval(new long[0],new float[0],s1,new long[0],new float[0],s2);
	}

	@Test
	public void linearGivesCosineWhenNormalizedAndDotProductOtherwise() throws Exception
	{
		// Only index 1 is shared, so the dot product is 3*4=12. The norms are 3 and 5, so the
		// cosine is 12/15=0.8.
		long[] i1={1}, i2={1,2};
		float[] v1={3}, v2={4,3};
		KernelManager.initialize(Linear.class.getName(),paramFile(Linear.PARAMETER_NORMALIZE,"true"));
		assertEquals(0.8,eval(i1,v1,null,i2,v2,null),1e-9);
		// A file without the normalize key leaves Linear unnormalized, giving the plain dot
		// product 12.
		KernelManager.initialize(Linear.class.getName(),paramFile("other","x"));
		assertEquals(12.0,eval(i1,v1,null,i2,v2,null),1e-9);
		// the sparse merge skips indices the other vector lacks
		assertEquals(7.0,eval(new long[]{1,3,5},new float[]{1,7,2},null,new long[]{2,3},new float[]{9,1},null),1e-9);
	}

	@Test
	public void firstCharacterReadsNoParameterFile() throws Exception
	{
		// The parameter file does not exist, yet initialization succeeds, unlike Linear further
		// down.
		KernelManager.initialize("edu.cytevik.aifb.kernels.examples.FirstCharacter",tmp.getRoot()+"/missing");
		assertEquals(1.0,strings("apple","avocado"),0);
		// The first-character comparison is case-sensitive, and a null or empty string never
		// matches.
		assertEquals(0.0,strings("apple","Avocado"),0);
		assertEquals(0.0,strings(null,"a"),0);
		assertEquals(0.0,strings("","a"),0);
	}

	@Test
	public void weightedAdditionSumsWeightedBackends() throws Exception
	{
		// Backends are numbered by the suffix after each namespace key. A BACKENDCONFIG value is
		// itself properties text, here normalize=true for the Linear backend.
		KernelManager.initialize(WA,paramFile(
				WeightedAddition.PARAMETER_NS_BACKENDKERNEL+".1",Linear.class.getName(),
				WeightedAddition.PARAMETER_NS_BACKENDWEIGHT+".1","0.5",
				WeightedAddition.PARAMETER_NS_BACKENDCONFIG+".1",Linear.PARAMETER_NORMALIZE+"=true\n",
				WeightedAddition.PARAMETER_NS_BACKENDKERNEL+".2","edu.cytevik.aifb.kernels.examples.FirstCharacter",
				WeightedAddition.PARAMETER_NS_BACKENDWEIGHT+".2","2"));
		// 0.5 * cosine 0.8 + 2 * first characters equal
		assertEquals(2.4,eval(new long[]{1},new float[]{3},"ab",new long[]{1,2},new float[]{4,3},"ax"),1e-9);
	}

	@Test
	public void weightedAdditionSplitsArgumentStringsPerBackend() throws Exception
	{
		String fc="edu.cytevik.aifb.kernels.examples.FirstCharacter";
		// Both backends are FirstCharacter, with weights 1 and 3, and each receives its own part
		// of the argument strings split at '#'.
		KernelManager.initialize(WA,paramFile(
				WeightedAddition.PARAMETER_SPLIT_ARGSTRINGS,"true",
				WeightedAddition.PARAMETER_NS_BACKENDKERNEL+".1",fc,
				WeightedAddition.PARAMETER_NS_BACKENDWEIGHT+".1","1",
				WeightedAddition.PARAMETER_NS_BACKENDKERNEL+".2",fc,
				WeightedAddition.PARAMETER_NS_BACKENDWEIGHT+".2","3"));
		// Part 1 compares 'a' with 'x' and scores 0. Part 2 compares 'b' with 'b' and scores 1,
		// weighted to 3.
		assertEquals(3.0,strings("a#b","x#b"),0);
		// Part 1 compares 'a' with 'a' and scores 1*1. Part 2 of "a#" has no first character, so
		// it adds 0.
		assertEquals(1.0,strings("a#","a#b"),0);
	}

	@Test
	public void initializationErrors() throws Exception
	{
		// An unknown kernel class surfaces as ClassNotFoundException itself, not wrapped.
		try { KernelManager.initialize("edu.cytevik.aifb.kernels.examples.Missing",paramFile()); fail(); }
		catch (ClassNotFoundException e) {}
		// Linear, unlike FirstCharacter, reads its parameter file, so a missing path fails.
		try { KernelManager.initialize(Linear.class.getName(),tmp.getRoot()+"/missing"); fail(); }
		catch (FileNotFoundException e) {}
		try
		{
			// A backend kernel without a weight is rejected inside the kernel's setup. The error
			// arrives as the cause of an InvocationTargetException.
			KernelManager.initialize(WA,paramFile(WeightedAddition.PARAMETER_NS_BACKENDKERNEL+".1",Linear.class.getName()));
			fail();
		}
		catch (InvocationTargetException e) { assertTrue(e.getCause().getMessage().startsWith("Incomplete kernel/weight declaration")); }
		try
		{
			// A negative weight is rejected with a KernelInitializationException, also wrapped.
			KernelManager.initialize(WA,paramFile(WeightedAddition.PARAMETER_NS_BACKENDKERNEL+".1",Linear.class.getName(),
					WeightedAddition.PARAMETER_NS_BACKENDWEIGHT+".1","-1"));
			fail();
		}
		catch (InvocationTargetException e) { assertTrue(e.getCause() instanceof KernelInitializationException); }
	}

	@Test(expected=KernelExecutionException.class)
	public void nanResultIsAnExecutionError() throws Exception
	{
		// An empty parameter file leaves normalization off. NaN*1 makes the dot product NaN, which
		// evaluate reports as an execution error.
		KernelManager.initialize(Linear.class.getName(),paramFile());
		eval(new long[]{1},new float[]{Float.NaN},null,new long[]{1},new float[]{1},null);
	}
}
