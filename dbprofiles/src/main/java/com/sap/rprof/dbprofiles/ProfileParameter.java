package com.sap.rprof.dbprofiles;

import com.sap.rprof.dbprofiles.log.Logger;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;

/** Represents one parameter. Contains its (Java-profile) attributes. */

public class ProfileParameter
{

	// System logging and tracing.
	private static final Logger myLogger = 
		Logger.getLogger (ProfileParameter.class.getName());
	
	static final String VAL_ENCODING = "UTF-8";
	static final String CFACTOR = "Moloko";
	static final int CRADIX = 29;

	private String name; // Name of parameter.
	private String type; // "string", "pwd".
	private String value; // Encoded value of parameter.
	private String defaultValue; // Default value of parameter.
	private String description; // Description of parameter.
	private boolean visible; // Visible.
	private String severity; // Severity, default "medium".
	private boolean delete; // Delete marker.
	private boolean encoded; // Value is encoded.
	private String owner; // Owner of parameter.
	private String since; // Starting revision.
	private String till; // Ending revision.

	
	/**
	 * Constructor of <code>ProfileParameter</code>.
	 * 
	 * @param type Type of profile parameter ("string", "pwd", null).
	 * @param name Name of profile parameter.
	 * @param value Value of profile parameter.
	 */
	public ProfileParameter (String type, String name, String value)
	{
		init(type, name);
		setValue(value);
	}

	
	/**
	 * Constructor of <code>ProfileParameter</code>.
	 * 
	 * @param type Type of profile parameter ("string", "pwd", null).
	 * @param name Name of profile parameter.
	 * @param value Value of profile parameter.
	 * @param valueEncoded If true, value is encoded, otherwise value is not encoded.
	 */
	public ProfileParameter (String type, String name, String value, boolean valueEncoded)
	{
		init(type, name);
		if (valueEncoded)
		{
			this.value = value; // No encoding if value is encoded.
			this.encoded = true;
		}
		else
		{
			setValue(value);
		}
	}

	
	private void init (String type, String name)
	{
		this.type = type;
		this.name = name;
		
		if (type == null)
		{
			if (name.endsWith(".pwd"))
			{
				this.type = "pwd";
			}
			else
			{
				this.type = "string";
			}
		}
		this.severity = "medium"; // Default severity.
		this.visible = true; // Default visibility.
		this.delete = false;
	}

	
	/**
	 * Returns the default value of this profile parameter.
	 * 
	 * @return The default value of this profile parameter or null.
	 */
	public String getDefaultValue ()
	{
		return this.defaultValue;
	}

	
	/**
	 * Indicates whether this profile parameter is to be deleted.
	 * 
	 * @return True, if parameter is to be deleted. False otherwise.
	 */
	public boolean isDelete ()
	{
		return this.delete;
	}

	
	/**
	 * Returns the description of this profile parameter.
	 * 
	 * @return The description of this profile parameter or null.
	 */
	public String getDescription ()
	{
		return this.description;
	}

	
	/**
	 * Indicates whether the value of this profile parameter has been encoded.
	 * 
	 * @return True, if this profile parameter's value has been encoded.
	 *         False otherwise.
	 */
	public boolean isEncoded ()
	{
		return this.encoded;
	}

	
	/**
	 * Returns the name of this profile parameter.
	 * 
	 * @return The name of this profile parameter.
	 */
	public String getName ()
	{
		return this.name;
	}

	
	/**
	 * Returns the owner of this profile parameter.
	 * 
	 * @return The owner of this profile parameter or null.
	 */
	public String getOwner ()
	{
		return this.owner;
	}

	
	/**
	 * Returns the severity of this profile parameter.
	 * 
	 * @return The severity of this profile parameter.
	 */
	public String getSeverity ()
	{
		return this.severity;
	}

	
	/**
	 * Returns the starting revision of this profile parameter.
	 * 
	 * @return The starting revision of this profile parameter or null.
	 */
	public String getSince ()
	{
		return this.since;
	}

	
	/**
	 * Returns the ending revision of this profile parameter.
	 * 
	 * @return The ending revision of this profile parameter or null.
	 */
	public String getTill ()
	{
		return this.till;
	}

	
	/**
	 * Returns the type of this profile parameter.
	 * 
	 * @return The type ("pwd", "string") of this profile parameter.
	 */
	public String getType ()
	{
		return this.type;
	}

	
	/**
	 * Returns the value of this profile parameter.
	 * 
	 * @return The value of this profile parameter.
	 */
	public String getValue ()
	{
		String tResult = null;
		
		if (this.encoded)
		{
			tResult = ProfileParameter.decVal(this.value);
		}
		else
		{
			tResult = this.value;
		}
		return tResult;
	}

	
	/**
	 * Returns the <em>document</em> value of this profile parameter.
	 * 
	 * @return The value as stored, encoded if this profile parameter is encoded.
	 */
	public String getDocumentValue() {
		return this.value;
	}
	
	
	/**
	 * Indicates whether this profile parameter is visible.
	 * 
	 * @return True, if this profile parameter is to be visible in Java profile
	 *         file. False otherwise.
	 */
	public boolean isVisible ()
	{
		return this.visible;
	}


	/**
	 * Sets the default value of this profile parameter.
	 * 
	 * @param defaultValue Default value.
	 */
	public void setDefaultValue (String defaultValue)
	{
		this.defaultValue = defaultValue;
	}

	/**
	 * Sets the delete marker of this profile parameter.
	 * 
	 * @param delete Indicates whether this profile parameter is to be deleted.
	 */
	public void setDelete (boolean delete)
	{
		this.delete = delete;
	}
	

	/**
	 * Sets the description of this profile parameter.
	 * 
	 * @param description Description.
	 */
	public void setDescription (String description)
	{
		this.description = description;
	}

	
	/**
	 * Sets the owner of this profile parameter.
	 * 
	 * @param owner Owner.
	 */
	public void setOwner (String owner)
	{
		this.owner = owner;
	}
	

	/**
	 * Sets the severity of this profile parameter.
	 * 
	 * @param severity The severity of this profile parameter.
	 */
	public void setSeverity (String severity)
	{
		this.severity = severity;
	}


	/**
	 * Sets the start revision of this profile parameter.
	 * 
	 * @param since Revision.
	 */
	public void setSince (String since)
	{
		this.since = since;
	}

	
	/**
	 * Sets the end revision of this profile parameter.
	 * 
	 * @param till Revision.
	 */
	public void setTill (String till)
	{
		this.till = till;
	}

	
	/**
	 * Sets the value of this profile parameter.
	 * 
	 * @param newValue The new value of this profile parameter (encoded
	 *                 or not encoded, depending on type).
	 */
	public void setValue (String newValue)
	{
		if (this.type.equals("pwd"))
		{
			if (newValue.length() == 0)
			{
				this.value = newValue;
				this.encoded = true;
			}
			else
			{
				this.value = ProfileParameter.encVal(newValue);
				if (this.value != newValue)
				{
					this.encoded = true;
				}
				else
				{
					this.encoded = false;
				}
			}
		}
		else
		{
			this.value = newValue; // No encoding if type is not "pwd".
			this.encoded = false;
		}
	}

	
	/**
	 * Sets the visibility of this profile parameter.
	 * 
	 * @param visible If true, parameter is to be visible in Java profile file.
	 *                If false, parameter is not to be visible.
	 */
	public void setVisible (boolean visible)
	{
		this.visible = visible;
	}


	static String encVal (String val)
	{
		if (val.length() == 0)
		{
			return val;
		}
		try
		{
			byte[] ba1 = ProfileParameter.CFACTOR.getBytes(VAL_ENCODING);
			BigInteger bi1 = new BigInteger(ba1);
			byte[] ba2 = val.getBytes(VAL_ENCODING);
			BigInteger bi2 = new BigInteger(ba2);
			BigInteger product = bi1.multiply(bi2);
			return product.toString(CRADIX);
		}
		catch (UnsupportedEncodingException usee)
		{
			myLogger.debug("UnsupportedEncodingException thrown, try to use original value", usee);
			return val;
		}
	}

	
	private static String decVal (String val)
	{
		if (val.length() == 0)
		{
			return val;
		}
		try
		{
			byte[] ba1 = ProfileParameter.CFACTOR.getBytes(VAL_ENCODING);
			BigInteger bi1 = new BigInteger(ba1);
			BigInteger product = new BigInteger(val, CRADIX);
			BigInteger bi2 = product.divide(bi1);
			byte[] ba2 = bi2.toByteArray();
			return new String(ba2, VAL_ENCODING);
		}
		catch (UnsupportedEncodingException usee)
		{
			myLogger.debug("UnsupportedEncodingException thrown, try to use original value", usee);
			return val;
		}
		catch (NumberFormatException nfe)
		{
			myLogger.debug("NumberFormatException thrown, try to use original value", nfe);
			return val;
		}
		catch (ArithmeticException ae)
		{
			myLogger.debug("ArithmeticException thrown, try to use original value", ae);
			return val;
		}
	}

}
