package com.privezo.systools.stringutils;

import com.privezo.systools.NumUtils;
import com.privezo.systools.SimpleTimer;

import java.nio.CharBuffer;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Quick and dirty class for creating a character array of a password of any size. Can be switched to an
 * alphanumeric routine.
 */
public class RandomPassword {
	/**
	 * Shared by every caller. getCharBlacklist returns this same list, so a caller's edits change
	 * all later create calls until restoreDefaultBlacklist runs.
	 */
	private static final ArrayList<Character> CHAR_BLACKLIST;
	private static boolean usingBlacklist = true;
	
	static
	{
		CHAR_BLACKLIST = new ArrayList<Character>();
		// The list has to exist before this call fills it, so the order in this block matters.
		restoreDefaultBlacklist();
	}
	
	/**
	 * Runs create (int) with default of 8
	 * 
	 * @return
	 */
	public static char[] create(){
		return create(8);
	}
	
	/**
	 * Runs createAlphanumeric (int) with default of 8
	 * 
	 * @return
	 */
	public static char[] createAlphanumeric(){
		return createAlphanumeric(8);
	}
	
	/**
	 * Creates a character array by sourcing random characters from ASCII 33 to ASCII 126, covering punctuation, numbers and lowercase and uppercase alpha
	 * characters.
	 * 
	 * @param length
	 * @return
	 */
	public static char[] create(int length){
		//ensure non-negative length
		length = Math.abs(length);
		
		// Math.abs(Integer.MIN_VALUE) stays negative, and allocate then throws
		// IllegalArgumentException.
		CharBuffer buffer = CharBuffer.allocate(length);
		
		for (int i = 0; i < length; i++) {		
			char character = (char)NumUtils.randomBetween(33, 126);
			
			//check if char was in blacklist, and if so, keep generating and checking
			//until acceptable char is found
			if(usingBlacklist) {				
				// Redraws until a character is not blacklisted. If the blacklist covered every
				// character in the range, this would never end.
				while(CHAR_BLACKLIST.contains(character)) {
					character = (char)NumUtils.randomBetween(33, 126);
				}
			}
			
			buffer.append(character);
		}
			
		// The buffer is filled to exactly length characters, so the backing array is the whole
		// password.
		return buffer.array();
	}
	
	/**
	 * Creates a character array by sourcing random numbers between 0 and 9, A and Z and a and z.
	 * 
	 * @param length
	 * @return
	 */
	public static char[] createAlphanumeric(int length){
		// ensure non-negative length
		length = Math.abs(length);
		
		// Builds 3 * length of each class (digits, uppercase, lowercase), so 9 * length candidates
		// in all. Example: length 8 gives 72. No class is guaranteed to appear in the result.
		ArrayList<Character> charList = new ArrayList<Character>();
		
		//insert the characters into the ArrayList
		for (int i = 0; i < length * 3; i++) {
			charList.add((char)NumUtils.randomBetween(48, 57));
			charList.add((char)NumUtils.randomBetween(65, 90));
			charList.add((char)NumUtils.randomBetween(97, 122));
		}
		
		char[] finalArray = new char[length];
		
		// Only the shuffle uses SecureRandom; the characters themselves come from
		// NumUtils.randomBetween.
		Collections.shuffle(charList, new SecureRandom());
		
		for (int i = 0; i < length; i++) {
			finalArray[i] = charList.get(i);
		}
		
		return finalArray;
	}
	
	/**
	 * Checks if create functions are checking for redundancy against blacklist
	 * 
	 * @return boolean status
	 */
	public static boolean isUsingBlacklist() {
		return usingBlacklist;
	}

	/**
	 * Sets whether create functions are checking for redundancy against blacklist
	 * 
	 * @param useBlacklist true to use blacklist, false for not
	 */
	public static void setUseBlacklist(boolean useBlacklist) {
		RandomPassword.usingBlacklist = useBlacklist;
	}

	/**
	 * Gets the ArrayList of Characters that are blacklisted
	 * 
	 * @return ArrayList Character
	 */
	public static ArrayList<Character> getCharBlacklist() {
		return CHAR_BLACKLIST;
	}
	
	/**
	 * Restores the default blacklist, which contains ` (backtick), ~ (tilde), ' (single quote), " (double quote)
	 */
	public static void restoreDefaultBlacklist() {
		// Clears first so that restoring twice does not leave duplicate entries.
		CHAR_BLACKLIST.clear();
		
		CHAR_BLACKLIST.add('`');
		CHAR_BLACKLIST.add('\'');
		CHAR_BLACKLIST.add('~');
		CHAR_BLACKLIST.add('\"');
	}

	/**
	 * For testing purposes
	 */
	public static void main(String[] args) {
		
		SimpleTimer st = new SimpleTimer();
		st.printTimer();
	}
}
