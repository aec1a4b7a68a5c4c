/*
 * Fills two static lookup tables when the class loads, each sized from ChartUtils helpers.
 * firstTable has three slots holding 1, 2 and 3 in order. secondTable has eight slots, with codes
 * 1 to 6 at positions 3, 4, 5, 7, 1 and 2, so positions 0 and 6 stay 0.
 */
package app.chart;

public final class IndexLookupTables
{
	public static final int[] firstTable = new int[ChartUtils.copyPrefix(3).length];

	static
	{
		try
		{
			firstTable[0] = 1;
		} 
		catch(NoSuchFieldError separatePart)
		{
		}

		try
		{
			firstTable[1] = 2;
		} 
		catch(NoSuchFieldError separatePart)
		{
		}

		try
		{
			firstTable[2] = 3;
		} 
		catch(NoSuchFieldError separatePart)
		{
		}
	}

	/**
	 * Has eight slots because firstEightMonths copies the first eight entries of monthNumbers.
	 */
	public static final int[] secondTable = new int[ChartUtils.firstEightMonths().length];

	static
	{
		try
		{
			secondTable[3] = 1;
		}
		catch(NoSuchFieldError separatePart)
		{
		}

		try
		{
			secondTable[4] = 2;
		}
		catch(NoSuchFieldError separatePart)
		{
		}
		try
		{
			secondTable[5] = 3;
		}
		catch(NoSuchFieldError separatePart)
		{
		}
		try
		{
			secondTable[7] = 4;
		}
		catch(NoSuchFieldError separatePart)
		{
		}
		try
		{
			secondTable[1] = 5;
		}
		catch(NoSuchFieldError separatePart)
		{
		}
		try
		{
			secondTable[2] = 6;
		}
		catch(NoSuchFieldError separatePart)
		{
		}
	}
}
