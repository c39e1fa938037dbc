package com.sap.rprof.dbprofiles;

import java.io.PrintStream;
import java.io.PrintWriter;

/**
 * The class <code>WrapperException</code> defines an exception object
 * which can wrap a embedded <code>Exception</code> object.
 * When any method is accessed on this object, the processing goes to the embedded
 * <code>Exception</code> if there is one.
 */
public class WrapperException extends Exception
{
	/**
	 * The embedded <code>Exception</code> object.
	 */
	protected Exception embeddedExcp = null;
	
	public WrapperException()
	{
		super();
	}
	
	/**
	 * Creates a new instance
	 */
	public WrapperException(String message) {
		super(message);
	}
	
	public WrapperException(Exception exception) {
		embeddedExcp = exception;
	}
	
	/**
	 * Converts the object to a string representation.
	 *
	 * @return a string representation
	 */
	public String toString() {
		if (embeddedExcp == null)
			return super.toString();
		else
			return embeddedExcp.toString();
	}
	
	/**
	 * Prints the exception stack trace.
	 *
	 */
	public void printStackTrace() {
		if (embeddedExcp != null)
			embeddedExcp.printStackTrace();
		else
			super.printStackTrace();
	}
	
	/**
	 * Prints the exception stack trace.
	 *
	 * @param stream OutputStream
	 */
	public void printStackTrace(PrintStream stream) {
		if (embeddedExcp != null)
			embeddedExcp.printStackTrace(stream);
		else
			super.printStackTrace(stream);
	}
	
	/**
	 * Prints the exception stack trace.
	 *
	 * @param writer PrintWriter
	 */
	
	public void printStackTrace(PrintWriter writer) {
		if (embeddedExcp != null)
			embeddedExcp.printStackTrace(writer);
		else
			super.printStackTrace(writer);
	}
	
	/**
	 * Retrieves the message of this exception
	 *
	 * @return java.lang.String
	 */
	public String getMessage() {
		if (embeddedExcp != null)
			return embeddedExcp.getMessage();
		else
			return super.getMessage();
	}
	
	public String getLocalizedMessage() {
		if (embeddedExcp != null)
			return embeddedExcp.getLocalizedMessage();
		else
			return super.getLocalizedMessage();
	}
}
