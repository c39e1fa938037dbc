/*
 * Runs an interactive console round trip for DBProfiles. It reads the profile location and ABAP
 * logon data from standard input, fetches the profile content, and writes it to a local file in
 * UTF-8. If the user answers "y", it reads the file back, stores that text as the profile content,
 * then fetches and prints it again. DBException and IOException end the run with a stack trace or
 * a message.
 */
package com.sap.rprof.dbprofiles;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;

/**
 * This is a test class for the DBProfiles class.
 */
public class Test
{

	private static final String PROFILE_ENCODING = "UTF-8";

	/**
	 * Main method.
	 */
	public static void main (String[] args)
	{
		try
		{
			BufferedReader in = new BufferedReader(new InputStreamReader(System.in));

			// Ask the user for the profile data on DB.
			System.out.println("Enter Profile Attributes on DB:");
			System.out.print(" Application name in DB (max. 10 char): ");
			String appl = in.readLine();
			System.out.print(" Source file name in DB (max. 60 char): ");
			String filename = in.readLine();
			System.out.println("");
			
			// Ask the user for the login data to the application server.
			System.out.println("Enter ABAP Login Parameters:");
			System.out.print(" Client (3 char): ");
			String client = in.readLine();
			System.out.print(" User: ");
			String user = in.readLine();
			System.out.print(" Password: ");
			String password = in.readLine();
		
			System.out.print(" Language (2 char): ");
			String language = in.readLine();
			System.out.print(" Host name of the application server: ");
			String apsrvHost = in.readLine();
			System.out.print(" System number (2 char): ");
			String sysnum = in.readLine();
			System.out.println("");

			System.out.println("Enter file name to be used on the file system:");
			System.out.print(" File name of a temporary file: ");
			String fsFilename = in.readLine();

			// Create the profile access.
			
			DBProfiles profiles = new DBProfiles(client, user, password, language, apsrvHost, sysnum);
			
			// Read the contents of the profile from DB...
			String currProfileString = profiles.getProfile(appl, filename);
				
				
		    // ...and write to file.
		
			OutputStreamWriter myFileWriter =
			new OutputStreamWriter(new FileOutputStream(fsFilename), PROFILE_ENCODING);
			
			// The writer is closed before the prompt so the file is fully written before it may be
			// read back below.
			myFileWriter.write(currProfileString);
			myFileWriter.close();
			
			System.out.print("\n\n" + "File " + fsFilename 
					+ " with length " + currProfileString.length() + " written, "
							+ "write content back to DB (y/n) ? ");
			String decFlag = in.readLine();
			// Any answer other than "y" or "Y", or end of input, ends the program after the first
			// write.
			if (decFlag != null && decFlag.equalsIgnoreCase("y"))
			{
				// Read the contents of the profile from file.
				StringBuffer profileBuffer = new StringBuffer(65536);
				BufferedReader reader;
				File readFile = new File(fsFilename);
				char inbuf[] = new char[512];
				int nc;
				
				// An opening error is printed and ends main before anything is written back to the
				// DB.
				try
				{
					reader = new BufferedReader(
							 new InputStreamReader(
							 new FileInputStream(readFile), PROFILE_ENCODING));
					
				}
				catch (FileNotFoundException fnfe)
				{
					fnfe.printStackTrace();
					return;
				}
				catch (UnsupportedEncodingException uee)
				{
					uee.printStackTrace();
					return;
				}
				// Reads up to 512 chars per pass; read returns -1 at end of stream, which ends the
				// loop, and a zero count appends nothing. Example: a 1200-char file is read as
				// 512, 512, 176, then -1.
				do
				{
					try
					{
						nc = reader.read(inbuf, 0, 512);
						if (nc > 0)
						{
							profileBuffer.append(inbuf, 0, nc);
						}
					}
					catch (IOException ioe)
					{
						ioe.printStackTrace();
						return;
					}
				}
				while (nc >= 0);
				// A close failure is ignored, since the whole content is already in profileBuffer.
				try
				{
					reader.close();
				}
				catch (IOException ioe)
				{
				}
				System.out.println("New source read successfully from file\n\n");
				String profileString = profileBuffer.toString();
				
				// Write the content back to the DB.
				profiles.setProfile(appl, filename, profileString);
				
			    
				// ...and read back from DB.
				String writtenProfileString = profiles.getProfile(appl, filename);
			    
			    // The printed text comes from a fresh read of the DB, so it shows what was stored
			    // rather than profileString itself.
			    System.out.println("\n\nRe-Read content, written to DB:");

			    System.out.println(writtenProfileString);
			}
		}
		catch (DBException ex)
		{
			ex.printStackTrace();
		}
		catch (IOException ex)
		{
			System.out.println(ex.toString());
		}
	}

}
