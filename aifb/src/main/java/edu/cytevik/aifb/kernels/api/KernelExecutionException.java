package edu.cytevik.aifb.kernels.api;

/**
 * An exception that gets thrown when a problem occurs during the execution of the kernel. 
 *
 */
public class KernelExecutionException extends Exception
{

	/**
	 * Fixed so that serialized instances stay readable while the class shape is unchanged.
	 */
	private static final long serialVersionUID = 1833001923591298337L;

	public KernelExecutionException()
	{
		super();
	}

	public KernelExecutionException(String message)
	{
		super(message);
	}
	
	/**
	 * Without a message, Throwable derives the message from the cause.
	 */
	public KernelExecutionException(Throwable cause)
	{
		super(cause);
	}

	public KernelExecutionException(String message, Throwable cause)
	{
		super(message,cause);
	}


}
