/*
 * Persists three settings (starting level, music flag and tutorial step) as one value per line in
 * a local file, and only on Android; elsewhere read and write do nothing. read must take the
 * fields in the same order that write emits them.
 */
package com.galdebex.rotris;

import com.sellevo.zengine.core.OSType;
import com.sellevo.zengine.core.Z;
import com.sellevo.zengine.core.io.FileHandle;
import com.sellevo.zengine.core.io.FileReader;
import com.sellevo.zengine.core.io.FileWriter;

import java.io.IOException;

class Configs
{
	static int starting_level = 0;
	static boolean musicOn = true;
	static int tuto_step = 0;
	
	private static FileHandle file = new FileHandle("config", 0);
	
    private static int readInt(FileReader reader) throws IOException
    {
        String line = reader.readLine();

        // A missing or blank line reads as 0, so a shorter file still loads.
        if (line == null || line.length() == 0)
            return 0;

        return Integer.parseInt(line);
    }

    /**
     * Blank or missing reads as false.
     */
    private static boolean readBoolean(FileReader reader) throws IOException
    {
        String line = reader.readLine();

        if (line == null || line.length() == 0)
            return false;

        return Boolean.parseBoolean(line);
    }

    private static void writeInt(FileWriter writer, int n) throws IOException
    {
        writer.write(Integer.toString(n));
        writer.write("\n");
    }

    private static void writeBoolean(FileWriter writer, boolean b) throws IOException
    {
        writer.write(Boolean.toString(b));
        writer.write("\n");
    }
	
	static void read()
	{
		// Other platforms keep the in-memory defaults.
		if(Z.osType == OSType.Android)
		{
			if(file.exists())
			{
				FileReader reader = new FileReader(file);
				
				try 
				{
					starting_level = readInt(reader);
					musicOn = readBoolean(reader);
					tuto_step = readInt(reader);
					
					reader.close();
					
					// Reports the loaded starting level through an engine command.
					Z.engine.exec("sendScore " + "LEADERBOARD_ID " + starting_level);
				} 
				catch (IOException e) 
				{
					starting_level = 0;
				}
			}
			else
			{
				// No file yet: create one holding the current values.
				starting_level = 0;
				write();
			}
		}
	}

    static void write()
    {
    	if(Z.osType == OSType.Android)
    	{
	        FileWriter writer = new FileWriter(file);
	
	        try
	        {
	            writeInt(writer, starting_level);
	            writeBoolean(writer, musicOn);
	            writeInt(writer, tuto_step);
	
	            writer.close();
	        }
	        catch (IOException e)
	        {
	            e.printStackTrace();
	        }
    	}
    }

    /**
     * musicOn is left as it is.
     */
    static void reset()
    {
        starting_level = 0;
        tuto_step = 0;

        Configs.write();
    }
}
