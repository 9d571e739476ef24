package unnamed;

import java.util.ArrayList;

/**
 * This class represents a single item in the genetic algorithm's
 * population pool.
 */
public class Chromosome {
	/**
	 * The computed value of each gene as Floats, including the parents'
	 * values when they are present.
	 */
	private ArrayList values;
	
	/**
	 * The type code of each gene as Shorts.
	 */
	private static ArrayList types;
	
	private float reserved1 = 0.0f;
	private float reserved2 = 0.0f;
	private float reserved3 = 0.0f;
	private float reserved4 = 0.0f;
	private float reserved5 = 0.0f;
	private static String errorMessage = "";
	
	/**
	 * Weights applied to the computed values of the combined gene types.
	 */
	private static float weightA;
	private static float weightB;
	private static float weightC;
	private static float weightE;
	private static float weightD;
	
	
	/**
	 * Returns true if the values of the chromosome are set.
	 * Returns:  True if values is not null;  False if it is.
	 */
	public boolean hasValues() {
		return values != null;
	}
	
	public static void resetTypes() {
		types = new ArrayList();
		types.add(new Short((short) 0));
	}
	
	/**
	 * Returns the ArrayList of Floats corresponding to the values of the 
	 * genes.
	 * Returns:  The ArrayList of Floats corresponding to the values of the 
     * genes.
	 */
	public ArrayList getValues() {
		return values;
	}
	
	/**
	 * Computes the value of each gene from its type and adds the parents'
	 * values for the same gene.  Fails if the values are already set.
	 * @param a Value used by gene types 2 and 3
	 * @param b Value used by gene types 4 and 5
	 * @param c Value used by gene types 6 and 7
	 * @param d Value used by gene types 8 and 9
	 * @param e Value used by gene types 10 and 11
	 * @param A The first parent, may be null
	 * @param B The second parent, may be null
	 */
	public void computeValues(int a, int b,int c,int d,int e,Chromosome A,Chromosome B) {
		float temp;
		Boolean[] setMap = new Boolean[types.size()];
		
		if(hasValues()) {
			throw new RuntimeException(errorMessage);
		}
		else {
			values = new ArrayList();
			for(int k = 0;k < types.size();k++) {
				values.add(new Float(0.0));
			}
			short val;
			for(int k = 0;k < types.size();k++) {
				temp = 0.0f;
				val = ((Short) types.get(k)).shortValue();
				switch(val) {
					case(0):
					case(1):
						temp = addParentContributions(weightA*a/2.0f+weightB*b/2.0f+weightC*c+weightD*d+weightE*e,k,A,B);
						values.set(k,new Float(temp));
						setMap[k] = new Boolean(true);
						break;
					case(2):
					case(3):
						temp = addParentContributions(a,k,A,B);
						values.set(k,new Float(temp));
						setMap[k] = new Boolean(true);
						break;
					case(4):
					case(5):
						temp = addParentContributions(b,k,A,B);
						values.set(k,new Float(temp));
						setMap[k] = new Boolean(true);
						break;
					case(6):
					case(7):
						temp = addParentContributions(c,k,A,B);
						values.set(k,new Float(temp));
						setMap[k] = new Boolean(true);
						break;
					case(8):
					case(9):
						temp = addParentContributions(d,k,A,B);
						values.set(k,new Float(temp));
						setMap[k] = new Boolean(true);
						break;
					case(10):
					case(11):
						temp = addParentContributions(e,k,A,B);
						values.set(k,new Float(temp));
						setMap[k] = new Boolean(true);
					default:
						break;
				}
			}
			checkAllSet(setMap);
		}
	}
	
	/**
	 * Verify that all values are set.
	 * @param mapping
	 * @return True if every value is set; throws otherwise
	 */
	private boolean checkAllSet(Boolean[] mapping) {
		int k;
		for(k = 0;k < mapping.length;k++) {
			if (!mapping[k].booleanValue()) {
				throw new RuntimeException(errorMessage);
			}
		}
		return true;
	}
		
	/**
	 * Returns the sum of computed values and, if present, any inherited
	 * value at a specified element in the array list.
	 * @param val The computed value.
	 * @param p The array position of whatever's being added.
	 * @param A The first parent.
	 * @param B The second parent.
	 * @return Total numerical computed value
	 */
	private float addParentContributions(float val,int p,Chromosome A,Chromosome B) {
		float ret = val;
		if ((A != null && B != null) && (A.hasValues() && B.hasValues())) {
			ret += ((Float) A.getValues().get(p)).floatValue()+((Float) B.getValues().get(p)).floatValue();
		}
		else if((A != null && B != null) && !(A.hasValues() && B.hasValues())) {
			throw new RuntimeException(errorMessage);
		}
		return ret;
	}


	public static ArrayList getTypes() {
		return types;
	}
	
	public static void setTypes(ArrayList t) {
		types = t;
	}
	
	/**
	 * This method compares value by value this chromosome to another and
	 * returns the result of the first differing value.  For the odd gene
	 * types the higher value ranks as the lesser.
     *
     * @param other
     *            The chromosome to be compared with this one
     * @return 0 or 1 or -1 for equality, Greater Than, and Less Than,
     *         respectively.
	 */
	public int compareValues(Chromosome other) {
		int k;
		short type;
		float a;
		float b;
		for(k = 0;k < values.size();k++) {
			a = ((Float) values.get(k)).floatValue();
			b = ((Float) other.getValues().get(k)).floatValue();
			type = ((Short) types.get(k)).shortValue();
			if(type == 3 || type == 1 || type == 7 || type == 9 || type == 5 || type == 11) {
				//Reversed order for the odd gene types
				if(a > b) {
				    return -1;
				}
				else if (a < b) {
				    return 1;
				}
			}
			else {
				if(a < b) {
					return -1;
				}
				else if (a > b) {
					return 1;
				}
			}
		}
		return 0;
	}
	
	/**
	 * Returns true if the computed overall genetic value of this specific chromosome
     * is less than another.
     *
     * @param other
     *            The chromosome to compare this one with.
	 * @return True of this has a lower value than the other one.  False
	 * 		   otherwise.
	 */
	public boolean isLessThan(Chromosome other) {
		if(compareValues(other) == -1) {
			return true;
		}
		return false;
	}
	
	/**
	 * Returns true if the computed overall genetic value of this specific chromosome
     * is greater than another.
     *
     * @param other
     *            The chromosome to compare this one with.
	 * @return True of this has a higher value than the other one.  False otherwise.
	 */
	public boolean isGreaterThan(Chromosome other) {
		if(compareValues(other) == 1) {
			return true;
		}
		return false;
	}
	
	/**
	 * Returns true if the computed overall genetic value of this specific chromosome
     * is the same as another.
     *
     * @param other
     *            The chromosome to compare this one with.
	 * @return True if this has a value which equals than the other one.  
	 *         False otherwise.
	 */
	public boolean isEqualTo(Chromosome other) {
		if(compareValues(other) == 0) {
			return true;
		}
		return false;
	}
	//Generic getters/setters start here
	
	public static float getWeightA() {
		return weightA;  
	}
    public static float getWeightB() {
    	return weightB;
    }
    public static float getWeightC() {
    	return weightC;
    }
    public static float getWeightE() {
    	return weightE;  
	}
    public static float getWeightD() {
    	return weightD;
    }
	private static String decode(String str) {
		int length = str.length();
		char[] charArray = new char[length];
		for(int i=0;i<length;i++) {
			charArray[i] = (char) (str.charAt(i)^0x100D3);  
		}
		return new String(charArray);
	}

	public static void setWeightA(float weightA) {
		Chromosome.weightA = weightA;
	}

	public static void setWeightB(float weightB) {
		Chromosome.weightB = weightB;
	}

	public static void setWeightC(float weightC) {
		Chromosome.weightC = weightC;
	}

	public static void setWeightD(float weightD) {
		Chromosome.weightD = weightD;
	}

	public static void setWeightE(float weightE) {
		Chromosome.weightE = weightE;
	}

	static{
		errorMessage = decode(errorMessage);
		weightA=-1.0f;
		weightB=1.0f;
		weightC=2.0f;
		weightE=3.0f;
		weightD=3.0f;
	}
}
