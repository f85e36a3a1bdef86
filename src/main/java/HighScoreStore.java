/*
 * Keeps five scores in the record store "scores" as one record of five ints, 20 bytes, which load
 * reads and save writes as record 1. Each method opens the store, creating it if absent, and
 * closes it again; any failure is printed and swallowed.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

/**
 * The five best scores, highest first, kept as one record of the record store.
 */
public class HighScoreStore
{
	private static final String STORE_NAME = "scores";

	/**
	 * Gives five zeros until something has been saved.
	 */
	public int[] load()
	{
		int[] scores = new int[5];
		try
		{
			RecordStore store = RecordStore.openRecordStore(STORE_NAME, true);
			if (store.getNumRecords() > 0)
			{
				DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
				for (int i = 0; i < scores.length; i++)
				{
					// If reading stops partway, the ints read so far are kept and the rest stay
					// zero.
					scores[i] = in.readInt();
				}
			}
			store.closeRecordStore();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return scores;
	}

	/**
	 * Ranks the scores highest first, then writes them.
	 */
	public void save(int[] scores)
	{
		// Insertion sort, highest first, done in place on the caller's array: {3, 7, 5} becomes
		// {7, 3, 5}, then {7, 5, 3}.
		for (int i = 1; i < scores.length; i++)
		{
			for (int j = i; j > 0 && scores[j - 1] < scores[j]; j--)
			{
				int higher = scores[j];
				scores[j] = scores[j - 1];
				scores[j - 1] = higher;
			}
		}
		try
		{
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			for (int i = 0; i < scores.length; i++)
			{
				out.writeInt(scores[i]);
			}
			byte[] record = bytes.toByteArray();
			RecordStore store = RecordStore.openRecordStore(STORE_NAME, true);
			// The first record added to a new store gets ID 1, which setRecord and load use from
			// then on.
			if (store.getNumRecords() == 0)
			{
				store.addRecord(record, 0, record.length);
			}
			else
			{
				store.setRecord(1, record, 0, record.length);
			}
			store.closeRecordStore();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
