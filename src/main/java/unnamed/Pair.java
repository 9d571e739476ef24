package unnamed;

/**
 * Holds a list position together with a TreeNode.
 *
 */
public class Pair {
	
	public int index;
	public TreeNode state;
	
	/**
	 * Creates a Pair object containing a TreeNode and its index
	 * @param a  The index of the TreeNode
	 * @param b  The TreeNode being passed
	 */
	public Pair(int a,TreeNode b) {
		index = a;
		state = b;
	}
	
	/**
	 * Default constructor in case of a barren Pair object
	 */
	public Pair() {
		index = 0;
		state = null;
	}

}
