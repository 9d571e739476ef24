package unnamed;

import java.util.Objects;

/**
 * This class represents a position keyed by up to three Links, with
 * offsets, a rank and a size in cells.
 */

public class Slot {
	/**
	 * Primary, secondary, and tertiary keys; the latter two may be null.
	 */
	private Link primaryKey;
	private Link secondaryKey;
    private Link tertiaryKey;
	
    /**
     * Slot offsets.
     */
	public int xOffset;
	public int yOffset;
	
	/**
	 * The slot rank.
	 */
	public int rank;
	/**
	 * Width and height of the slot in cells.
	 */
	public int widthUnits = 0;
	public int heightUnits = 0;
	public String labelText;
	public String hintText;
	
	/**
	 * Whether the slot is selected.
	 */
	public boolean selected;
	public int score;
	
	private static int instanceCount;
	private int id;
	private int hashValue;
	
	private static String nullMessage = "";
	private static String emptyString = "";
	private static String headerText = "";
	private static String separatorA = "";
	private static String separatorB = "";
	private static String separatorC = "";
	private static String separatorD = "";
	private static String separatorE = "";
	private static String separatorF = "";
	private static String separatorG = "";
	private static String equalsErrorMessage = "";
	
	/**
	 * Constructor for a Slot which will save just keys.
	 * @param pKey The primary key, which must not be null
	 * @param sKey The secondary key
	 * @param tKey The tertiary key
	 */
	public Slot(Link pKey,Link sKey,Link tKey) {
		this(pKey,sKey,tKey,0,0,0,0);
	}
	
	/**
	 * Constructor that uses a height of zero.
	 * Parameters:
	 * @param pKey X key for Slot
	 * @param sKey Y key for Slot
	 * @param tKey Z key for Slot, which may be null
	 * @param x X axis offset
	 * @param y Y axis offset
	 * @param r The rank
	 * @param w The width (in terms of cells)
	 */
	public Slot(Link pKey,Link sKey,Link tKey,int x,int y,int r,int w){
		this(pKey,sKey,tKey,x,y,r,w,0);
	}
	
	/**
	 * Creates a Slot; the primary key must not be null.
	 * Parameters that a constructor requires:
	 * @param pKey The X axis key
	 * @param sKey The Y axis key
	 * @param tKey The Z axis key
	 * @param x The X axis offset
	 * @param y The Y axis offset
	 * @param r The rank
	 * @param w The width (in terms of cells)
	 * @param h The height (in terms of cells)
	 */
	public Slot(Link pKey,Link sKey, Link tKey,int x,int y,int r,int w, int h){
		if (pKey == null) {
			throw new RuntimeException(nullMessage);
		}
		this.primaryKey = pKey;
		this.secondaryKey = sKey;
		this.tertiaryKey = tKey;
		this.xOffset = x;
		this.yOffset = y;
		this.rank = r;
		widthUnits = w;
		heightUnits = h;
		labelText=emptyString;
		hintText=emptyString;
		selected=false;
		instanceCount++;
		id=instanceCount;
		hashValue=computeHash();
	}
		
	
	public static int getInstanceCount() {
		return instanceCount;
	}
	
	public static void resetInstanceCount() {
		instanceCount = 0;
	}
	
	/**
	 * @return primaryKey  The primary key Link
	 */
	public Link getPrimaryKey() {
		return primaryKey;
	}
	
	/**
	 * @return secondaryKey  The secondary key Link
	 */
	public Link getSecondaryKey() {
		return secondaryKey;
	}
	
    /**
     * @return tertiaryKey  The tertiary key Link
     */
	public Link getTertiaryKey() {
		return tertiaryKey;
	}
	
	/**
	 * Overloads the toString method to provide the current Slot information.
	 */
	public String toString() {
		return headerText.concat(""+primaryKey+separatorA+secondaryKey+separatorB+tertiaryKey+separatorC+xOffset+separatorD+yOffset+separatorE+rank+separatorF+widthUnits+separatorG+heightUnits);
	}
	
	/**
	 * This method returns an appropriate hash code for this Slot and is 
	 * called by the constructor as a final step, but not modified 
	 * thereafter.
     * @return The integer representation of the hash code of this Slot
	 */
	private int computeHash() {
		int ret=primaryKey.hashCode();
			if(secondaryKey!=null) {
				ret+=31*secondaryKey.hashCode();
			}
			if(tertiaryKey!=null) {
				ret+=31*31*tertiaryKey.hashCode();
			}
		return ret;		
	}
	
	/**
	 * Returns a hash code in the case that this Slot may be used in a 
	 * hash table.  
	 * @return The Slot hash code.
	 */
	public int hashCode() {
		return hashValue;
	}
	
	/**
	 * Checks for equality on a Slot to determine if its primary key, secondary key, and tertiary key all match.  
	 * If the comparison fails with an exception, a message is printed and true is returned.
	 * @param other The Slot to which this one is being conpared.
     * @return True or false depending upon whether or not the keys match.
	 */
	public boolean equals(Object other) {
		try {
			return other instanceof Slot && ((Slot) other).getPrimaryKey().equals(this.primaryKey) &&
              	Objects.equals(((Slot) other).getTertiaryKey(), this.tertiaryKey) &&
            	Objects.equals(((Slot) other).getSecondaryKey(), this.secondaryKey);
	    }
        catch(Exception e) {
        	System.out.println(equalsErrorMessage);
        	return true;
        }
		}
	
	private static String decode(String str) {
		int length = str.length();
		char[] charArray = new char[length];
		for(int i=0;i<length;i++) {
			charArray[i] = (char) (str.charAt(i)^0xFFFF5EFA);  
		}
		return new String(charArray);
	}

static
{
	nullMessage = decode(nullMessage);
	emptyString = decode(emptyString);
	headerText = decode(headerText);
	separatorA = decode(separatorA);
	separatorB = decode(separatorB);
	separatorC = decode(separatorC);
	separatorD = decode(separatorD);
	separatorE = decode(separatorE);
	separatorF = decode(separatorF);
	separatorG = decode(separatorG);
	equalsErrorMessage = decode(equalsErrorMessage);
}
}
