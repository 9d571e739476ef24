package unnamed;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.HashSet;

/**
 * Class for tree structures. In this implementation, the tree's nodes
 * may have 0 children (in which case they are leaves) or two children
 * (left and right). They also know their parents.
 *
 */
public class TreeNode {

  private int id;
  private TreeNode left;
  private TreeNode right;
  private TreeNode parent;
  private String name;
  private int low;
  private int high;

  private static String childMismatchMessage = "";

  private static String emptyName = "";

  private static String notBalancedMessage = "";

  private static String rangeSeparator = "";

  private static String setChildrenMessage = "";

  private static String ancestorMessage = "";

  private static String nodePrefix = "";

  private static String structurePrefix = "";

  private static String structureSuffix = "";

  private static String fieldSeparator = "";

  private static String nullMarker = "";

  private static String lineEnd = "";

  private static int idCounter = 0;

  static {
    childMismatchMessage = decodeString(childMismatchMessage);
    emptyName = decodeString(emptyName);
    notBalancedMessage = decodeString(notBalancedMessage);
    rangeSeparator = decodeString(rangeSeparator);
    setChildrenMessage = decodeString(setChildrenMessage);
    ancestorMessage = decodeString(ancestorMessage);
    nodePrefix = decodeString(nodePrefix);
    structurePrefix = decodeString(structurePrefix);
    structureSuffix = decodeString(structureSuffix);
    fieldSeparator = decodeString(fieldSeparator);
    nullMarker = decodeString(nullMarker);
    lineEnd = decodeString(lineEnd);
  }

  /**
   * Creates a childless node with given name.
   *
   * @param nodeName required name for this node (identifier used if empty)
   */
  public TreeNode(String nodeName)
  {
     this(nodeName, null, null, null);
  }

  /**
   * Fully specified TreeNode constructor. Requires this node's children
   * as well as its parent to assign correctly to the required members.
   *
   * @param nodeName required name for this node (identifier used if empty)
   * @param leftChild the left child
   * @param rightChild the right child
   * @param parentNode the parent
   * @exception RuntimeException thrown for asymmetric child specification
   */
  public TreeNode(String nodeName, TreeNode leftChild, TreeNode rightChild, TreeNode parentNode)
  {
    parent = parentNode;

    if ((leftChild == null) != (rightChild == null))
    {
      throw new RuntimeException(childMismatchMessage);
    }

    right = rightChild;
    left = leftChild;

    // standard ID for all nodes
    id = idCounter ++;

    if (nodeName == null || nodeName.equals(emptyName))
    {
      name = String.valueOf(id);
    }
    else
    {
      name = nodeName;
    }

    low = 1;
    high = 1;
  }

  /**
   * Resets the tree node id counter.
   */
  public static void resetCounter()
  {
    idCounter = 0;
  }

  /**
   * Returns the number of nodes created since the counter was last reset.
   *
   * @return the number of nodes in the system
   */
  public static int getCounter()
  {
    return idCounter;
  }

  /**
   * Traverses and sets the parent links of all successors of this node.
   */
  public void fixParents()
  {
    TreeNode myLeft  = this.getLeft();
    TreeNode myRight = this.getRight();

    if (myLeft != null)
    {
      myLeft.setParent(this);
      myLeft.fixParents();
    }

    if (myRight != null)
    {
      myRight.setParent(this);
      myRight.fixParents();
    }

  }

  public String getName()
  {
    return name;
  }

  /**
   * Retrieves this node's generation, if it exists.
   *
   * @exception RuntimeException thrown for non-unique depth
   * @return the collapsed depth of this node
   */
  public int getDepth()
  {
    if (this.getLow() == this.getHigh())
    {
      return this.getLow();
    }
    else
    {
      throw new RuntimeException(notBalancedMessage);
    }
  }

  /**
   * Retrieves this subtree's minimum plateau height.
   *
   * @return this node's plateau lower bound
   */
  public int getLow()
  {
    return low;
  }

  /**
   * Retrieves this subtree's maximum plateau height.
   *
   * @return this node's plateau upper bound
   */
  public int getHigh()
  {
    return high;
  }

  /**
   * Prepares the depth string representation for display
   *
   * @return a formatted description of this node's depth
   */
  public String formatDepth()
  {
    if (this.getLow() != this.getHigh())
    {
      return (emptyName + this.getLow() + rangeSeparator + this.getHigh() + emptyName);
    }
    else
    {
      return (emptyName + this.getLow());
    }
  }

  /**
   * Prepares this node for printing.
   *
   * @return this node's name
   */
  public String toString()
  {
    return this.getName();
  }

  protected void setName(String nodeName)
  {
    name = nodeName;
  }

  protected void setDepth(int level)
  {
    // for setting leaf depths set low and high equal
    low = level;
    high = level;
  }

  /**
   * Set this node's minimum plateau height.
   *
   * @param lowVal this subtree's new plateau lower bound
   */
  protected void setLow(int lowVal)
  {
    low = lowVal;
  }

  /**
   * Set this node's maximum plateau height.
   *
   * @param highVal this subtree's new plateau upper bound
   */
  protected void setHigh(int highVal)
  {
    high = highVal;
  }

  /**
   * @return this node's parent
   */
  public TreeNode getParent()
  {
    return parent;
  }

  /**
   * @param newParent this node's new parent
   */
  public void setParent(TreeNode newParent)
  {
    parent = newParent;
  }

  /**
   * @return this node's left child
   */
  public TreeNode getLeft()
  {
    return left;
  }

  /**
   * @return this node's right child
   */
  public TreeNode getRight()
  {
    return right;
  }

  /**
   * Sets this node's children.
   *
   * @param leftChild left child for this node
   * @param rightChild right child for this node
   * @exception RuntimeException thrown for asymmetric children specification
   */
  public void setChildren(TreeNode leftChild, TreeNode rightChild)
  {
    if (leftChild == null || rightChild == null)
    {
      throw new RuntimeException(setChildrenMessage);
    }

    left = leftChild;
    left.setParent(this);
    right = rightChild;
    right.setParent(this);
  }

  /**
   * Counts the number of nodes below this one in the tree, including this one.
   *
   * @return descendant count (including this node)
   */
  public int countNodes()
  {
    if (this.getLeft() == null)
    {
      if (this.getRight() == null)
      {
        return 1;
      }
      else
      {
        return 1 + this.getRight().countNodes();
      }
    }
    else if (this.getRight() == null)
    {
      return 1 + this.getLeft().countNodes();
    }
    else
    {
      return 1 + this.getLeft().countNodes() + this.getRight().countNodes();
    }
  }

  /**
   * Calculates the number of steps from here up to the ancestor specified,
   * without error checking. Returns 0 if null pointer marks the top of the tree.
   *
   * @param ancestor the node that must be encountered
   * @return the number of steps between here and the specified
   * ancestor
   */
  public int distanceUpTo(TreeNode ancestor)
  {
    if (this != ancestor && parent != null)
    {
      return 1 + parent.distanceUpTo(ancestor);
    }
    else
    {
      return 0;
    }
  }

  /**
   * Returns the length of the path from this node to the root.
   *
   * @return the number of steps between here and the root
   */
  public int getHeight()
  {
    return this.distanceUpTo(null);
  }

  /**
   * Calculates number of edges along longest path from current node to
   * a leaf.
   *
   * @return the height of the subtree rooted at this node
   */
  public int subtreeHeight()
  {
    if (this.getLeft() == null)
    {
      if (this.getRight() == null)
      {
        return 0;
      }
      else
      {
        return 1 + this.getRight().subtreeHeight();
      }
    }
    else if (this.getRight() == null)
    {
      return 1 + this.getLeft().subtreeHeight();
    }
    else
    {
      return 1 + Math.max(this.getRight().subtreeHeight(), this.getLeft().subtreeHeight());
    }
  }

  /**
   * Counts the number of leaves below the given node.
   *
   * @return the number of childless elements below this node
   */
  public int leafCount()
  {
    if (this.getLeft() == null && this.getRight() == null)
    {
      return 1;
    }
    else
    {
      return (this.getLeft().leafCount() + this.getRight().leafCount());
    }
  }

  /**
   * Adds the leaves below this node to the given set, creating
   * a new set if none is given.
   *
   * @return the set of leaf descendants of a node
   */
  public HashSet collectLeaves(HashSet leaves)
  {
    HashSet mySet;

    if (leaves == null)
    {
      mySet = new HashSet();
    }
    else
    {
      mySet = leaves;
    }

    if (this.getLeft() == null)
    {
      if (this.getRight() == null)
      {
        // no children means leaf
        mySet.add(this);
      }
      else
      {
        // only a right child
        mySet = this.getRight().collectLeaves(mySet);
      }
    }
    else
    {
      if (this.getRight() != null)
      {
        mySet = this.getRight().collectLeaves(mySet);
      }

      mySet = this.getLeft().collectLeaves(mySet);
    }

    return mySet;
  }

  /**
   * Determines whether this node has a sibling, and returns it
   * if available.
   *
   * @return this node's sibling, or null
   */
  public TreeNode getSibling()
  {
    if (this.getParent() == null)
    {
      return null;
    }
    else if (this.getParent().getRight() == this)
    {
      return this.getParent().getLeft();
    }
    else
    {
      return this.getParent().getRight();
    }
  }

  /**
   * @return true if this node is its parent's left child
   */
  public boolean isLeftChild()
  {
    boolean flag = false;

    if (parent != null && parent.getLeft() == this)
    {
      flag = true;
    }

    return flag;
  }

  /**
   * Determines whether this node has no children.
   *
   * @return true if no children present
   */
  public boolean isLeaf()
  {
    boolean flag = false;

    if (left == null && right == null)
    {
      flag = true;
    }

    return flag;
  }

  /**
   * Removes this node's children.
   */
  public void detachChildren()
  {
    left = null;
    right = null;
  }

  /**
   * Switches this node's children.
   */
  public void swapChildren()
  {
    TreeNode tempNode = this.getLeft();
    left = right;
    right = tempNode;
  }

  /**
   * @return the unique identifier for this node
   */
  protected int getId()
  {
    return id;
  }

  /**
   * Finds most recent shared ancestor of this node and node <b>b</b>.
   *
   * @param b another tree node
   * @return the lowest node that precedes both this instance and <b>b</b>
   */
  public TreeNode lowestCommonAncestor(TreeNode b)
  {
    TreeNode lca, matchA, matchB;
    int depA, depB;

    if (parent != null && b.getParent() != null)
    {
      matchA = this;
      matchB = b;

      depA = this.distanceUpTo(null);
      depB = b.distanceUpTo(null);

      if (depA > depB)
      {
        // align nodes
        while (depA > depB)
        {
        matchA = matchA.getParent();
        depA --;
        }
      }
      else if (depB > depA)
      {
        while (depB > depA)
        {
        matchB = matchB.getParent();
        depB --;
        }
      }

      while (matchA != matchB && matchA.getParent() != null)
      {
        // step up
        matchA = matchA.getParent();
        matchB = matchB.getParent();
      }

      if (matchA != matchB)
      {
        throw new RuntimeException(ancestorMessage);
      }
      else
      {
        lca = matchA;
      }
    }
    else
    {
      // one of these nodes is a root
      lca = null;
    }

    return lca;
  }

  /**
   * Checks this node against all of its successors looking
   * for <b>node</b>.
   *
   * @param node another node
   * @return true if node falls beneath this node
   */
  public boolean isAncestorOf(TreeNode node)
  {
    TreeNode current = node;

    while (current != null && current != this)
    {
      current = current.getParent();
    }

    if (current == null)
    {
      return false;
    }
    else
    {
      return true;
    }
  }

  /**
   * Prints this node and all children to the screen.
   */
  public void printTree()
  {
    System.out.println(nodePrefix + name);

    if (left != null)
    {
      left.printTree();
    }

    if (right != null)
    {
      right.printTree();
    }
  }

  /**
   * Prints this node and all children in a nested parenthetical
   * format.
   *
   * @return a recursively generated parenthetical representation of this node and its descendants
   */
  public String structureString()
  {
    if (left == null)
    {
      return name;
    }
    else
    {
      return (structurePrefix + left.structureString() + rangeSeparator + right.structureString() + structureSuffix);
    }
  }

  /**
   * Saves the structure connecting all children and successors of this node to
   * an already open file, including this node.
   *
   * @param nodeFile stream to open file - already open and positioned for sequential output
   * @exception IOException general Java file formatting exception
   */
  public void writeStructure(OutputStreamWriter nodeFile) throws IOException
  {
    nodeFile.write(id + fieldSeparator);

    if (left != null)
    {
      nodeFile.write(String.valueOf(left.getId()));
    }
    else
    {
      nodeFile.write(nullMarker); // code for null pointer
    }
    nodeFile.write(fieldSeparator);
    if (right != null)
    {
      nodeFile.write(String.valueOf(right.getId()));
    }
    else
    {
      nodeFile.write(nullMarker);
    }
    nodeFile.write(lineEnd);

    // fill in the rest of this node and downstream
    if (left  != null) left.writeStructure(nodeFile);
    if (right != null) right.writeStructure(nodeFile);

  }

  /**
   * Saves the names corresponding to all children and successors
   * of this node to an already open file, including this node.
   *
   * @param nodeFile stream to open file - already open and positioned for sequential output
   * @exception IOException general Java file formatting exception
   */
  public void writeNames(OutputStreamWriter nodeFile) throws IOException
  {
    nodeFile.write(id + fieldSeparator + name + lineEnd);

    if (left  != null) left.writeNames(nodeFile);
    if (right != null) right.writeNames(nodeFile);
  }

  /**
   * Saves the depth ranges of all children and successors
   * of this node to an already open file, including this node.
   *
   * @param nodeFile stream to open file - already open and positioned for sequential output
   * @exception IOException general Java file formatting exception
   */
  public void writeDepths(OutputStreamWriter nodeFile) throws IOException
  {
    nodeFile.write(id + fieldSeparator + this.formatDepth() + lineEnd);

    if (left  != null) left.writeDepths(nodeFile);
    if (right != null) right.writeDepths(nodeFile);
  }

  /**
   * Decodes an obfuscated string.
   *
   *  @param s the string to read
   *  @return the string, decoded
   */
  private static String decodeString(String s) {
    int len = s.length();
    char[] toss = new char[len];
    for (int i = 0; i < len; i += 1) {
      toss[i] = (char)(s.charAt(i) ^ (int)0xb533);
    }
    return new String(toss);
  }
}
