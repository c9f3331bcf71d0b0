package edu.cytevik.aifb.kernels.api;

/**
 * An exception that gets thrown when problems occur during initialisation, e.g. if configuration data is bogus or missing.
 *
 */
public class KernelInitializationException extends Exception
{
	/**
	 * Fixed so that serialized instances stay readable while the class shape is unchanged.
	 */
	private static final long serialVersionUID = -6410561753097758424L;

	public KernelInitializationException()
	{
		super();
	}
	
	public KernelInitializationException(String message)
	{
		super(message);
	}
	
	/**
	 * Without a message, Throwable derives the message from the cause, e.g. a wrapped constructor
	 * failure.
	 */
	public KernelInitializationException(Throwable cause)
	{
		super(cause);
	}

	public KernelInitializationException(String message, Throwable cause)
	{
		super(message,cause);
	}


}
