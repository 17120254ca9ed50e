/*
 * Static helpers that change arrays in place and print them: shuffle uses swap with the shared
 * Random, the shift methods drop one end element to make room for a new value, and fill methods
 * overwrite every slot.
 */
package de.selranor.fsmt1.util;

import java.util.Random;

public class ArrayTools
{
	protected static Random random = new Random();
	
	public static void shuffle(int[] _ai)
	{
		if (_ai == null || _ai.length <= 1)
		{
			return;
		}
		
		// Fisher-Yates shuffle
		for (int iIndex = _ai.length; iIndex > 1; iIndex--)
		{
			// Swaps the last unshuffled slot with a random index from 0 to iIndex-1; for length 3,
			// slot 2 swaps with one of 0..2, then slot 1 with 0..1.
			swap(_ai, iIndex - 1, random.nextInt(iIndex));
		}
	}

	public static <T>void shiftUpAndInsert(T[] _array, T _value)
	{
		if (_array == null || _array.length < 1)
		{
			return;
		}
		
		// Runs from the end so each element is copied before being overwritten; [a,b,c] with x
		// gives [x,a,b], dropping c.
		for (int iIndex = _array.length - 1; iIndex > 0; iIndex--)
		{
			_array[iIndex] = _array[iIndex - 1];
		}
		_array[0] = _value;
	}
	
	public static <T>void shiftDownAndAppend(T[] _array, T _value)
	{
		if (_array == null || _array.length < 1)
		{
			return;
		}
		
		// [a,b,c] with x gives [b,c,x], dropping a.
		for (int iIndex = 1; iIndex < _array.length; iIndex++)
		{
			_array[iIndex - 1] = _array[iIndex];
		}
		
		_array[_array.length - 1] = _value;
	}
	
	public static void swap(int[] _ai, int _iIndex1, int _iIndex2)
	{
		int iTemp = _ai[_iIndex1];
		_ai[_iIndex1] = _ai[_iIndex2];
		_ai[_iIndex2] = iTemp;
	}
	
	public static void fill(int[] _ai, int _iValue)
	{
		for (int iIndex = 0; iIndex < _ai.length; iIndex++)
		{
			_ai[iIndex] = _iValue;
		}
	}
	
	public static void fillIncrement(int[] _ai, int _iStartValue)
	{
		// Start 5 on length 3 gives [5,6,7].
		for (int iIndex = 0; iIndex < _ai.length; iIndex++, _iStartValue++)
		{
			_ai[iIndex] = _iStartValue;
		}
	}
	
	public static void println(int[] _ai)
	{
		if (_ai == null)
		{
			System.out.println("null");
		}
		else if (_ai.length == 0)
		{
			System.out.println("[]");
		}
		else
		{
			System.out.print("[" + _ai[0]);
			for (int iIndex = 1; iIndex < _ai.length; iIndex++)
			{
				System.out.print(", " + _ai[iIndex]);
			}
			System.out.println("]");
		}
	}
}
