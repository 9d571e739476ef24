package unnamed;

import java.util.Iterator;
import java.util.Random;

// About: RandomTreeSampler constructs random bipartite graphs
// (pairs of random binary trees joined at their leaves) and
// measures them.


public class RandomTreeSampler {

  private Random random = new Random();

  private static String nodeLabel =
    decode("");
  private static String firstLabel =
    decode("");
  private static String secondLabel =
    decode("");
  private static String thirdLabel =
    decode("");

  // This function creates a randomized binary tree
  // with a number of leaves given as a parameter.
  
  public Graph randomTree(int leaves) {
    TreeNode root = new TreeNode(nodeLabel);
    Graph g = new Graph(root);
    int toLeft = (leaves == 1) ? 1 : 1 + random.nextInt(leaves - 1);
    growTree(root, g, toLeft, leaves - toLeft);
    return g;
    
  }
  
  // This function is used to build a randomized binary tree.
  // The sizes of the left and the right subtree are given as
  // parameters.
  
  private void growTree(TreeNode parent, Graph g,
                        int left, int right) {
    if(left == 0 || right == 0) { return; }
    TreeNode leftChild = new TreeNode(nodeLabel);
    TreeNode rightChild = new TreeNode(nodeLabel);
    g.addNode(leftChild);
    g.addNode(rightChild);
    parent.setChildren(leftChild, rightChild);
    int leftSplit;
    if(left == 1) { leftSplit = 1; }
    else { leftSplit = 1 + random.nextInt(left - 1); }
    growTree(leftChild, g, leftSplit, left - leftSplit);
    int rightSplit;
    if(right == 1) { rightSplit = 1; }
    else { rightSplit = 1 + random.nextInt(right - 1); }
    growTree(rightChild, g, rightSplit, right - rightSplit);
  }

  // This function creates a random bipartite graph (tree alignment)
  // with the given number of leaves on each side. Every left leaf
  // gets an edge to a distinct right leaf; the remaining right leaves
  // are joined to random left leaves. Returns null if the left side
  // has more leaves than the right side.

  public BipartiteGraph randomBipartite(int leftLeaves,
                                        int rightLeaves) {

    if(leftLeaves > rightLeaves) { return null; }
    BipartiteGraph rg = new BipartiteGraph(randomTree(leftLeaves),
                                           randomTree(rightLeaves));
    TreeNode[] leftLeafNodes = new TreeNode[leftLeaves];
    TreeNode[] rightLeafNodes = new TreeNode[rightLeaves];


    int i = 0;
    Iterator it = rg.getLeft().copyNodes().values().iterator();
    while(it.hasNext()) {
      TreeNode temp = (TreeNode) (it.next());
      if(temp.isLeaf()) {
        leftLeafNodes[i] = temp;
        i++;
      }
    }

    i = 0;
    Iterator it2 = rg.getRight().copyNodes().values().iterator();
    while(it2.hasNext()) {
      TreeNode temp = (TreeNode) (it2.next());
      if(temp.isLeaf()) {
        rightLeafNodes[i] = temp;
        i++;
      }
    }

    for(i = 0; i < leftLeaves; i++) {
      TreeNode r = rightLeafNodes[random.nextInt(rightLeaves)];
      while(rg.getEdge(r) != null) { 
        r = rightLeafNodes[random.nextInt(rightLeaves)];
      }
      rg.addEdge(new Link(r, leftLeafNodes[i], Link.TYPE_2));
    }

    for(i = 0; i < rightLeaves; i++) {
      if(rg.getEdge(rightLeafNodes[i]) == null) {
        rg.addEdge(new Link(rightLeafNodes[i],
                            leftLeafNodes[random.nextInt(leftLeaves)],
                            Link.TYPE_2));
      }
    }
    return rg;
  }

  public int measure(BipartiteGraph brgr) {
    TreeCostAnalyzer tca = new TreeCostAnalyzer(brgr);
    return tca.countAlternatives();
  }

  public static void main(String[] args) {
    RandomTreeSampler rs = new RandomTreeSampler();
    int i, total = Integer.valueOf(args[0]).intValue(),
      l1 = Integer.valueOf(args[1]).intValue(),
      l2 = Integer.valueOf(args[2]).intValue(), temp = 0;
    int[] results = new int[6000];
    System.err.println(firstLabel + total +
                       secondLabel + l1 +
                       thirdLabel + l2);
    for(i = 0; i < total; i++) {
      if(i % 100 == 0) { System.err.println(i); }
      BipartiteGraph br = rs.randomBipartite(l1, l2);
      if(br == null) { System.exit(1); }
      temp = rs.measure(br);
      if(temp < 6000) {
        results[temp]++;
      }
    }
    for(i = 0; i < 6000; i++) {
      System.out.println(results[i]);
    }
  }

  private static String decode(String s) {
  String ret = "";
  int i;
  int key = 0x1676e;
  for (i = 0; i < s.length(); i++) {
    ret += (char) (((int) s.charAt(i)) ^ key);
  }
  return new String(ret);
  }
}
