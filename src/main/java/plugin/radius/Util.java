package plugin.radius;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;

/**
Utility class
*/
public class Util {

	/**
	Converts int to byte array
	@param data integer data to be converted
	@return bytes
	*/
	public static byte[] intToBytes(int data)
	{
		// Big-endian, e.g. 5060 becomes 00 00 13 C4.
		byte[] dataout = new byte[4];
		dataout[0] = (byte) ((data >>> 24) & 0xFF);
		dataout[1] = (byte) ((data >>> 16) & 0xFF);
		dataout[2] = (byte) ((data >>>  8) & 0xFF);
		dataout[3] = (byte) ((data >>>  0) & 0xFF);
		return dataout;
	}

	/**
	Converts long to byte array by unsigned int
	@param data long data to be converted
	@return bytes
	*/
	public static byte[] longToUintToBytes(long data)
	{
		// Keeps only the low 32 bits, big-endian. For example, 4294967297 becomes 00 00 00 01.
		byte[] dataout = new byte[4];
		dataout[0] = (byte) ((data >>> 24) & 0xFF);
		dataout[1] = (byte) ((data >>> 16) & 0xFF);
		dataout[2] = (byte) ((data >>>  8) & 0xFF);
		dataout[3] = (byte) ((data >>>  0) & 0xFF);
		return dataout;
	}

	public static byte[] longToBytes(long data) throws IOException
	{
		// The pipe buffer holds all eight bytes of writeLong, so reading in the same thread does
		// not block.
		byte[] dataout = new byte[8];
		PipedInputStream pis = new PipedInputStream();
		PipedOutputStream pos = new PipedOutputStream(pis);
		DataOutputStream dos = new DataOutputStream(pos);
		DataInputStream dis = new DataInputStream(pis);
		dos.writeLong(data);
		dis.read(dataout, 0, 8);
		return dataout;
	}
}
