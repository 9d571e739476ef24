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
	 * @param index  The index of the TreeNode
	 * @param state  The TreeNode being passed
	 */
	public Pair(int index,TreeNode state) {
		this.index = index;
		this.state = state;
	}
	
	/**
	 * Default constructor in case of a barren Pair object
	 */
	public Pair() {
		index = 0;
		state = null;
	}

}
